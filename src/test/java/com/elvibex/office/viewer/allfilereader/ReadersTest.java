/*
 * Tests the reader hub, the tabbed file browser PdfReaderMainActivity and the PDF, Word and Excel
 * viewers on files written into a Download folder in shadow storage. setUp sets up all-files
 * access and a stub media provider before any activity starts. reader then opens the browser on a
 * tab and waits until the ViewPager has an adapter. The page, names and open helpers reach into a
 * tab's fragment to read its rows or tap one, and each viewer test builds the viewer from the
 * exact intent that tap started. The Word input is decoded from an embedded document, and the
 * Excel input is written with jxl.
 */
package com.elvibex.office.viewer.allfilereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvibex.office.viewer.allfilereader.Activitys.Doc_ViewActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.Excel_File_Activity;
import com.elvibex.office.viewer.allfilereader.Activitys.PdfReaderMainActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.Pdf_View_Activity;
import com.elvibex.office.viewer.allfilereader.Activitys.ReadersActivity;
import com.elvibex.office.viewer.allfilereader.utils.Globals;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** The reader hub, the document tabs and the PDF, Word and Excel viewers. */
@RunWith(RobolectricTestRunner.class)
public class ReadersTest {

    /** A Word 97 document whose only paragraph is "Readers doc text 42" (gzip, base64). */
    private static final String DOC = "H4sIAAAAAAACA+2Yz1NTVxTHv/fl5ZmghhBSSpGWGKMiVon88FdplQQxomBEBmd01AlNbHEgdARHuuvYTRd2hn+hM3VP/4Ku7LZu"
            + "3alrF7rQnaTfe95L+oQZfODoKLyT+eS+X/eee8699913zsN/Gx7/8VfLEyyTbxDAUiUMy3VNuR+IAoZzbalSqVTvV3z5pGQUM/zN"
            + "IYFTKLO8hZ+xFmlCUFXbUh7rBPTfZ/bxJWq/hSIGWH6P25hGSfrhVVpgKMM177zW64zY5SGMoYAJTFHveiRC/W5/eqlzjNy38FGI"
            + "XruviS5NngeJ7toWEiJhUke2km1ku1PHl40hes0azpr0Ov566dTbWwAaSIw0krizrJvI56SZfCFrFNhBWsmX5CvSRhJkJ0mSXSRF"
            + "dpM9ZC9pJ/tIB9lPviYHyEG9fkla1i/QRbpJD+klh8kRctSZq8dlPwP6yLfkO3KCnCT9JEOyZICcIoPkNMmRM2SInCXnyDAZIedJ"
            + "nlwgo+TiJ7ount1XajgR5tA/j/1tvxLS8s/Bbw/psc4WZqYK5aPple+OsNlUe4/CGf/VpFKpl/mlnGPLdbxcfpP/p86W8tTD1qKf"
            + "ia/hzfdK2TPaMOyytjPwPG68+5s1ss42shyLCVfdFqO2WfqyASWybP59KDHwyHe+L75sahll3FNg/FViFDbLL7KixGEJRmAlzEtc"
            + "2MPvq+2+ozaqON95vmxKUdXxf+n7YoNLXRyBFAopNP7JAIf0M95WB9CXxklGspm8gbbFuwcTi//071wsm0mya6Fspkg377d3IZJe"
            + "md6NMTap4zS6gv9juMtA9EXF0CVjvBHJ8E1zl5ly8giHUuhIKa2+E5kOnB8K4ALJDjVjOhc2Z0l+yEQ5Z4bmyDUeF3jveu6YuaqF"
            + "g1hqUzDUoOQvcs7ONokyfpDMRT1Nf07T52GlFJqpOEjFQSpuhVZoK2rljpeJ6nZ6JP8xVtsJM7SkKPnRKH+xYlwpx5n3JLvRGVUq"
            + "plolk3KOemclj2lIjqQPSbaZVH3Styx79hPvTrLFsvQtxpbmpW/b2LeIOONwSGm7r4ZUUizrUknJ0JxhnaL0Sp81Sg1gXJ7JqHHJ"
            + "yuTp8xJu1Hw/Jzt6kVZU7dF5nXhtMmhvWPSGRc1xesOiNyx6I16L7E078SNToPrWCLp2EGtZFsCIui7k7WySpJVONy14yhSP0T06"
            + "Haw/S0ZY3mGp09XaHO20XrbjJca+yCGbxgRr6gnYvceb9n46btKZtJPUpBreXkcP+oR8ShVqg5ug/pK0dcODTScsavLQuwHWvck6"
            + "47gtGnTtWW0rrVPR9fe02o7b+uu979LmsJQzkmKbYW91u/qZqv06/WZChX5vBh5wOH9UK/coOMnJRjlTcvbrglpxtVp1b0Byi/Zt"
            + "X9YtsfT7SDu8IQmPg7TmnvziOl4l/7nZB/k/3Wxz1wAeAAA=";

