/*
 * Drives each converter screen as a user would. It picks the input through the real picker with
 * pick, taps convert, types a name with confirmName, and then checks the history screen the
 * converter opens and the file it writes under external storage. Every input is a solid image of
 * COLOR, so one centre pixel is enough to check the output. The failure test feeds undecodable
 * bytes to all four converters and checks that none of them leaves an output file. The picker
 * caches are reset before each test, because they are static.
 */
package com.elvibex.office.viewer.allfilereader;

import static com.elvibex.office.viewer.allfilereader.ImageTestSupport.assertOpensHistory;
import static com.elvibex.office.viewer.allfilereader.ImageTestSupport.confirmName;
import static com.elvibex.office.viewer.allfilereader.ImageTestSupport.image;
import static com.elvibex.office.viewer.allfilereader.ImageTestSupport.out;
import static com.elvibex.office.viewer.allfilereader.ImageTestSupport.pick;
import static com.elvibex.office.viewer.allfilereader.ImageTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvibex.office.viewer.allfilereader.Activitys.ImageToTextActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.JpgToGifFileActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.JpgToPngFileActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.PngToGifFileActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.PngToJpgFileActivity;
import com.elvibex.office.viewer.allfilereader.utils.Globals;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The JPG/PNG/GIF converters and image to text, each run end to end on an image made here. */
@RunWith(RobolectricTestRunner.class)
public class ImageConvertersTest {
    /**
     * assertImage compares the centre pixel of every output against the red, green and blue parts
     * of this colour.
     */
    private static final int COLOR = Color.rgb(200, 40, 90);

    @Before
    public void setUp() {
        // This must run first: the picker's image lists live in static fields and would otherwise
        // carry files over from an earlier test.
        ImageTestSupport.setUp();
    }

    /** Picks the image in the screen and converts it under the name. */
    private static void convert(Activity a, File input, String name) throws Exception {
        // Once pick returns, the screen has had its onActivityResult. The file name shown here
        // proves it kept the file.
        pick(a, input);
        assertEquals(input.getName(), ((TextView) a.findViewById(R.id.tvSelectedFileName)).getText().toString());
        // The convert button opens the file-name dialog that confirmName then fills in.
        a.findViewById(R.id.llConvert).performClick();
        confirmName(name);
    }

