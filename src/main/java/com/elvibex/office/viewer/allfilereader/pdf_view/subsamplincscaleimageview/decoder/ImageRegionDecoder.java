package com.elvibex.office.viewer.allfilereader.pdf_view.subsamplincscaleimageview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Decodes regions of an image. An instance is initialised, used to decode regions into
 * {@link Bitmap}s, then recycled.
 */
public interface ImageRegionDecoder {

    /**
     * Initialise the decoder.
     *
     * @param context Application context.
     * @param uri     URI of the image.
     * @return the dimensions of the image as a {@link Point}
     * @throws Exception if initialisation fails.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image with the given sample size.
     *
     * @param sRect region of the source image to decode.
     * @param sampleSize subsampling factor.
     * @return the bitmap of the region.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * @return true if the decoder is ready to be used.
     */
    boolean isReady();

    /**
     * Releases any resources used by the decoder.
     */
    void recycle();

}
