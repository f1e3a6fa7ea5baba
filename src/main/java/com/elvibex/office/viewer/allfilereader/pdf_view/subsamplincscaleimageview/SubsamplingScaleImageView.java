package com.elvibex.office.viewer.allfilereader.pdf_view.subsamplincscaleimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.elvibex.office.viewer.allfilereader.pdf_view.subsamplincscaleimageview.decoder.DecoderFactory;
import com.elvibex.office.viewer.allfilereader.pdf_view.subsamplincscaleimageview.decoder.ImageRegionDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a large image through a region decoder: the image is cut into full-width strips, and only
 * the strips on screen are decoded, subsampled to about the view's resolution. The image is
 * scrolled vertically by dragging. The decoder is made, initialised and used on one background
 * thread, so its calls never overlap.
 */
public class SubsamplingScaleImageView extends View {

    private static final String TAG = "SubsamplingScaleImageView";

    /**
     * Minimum scale type under which the image fills the view in both directions, top left shown.
     * With any other type the whole image fits inside the view.
     */
    public static final int SCALE_TYPE_START = 4;

    /**
     * Height of one strip in decoded bitmap pixels.
     */
    private static final int TILE_HEIGHT = 1024;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector detector;
    private final List<Tile> tiles = new ArrayList<>();

    private DecoderFactory<? extends ImageRegionDecoder> regionDecoderFactory;
    private int minimumTileDpi = -1;
    private int minimumScaleType = 1;

    private ExecutorService executor;
    private ImageRegionDecoder decoder;
    private int sWidth;
    private int sHeight;
    private int sampleSize;
    /**
     * Vertical scroll position in view pixels.
     */
    private float offsetY;

    public SubsamplingScaleImageView(Context context, AttributeSet attr) {
        super(context, attr);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                offsetY += distanceY;
                invalidate();
                return true;
            }
        });
    }

    /**
     * Strips are decoded at no more than this many pixels per inch of the screen, when the screen
     * is denser.
     */
    public final void setMinimumTileDpi(int minimumTileDpi) {
        this.minimumTileDpi = minimumTileDpi;
    }

    public final void setMinimumScaleType(int scaleType) {
        this.minimumScaleType = scaleType;
        invalidate();
    }

    /**
     * Must be set before {@link #setImage}; each image gets a decoder of its own from it.
     */
    public final void setRegionDecoderFactory(DecoderFactory<? extends ImageRegionDecoder> regionDecoderFactory) {
        this.regionDecoderFactory = regionDecoderFactory;
    }

    /**
     * Drops any image shown, then makes a decoder and initialises it in the background; the image
     * is drawn once the size is known.
     */
    public final void setImage(ImageSource imageSource) {
        recycle();
        final DecoderFactory<? extends ImageRegionDecoder> factory = regionDecoderFactory;
        final Context context = getContext();
        final Uri uri = imageSource.getUri();
        final ExecutorService ex = Executors.newSingleThreadExecutor();
        executor = ex;
        ex.execute(() -> {
            try {
                final ImageRegionDecoder d = factory.make();
                final Point size = d.init(context, uri);
                handler.post(() -> onDecoderReady(ex, d, size));
            } catch (Exception e) {
                Log.e(TAG, "Failed to initialise decoder", e);
            }
        });
    }

    private void onDecoderReady(ExecutorService ex, ImageRegionDecoder d, Point size) {
        if (ex != executor) {
            // Recycled meanwhile.
            d.recycle();
            return;
        }
        decoder = d;
        sWidth = size.x;
        sHeight = size.y;
        invalidate();
    }

    /**
     * Frees the decoded strips and the decoder. The view is empty until the next setImage.
     */
    public void recycle() {
        if (executor != null) {
            final ImageRegionDecoder d = decoder;
            if (d != null) {
                executor.execute(d::recycle);
            }
            executor.shutdown();
            executor = null;
        }
        decoder = null;
        clearTiles();
        sWidth = 0;
        sHeight = 0;
        offsetY = 0;
        invalidate();
    }

    private void clearTiles() {
        for (Tile tile : tiles) {
            if (tile.bitmap != null) {
                tile.bitmap.recycle();
            }
        }
        tiles.clear();
        sampleSize = 0;
    }

    private float scale() {
        float scaleX = getWidth() / (float) sWidth;
        float scaleY = getHeight() / (float) sHeight;
        return minimumScaleType == SCALE_TYPE_START ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
    }

    /**
     * The largest power of two that keeps the decoded strips at least as sharp as the view shows
     * them, or as minimumTileDpi allows.
     */
    private int sampleSizeFor(float scale) {
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        if (minimumTileDpi > 0 && minimumTileDpi < densityDpi) {
            scale = scale * minimumTileDpi / densityDpi;
        }
        int sample = 1;
        while (sample * 2 <= 1 / scale) {
            sample *= 2;
        }
        return sample;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (decoder == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = scale();
        int sample = sampleSizeFor(scale);
        if (sample != sampleSize) {
            clearTiles();
            sampleSize = sample;
            int stripHeight = TILE_HEIGHT * sample;
            for (int top = 0; top < sHeight; top += stripHeight) {
                tiles.add(new Tile(new Rect(0, top, sWidth, Math.min(sHeight, top + stripHeight))));
            }
        }
        offsetY = Math.max(0, Math.min(offsetY, sHeight * scale - getHeight()));
        float sTop = offsetY / scale;
        float sBottom = (offsetY + getHeight()) / scale;
        for (Tile tile : tiles) {
            if (tile.sRect.bottom <= sTop || tile.sRect.top >= sBottom) {
                // Off screen: only the strips in view are kept.
                if (tile.bitmap != null) {
                    tile.bitmap.recycle();
                    tile.bitmap = null;
                }
            } else if (tile.bitmap != null) {
                RectF dst = new RectF(tile.sRect.left * scale, tile.sRect.top * scale - offsetY,
                        tile.sRect.right * scale, tile.sRect.bottom * scale - offsetY);
                canvas.drawBitmap(tile.bitmap, null, dst, bitmapPaint);
            } else if (!tile.loading) {
                load(tile);
            }
        }
    }

    private void load(final Tile tile) {
        tile.loading = true;
        final ImageRegionDecoder d = decoder;
        final int sample = sampleSize;
        executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                if (d.isReady()) {
                    bitmap = d.decodeRegion(tile.sRect, sample);
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to decode region " + tile.sRect, e);
            }
            final Bitmap decoded = bitmap;
            handler.post(() -> {
                tile.loading = false;
                if (tiles.contains(tile)) {
                    tile.bitmap = decoded;
                    invalidate();
                } else if (decoded != null) {
                    decoded.recycle();
                }
            });
        });
    }

    private static final class Tile {
        final Rect sRect;
        Bitmap bitmap;
        boolean loading;

        Tile(Rect sRect) {
            this.sRect = sRect;
        }
    }
}
