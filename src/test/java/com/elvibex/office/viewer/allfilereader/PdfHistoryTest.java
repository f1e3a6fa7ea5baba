/*
 * Drives PdfHistoryActivity under Robolectric against files written into the shadow external
 * storage, then checks which folder it lists, the empty card, the per-file options dialog and
 * long-press multi-select delete. Each test writes its files first and then calls open. open
 * builds the activity with an extra naming the screen it came from and polls until the expected
 * row count shows. The write, item and waitFor helpers come from PdfConvertersTest. The controller
 * field keeps the last built activity so a test can pause and resume it.
 */
package com.elvibex.office.viewer.allfilereader;

import static com.elvibex.office.viewer.allfilereader.PdfConvertersTest.item;
import static com.elvibex.office.viewer.allfilereader.PdfConvertersTest.waitFor;
import static com.elvibex.office.viewer.allfilereader.PdfConvertersTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.elvibex.office.viewer.allfilereader.Activitys.PdfHistoryActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.Pdf_View_Activity;
import com.elvibex.office.viewer.allfilereader.Adapter.PdfFilesHistoryAdapter;
import com.elvibex.office.viewer.allfilereader.utils.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** The history screen: which folder it lists, the per-file options, and multi-select delete. */
@RunWith(RobolectricTestRunner.class)
public class PdfHistoryTest {
    /**
     * Shadow external storage root; the Globals.AppConstants folder names are resolved under it.
     */
    private File root;
    /**
     * Set by open to the last activity built, so the tap test can drive its lifecycle with pause
     * and resume.
     */
    private ActivityController<PdfHistoryActivity> controller;

