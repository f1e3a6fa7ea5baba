/*
 * Runs the JPG, PNG and all-images PDF converter screens under Robolectric on images made by the
 * test, then reads the written PDF back with iText to check the result. The convert helper builds
 * a screen, picks the given images, clicks convert, names the output "joined" and waits for the
 * history screen, then returns the page count. The count tests change the screen, the picked files
 * and, in two of them, an unpicked image of the other type. Other tests check where an image sits
 * on its page, a failed conversion on bytes that are not an image, and the reset after a cancelled
 * name dialog.
 */
package com.elvibex.office.viewer.allfilereader;

import static com.elvibex.office.viewer.allfilereader.ImageTestSupport.assertOpensHistory;
import static com.elvibex.office.viewer.allfilereader.ImageTestSupport.confirmName;
import static com.elvibex.office.viewer.allfilereader.ImageTestSupport.image;
import static com.elvibex.office.viewer.allfilereader.ImageTestSupport.out;
import static com.elvibex.office.viewer.allfilereader.ImageTestSupport.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.elvibex.office.viewer.allfilereader.Activitys.AllImagesToPdfActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.JpgToPdfActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.PngToPdfActivity;
import com.elvibex.office.viewer.allfilereader.utils.Globals;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.Matrix;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.SimpleTextExtractionStrategy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** JPG, PNG and all images to one PDF, a page each, on images made here. */
@RunWith(RobolectricTestRunner.class)
public class ImagesToPdfTest {

    @Before
    public void setUp() {
        // Per-test preparation is delegated to ImageTestSupport, whose static helpers the tests
        // below use.
        ImageTestSupport.setUp();
    }

    /** Picks the images in the screen's multi-picker, converts them under the name and returns the page count. */
    private static int convert(Class<? extends Activity> screen, String folder, String from, File... images) throws Exception {
        // setup() takes the screen through create, start and resume, so its views and click
        // listeners exist before picking.
        Activity a = Robolectric.buildActivity(screen).setup().get();
        pick(a, images);
        // The expected label is the resource prefix followed directly by the count, for example
        // the prefix then "2" for two images, with no separator added here.
        assertEquals(a.getString(R.string.selected_images_) + images.length, ((TextView) a.findViewById(R.id.tvSelectedFileName)).getText().toString());
        // Clicking convert opens the file-name dialog, and confirming "joined" starts the
        // conversion, so every caller of this helper reads joined.pdf.
        a.findViewById(R.id.llConvert).performClick();
        confirmName("joined");
        assertOpensHistory(a, from);
        // After a successful conversion the convert control is hidden again.
        assertEquals(View.GONE, a.findViewById(R.id.llConvert).getVisibility());
        // The PDF is opened from the folder the screen writes to; finally closes the reader even
        // if counting pages throws.
        PdfReader r = new PdfReader(out(folder, "joined.pdf").getAbsolutePath());
        try {
            return r.getNumberOfPages();
        } finally {
            r.close();
        }
    }

    @Test
    public void jpgsToPdf_aPageEach() throws Exception {
        // A PNG made beside the picked JPGs but not picked itself; the expected two pages match
        // only the two JPGs.
        image("skip.png", 10, 10, Color.BLUE);
        assertEquals(2, convert(JpgToPdfActivity.class, Globals.AppConstants.JPG_TO_PDF_FOLDER,
                Globals.Constants.FROM_JPG_TO_PDF_ACTIVITY,
                image("a.jpg", 40, 60, Color.RED), image("b.jpg", 60, 40, Color.GREEN)));
    }

    @Test
    public void pngsToPdf_aPageEachInThePngFolder() throws Exception {
        image("skip.jpg", 10, 10, Color.BLUE);
        // Three picked PNGs give three pages, with an unpicked JPG present alongside them.
        assertEquals(3, convert(PngToPdfActivity.class, Globals.AppConstants.PNG_TO_PDF_FOLDER,
                Globals.Constants.FROM_PNG_TO_PDF_ACTIVITY,
                image("a.png", 40, 60, Color.RED), image("b.png", 60, 40, Color.GREEN), image("c.png", 20, 20, Color.BLACK)));
    }

