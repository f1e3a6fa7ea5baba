package com.elvibex.office.viewer.allfilereader.pdf_view.subsamplincscaleimageview;

import android.net.Uri;

import java.io.File;

/**
 * Names the image that a {@link SubsamplingScaleImageView} shows; the view hands its URI to the
 * region decoder.
 */
public final class ImageSource {

    private final Uri uri;

    private ImageSource(Uri uri) {
        this.uri = uri;
    }

    /**
     * A URI string, or a plain file path, which is taken as a file URI.
     */
    public static ImageSource uri(String uri) {
        if (!uri.contains("://")) {
            return new ImageSource(Uri.fromFile(new File(uri)));
        }
        return new ImageSource(Uri.parse(uri));
    }

    Uri getUri() {
        return uri;
    }
}