    /**
     * Folder that every test writes its files into, under shadow external storage.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "Download");

    @Before
    public void setUp() {
        // Registers the stub under "media", the authority MediaStore URIs use.
        Robolectric.setupContentProvider(stubs.MediaStoreProvider.class, "media");
        // All-files access: Environment.isExternalStorageManager() asks about the first external dir.
        ShadowEnvironment.addExternalDir("emulated");
        // With an external dir registered and this permission granted, the all-files access check
        // succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Created up front because FileOutputStream in file does not create parent folders.
        dir.mkdirs();

        // FileProvider keeps its roots in a static cache that outlives a test's storage folder.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void eachReaderTileOpensTheReaderOnItsTab() {
        ReadersActivity hub = Robolectric.buildActivity(ReadersActivity.class).setup().get();
        // The tiles are listed in tab order (all files, PDF, Word, Excel, PowerPoint), so a tile's
        // index is the tab id its intent must carry.
        int[] tiles = {R.id.lin_allreadfile, R.id.lin_pdffile, R.id.lin_wordfile, R.id.lin_excelreader, R.id.lin_pptreader};
        for (int tab = 0; tab < tiles.length; tab++) {
            hub.findViewById(tiles[tab]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each round checks only the
            // intent from its own tap.
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(PdfReaderMainActivity.class.getName(), next.getComponent().getClassName());
            // The default of -1 makes a missing extra fail instead of reading as tab 0.
            assertEquals(tab, next.getIntExtra(Globals.Constants.KEY_LOCKED_SCREENS_ID, -1));
        }
    }

    @Test
    public void tabsListTheFilesByTypeInTheirPagesColours() throws Exception {
        // One file per type, plus a .txt that no tab should list.
        for (String name : new String[]{"a.pdf", "b.doc", "c.docx", "d.xls", "e.pptx", "notes.txt"}) {
            file(name, "x");
        }
        // Opening on tab 2 selects the Word page and applies its colours straight away.
        PdfReaderMainActivity reader = reader(2);
        ViewPager pager = reader.findViewById(R.id.viewPager);
        TabLayout tabs = reader.findViewById(R.id.tabLayout);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, tabs.getSelectedTabPosition());
        assertColours(reader, R.color.word_file_color_light, R.color.word_file_color_status_bar);
        // names sorts its result, so row order in the list does not matter.
        assertEquals(List.of("b.doc", "c.docx"), names(reader, 2));

        // Selecting a tab must move the pager and recolour the screen, as the checks that follow
        // show.
        tabs.getTabAt(3).select();
        idle();
        assertEquals(3, pager.getCurrentItem());
        assertColours(reader, R.color.excel_file_color_light, R.color.excel_file_color_status_bar);
        assertEquals(List.of("d.xls"), names(reader, 3));
        assertEquals(List.of("a.pdf"), names(reader, 1));
        assertEquals(List.of("e.pptx"), names(reader, 4));
        // Tab 0 lists every supported type but still leaves out notes.txt.
        assertEquals(List.of("a.pdf", "b.doc", "c.docx", "d.xls", "e.pptx"), names(reader, 0));
    }

    @Test
    public void aResumeDuringTheScanLeavesOneScanAndNoDoubles() throws Exception {
        file("a.pdf", "x");
        // Scans are held until the activity has been left and resumed.
        List<Runnable> scans = new ArrayList<>();
        // Each AsyncTask submitted is stored in scans instead of running, so the scans started on
        // create and on resume are all pending at once.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        ActivityController<PdfReaderMainActivity> c = Robolectric.buildActivity(PdfReaderMainActivity.class,
                new Intent().putExtra(Globals.Constants.KEY_LOCKED_SCREENS_ID, 1)).setup();
        c.pause().resume();
        // Runs the held scans in order. If more than one of them added its results to the list,
        // a.pdf would appear twice.
        scans.forEach(Runnable::run);
        idle();
        assertEquals(List.of("a.pdf"), names(c.get(), 1));
    }

    @Test
    public void anEmptyTabSaysNoFileOfItsTypeWasFound() throws Exception {
        file("a.pdf", "x");
        // Only a PDF exists on disk, so the PowerPoint tab has nothing to list.
        View page = page(reader(4), 4);
        assertEquals(View.GONE, page.findViewById(R.id.recyclerview).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.flNoFileFound).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_ppt_file_found),
                ((TextView) page.findViewById(R.id.tvNoFileFound)).getText().toString());
    }

    @Test
    public void aPdfOpensInTheViewerAssetWithItsPathAndName() throws Exception {
        // The space in the name exercises the URL encoding of the path.
        File pdf = file("My Report.pdf", "%PDF-1.4");
        Intent open = open(reader(1), 1, "My Report.pdf");
        assertEquals(Pdf_View_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals(pdf.getAbsolutePath(), open.getStringExtra("path"));
        assertEquals("My Report.pdf", open.getStringExtra("name"));

        Pdf_View_Activity viewer = Robolectric.buildActivity(Pdf_View_Activity.class, open).setup().get();
        assertEquals("My Report.pdf", ((TextView) viewer.findViewById(R.id.title)).getText().toString());
        WebView web = viewer.findViewById(R.id.browser);
        assertEquals("file:///android_asset/pdfviewer/web/viewer.html?file="
                        + "file%3A%2F%2F" + pdf.getAbsolutePath().replace("/", "%2F").replace(" ", "%20"),
                shadowOf(web).getLastLoadedUrl());
        // Opening an asset throws if it is missing, so this loop checks that the viewer page and
        // its scripts ship with the app.
        for (String asset : new String[]{"web/viewer.html", "build/pdf.min.js", "build/pdf.worker.min.js"}) {
            viewer.getAssets().open("pdfviewer/" + asset).close();
        }
    }

    /** Writes the Word 97 document DOC to the file. */
    static File writeDoc(File doc) throws Exception {
        // Creates the parent folder if it is missing.
        doc.getParentFile().mkdirs();
        // DOC is decoded from base64 and then inflated from gzip, and the resulting bytes are
        // written unchanged.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(DOC)))) {
            Files.write(doc.toPath(), in.readAllBytes());
        }
        return doc;
    }

    @Test
    public void aDocOpensAsHtmlWithItsText() throws Exception {
        File doc = writeDoc(new File(dir, "letter.doc"));
        Intent open = open(reader(2), 2, "letter.doc");
        assertEquals(Doc_ViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(doc.getAbsolutePath(), open.getStringExtra("path"));

        Doc_ViewActivity viewer = Robolectric.buildActivity(Doc_ViewActivity.class, open).setup().get();
        // The shadow WebView keeps the data and encoding of the last loadData call.
        org.robolectric.shadows.ShadowWebView.LoadData load = shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadData();
        // As base64, so "#" and "%" in the HTML are not read as URL syntax.
        assertEquals("base64", load.encoding);
        // The MIME decoder skips characters outside the base64 alphabet, such as line breaks,
        // which the basic decoder would reject.
        String html = new String(Base64.getMimeDecoder().decode(load.data), "UTF-8");
        // The HTML is passed as the failure message so a failed check shows what was produced.
        assertTrue(html, html.contains("<html") && html.contains("Readers doc text 42"));
    }

    @Test
    public void anXlsOpensWithOneTabPerSheetShowingItsCells() throws Exception {
        File xls = new File(dir, "book.xls");
        // jxl cells are addressed as (column, row), so Stock gets a 2 x 2 grid: a header row and
        // one data row.
        WritableWorkbook book = Workbook.createWorkbook(xls);
        WritableSheet first = book.createSheet("Stock", 0);
        first.addCell(new Label(0, 0, "Item"));
        first.addCell(new Label(1, 0, "Qty"));
        first.addCell(new Label(0, 1, "Pens"));
        first.addCell(new jxl.write.Number(1, 1, 3));
        // The Notes sheet's only cell is at column 2, row 1, so its table has two rows of three
        // cells, all empty except the last.
        book.createSheet("Notes", 1).addCell(new Label(2, 1, "late"));
        book.write();
        book.close();
        Intent open = open(reader(3), 3, "book.xls");
        assertEquals(Excel_File_Activity.class.getName(), open.getComponent().getClassName());

        Excel_File_Activity viewer = Robolectric.buildActivity(Excel_File_Activity.class, open).setup().get();
        TabHost sheets = viewer.findViewById(R.id.sheets);
        // The first sheet is the tab shown when the viewer opens.
        assertEquals("Stock", sheets.getCurrentTabTag());
        // A tab label is the sheet name padded with four spaces on each side.
        assertEquals("    Notes    ", shadowOf(shadowOf(sheets).getSpecByTag("Notes")).getIndicatorLabel());
        assertEquals(List.of(List.of("Item", "Qty"), List.of("Pens", "3")), cells(sheets));
        sheets.setCurrentTab(1);
        assertEquals("Notes", sheets.getCurrentTabTag());
        assertEquals(List.of(List.of("", "", ""), List.of("", "", "late")), cells(sheets));
    }

    @Test
    public void anXlsThatCannotBeReadClosesWithAMessage() throws Exception {
        // Plain text under an .xls name, which jxl cannot parse as a workbook.
        Intent open = new Intent().putExtra("path", file("broken.xls", "not a workbook").getPath());
        Excel_File_Activity viewer = Robolectric.buildActivity(Excel_File_Activity.class, open).setup().get();
        assertTrue(viewer.isFinishing());
        assertEquals("Cannot open this file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherTypesGoToAnOutsideAppOrSayNoneWasFound() throws Exception {
        // A .docx appears on the Word tab but is not opened inside the app.
        file("deck.docx", "x");
        PdfReaderMainActivity reader = reader(2);
        Intent open = open(reader, 2, "deck.docx");
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        assertEquals("com.elvibex.office.viewer.allfilereader.provider", open.getData().getAuthority());
        // The read grant lets whichever app receives the intent open the content URI.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // From here on, Robolectric makes startActivity throw when no activity resolves the
        // intent, and the reader answers that with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The returned intent is not checked here; only the toast matters.
        open(reader, 2, "deck.docx");
        assertEquals(reader.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Overwrites any file of the same name; the text is encoded with the platform default charset.
     */
    private File file(String name, String text) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes());
        }
        return f;
    }

    private static void idle() {
        // Advances the main looper by 100 ms, running everything that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens the reader on a tab and waits for its scan to fill the tabs. */
    private static PdfReaderMainActivity reader(int tab) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfReaderMainActivity.class)
                .putExtra(Globals.Constants.KEY_LOCKED_SCREENS_ID, tab);
        PdfReaderMainActivity reader = Robolectric.buildActivity(PdfReaderMainActivity.class, intent).setup().get();
        ViewPager pager = reader.findViewById(R.id.viewPager);
        // Polls on real time, sleeping 10 ms per round, because the scan runs on another thread;
        // an adapter on the pager marks it done. Fails once 30 s have passed.
        for (long end = System.currentTimeMillis() + 30000; pager.getAdapter() == null; Thread.sleep(10)) {
            assertTrue("scan timed out", System.currentTimeMillis() < end);
            idle();
        }
        return reader;
    }

    private static View page(PdfReaderMainActivity reader, int tab) {
        ViewPager pager = reader.findViewById(R.id.viewPager);
        pager.setCurrentItem(tab);
        idle();
        // The tab is selected and the looper idled first, so that the fragment instantiateItem
        // returns for that position already has a view; requireView fails otherwise.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).requireView();
    }

    private static List<String> names(PdfReaderMainActivity reader, int tab) {
        RecyclerView list = page(reader, tab).findViewById(R.id.recyclerview);
        List<String> names = new ArrayList<>();
        // Only rows currently attached to the RecyclerView are read, which covers the handful of
        // files used here.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvFileName)).getText().toString());
        }
        Collections.sort(names);
        return names;
    }

    /** Taps the row of the named file in a tab and returns the intent it started. */
    private static Intent open(PdfReaderMainActivity reader, int tab, String name) {
        RecyclerView list = page(reader, tab).findViewById(R.id.recyclerview);
        // Every row with that name is tapped; if none matches, nothing is started and the result
        // is null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tvFileName)).getText().toString())) {
                row.performClick();
            }
        }
        return shadowOf(reader).getNextStartedActivity();
    }

    private static void assertColours(PdfReaderMainActivity reader, int background, int statusBar) {
        // The layout's background must be a ColorDrawable, or the cast fails.
        assertEquals(ContextCompat.getColor(reader, background),
                ((ColorDrawable) reader.findViewById(R.id.llMainLayout).getBackground()).getColor());
        assertEquals(ContextCompat.getColor(reader, statusBar), reader.getWindow().getStatusBarColor());
    }

    /** The text of every cell of the sheet shown, row by row. */
    private static List<List<String>> cells(TabHost sheets) {
        // The table is the first child of the first child of the current tab's content view.
        TableLayout table = (TableLayout) ((ViewGroup) ((ViewGroup) sheets.getCurrentView()).getChildAt(0)).getChildAt(0);
        List<List<String>> rows = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            List<String> cells = new ArrayList<>();
            for (int c = 0; c < row.getChildCount(); c++) {
                // Each child of a row is read as a TextView, blank cells included, which is how
                // the empty cells of the Notes sheet show up as "".
                cells.add(((TextView) row.getChildAt(c)).getText().toString());
            }
            rows.add(cells);
        }
        return rows;
    }
}