    @Test
    public void allImagesToPdf_jpgsAndPngsTogether() throws Exception {
        // One JPG and one PNG in a single pick both become pages, giving two.
        assertEquals(2, convert(AllImagesToPdfActivity.class, Globals.AppConstants.ALL_IMAGES_TO_PDF_FOLDER,
                Globals.Constants.FROM_ALL_TO_PDF_ACTIVITY,
                image("a.jpg", 40, 60, Color.RED), image("b.png", 60, 40, Color.GREEN)));
    }

    @Test
    public void tallImage_keepsItsShapeInsideThePage() throws Exception {
        // A 100 by 400 image, four times as tall as it is wide.
        convert(JpgToPdfActivity.class, Globals.AppConstants.JPG_TO_PDF_FOLDER,
                Globals.Constants.FROM_JPG_TO_PDF_ACTIVITY, image("tall.jpg", 100, 400, Color.RED));
        PdfReader r = new PdfReader(out(Globals.AppConstants.JPG_TO_PDF_FOLDER, "joined.pdf").getAbsolutePath());
        // A one-slot array lets the anonymous strategy store a value, because an inner class
        // cannot assign a captured local.
        Matrix[] m = new Matrix[1];
        // Only renderImage is overridden, so the page's image draw is captured and its text is
        // ignored.
        new PdfReaderContentParser(r).processContent(1, new SimpleTextExtractionStrategy() {
            @Override
            public void renderImage(ImageRenderInfo info) {
                // In the image's transformation matrix, I11 is the drawn width, I22 the drawn
                // height, and I31 and I32 the lower-left corner.
                m[0] = info.getImageCTM();
            }
        });
        float height = r.getPageSize(1).getHeight();
        r.close();
        // The shape is kept if drawn height over drawn width is 4, like the source's 400/100,
        // within 0.01, at whatever scale the page uses.
        assertEquals(4f, m[0].get(Matrix.I22) / m[0].get(Matrix.I11), 0.01f);
        // Only vertical fit is checked: the bottom edge I32 is not below the page, and the bottom
        // plus the drawn height does not pass the page height.
        assertTrue(m[0].get(Matrix.I32) >= 0 && m[0].get(Matrix.I32) + m[0].get(Matrix.I22) <= height);
    }

    @Test
    public void noImageLoads_conversionFailsWithoutHistory() throws Exception {
        // Bytes that no image decoder accepts, under Pictures with a .jpg name to match the JPG
        // screen.
        File bad = out("Pictures", "bad.jpg");
        bad.getParentFile().mkdirs();
        Files.write(bad.toPath(), "not an image".getBytes());
        Activity a = Robolectric.buildActivity(JpgToPdfActivity.class).setup().get();
        pick(a, bad);
        a.findViewById(R.id.llConvert).performClick();
        confirmName("none");
        // This waits for the progress dialog to close, then expects the failure toast and no
        // started screen.
        PdfConvertersTest.assertFailed(a);
        // A failed conversion leaves no PDF under the chosen name.
        assertFalse(out(Globals.AppConstants.JPG_TO_PDF_FOLDER, "none.pdf").exists());
    }

    @Test
    public void cancelledNameDialog_hidesConvertUntilANewPick() throws Exception {
        JpgToPdfActivity a = Robolectric.buildActivity(JpgToPdfActivity.class).setup().get();
        pick(a, image("a.jpg", 10, 10, Color.RED));
        a.findViewById(R.id.llConvert).performClick();
        // The latest dialog is the name dialog opened by the click above, and its cancel button is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancelBtn).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.llConvert).getVisibility());
        // The label returns to the browse prompt, so the earlier pick is no longer shown as
        // selected.
        assertEquals(a.getString(R.string.browse_your_files), ((TextView) a.findViewById(R.id.tvSelectedFileName)).getText().toString());
    }
}