    /** Checks the file's format by its leading bytes, then its decoded size and colour. */
    private static void assertImage(File f, String magic, int width, int height, boolean exactColor) throws Exception {
        assertTrue(new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1).startsWith(magic));
        Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
        assertEquals(width, b.getWidth());
        assertEquals(height, b.getHeight());
        // For a 40x30 image the centre pixel is (20, 15).
        int c = b.getPixel(width / 2, height / 2);
        // Lossy outputs get 6 per channel. A red of 200 passes for any decoded red from 194 to
        // 206, while exactColor demands 200 itself.
        int tolerance = exactColor ? 0 : 6;
        assertTrue(Integer.toHexString(c), Math.abs(Color.red(c) - Color.red(COLOR)) <= tolerance
                && Math.abs(Color.green(c) - Color.green(COLOR)) <= tolerance
                && Math.abs(Color.blue(c) - Color.blue(COLOR)) <= tolerance);
    }

    @Test
    public void jpgToPng_writesThePngAndOpensHistory() throws Exception {
        File jpg = image("photo.jpg", 40, 30, COLOR);
        JpgToPngFileActivity a = Robolectric.buildActivity(JpgToPngFileActivity.class).setup().get();
        convert(a, jpg, "topng");

        assertOpensHistory(a, Globals.Constants.FROM_JPG_TO_PNG_ACTIVITY);
        // The PNG holds the JPEG's decoded pixels exactly.
        Bitmap in = BitmapFactory.decodeFile(jpg.getAbsolutePath());
        Bitmap png = BitmapFactory.decodeFile(out(Globals.AppConstants.JPG_TO_PNG_FOLDER, "topng.png").getAbsolutePath());
        // sameAs compares size, config and every pixel, so the PNG must reproduce the decoded JPEG
        // exactly.
        assertTrue(in.sameAs(png));
        assertImage(out(Globals.AppConstants.JPG_TO_PNG_FOLDER, "topng.png"), "\u0089PNG", 40, 30, false);
    }

    @Test
    public void pngToJpg_writesTheJpgAndOpensHistory() throws Exception {
        File png = image("shot.png", 30, 40, COLOR);
        PngToJpgFileActivity a = Robolectric.buildActivity(PngToJpgFileActivity.class).setup().get();
        convert(a, png, "tojpg");

        assertOpensHistory(a, Globals.Constants.FROM_PNG_TO_JPG_ACTIVITY);
        // FF D8 FF opens every JPEG. The 30x40 input is not square, so a swap of width and height
        // would fail the size checks.
        assertImage(out(Globals.AppConstants.PNG_TO_JPG_FOLDER, "tojpg.jpg"), "\u00FF\u00D8\u00FF", 30, 40, false);
    }

    @Test
    public void jpgAndPngToGif_writeAGifOfTheImageSize() throws Exception {
        File jpg = image("photo.jpg", 24, 16, COLOR);
        JpgToGifFileActivity a = Robolectric.buildActivity(JpgToGifFileActivity.class).setup().get();
        convert(a, jpg, "fromjpg");
        assertOpensHistory(a, Globals.Constants.FROM_JPG_TO_GIF_ACTIVITY);
        // "GIF8" matches both GIF87a and GIF89a headers.
        assertImage(out(Globals.AppConstants.JPG_TO_GIF_FOLDER, "fromjpg.gif"), "GIF8", 24, 16, false);

        File png = image("shot.png", 16, 24, COLOR);
        PngToGifFileActivity b = Robolectric.buildActivity(PngToGifFileActivity.class).setup().get();
        convert(b, png, "frompng");
        // The PNG screen shares the JPG-to-GIF folder and history.
        assertOpensHistory(b, Globals.Constants.FROM_JPG_TO_GIF_ACTIVITY);
        // The source PNG is lossless, so the GIF's centre pixel must equal COLOR exactly.
        assertImage(out(Globals.AppConstants.JPG_TO_GIF_FOLDER, "frompng.gif"), "GIF8", 16, 24, true);
    }

    /**
     * Native graphics makes BitmapFactory really decode the file, so the text bytes below are
     * rejected as an image.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undecodableImage_showsConversionFailedAndNoHistory() throws Exception {
        File jpg = out("Pictures", "broken.jpg"), png = out("Pictures", "broken.png");
        jpg.getParentFile().mkdirs();
        Files.write(jpg.toPath(), "not an image".getBytes(StandardCharsets.US_ASCII));
        Files.write(png.toPath(), "not an image".getBytes(StandardCharsets.US_ASCII));
        // Each row holds the screen class, its input, the folder it writes to and the output name
        // that must not appear. The PNG-to-GIF row uses the JPG-to-GIF folder.
        Object[][] cases = {
                {JpgToPngFileActivity.class, jpg, Globals.AppConstants.JPG_TO_PNG_FOLDER, "bad.png"},
                {PngToJpgFileActivity.class, png, Globals.AppConstants.PNG_TO_JPG_FOLDER, "bad.jpg"},
                {JpgToGifFileActivity.class, jpg, Globals.AppConstants.JPG_TO_GIF_FOLDER, "bad.gif"},
                {PngToGifFileActivity.class, png, Globals.AppConstants.JPG_TO_GIF_FOLDER, "bad.gif"}};
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) c[0]).setup().get();
            convert(a, (File) c[1], "bad");
            // Uses the failure check shared with the PDF converter tests.
            PdfConvertersTest.assertFailed(a);
            // A failed conversion must leave no file under the chosen name.
            assertFalse(out((String) c[2], (String) c[3]).exists());
        }
    }

    @Test
    public void imageToText_noOcrShowsToast_boxTextSavedUnderTheName() throws Exception {
        // A blank white page carries no text for recognition to find.
        File png = image("page.png", 60, 40, Color.WHITE);
        ImageToTextActivity a = Robolectric.buildActivity(ImageToTextActivity.class).setup().get();
        pick(a, png);
        // The toast comes only after the main looper runs, so the test keeps advancing it until
        // the toast appears.
        waitFor(() -> "No Text Found On Image".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("page.png", ((TextView) a.findViewById(R.id.tvSelectedFileName)).getText().toString());
        View convert = a.findViewById(R.id.llConvert);
        // The convert button is hidden, but performClick below still calls its listener.
        assertEquals(View.GONE, convert.getVisibility());

        // An empty box only toasts.
        Dialog before = ShadowDialog.getLatestDialog();
        convert.performClick();
        assertEquals("No Text Found", ShadowToast.getTextOfLatestToast());
        // The latest dialog is unchanged, so an empty text box opens no name dialog.
        assertEquals(before, ShadowDialog.getLatestDialog());

        ((EditText) a.findViewById(R.id.etTextFromImage)).setText("Typed over the image");
        convert.performClick();
        // Confirming with an empty name must keep the dialog open and set an error on the name
        // field.
        Dialog d = confirmName("");
        // Runs any posted dismiss before the dialog is checked, so a late dismiss would be caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(d.isShowing());
        assertEquals("File Name Must be Filled", ((EditText) d.findViewById(R.id.etFileName)).getError().toString());

        // The same dialog is still the latest one, so the name is typed into it again.
        confirmName("ocr");
        assertOpensHistory(a, Globals.Constants.FROM_TEXT_TO_PDF_ACTIVITY);
        assertFalse(d.isShowing());
        // The PDF is written under a .pdf name, in the PDF history's folder.
        PdfReader r = new PdfReader(out(Globals.AppConstants.TEXT_TO_PDF_FOLDER, "ocr.pdf").getAbsolutePath());
        // The text is trimmed because the extractor can surround it with whitespace or line
        // breaks.
        assertEquals("Typed over the image", PdfTextExtractor.getTextFromPage(r, 1).trim());
        r.close();
    }
}
