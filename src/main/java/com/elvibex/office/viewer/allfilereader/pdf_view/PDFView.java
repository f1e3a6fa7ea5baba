/*
 * Displays a PDF through the tiled, zoomable image view it extends. A source is chosen with
 * fromAsset or fromFile, and an optional render scale is set with scale. Then show gives the view
 * a region decoder factory that builds a PDFRegionDecoder for that file. The builder methods
 * return this so they can be chained before show.
 */
package com.elvibex.office.viewer.allfilereader.pdf_view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.elvibex.office.viewer.allfilereader.pdf_view.subsamplincscaleimageview.ImageSource;
import com.elvibex.office.viewer.allfilereader.pdf_view.subsamplincscaleimageview.SubsamplingScaleImageView;

import java.io.File;
import java.io.IOException;

public final class PDFView extends SubsamplingScaleImageView {

    /**
     * The lambda in show reads this field each time the factory makes a decoder, so a later scale
     * call affects decoders made after it.
     */
    private float mScale = 8F;
    private File mFile;

    public PDFView(final Context context, final AttributeSet attr) {
        super(context, attr);
        setMinimumTileDpi(120);
        setMinimumScaleType(SCALE_TYPE_START);
    }

    public final PDFView fromAsset(final String assetName) throws IOException {
        mFile = FileUtils.fileFromAsset(getContext(), assetName);
        return this;
    }

    public final PDFView fromFile(final File file) {
        mFile = file;
        return this;
    }

    public final PDFView fromFile(final String path) {
        mFile = new File(path);
        return this;
    }


    public final PDFView scale(final float scale) {
        mScale = scale;
        return this;
    }

    /**
     * A source must be set with fromAsset or fromFile first; with none, mFile is null and getPath
     * throws.
     */
    public final void show() {
        // Copying mFile into a local fixes the file for this factory, even if fromFile is called
        // again later.
        final File file = mFile;
        final ImageSource source = ImageSource.uri(file.getPath());
        setRegionDecoderFactory(() ->
                new PDFRegionDecoder(PDFView.this, file, mScale, Color.TRANSPARENT, 8));
        setImage(source);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycle();
    }
}
