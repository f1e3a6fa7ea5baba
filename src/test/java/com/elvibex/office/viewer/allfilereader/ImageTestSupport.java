/*
 * Holds the helpers that the image tests share, for a Robolectric run whose main looper is paused
 * and must be advanced by hand. Images are written as real files under external storage's Pictures
 * folder. picker opens LoadStorageFilesActivity and waits until its dialog is gone; listed and tap
 * work on its RecyclerView; pick runs the whole round trip from a screen's select button back to
 * its onActivityResult. confirmName and assertOpensHistory then complete and check a conversion.
 * waitFor is the loop each of these uses to let asynchronous work finish within 30 seconds.
 */
package com.elvibex.office.viewer.allfilereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvibex.office.viewer.allfilereader.Activitys.LoadStorageFilesActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.PdfHistoryActivity;
import com.elvibex.office.viewer.allfilereader.utils.GetterSetters;
import com.elvibex.office.viewer.allfilereader.utils.Globals;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Images made for the image tests, and the picker and name-dialog steps the screens share. */
final class ImageTestSupport {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private ImageTestSupport() {
    }

    /** Registers the MediaStore stand-in and clears the picker's static caches, which outlive a test. */
    static void setUp() {
        // The provider registration is repeated each test, because Robolectric builds a fresh
        // application for every test.
        Robolectric.setupContentProvider(stubs.MediaStoreProvider.class, "media");
        GetterSetters.setAllImagesList(new ArrayList<>());
        GetterSetters.setJpgImagesList(new ArrayList<>());
        GetterSetters.setPngImagesList(new ArrayList<>());
        GetterSetters.setSelectedImages(new ArrayList<>());
    }

    static File out(String folder, String name) {
        // The folder may itself contain a slash, so nested folders such as "Pictures/x" work too.
        return new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
    }

    /** A solid image under Pictures/, PNG or JPEG by its name. */
    static File image(String name, int width, int height, int color) throws IOException {
        File f = out("Pictures", name);
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream os = new FileOutputStream(f)) {
            // Any name not ending in ".png" is written as a JPEG, both at quality 100.
            b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, os);
        }
        return f;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Fails with "timed out" after 30 seconds of wall-clock time instead of hanging the run.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass advances the looper by 20 ms and sleeps 10 ms of real time, so delayed
            // posts and background threads both get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    static LoadStorageFilesActivity picker(Intent intent) throws InterruptedException {
        LoadStorageFilesActivity p = Robolectric.buildActivity(LoadStorageFilesActivity.class, intent).setup().get();
        // The picker is ready once no dialog is showing, whether none was ever shown or the latest
        // has been dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return p;
    }

    static LoadStorageFilesActivity picker(String type, boolean multiple) throws InterruptedException {
        // Single-click is always set to the opposite of multiple, so exactly one mode is on.
        Intent intent = new Intent()
                .putExtra(Globals.Constants.KEY_IMAGE_TYPE_TO_LOAD, type)
                .putExtra(Globals.Constants.KEY_IS_MULTIPLE_CLICK, multiple)
                .putExtra(Globals.Constants.KEY_IS_SINGLE_CLICK_NEEDED, !multiple)
                .putExtra(Globals.Constants.KEY_IS_GALLERY_IMAGE, true);
        return picker(intent);
    }

    /** The names the picker's grid shows, in order. */
    static ArrayList<String> listed(Activity picker) {
        RecyclerView rv = picker.findViewById(R.id.recyclerview);
        // Laying the grid out 1080 by 8000 px makes it bind a view holder for each item on that
        // page. findViewHolderForAdapterPosition returns null for any position left unbound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            String text = ((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvFileName)).getText().toString();
            // Keeps the text after the first newline; "x\na.jpg" gives "a.jpg". With no newline,
            // indexOf gives -1, so the whole text is kept.
            names.add(text.substring(text.indexOf('\n') + 1));
        }
        return names;
    }

    /** Clicks the grid cells of the files, in order. */
    static void tap(Activity picker, File... files) {
        RecyclerView rv = picker.findViewById(R.id.recyclerview);
        for (File f : files) {
            // The grid is listed again before every tap, so the position is found against the grid
            // as it is then.
            int i = listed(picker).indexOf(f.getName());
            assertTrue(f + " not listed", i >= 0);
            rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
    }

    /**
     * Clicks the screen's select button, picks the files in the picker it opens (then Done, for a
     * multi-pick) and hands the picker's result back to the screen.
     */
    static void pick(Activity screen, File... files) throws InterruptedException {
        screen.findViewById(R.id.llSelectFile).performClick();
        // getNextStartedActivity consumes the intent that the select button started, and that
        // intent is reused below as the request.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoadStorageFilesActivity.class.getName(), intent.getComponent().getClassName());
        LoadStorageFilesActivity p = picker(intent);
        tap(p, files);
        // Done is clicked only when visible, which covers multi-pick; a single pick has already
        // finished on the tap.
        if (p.findViewById(R.id.ivDone).getVisibility() == View.VISIBLE) {
            p.findViewById(R.id.ivDone).performClick();
        }
        assertTrue(p.isFinishing());
        // Delivers the picker's code and data to the screen as the answer to the original intent.
        // The idle that follows runs whatever the screen posts in response.
        shadowOf(screen).receiveResult(intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the name in the open file-name dialog and confirms it; returns the dialog. */
    static Dialog confirmName(String name) {
        // Assumes the newest dialog is the file-name dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etFileName)).setText(name);
        d.findViewById(R.id.tvYesBtn).performClick();
        return d;
    }

    /** Waits for the history screen the converter opens, and checks whose folder it is opened on. */
    static void assertOpensHistory(Activity a, String from) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent. getNextStartedActivity removes it,
        // so it could not be fetched a second time.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(PdfHistoryActivity.class.getName(), next[0].getComponent().getClassName());
        // The extra names the converter whose folder the history screen lists.
        assertEquals(from, next[0].getStringExtra(Globals.Constants.KEY_FROM_TO_PDF_HISTORY_ACTIVITY));
    }
}
