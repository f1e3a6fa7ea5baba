package com.elvibex.office.viewer.allfilereader.utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import jxl.Sheet;

/**
 * Shows one jxl sheet as a grid: one table row per sheet row and one cell per sheet column, each
 * with the cell's text as jxl formats it. Scrolls both ways.
 */
public class XlsSheetView extends ScrollView {
    private final TableLayout tableLayout;

    public XlsSheetView(Context context) {
        super(context);
        tableLayout = new TableLayout(context);
        // The grey shows through the one-pixel gaps between the white cells as grid lines.
        tableLayout.setBackgroundColor(Color.GRAY);
        tableLayout.setPadding(1, 1, 0, 0);
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
        horizontalScrollView.addView(tableLayout);
        addView(horizontalScrollView);
    }

    public void setSheet(Sheet sheet) {
        tableLayout.removeAllViews();
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        for (int row = 0; row < sheet.getRows(); row++) {
            TableRow tableRow = new TableRow(getContext());
            for (int column = 0; column < sheet.getColumns(); column++) {
                TextView cellView = new TextView(getContext());
                cellView.setText(sheet.getCell(column, row).getContents());
                cellView.setBackgroundColor(Color.WHITE);
                cellView.setTextColor(Color.BLACK);
                cellView.setPadding(padding, padding, padding, padding);
                TableRow.LayoutParams params = new TableRow.LayoutParams();
                params.setMargins(0, 0, 1, 1);
                tableRow.addView(cellView, params);
            }
            tableLayout.addView(tableRow);
        }
    }
}
