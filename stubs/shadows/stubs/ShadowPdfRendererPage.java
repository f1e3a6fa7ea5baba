// Stand-in (Robolectric shadow) for PdfRenderer.Page, whose native renderer Robolectric lacks (see the class comment).
package stubs;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Stand-in (Robolectric shadow) for android.graphics.pdf.PdfRenderer.Page, used with
 * {@link ShadowPdfRenderer}. Sizes are the page's crop box in points (turned with the page's
 * rotation); render draws the page through Apache PDFBox with the same transform and clip rules
 * as the platform: without a transform the page is stretched over the clip (or the whole bitmap),
 * only pixels inside the clip change, and the page's content is drawn over what the bitmap holds
 * (the page's empty area stays as it was).
 */
@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {

    private ShadowPdfRenderer document;
    private int index;
    private boolean closed;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        this.document = Shadow.extract(renderer);
        this.index = index;
    }

    @Implementation
    protected int getIndex() {
        return index;
    }

    @Implementation
    protected int getWidth() {
        return (int) size()[0];
    }

    @Implementation
    protected int getHeight() {
        return (int) size()[1];
    }

    private float[] size() {
        PDPage page = document.document().getPage(index);
        PDRectangle box = page.getCropBox();
        if (page.getRotation() % 180 != 0) {
            return new float[]{box.getHeight(), box.getWidth()};
        }
        return new float[]{box.getWidth(), box.getHeight()};
    }

    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        throwIfClosed();
        if (destination.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("Unsupported pixel format");
        }
        if (transform != null && !transform.isAffine()) {
            throw new IllegalArgumentException("Transform not affine");
        }
        if (renderMode != PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
                && renderMode != PdfRenderer.Page.RENDER_MODE_FOR_PRINT) {
            throw new IllegalArgumentException("Unsupported render mode");
        }
        int width = destination.getWidth();
        int height = destination.getHeight();
        Rect clip = destClip != null ? destClip : new Rect(0, 0, width, height);
        if (clip.left < 0 || clip.top < 0 || clip.right > width || clip.bottom > height) {
            throw new IllegalArgumentException("destClip not in bounds");
        }
        if (transform == null) {
            transform = new Matrix();
            transform.postScale((float) clip.width() / getWidth(), (float) clip.height() / getHeight());
            transform.postTranslate(clip.left, clip.top);
        }
        float[] m = new float[9];
        transform.getValues(m);

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setBackground(new Color(0, 0, 0, 0));
        graphics.transform(new AffineTransform(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y],
                m[Matrix.MSKEW_X], m[Matrix.MSCALE_Y], m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y]));
        try {
            document.renderer().renderPageToGraphics(index, graphics, 1f);
        } catch (IOException e) {
            throw new IllegalStateException("Page " + index + " could not be rendered", e);
        } finally {
            graphics.dispose();
        }

        int clipWidth = clip.width();
        int clipHeight = clip.height();
        if (clipWidth <= 0 || clipHeight <= 0) {
            return;
        }
        int[] src = image.getRGB(clip.left, clip.top, clipWidth, clipHeight, null, 0, clipWidth);
        int[] dst = new int[clipWidth * clipHeight];
        destination.getPixels(dst, 0, clipWidth, clip.left, clip.top, clipWidth, clipHeight);
        for (int i = 0; i < dst.length; i++) {
            dst[i] = over(src[i], dst[i]);
        }
        destination.setPixels(dst, 0, clipWidth, clip.left, clip.top, clipWidth, clipHeight);
    }

    /**
     * Source-over of two unpremultiplied ARGB colours.
     */
    private static int over(int src, int dst) {
        int sa = src >>> 24;
        if (sa == 255) {
            return src;
        }
        if (sa == 0) {
            return dst;
        }
        int da = dst >>> 24;
        int outA = sa + da * (255 - sa) / 255;
        int result = outA << 24;
        for (int shift = 0; shift <= 16; shift += 8) {
            int sc = (src >> shift) & 0xff;
            int dc = (dst >> shift) & 0xff;
            int c = (sc * sa + dc * da * (255 - sa) / 255) / outA;
            result |= c << shift;
        }
        return result;
    }

    @Implementation
    protected void close() {
        throwIfClosed();
        closed = true;
    }

    @Implementation
    protected void finalize() {
        // no CloseGuard to report to
    }

    private void throwIfClosed() {
        if (closed) {
            throw new IllegalStateException("Already closed");
        }
    }
}
