// Stand-in (Robolectric shadow) for PdfRenderer, whose native renderer Robolectric lacks (see the class comment).
package stubs;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Stand-in (Robolectric shadow) for android.graphics.pdf.PdfRenderer, whose native PDF renderer
 * is absent under Robolectric. It reads the whole file behind the ParcelFileDescriptor and opens
 * it with Apache PDFBox; pages are {@link ShadowPdfRendererPage}s, which render through PDFBox.
 * As with the platform class, the renderer owns the descriptor and closes it on close().
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    @RealObject
    private PdfRenderer realRenderer;

    private ParcelFileDescriptor input;
    private PDDocument document;
    private PDFRenderer renderer;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        if (input == null) {
            throw new NullPointerException("File descriptor cannot be null!");
        }
        this.input = input;
        // Positional reads leave the descriptor's offset as it was.
        FileChannel channel = new FileInputStream(input.getFileDescriptor()).getChannel();
        ByteBuffer bytes = ByteBuffer.allocate((int) channel.size());
        while (bytes.hasRemaining() && channel.read(bytes, bytes.position()) > 0) {
            // reads until the buffer is full
        }
        document = Loader.loadPDF(bytes.array());
        renderer = new PDFRenderer(document);
    }

    @Implementation
    protected int getPageCount() {
        throwIfClosed();
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        throwIfClosed();
        if (index < 0 || index >= document.getNumberOfPages()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer),
                ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
        throwIfClosed();
        try {
            document.close();
            input.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        document = null;
        renderer = null;
    }

    @Implementation
    protected void finalize() {
        // no CloseGuard to report to
    }

    PDDocument document() {
        throwIfClosed();
        return document;
    }

    PDFRenderer renderer() {
        throwIfClosed();
        return renderer;
    }

    private void throwIfClosed() {
        if (document == null) {
            throw new IllegalStateException("Document already closed");
        }
    }
}
