package com.elvibex.office.viewer.allfilereader.pdf_view.subsamplincscaleimageview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Decodes a whole image into a bitmap.
 */
public interface ImageDecoder {

    /**
     * Decode an image to produce a {@link Bitmap}.
     *
     * @param context Application context.
     * @param uri     URI of the image.
     * @return the decoded bitmap.
     * @throws Exception if decoding fails.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;

}
