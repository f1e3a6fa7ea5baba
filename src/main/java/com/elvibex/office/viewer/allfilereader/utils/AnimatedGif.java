package com.elvibex.office.viewer.allfilereader.utils;

import android.graphics.Bitmap;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bitmaps as the frames of a GIF to a stream, through Square's GIF encoder. The logical
 * screen takes the size of the first frame; the GIF is complete once finish has run.
 */
public class AnimatedGif {

    private OutputStream outputStream;
    private GifEncoder gifEncoder;

    public void start(OutputStream outputStream) {
        this.outputStream = outputStream;
        this.gifEncoder = null;
    }

    public void addFrame(Bitmap bitmap) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (gifEncoder == null) {
            // 0 loops forever.
            gifEncoder = new GifEncoder(outputStream, width, height, 0);
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        gifEncoder.addImage(pixels, width, new ImageOptions());
    }

    public void finish() throws IOException {
        if (gifEncoder != null) {
            gifEncoder.finishEncoding();
        }
        outputStream.flush();
    }
}
