/*
 * Copies a bundled asset into the app's cache directory once and returns the cached File, so
 * callers that need a filesystem path, such as PDFView.fromAsset, can open the asset like any
 * other file.
 */
package com.elvibex.office.viewer.allfilereader.pdf_view;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {
    public static File fileFromAsset(final Context context, final String assetName) throws IOException {
        File outFile = new File(context.getCacheDir(), assetName);
        // An existing cache file is returned as is, so a second call with the same asset name does
        // no copying.
        if (!outFile.exists())
            try (InputStream is = context.getAssets().open(assetName)) {
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);


                try (FileOutputStream fos = new FileOutputStream(outFile.getPath())) {
                    fos.write(buffer);
                }
            } catch (IOException e) {
                // A failed copy leaves no partial file behind and reaches the caller.
                outFile.delete();
                throw e;
            }
        return outFile;
    }

}
