/*
 * Exercises the entry screen, the storage-access screen and the hub screens under Robolectric.
 * Clicks go through click, which also drains the main looper so posted work runs. assertStarts
 * then reads the next started intent and checks that its target is declared in the manifest.
 * Storage access is faked two ways: runtime permissions are granted on the shadow application, and
 * the all-files app-op is set through allFilesAccess. The last test makes files with set
 * modification times under external storage and checks which lists the document and image scans
 * fill, and in what order.
 */
package com.elvibex.office.viewer.allfilereader;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.elvibex.office.viewer.allfilereader.Activitys.*;
import com.elvibex.office.viewer.allfilereader.Model.FilePathObjectClass;
import com.elvibex.office.viewer.allfilereader.utils.GetterSetters;
import com.elvibex.office.viewer.allfilereader.utils.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainAndHubsTest {

    /**
     * setup() runs the activity through create, start and resume, so views and click listeners are
     * ready.
     */
    private static <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, such as delayed navigation,
        // before the caller inspects started intents.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view and checks that the screen it starts is the given, declared activity. */
    private static void assertStarts(Activity activity, int id, Class<?> screen) {
        click(activity, id);
        // getNextStartedActivity takes the intent off the shadow's queue, so successive
        // assertStarts on one screen each see their own click's intent. If nothing started, it
        // returns null and the next line fails.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // resolveActivity returns null unless the manifest declares the activity, so an undeclared
        // screen fails with the message.
        assertNotNull(screen + " not declared", activity.getPackageManager().resolveActivity(next, 0));
    }

    @Before
    public void addStorageVolume() {
        // Environment.isExternalStorageManager() reads the first external volume, which
        // Robolectric has none of unless one is added.
        ShadowEnvironment.addExternalDir("sdcard");
    }

    /** Sets the app-op behind Environment.isExternalStorageManager() (all-files access). */
    private static void allFilesAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        // App-op modes are keyed by uid and package, so the app's own uid and package are used.
        // MODE_ALLOWED grants all-files access and MODE_ERRORED refuses it.
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode("android:manage_external_storage", app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @Test
    public void startWithAccessOpensSelectionAndSettingsOpensSettings() {
        // Both runtime storage permissions are granted, and the all-files app-op is left alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        MainActivity main = launch(MainActivity.class);
        assertStarts(main, R.id.img_start, SelectionActivity.class);
        // Opening selection keeps the main screen alive, unlike the no-permission path below,
        // which finishes it.
        assertFalse(main.isFinishing());
        assertStarts(main, R.id.img_setting, SettingActivity.class);
    }

    @Test
    public void startWithoutRuntimePermissionsOpensStorageScreenAndFinishes() {
        // All-files access alone does not pass: the start control checks the runtime permissions.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        MainActivity main = launch(MainActivity.class);
        assertStarts(main, R.id.img_start, PrStorageActivity.class);
        // Without runtime permissions the start control sends the user to the storage screen and
        // closes main.
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAsksBeforeClosingTheApp() {
        MainActivity main = launch(MainActivity.class);
        // Back shows a confirmation dialog instead of finishing. Its no button dismisses the
        // dialog and keeps the app open.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // A second back press builds a new dialog, which getLatestDialog now returns; its yes
        // button finishes main.
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void grantingAccessOpensMain() {
        // Access is refused first, so the next button asks for all-files access through the system
        // settings screen.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        PrStorageActivity screen = launch(PrStorageActivity.class);
        click(screen, R.id.txt_next);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.getAction());
        // The request code the screen must use for the settings request; receiveResult below
        // answers this same request.
        assertEquals(2296, request.requestCode);

        // Access is granted before the result arrives, as if the user enabled it in settings. The
        // screen then asks for the two runtime permissions under code 1.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
        ShadowActivity.PermissionsRequest permissions = shadowOf(screen).getLastRequestedPermission();
        assertEquals(1, permissions.requestCode);
        assertEquals(Arrays.asList(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), Arrays.asList(permissions.requestedPermissions));

        // The permissions are granted on the shadow application as well as reported as GRANTED, so
        // any later permission check agrees with the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions.requestedPermissions);
        screen.onRequestPermissionsResult(1, permissions.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        // With both permissions granted, the screen opens main and finishes itself.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusingAccessOffersTheAppSettingsPage() {
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        PrStorageActivity screen = launch(PrStorageActivity.class);
        click(screen, R.id.txt_next);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // A cancelled result while access is still refused shows the explanation dialog.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvGotItBtn).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent opens this app's own details page through a "package:" data URI.
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());

        // One refused runtime permission is a refusal too.
        screen.onRequestPermissionsResult(1, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        // A new dialog instance shows that the partly denied result built its own dialog instead
        // of reusing the first one.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After idling, the screen has still not finished, so a refusal keeps the user on it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void selectionTilesOpenTheirScreensAndBackCloses() {
        SelectionActivity hub = launch(SelectionActivity.class);
        assertStarts(hub, R.id.lin_recent, RecentActivity.class);
        assertStarts(hub, R.id.lin_readers, ReadersActivity.class);
        assertStarts(hub, R.id.lin_pdfconverter, PDFconverterActivity.class);
        assertStarts(hub, R.id.lin_imageconverter, ImageConActivity.class);
        // The back image finishes the hub, and it opens no other screen.
        click(hub, R.id.img_back);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void pdfConverterTilesOpenTheirTools() {
        PDFconverterActivity hub = launch(PDFconverterActivity.class);
        assertStarts(hub, R.id.lin_doctopdf, DocTOPdfMainActivity.class);
        assertStarts(hub, R.id.lin_txttopdf, TextToPDfActivity.class);
        assertStarts(hub, R.id.lin_imgtopdf, ImageToPDFMainActivity.class);
        assertStarts(hub, R.id.lin_pdftoimg, PdfToImagesActivity.class);
        assertStarts(hub, R.id.lin_splitpdf, SplitPdfActivity.class);
        assertStarts(hub, R.id.lin_mergepdf, MergePdfFilesActivity.class);
    }

    @Test
    public void docToPdfTilesOpenTheirTools() {
        DocTOPdfMainActivity hub = launch(DocTOPdfMainActivity.class);
        assertStarts(hub, R.id.lin_txttopdf, TextFileToPdfActivity.class);
        assertStarts(hub, R.id.lin_doctoopdf, DocToPdfActivity.class);
    }

    @Test
    public void imageToPdfTilesOpenTheirTools() {
        ImageToPDFMainActivity hub = launch(ImageToPDFMainActivity.class);
        assertStarts(hub, R.id.llJpgToPdf, JpgToPdfActivity.class);
        assertStarts(hub, R.id.llPngToPdf, PngToPdfActivity.class);
        assertStarts(hub, R.id.llAllImagesToPdf, AllImagesToPdfActivity.class);
    }

    @Test
    public void imageConverterTilesOpenTheirTools() {
        ImageConActivity hub = launch(ImageConActivity.class);
        assertStarts(hub, R.id.lin_jpgtopng, JpgToPngFileActivity.class);
        assertStarts(hub, R.id.lin_pngtojpg, PngToJpgFileActivity.class);
        assertStarts(hub, R.id.lin_pngtogif, PngToGifFileActivity.class);
        assertStarts(hub, R.id.lin_jpgtogif, JpgToGifFileActivity.class);
        assertStarts(hub, R.id.lin_imgtotxt, ImageToTextActivity.class);
    }

    /**
     * Creates missing folders, writes a one-byte file and sets its modified time. The time is
     * given in seconds and multiplied by 1000 because setLastModified takes milliseconds, so 3000
     * becomes 3,000,000 ms.
     */
    private static File make(File dir, String name, long modifiedSeconds) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        file.setLastModified(modifiedSeconds * 1000);
        return file;
    }

    /**
     * Reduces scan entries to their paths, so comparisons check both which files are listed and
     * their order.
     */
    private static List<String> paths(List<FilePathObjectClass> list) {
        List<String> paths = new ArrayList<>();
        for (FilePathObjectClass item : list) {
            paths.add(item.getFilePath());
        }
        return paths;
    }

    @Test
    public void scansFindTheFilesUnderExternalStorageOfTheirTypesOnly() throws Exception {
        // Registers stubs.MediaStoreProvider under the "media" authority, so content queries to
        // that authority reach it.
        Robolectric.setupContentProvider(stubs.MediaStoreProvider.class, "media");
        File root = Environment.getExternalStorageDirectory();
        // Times fall in this order: pdf 3000, docx 2000, txt 1000, png 500, jpg 400, mp3 300. A
        // newest-first scan therefore puts pdf before docx and png before jpg.
        File pdf = make(new File(root, "Documents/old"), "report.pdf", 3000);
        File word = make(root, "letter.docx", 2000);
        File text = make(root, "notes.txt", 1000);
        File png = make(new File(root, "Pictures"), "photo.png", 500);
        File jpg = make(root, "shot.jpg", 400);
        // The mp3 must appear in none of the lists.
        make(root, "song.mp3", 300);

        // Documents: the main screen's scan, newest first; text files are kept apart.
        MainActivity main = launch(MainActivity.class);
        // DocumentFilesLoader is an inner class, hence main.new. execute().get() blocks until the
        // background work ends, and idling then runs the step posted to the main looper.
        main.new DocumentFilesLoader(main).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The all-files list holds pdf then docx, newest first, and leaves the txt out.
        assertEquals(Arrays.asList(pdf.getAbsolutePath(), word.getAbsolutePath()), paths(GetterSetters.getAllFilesList()));
        assertEquals(Arrays.asList(pdf.getAbsolutePath()), paths(GetterSetters.getPdfFilesList()));
        assertEquals(Arrays.asList(text.getAbsolutePath()), paths(GetterSetters.getTextFilesList()));
        // After its scan the main screen opens selection.
        assertEquals(SelectionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Images: the picker's scan, started as the converters start it.
        GetterSetters.setAllImagesList(new ArrayList<>());
        // The image lists are static, so they are emptied first and only this scan can fill them.
        GetterSetters.setPngImagesList(new ArrayList<>());
        GetterSetters.setJpgImagesList(new ArrayList<>());
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), LoadStorageFilesActivity.class)
                .putExtra(Globals.Constants.KEY_IMAGE_TYPE_TO_LOAD, Globals.Constants.ALL_IMAGES_LOAD);
        Robolectric.buildActivity(LoadStorageFilesActivity.class, pick).setup();
        // The picker scans off the main thread, so the test polls for up to ten seconds until the
        // JPG list fills, then idles the looper for the UI step.
        long deadline = System.currentTimeMillis() + 10000;
        while (GetterSetters.getJpgImagesList().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The png (500) comes before the jpg (400), newest first, and the PNG-only list excludes
        // the jpg.
        assertEquals(Arrays.asList(png.getAbsolutePath(), jpg.getAbsolutePath()), paths(GetterSetters.getAllImagesList()));
        assertEquals(Arrays.asList(png.getAbsolutePath()), paths(GetterSetters.getPngImagesList()));
    }
}
