/*
 * Builds real PDFs with iText and runs them through the app's PDFView, the PDF-to-images
 * conversion and the print adapter, with native graphics mode and the PdfRenderer shadows from
 * stubs installed. makePdf writes pages with a known black square. assertPageDrawn converts page
 * points to view pixels and checks that the square is dark and its margins white at the expected
 * spot. Work that finishes on other threads is awaited by waitFor, which alternates advancing the
 * main looper with real sleeps. The conversion test also reads back the written PNGs and follows
 * the history activity it starts.
 */
package com.elvibex.office.viewer.allfilereader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvibex.office.viewer.allfilereader.Activitys.PdfHistoryActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.PdfToImagesActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.Pdf_View_Activity;
import com.elvibex.office.viewer.allfilereader.pdf_view.PDFView;
import com.elvibex.office.viewer.allfilereader.pdf_view.adapter.Pdf_doc_Adapter;
import com.elvibex.office.viewer.allfilereader.utils.GetterSetters;
import com.elvibex.office.viewer.allfilereader.utils.Globals;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.MediaStoreProvider;
import stubs.ShadowPdfRenderer;
import stubs.ShadowPdfRendererPage;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRendererPage.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfRenderingTest {

    // Application context whose cache folder holds the generated PDFs, the asset zip and the print
    // output.
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A4 pages (595 x 842 pt), each with a black square from (100, 142) to (500, 742) measured
     * from the page's top left, and a line of text above it.
     */
    private static File makePdf(File file, int pages) throws Exception {
        // Creates missing parent folders, such as Download under external storage in the
        // conversion test.
        file.getParentFile().mkdirs();
        Document document = new Document(PageSize.A4);
        // The writer is bound before open, so everything added to the document goes to this file.
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (int i = 0; i < pages; i++) {
            // On the still-empty first page newPage does nothing, so each round adds exactly one
            // page.
            document.newPage();
            PdfContentByte canvas = writer.getDirectContent();
            canvas.setColorFill(BaseColor.BLACK);
            // PDF coordinates start at the bottom left. On an 842 pt page, y from 100 to 700
            // measured upward is 142 to 742 measured from the top, and x runs from 100 to 500.
            canvas.rectangle(100, 100, 400, 600);
            canvas.fill();
            document.add(new Paragraph("Page " + (i + 1)));
        }
        // Closing the document completes the PDF and closes the file stream.
        document.close();
        return file;
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1500 rounds of 20 ms of looper time plus a 20 ms real sleep, about 30 s of
        // waiting. The sleep lets background threads advance, and the idle runs what they post to
        // the main thread.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Checked once more so that a timeout fails with an assertion error.
        assertTrue(condition.getAsBoolean());
    }

    private static boolean isDark(int pixel) {
        // Below 64 in every channel counts as dark, which tolerates edge smoothing from scaling
        // but rejects mid greys.
        return Color.red(pixel) < 64 && Color.green(pixel) < 64 && Color.blue(pixel) < 64;
    }

    /**
     * The view shows the pages scaled to its width, scrolled down by scrollY view pixels: the
     * square of the page whose top is at pageTop points is dark, the margins beside it white.
     */
    private static void assertPageDrawn(View view, float pageTop, int scrollY) throws InterruptedException {
        // Waits for layout, because a bitmap cannot be created with zero width.
        waitFor(() -> view.getWidth() > 0);
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // k converts points to view pixels for a page fitted to the view's width; a 595 px wide
        // view gives k = 1.
        float k = view.getWidth() / 595f;
        // 150 pt below the page top lies inside the square, which spans 142 to 742. For page 2
        // after the drag, pageTop is 850, so at k = 0.5 the row is 1000 * 0.5 - 300 = 200 px.
        int y = (int) ((pageTop + 150) * k) - scrollY;
        // Redraws on every poll because pages may finish rendering later. The bitmap is cleared to
        // white each time so a stale frame cannot pass.
        waitFor(() -> {
            screen.eraseColor(Color.WHITE);
            view.draw(new Canvas(screen));
            return isDark(screen.getPixel((int) (300 * k), y));
        });
        // x = 50 and x = 550 pt lie outside the square's 100 to 500 span, one in each side margin.
        assertEquals(Color.WHITE, screen.getPixel((int) (50 * k), y));
        assertEquals(Color.WHITE, screen.getPixel((int) (550 * k), y));
        // Just above the square: the page's top margin.
        assertEquals(Color.WHITE, screen.getPixel((int) (300 * k), (int) ((pageTop + 135) * k) - scrollY));
    }

    @Test
    public void fromFileShowDrawsThePagesOneUnderAnother() throws Exception {
        File pdf = makePdf(new File(context.getCacheDir(), "three.pdf"), 3);
        // A bare Activity hosts the view so it is laid out at the window's size.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PDFView view = new PDFView(activity, null);
        activity.setContentView(view);

        // show starts loading; pages are drawn later, which is why assertPageDrawn polls.
        view.fromFile(pdf).show();
        assertPageDrawn(view, 0, 0);

        // Dragging up by 300 px brings page 2 (8 pt under page 1) into view.
        long t = SystemClock.uptimeMillis();
        // The three events share one down time and form a single gesture that moves the finger 300
        // px up, the amount passed as scrollY below.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 160, 100, 0));
        assertPageDrawn(view, 842 + 8, 300);
    }

    @Test
    public void fromAssetShowsThePagesInTheViewerLayout() throws Exception {
        // Started with a path that does not exist, only to get the viewer layout; the PDFView is
        // then fed its document from assets.
        Pdf_View_Activity activity = Robolectric.buildActivity(Pdf_View_Activity.class,
                new Intent().putExtra("path", "/none.pdf").putExtra("name", "doc")).setup().get();
        // The app ships no PDF asset: one is added to the app's assets as an extra asset package.
        File pdf = makePdf(new File(context.getCacheDir(), "asset.pdf"), 1);
        File apk = new File(context.getCacheDir(), "test-assets.apk");
        // The zip is laid out like an APK: entries under assets/ are what the asset manager
        // serves, so the file is reachable as sample.pdf.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/sample.pdf"));
            zip.write(Files.readAllBytes(pdf.toPath()));
        }
        // addAssetPath is a hidden AssetManager method, called by reflection to add the zip next
        // to the app's own assets.
        ReflectionHelpers.callInstanceMethod(activity.getAssets(), "addAssetPath",
                ClassParameter.from(String.class, apk.getPath()));
        // Shows the layout returned by getPdfViewOptionTwo and hides the WebView, so the PDFView
        // is the one laid out and drawn.
        activity.getPdfViewOptionTwo().setVisibility(View.VISIBLE);
        activity.findViewById(R.id.browser).setVisibility(View.GONE);

        activity.getPdfView().fromAsset("sample.pdf").show();

        assertPageDrawn(activity.getPdfView(), 0, 0);
    }

    @Test
    public void pdfToImagesWritesOneImagePerPageAndOpensHistory() throws Exception {
        // Registers the stub provider under "media", the authority MediaStore URIs use.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File root = Environment.getExternalStorageDirectory();
        makePdf(new File(root, "Download/report.pdf"), 2);
        // The scan result is cached in a static list; start with the app's empty one.
        GetterSetters.setPdfFilesList(new ArrayList<>());
        PdfToImagesActivity activity = Robolectric.buildActivity(PdfToImagesActivity.class).setup().get();

        // Opening the picker lists the PDFs found; the one written above must be the only row.
        activity.findViewById(R.id.llSelectFile).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        assertEquals("report.pdf", ((TextView) activity.findViewById(R.id.tvSelectedFileName)).getText().toString());
        // Convert asks for an output name in a dialog; "report" becomes the prefix of each image,
        // numbered from 1.
        activity.findViewById(R.id.llConvert).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etFileName)).setText("report");
        dialog.findViewById(R.id.tvYesBtn).performClick();
        // peek leaves the started intent in place for the check after the files; it appearing is
        // how the end of conversion is detected.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // Plain string concatenation with no separator added between the root and the folder
        // constant.
        File folder = new File(root + Globals.AppConstants.PDF_TO_IMAGES_FOLDER);
        String[] names = folder.list();
        // File.list gives names in no guaranteed order, so they are sorted before comparing.
        Arrays.sort(names);
        assertArrayEquals(new String[]{"report_1.png", "report_2.png"}, names);
        for (String name : names) {
            Bitmap page = BitmapFactory.decodeFile(new File(folder, name).getPath());
            // 160 dpi / 72 = 2 pixels per point, by integer division.
            assertEquals(595 * 2, page.getWidth());
            assertEquals(842 * 2, page.getHeight());
            // Point (300, 400) lies inside the square, which spans x 100 to 500 and y 142 to 742
            // from the top. At 2 px per point that is pixel (600, 800), and (100, 800) falls in
            // the left margin.
            assertTrue(isDark(page.getPixel(300 * 2, 400 * 2)));
            assertEquals(Color.WHITE, page.getPixel(50 * 2, 400 * 2));
            // PNG data, as the name says: the file starts with the PNG signature.
            assertEquals("PNG", new String(Files.readAllBytes(new File(folder, name).toPath()), 1, 3));
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfHistoryActivity.class.getName(), intent.getComponent().getClassName());
        // The history built from that exact intent must list the two images just written.
        PdfHistoryActivity history = Robolectric.buildActivity(PdfHistoryActivity.class, intent).setup().get();
        RecyclerView historyList = history.findViewById(R.id.recyclerview);
        waitFor(() -> historyList.getAdapter() != null && historyList.getAdapter().getItemCount() == 2);

        // The same file, now unreadable: the failure is shown and no history opens.
        Files.write(new File(root, "Download/report.pdf").toPath(), "not a pdf".getBytes());
        // The earlier selection is reused; no new pick is made before converting again.
        activity.findViewById(R.id.llConvert).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etFileName)).setText("again");
        dialog.findViewById(R.id.tvYesBtn).performClick();
        PdfConvertersTest.assertFailed(activity);
    }

    @Test
    public void printAdapterLaysOutAndCopiesThePdfToThePrintOutput() throws Exception {
        File pdf = makePdf(new File(context.getCacheDir(), "print.pdf"), 3);
        // Makes sure makePdf produced real content before its bytes are compared with the print
        // output.
        assertTrue(pdf.length() > 1024);
        Pdf_doc_Adapter adapter = new Pdf_doc_Adapter(context, pdf.getPath());
        PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build();
        // layout[0] receives the document info and layout[1] either the changed flag or
        // "cancelled", so a single array records whichever callback ran.
        Object[] layout = new Object[2];
        PrintDocumentAdapter.LayoutResultCallback layoutCallback = new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                layout[0] = info;
                layout[1] = changed;
            }

            @Override
            public void onLayoutCancelled() {
                layout[1] = "cancelled";
            }
        };

        CancellationSignal cancelled = new CancellationSignal();
        cancelled.cancel();
        // The signal is cancelled before the call, so layout must report cancellation and deliver
        // no info.
        adapter.onLayout(null, a4, cancelled, layoutCallback, null);
        assertNull(layout[0]);
        assertEquals("cancelled", layout[1]);

        // With no old attributes the layout counts as changed, and the page count is left unknown.
        adapter.onLayout(null, a4, new CancellationSignal(), layoutCallback, null);
        assertEquals(PrintDocumentInfo.PAGE_COUNT_UNKNOWN, ((PrintDocumentInfo) layout[0]).getPageCount());
        assertEquals(true, layout[1]);
        // The same attributes as last time, so nothing changed.
        adapter.onLayout(a4, a4, new CancellationSignal(), layoutCallback, null);
        assertEquals(false, layout[1]);

        File out = new File(context.getCacheDir(), "print-output");
        // Create and truncate make the output start empty; the same descriptor is reused for the
        // failing write below.
        ParcelFileDescriptor output = ParcelFileDescriptor.open(out,
                ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
        PageRange[][] written = new PageRange[1][];
        // Only page 0 is requested, yet ALL_PAGES is reported and the whole file is copied, as the
        // byte comparison shows.
        adapter.onWrite(new PageRange[]{new PageRange(0, 0)}, output, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        written[0] = pages;
                    }
                });

        assertArrayEquals(new PageRange[]{PageRange.ALL_PAGES}, written[0]);
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(out.toPath()));

        // A file that cannot be read ends the print job as failed.
        String[] failed = new String[1];
        // Points at a file that was never created in the cache folder; the failure message must
        // name it.
        new Pdf_doc_Adapter(context, new File(context.getCacheDir(), "gone.pdf").getPath()).onWrite(
                new PageRange[]{PageRange.ALL_PAGES}, output, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFailed(CharSequence error) {
                        failed[0] = error.toString();
                    }
                });
        // The first argument shows the actual error text if the check fails.
        assertTrue(String.valueOf(failed[0]), failed[0] != null && failed[0].contains("gone.pdf"));
    }
}
