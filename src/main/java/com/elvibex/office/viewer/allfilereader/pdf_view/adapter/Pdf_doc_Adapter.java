/*
 * Lets the Android print framework print an existing file by passing its bytes straight through,
 * with no page rendering here. The framework calls onLayout first, which reports a document with
 * an unknown page count. Then onWrite copies the file at pathName into the descriptor the
 * framework supplies.
 */
package com.elvibex.office.viewer.allfilereader.pdf_view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Pdf_doc_Adapter extends PrintDocumentAdapter {
    String pathName;
    Context context;

    public Pdf_doc_Adapter(Context context, String pathname) {
        this.context = context;
        this.pathName = pathname;
    }


    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {
        if (cancellationSignal.isCanceled()) {
            layoutResultCallback.onLayoutCancelled();
            return;
        }
        PrintDocumentInfo info = new PrintDocumentInfo.
                Builder(" file name")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build();
        // Passing true when the attributes changed tells the framework the layout differs and that
        // it must request a new write.
        layoutResultCallback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback) {
        try (FileInputStream fis = new FileInputStream(pathName);
             FileOutputStream fos = new FileOutputStream(parcelFileDescriptor.getFileDescriptor())) {
            byte[] buf = new byte[1024];
            int bytesRead;
            // The file is copied in 1024-byte chunks until read returns no more bytes; a 100 KB
            // file takes 100 passes.
            while ((bytesRead = fis.read(buf)) > 0) {
                fos.write(buf, 0, bytesRead);
            }
            // Every page is reported as written, because the whole file is copied whatever ranges
            // were requested.
            writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

        } catch (final Exception e) {
            Log.e("Adapter ", "onWrite: ",e );
            writeResultCallback.onWriteFailed(e.toString());
        }
    }
}