    @Before
    public void setUp() {
        // Read in each test rather than kept in a static, since the folder belongs to the current
        // test.
        root = Environment.getExternalStorageDirectory();

        // FileProvider keeps its roots in a static cache that outlives a test's storage folder.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Builds and sets up the history activity with from as the source-screen extra, then waits
     * until the list shows expected rows.
     */
    private PdfHistoryActivity open(String from, int expected) throws InterruptedException {
        Intent in = new Intent().putExtra(Globals.Constants.KEY_FROM_TO_PDF_HISTORY_ACTIVITY, from);
        controller = Robolectric.buildActivity(PdfHistoryActivity.class, in).setup();
        PdfHistoryActivity a = controller.get();
        // For zero it also waits for the no-file card, because count returns 0 while the list is
        // still hidden or has no adapter, and that would pass before loading has ended.
        waitFor(() -> count(a) == expected && (expected > 0 || a.findViewById(R.id.mCvNoFileFound).getVisibility() == View.VISIBLE));
        return a;
    }

    /**
     * Counts the rows the adapter holds, not just those on screen. It gives 0 while the
     * RecyclerView is not visible or has no adapter yet, so an empty folder and an unfinished load
     * look the same.
     */
    private static int count(PdfHistoryActivity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        return rv.getVisibility() != View.VISIBLE || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /**
     * Taps the row at position and returns Robolectric's most recently shown dialog, so it must be
     * called right after the tap, with no other dialog opened in between.
     */
    private static Dialog options(PdfHistoryActivity a, int position) {
        item(a.findViewById(R.id.recyclerview), position).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsItsFolder_orAllFoldersFromSettings_orTheEmptyCard() throws Exception {
        // The content only has to exist; these files are not real PDFs.
        write(new File(root, Globals.AppConstants.SPLIT_PDF_FOLDER + "/x_1.pdf"), "%PDF");
        write(new File(root, Globals.AppConstants.SPLIT_PDF_FOLDER + "/x_2.pdf"), "%PDF");
        write(new File(root, Globals.AppConstants.TEXT_TO_PDF_FOLDER + "/t.pdf"), "%PDF");

        // Coming from the split screen lists only that folder: 2 rows, and the empty card stays
        // hidden.
        PdfHistoryActivity a = open(Globals.Constants.FROM_SPLIT_PDF_ACTIVITY, 2);
        assertEquals(View.GONE, a.findViewById(R.id.mCvNoFileFound).getVisibility());

        // From the main screen the rows of both folders add up: 2 + 1 = 3.
        open(Globals.Constants.FROM_MAIN_TO_HISTORY_ACTIVITY, 3);

        // Nothing was written to the merge folder, so open waits for the empty card, and the list
        // is hidden.
        PdfHistoryActivity empty = open(Globals.Constants.FROM_MERGE_PDF_FILES_ACTIVITY, 0);
        assertEquals(View.GONE, empty.findViewById(R.id.recyclerview).getVisibility());
    }

    @Test
    public void tapOffersView_share_delete() throws Exception {
        File pdf = write(new File(root, Globals.AppConstants.JPG_TO_PNG_FOLDER + "/a.pdf"), "%PDF");
        write(new File(root, Globals.AppConstants.JPG_TO_PNG_FOLDER + "/b.png"), "png");
        // Both the PDF and the PNG are listed, so this folder's listing is not limited to PDFs.
        PdfHistoryActivity a = open(Globals.Constants.FROM_JPG_TO_PNG_ACTIVITY, 2);
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        // The list is in directory order.
        int pdfAt = ((TextView) item(rv, 0).findViewById(R.id.tvTextView)).getText().toString().endsWith("a.pdf") ? 0 : 1;

        // View: a PDF goes to the viewer screen.
        options(a, pdfAt).findViewById(R.id.llViewFile).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so the later share
        // check sees only the chooser.
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(Pdf_View_Activity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(pdf.getAbsolutePath(), viewer.getStringExtra("path"));
        // Coming back from the viewer reloads and shows the list again.
        controller.pause().resume();
        // Polled because the reload finishes after resume returns; rv is the same view, since the
        // activity is not recreated.
        waitFor(() -> rv.getVisibility() == View.VISIBLE);

        // View: an image shows full size over the list; back closes it, a second back leaves.
        options(a, 1 - pdfAt).findViewById(R.id.llViewFile).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivImageFullView).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
        // The first back only closes the full-size image, so the activity must not be finishing
        // yet.
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.ivImageFullView).getVisibility());
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertFalse(a.isFinishing());

        // Share: a chooser around a send of the file's content URI from the app's FileProvider.
        options(a, pdfAt).findViewById(R.id.llShareFile).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual send intent travels inside the chooser under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // FileProvider builds such a URI only for files under the roots it is configured with.
        assertEquals("com.elvibex.office.viewer.allfilereader.provider", uri.getAuthority());
        assertEquals("application/pdf", send.getType());

        // Delete: the file goes and the list reloads without it.
        options(a, pdfAt).findViewById(R.id.llDeleteFile).performClick();
        // No confirmation button is pressed, so the delete option acts at once; the list drops
        // from 2 rows to 1.
        waitFor(() -> count(a) == 1);
        assertFalse(pdf.exists());

        // With no image open, a back press leaves the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** Puts a finger on the item, holds it past the long-press time and lifts it. */
    private static void hold(RecyclerView rv, int position) {
        // The events go straight to the row view, at (10, 10) in its own coordinates.
        View v = item(rv, position);
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moving the main looper past the timeout, plus 50 ms of slack, lets the view's pending
        // long-press callback run while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        // The up event reuses the down time, so the two form one gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs whatever the release posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressMultiSelect_selectAll_deleteSelected() throws Exception {
        // A text file sits between two PDFs; the merge history lists all three, so select-all
        // covers every file type there.
        for (String n : new String[]{"1.pdf", "2.pdf", "3.txt"}) {
            write(new File(root, Globals.AppConstants.MERGE_PDF_FILES_FOLDER + "/" + n), "x");
        }
        PdfHistoryActivity a = open(Globals.Constants.FROM_MERGE_PDF_FILES_ACTIVITY, 3);
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        CheckBox all = a.findViewById(R.id.cbSelectAll);
        View delete = a.findViewById(R.id.ivDeleteIcon);

        // A long press starts multi-select; tapping the only selected item again ends it.
        hold(rv, 0);
        // The long-pressed row is the only entry in the adapter's selection.
        assertEquals(1, ((PdfFilesHistoryAdapter) rv.getAdapter()).getSelectedFileList().size());
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(View.VISIBLE, delete.getVisibility());
        // In multi-select a tap toggles the row; emptying the selection ends the mode and hides
        // both controls.
        item(rv, 0).performClick();
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(View.GONE, delete.getVisibility());

        hold(rv, 1);
        // Checking the box selects every row, not only the long-pressed one.
        all.setChecked(true);
        assertEquals(3, ((PdfFilesHistoryAdapter) rv.getAdapter()).getSelectedFileList().size());
        delete.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The confirmation title carries the number of selected files.
        assertEquals("Deleting 3 Files", ((TextView) d.findViewById(R.id.tvTitle)).getText().toString());
        d.findViewById(R.id.tvYesBtn).performClick();

        waitFor(() -> a.findViewById(R.id.mCvNoFileFound).getVisibility() == View.VISIBLE);
        // All three files are gone, the text file included, while the folder itself remains.
        assertEquals(0, new File(root, Globals.AppConstants.MERGE_PDF_FILES_FOLDER).list().length);
    }
}
