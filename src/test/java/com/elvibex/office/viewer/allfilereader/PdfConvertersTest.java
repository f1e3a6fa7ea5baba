/*
 * Runs each PDF tool screen end to end under Robolectric: files are written to the fake external
 * storage, picked in the screen's list, converted under a typed name, and the result is read back
 * with iText. Several static helpers here are shared, and ImagesToPdfTest also calls assertFailed.
 * waitFor polls while draining the main looper, item lays out the list so a row exists to click,
 * and confirmName answers the name dialog. assertOpensHistory and assertFailed check the two
 * outcomes. Setup registers the media stub and empties the static scan lists.
 */
package com.elvibex.office.viewer.allfilereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvibex.office.viewer.allfilereader.Activitys.DocToPdfActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.MergePdfFilesActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.PdfHistoryActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.SplitPdfActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.TextFileToPdfActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.TextToPDfActivity;
import com.elvibex.office.viewer.allfilereader.Model.FilePathObjectClass;
import com.elvibex.office.viewer.allfilereader.utils.GetterSetters;
import com.elvibex.office.viewer.allfilereader.utils.Globals;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** The text, text-file, Word, split and merge converters, each run end to end on files made here. */
@RunWith(RobolectricTestRunner.class)
public class PdfConvertersTest {
    private File root;

    @Before
    public void setUp() {
        // Content queries to the "media" authority go to the test's stub provider.
        Robolectric.setupContentProvider(stubs.MediaStoreProvider.class, "media");
        root = Environment.getExternalStorageDirectory();
        // The scan caches are static and outlive a test.
        GetterSetters.setTextFilesList(new ArrayList<>());
        GetterSetters.setWordFilesList(new ArrayList<>());
        GetterSetters.setPdfFilesList(new ArrayList<>());
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 20 seconds. Each round idles the main looper so results posted by
        // background work reach the UI, then sleeps 20 ms. On timeout the assertTrue fails instead
        // of looping forever.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for the history screen the converter opens, and checks the folder it is opened for. */
    static void assertOpensHistory(Activity a, String from) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The lambda keeps the polled intent in the one-slot array, because getNextStartedActivity
        // removes it from the queue and a second call would not see it.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(PdfHistoryActivity.class.getName(), next[0].getComponent().getClassName());
        // The extra tells the history screen which tool's folder to show.
        assertEquals(from, next[0].getStringExtra(Globals.Constants.KEY_FROM_TO_PDF_HISTORY_ACTIVITY));
    }

