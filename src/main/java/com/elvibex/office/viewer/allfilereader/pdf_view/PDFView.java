package com.elvibex.office.viewer.allfilereader.pdf_view;

import android.content.Context;
import android.util.AttributeSet;

import com.elvibex.office.viewer.allfilereader.pdf_view.subsamplincscaleimageview.ImageSource;
import com.elvibex.office.viewer.allfilereader.pdf_view.subsamplincscaleimageview.SubsamplingScaleImageView;
import com.elvibex.office.viewer.allfilereader.pdf_view.subsamplincscaleimageview.decoder.DecoderFactory;

import java.io.File;
import java.io.IOException;

public final class PDFView extends SubsamplingScaleImageView {

    /**
     * Passed to PDFRegionDecoder for each decoder the factory makes.
     */
    private float mScale = 8F;
    private File mfile;

    public PDFView(final Context context, final AttributeSet attr) {
        super(context, attr);
        setMinimumTileDpi(120);
        setMinimumScaleType(4);
    }

    public final PDFView fromAsset(final String assetName) throws IOException {
        final File f = FileUtils.fileFromAsset(getContext(), assetName);
        mfile = f;
        return this;
    }

    public final PDFView fromFile(final File file) {
        mfile = file;
        return this;
    }

    public final PDFView fromFile(final String path) {
        mfile = new File(path);
        return this;
    }


    public final PDFView scale(final float scale) {
        mScale = scale;
        return this;
    }

    /**
     * A source must be set with fromAsset or fromFile first; with none, mfile is null and getPath
     * throws.
     */
    public final void show() {
        final File f = mfile;
        final ImageSource source = ImageSource.uri(f.getPath());
        // The file is captured now, but mScale is read only when the factory makes a decoder.
        setRegionDecoderFactory((DecoderFactory<PDFRegionDecoder>) () ->
                new PDFRegionDecoder(PDFView.this, f, mScale, 0, 8));
        // The factory is set before the image, so the source is decoded through PDFRegionDecoder.
        setImage(source);
    }

    /**
     * Frees the image and decoder state whenever the view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycle();
    }
}
