/*
 * Opens a binary Excel workbook named by the "path" extra with jxl and shows one TabHost tab per
 * sheet. Each tab builds its XlsSheetView through a content factory that reads from that sheet.
 * The workbook stays open in a field and is closed in onDestroy. A file that can't be opened or
 * parsed shows a toast and closes the screen.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.elvibex.office.viewer.allfilereader.R;
import com.elvibex.office.viewer.allfilereader.utils.XlsSheetView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class Excel_File_Activity extends AppCompatActivity {

    String path;
    Workbook workbook;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excel_file);

        path = this.getIntent().getStringExtra("path");
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "Cannot open this file", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        try {
            // jxl throws BiffException for input it cannot parse as a workbook. That path, like a
            // missing file, ends the screen.
            workbook = Workbook.getWorkbook(inputStream);
        } catch (IOException | BiffException e) {
            e.printStackTrace();
            Toast.makeText(this, "Cannot open this file", Toast.LENGTH_SHORT).show();
            finish();
            // Returning skips the tab setup, which would otherwise run with a null workbook.
            return;
        } finally {
            // jxl has read the whole file into memory by now.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        TabHost sheets = findViewById(R.id.sheets);
        // setup() must be called before tabs are added when the TabHost is not hosted by a
        // TabActivity.
        sheets.setup();

        for (final Sheet sheet : workbook.getSheets()) {
            TabHost.TabSpec spec = sheets.newTabSpec(sheet.getName());
            // TabHost calls the factory when a tab's content is needed. The captured final sheet
            // ties each view to its own sheet.
            spec.setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    XlsSheetView sheetView = new XlsSheetView(Excel_File_Activity.this);
                    sheetView.setSheet(sheet);
                    return sheetView;
                }
            });
            // The spaces around the sheet name widen the tab label.
            spec.setIndicator("    " + sheet.getName() + "    ");
            sheets.addTab(spec);
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The sheets' tabs read the workbook until the screen goes.
        if (workbook != null) workbook.close();
        super.onDestroy();
    }
}
