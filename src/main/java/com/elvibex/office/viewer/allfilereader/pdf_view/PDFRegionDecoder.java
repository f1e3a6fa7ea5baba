package com.elvibex.office.viewer.allfilereader.pdf_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;

import com.elvibex.office.viewer.allfilereader.pdf_view.subsamplincscaleimageview.decoder.ImageRegionDecoder;

import java.io.File;

/**
 * Decodes regions of one tall image made of the PDF's pages stacked one under another, each page
 * rendered at scale pixels per point, with pageSpacing points between pages.
 */
public class PDFRegionDecoder implements ImageRegionDecoder {

    private final File file;
    private final float scale;
    private final int backgroundColor;
    private final int pageSpacing;

    private PdfRenderer renderer;
    /**
     * Top of each page in the stacked image, in pixels; one more entry than pages, so the last
     * one is the bottom of the last page plus spacing.
     */
    private int[] pageTops;
    private int[] pageHeights;
    private int[] pageWidths;

    /**
     * @param view            the view that shows the pages; decoding needs nothing from it
     * @param file            the PDF
     * @param scale           pixels per PDF point
     * @param backgroundColor painted under each page before it is rendered
     * @param pageSpacing     gap between pages, in points
     */
    public PDFRegionDecoder(View view, File file, float scale, int backgroundColor, int pageSpacing) {
        this.file = file;
        this.scale = scale;
        this.backgroundColor = backgroundColor;
        this.pageSpacing = pageSpacing;
    }

    /**
     * Opens the file given to the constructor; the uri names the same file.
     */
    @Override
    public Point init(Context context, Uri uri) throws Exception {
        renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        int count = renderer.getPageCount();
        pageTops = new int[count + 1];
        pageHeights = new int[count];
        pageWidths = new int[count];
        int width = 0;
        int spacing = (int) (pageSpacing * scale);
        for (int i = 0; i < count; i++) {
            PdfRenderer.Page page = renderer.openPage(i);
            pageWidths[i] = (int) (page.getWidth() * scale);
            pageHeights[i] = (int) (page.getHeight() * scale);
            page.close();
            width = Math.max(width, pageWidths[i]);
            pageTops[i + 1] = pageTops[i] + pageHeights[i] + spacing;
        }
        int height = count == 0 ? 0 : pageTops[count] - spacing;
        return new Point(width, height);
    }

    /**
     * Renders every page that the region overlaps into one bitmap of the region's size divided
     * by sampleSize.
     */
    @Override
    public Bitmap decodeRegion(Rect sRect, int sampleSize) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, sRect.width() / sampleSize),
                Math.max(1, sRect.height() / sampleSize), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < pageHeights.length; i++) {
            int top = pageTops[i];
            int bottom = top + pageHeights[i];
            if (bottom <= sRect.top || top >= sRect.bottom) {
                continue;
            }
            float left = (float) -sRect.left / sampleSize;
            float y = (float) (top - sRect.top) / sampleSize;
            canvas.save();
            canvas.clipRect(left, y, left + (float) pageWidths[i] / sampleSize, y + (float) pageHeights[i] / sampleSize);
            canvas.drawColor(backgroundColor);
            canvas.restore();
            PdfRenderer.Page page = renderer.openPage(i);
            Matrix matrix = new Matrix();
            matrix.setScale(scale / sampleSize, scale / sampleSize);
            matrix.postTranslate(left, y);
            page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
        }
        return bitmap;
    }

    @Override
    public boolean isReady() {
        return renderer != null;
    }

    /**
     * Closing the renderer also closes the file descriptor it was given.
     */
    @Override
    public void recycle() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
    }
}