    static View item(RecyclerView rv, int position) {
        // Measures the list at exactly 1080 by 4000 and lays it out so view holders get bound.
        // Without a layout, findViewHolderForAdapterPosition has nothing to return. Rows that do
        // not fit in 4000 pixels would still be unbound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Finds the file's index in the scan list by absolute path, to use as its adapter position. A
     * missing file fails with an AssertionError instead of returning -1.
     */
    static int indexOf(List<FilePathObjectClass> list, File f) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFilePath().equals(f.getAbsolutePath())) return i;
        }
        throw new AssertionError(f + " not listed");
    }

    /** Types the name in the open file-name dialog and confirms it. */
    static void confirmName(String name) {
        // The latest dialog is taken to be the name dialog opened by the caller's last click.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etFileName)).setText(name);
        d.findViewById(R.id.tvYesBtn).performClick();
    }

    static File write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        // The text is encoded as UTF-8 explicitly, so the bytes do not depend on the platform
        // default charset.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** A PDF with one page per text. */
    static File pdf(File f, String... pages) throws Exception {
        f.getParentFile().mkdirs();
        Document doc = new Document();
        PdfWriter.getInstance(doc, new FileOutputStream(f));
        doc.open();
        for (String p : pages) {
            // newPage on a still-empty document adds no page, so the first text lands on page 1
            // and each later text starts a new page; three texts give three pages.
            doc.newPage();
            doc.add(new Paragraph(p));
        }
        // Closing the document finishes the PDF and also closes the writer's stream.
        doc.close();
        return f;
    }

    static String pageText(File f, int page) throws Exception {
        PdfReader r = new PdfReader(f.getAbsolutePath());
        try {
            // trim removes the whitespace that extraction leaves around the page text, so exact
            // string comparisons work.
            return PdfTextExtractor.getTextFromPage(r, page).trim();
        } finally {
            r.close();
        }
    }

    static int pages(File f) throws Exception {
        PdfReader r = new PdfReader(f.getAbsolutePath());
        try {
            return r.getNumberOfPages();
        } finally {
            r.close();
        }
    }

    /** Opens the picker of a file-to-PDF screen, picks the file and converts it under the name. */
    static void pickAndConvert(Activity a, File input, Supplier<List<FilePathObjectClass>> listed, String name)
            throws InterruptedException {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        a.findViewById(R.id.llSelectFile).performClick();
        // The list is shown only once it is ready, and waiting for that lets the scan fill the
        // list before the supplier is read.
        waitFor(() -> rv.getVisibility() == View.VISIBLE);
        item(rv, indexOf(listed.get(), input)).performClick();
        // After a pick, the label shows the chosen file's name.
        assertEquals(input.getName(), ((TextView) a.findViewById(R.id.tvSelectedFileName)).getText().toString());
        a.findViewById(R.id.llConvert).performClick();
        confirmName(name);
    }

    @Test
    public void textToPdf_writesTypedText() throws Exception {
        TextToPDfActivity a = Robolectric.buildActivity(TextToPDfActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etEnterText)).setText("Hello typed text");
        a.findViewById(R.id.llConvertToPdf).performClick();
        confirmName("typed");

        assertOpensHistory(a, Globals.Constants.FROM_TEXT_TO_PDF_ACTIVITY);
        File out = new File(root, Globals.AppConstants.TEXT_TO_PDF_FOLDER + "/typed.pdf");
        assertEquals("Hello typed text", pageText(out, 1));
        // A successful conversion clears the typed text.
        assertEquals("", ((EditText) a.findViewById(R.id.etEnterText)).getText().toString());
    }

    @Test
    public void textToPdf_noTextToasts_emptyNameKeepsDialog() {
        TextToPDfActivity a = Robolectric.buildActivity(TextToPDfActivity.class).setup().get();
        a.findViewById(R.id.llConvertToPdf).performClick();
        // With no text, convert only shows a toast and opens no name dialog.
        assertEquals("Please Type Or Paste Your Text First", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) a.findViewById(R.id.etEnterText)).setText("Some text");
        a.findViewById(R.id.llConvertToPdf).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirming with an empty name keeps the dialog open and sets an error on the name field.
        d.findViewById(R.id.tvYesBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(d.isShowing());
        assertEquals("File Name Must be Filled", ((EditText) d.findViewById(R.id.etFileName)).getError().toString());
        // Nothing is written, and even the output folder is not created.
        assertFalse(new File(root, Globals.AppConstants.TEXT_TO_PDF_FOLDER).exists());
    }

    @Test
    public void textFileToPdf_pdfHoldsTheFileText() throws Exception {
        File txt = write(new File(root, "Documents/notes.txt"), "Line from a text file");
        TextFileToPdfActivity a = Robolectric.buildActivity(TextFileToPdfActivity.class).setup().get();
        pickAndConvert(a, txt, GetterSetters::getTextFilesList, "fromtxt");

        assertOpensHistory(a, Globals.Constants.FROM_TEXT_FILE_TO_PDF_ACTIVITY);
        File out = new File(root, Globals.AppConstants.TEXT_FILE_TO_PDF_FOLDER + "/fromtxt.pdf");
        assertEquals("Line from a text file", pageText(out, 1));
    }

    @Test
    public void docToPdf_pdfHoldsTheDocumentText() throws Exception {
        // A real Word 97 .doc, and a .docx written with POI's XWPF.
        File doc = ReadersTest.writeDoc(new File(root, "Documents/report.doc"));
        File docx = new File(root, "Documents/memo.docx");
        try (XWPFDocument x = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
            x.createParagraph().createRun().setText("Memo docx text 7");
            x.write(out);
        }
        // A text file beside the Word files must not be counted: assertDocConverts expects exactly
        // two Word files, the .doc and the .docx.
        write(new File(root, "Documents/other.txt"), "not a word file");
        // The last argument is a name from inside the Word container, the .doc's WordDocument
        // stream or the .docx's document part. Finding it in the PDF would mean the raw container
        // was written out.
        assertDocConverts(doc, "fromdoc", "Readers doc text 42", "WordDocument");
        assertDocConverts(docx, "fromdocx", "Memo docx text 7", "word/document.xml");
    }

    /** Converts the Word file and checks that the PDF holds its text and not its container's names. */
    private void assertDocConverts(File in, String name, String text, String container) throws Exception {
        DocToPdfActivity a = Robolectric.buildActivity(DocToPdfActivity.class).setup().get();
        pickAndConvert(a, in, GetterSetters::getWordFilesList, name);

        assertEquals(2, GetterSetters.getWordFilesList().size());
        assertOpensHistory(a, Globals.Constants.FROM_DOC_TO_PDF_ACTIVITY);
        String pdfText = pageText(new File(root, Globals.AppConstants.DOC_TO_PDF_FOLDER + "/" + name + ".pdf"), 1);
        assertEquals(text, pdfText);
        assertFalse(pdfText, pdfText.contains(container));
    }

    @Test
    public void textAndFileConversions_failureToastsAndKeepsTheScreen() throws Exception {
        // A name holding a folder that does not exist: no PDF can be written.
        TextToPDfActivity t = Robolectric.buildActivity(TextToPDfActivity.class).setup().get();
        ((EditText) t.findViewById(R.id.etEnterText)).setText("Kept text");
        t.findViewById(R.id.llConvertToPdf).performClick();
        // The slash makes the name a path into a folder that does not exist, so writing the PDF
        // fails.
        confirmName("no/such");
        assertFailed(t);
        // On failure the typed text is kept.
        assertEquals("Kept text", ((EditText) t.findViewById(R.id.etEnterText)).getText().toString());

        File txt = write(new File(root, "Documents/notes.txt"), "Line");
        TextFileToPdfActivity tf = Robolectric.buildActivity(TextFileToPdfActivity.class).setup().get();
        pickAndConvert(tf, txt, GetterSetters::getTextFilesList, "no/such");
        assertFailed(tf);

        File doc = ReadersTest.writeDoc(new File(root, "Documents/report.doc"));
        DocToPdfActivity d = Robolectric.buildActivity(DocToPdfActivity.class).setup().get();
        pickAndConvert(d, doc, GetterSetters::getWordFilesList, "no/such");
        assertFailed(d);
    }

    /** Waits for the conversion's progress dialog to close; then the failure is shown and no screen opens. */
    static void assertFailed(Activity a) throws InterruptedException {
        // Read right after the name is confirmed, so the latest dialog is the conversion's
        // progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals("Conversion failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Clearing toasts lets a later assertFailed in the same test see only its own toast.
        ShadowToast.reset();
    }

    @Test
    public void splitPdf_onePdfPerPage() throws Exception {
        File in = pdf(new File(root, "Documents/three.pdf"), "P1", "P2", "P3");
        SplitPdfActivity a = Robolectric.buildActivity(SplitPdfActivity.class).setup().get();
        pickAndConvert(a, in, GetterSetters::getPdfFilesList, "part");

        assertOpensHistory(a, Globals.Constants.FROM_SPLIT_PDF_ACTIVITY);
        File dir = new File(root, Globals.AppConstants.SPLIT_PDF_FOLDER);
        // Exactly three entries: one file per page and nothing else in the folder.
        assertEquals(3, dir.list().length);
        for (int i = 1; i <= 3; i++) {
            // Each part is named with the typed name, an underscore and the 1-based page number,
            // for example part_2.pdf for page 2.
            File part = new File(dir, "part_" + i + ".pdf");
            assertEquals(1, pages(part));
            assertEquals("P" + i, pageText(part, 1));
        }
    }

    @Test
    public void mergePdf_pagesInSelectionOrder() throws Exception {
        File a1 = pdf(new File(root, "Documents/a.pdf"), "A1", "A2");
        File b1 = pdf(new File(root, "Documents/b.pdf"), "B1");
        MergePdfFilesActivity a = Robolectric.buildActivity(MergePdfFilesActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        a.findViewById(R.id.llSelectFile).performClick();
        waitFor(() -> rv.getVisibility() == View.VISIBLE);
        // b.pdf is clicked before a.pdf, so the output must follow click order rather than list
        // order.
        item(rv, indexOf(GetterSetters.getPdfFilesList(), b1)).performClick();
        item(rv, indexOf(GetterSetters.getPdfFilesList(), a1)).performClick();
        // The done button ends the multi-selection.
        a.findViewById(R.id.ivDone).performClick();
        assertEquals("Selected Files 2", ((TextView) a.findViewById(R.id.tvSelectedFileName)).getText().toString());
        a.findViewById(R.id.llConvert).performClick();
        confirmName("joined");

        assertOpensHistory(a, Globals.Constants.FROM_MERGE_PDF_FILES_ACTIVITY);
        File out = new File(root, Globals.AppConstants.MERGE_PDF_FILES_FOLDER + "/joined.pdf");
        // 1 page from b plus 2 from a gives 3, in the order B1, A1, A2.
        assertEquals(3, pages(out));
        assertEquals("B1", pageText(out, 1));
        assertEquals("A1", pageText(out, 2));
        assertEquals("A2", pageText(out, 3));
    }

    @Test
    public void splitAndMerge_unreadablePdfFails() throws Exception {
        File bad = write(new File(root, "Documents/bad.pdf"), "not a pdf");
        File good = pdf(new File(root, "Documents/good.pdf"), "G1");
        SplitPdfActivity s = Robolectric.buildActivity(SplitPdfActivity.class).setup().get();
        pickAndConvert(s, bad, GetterSetters::getPdfFilesList, "part");
        assertFailed(s);

        MergePdfFilesActivity m = Robolectric.buildActivity(MergePdfFilesActivity.class).setup().get();
        RecyclerView rv = m.findViewById(R.id.recyclerview);
        m.findViewById(R.id.llSelectFile).performClick();
        waitFor(() -> rv.getVisibility() == View.VISIBLE);
        item(rv, indexOf(GetterSetters.getPdfFilesList(), good)).performClick();
        // The unreadable file is picked second, after a good one, so the merge must fail even when
        // it meets the bad file midway.
        item(rv, indexOf(GetterSetters.getPdfFilesList(), bad)).performClick();
        m.findViewById(R.id.ivDone).performClick();
        m.findViewById(R.id.llConvert).performClick();
        confirmName("joined");
        assertFailed(m);
        // A failed merge leaves no output file behind.
        assertFalse(new File(root, Globals.AppConstants.MERGE_PDF_FILES_FOLDER + "/joined.pdf").exists());
    }
}
