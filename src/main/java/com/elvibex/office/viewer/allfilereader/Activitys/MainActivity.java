/*
 * This screen gates navigation behind interstitial ads and gathers document files from external
 * storage into per-type lists that other screens read through GetterSetters.
 * checkPermissionAndLoadData either reuses the cached lists or starts DocumentFilesLoader. The
 * loader empties the list fields on the UI thread. On Android 11 and later it queries MediaStore
 * with an extension-suffix filter; on older versions it walks the directory tree with loadFiles.
 * It then publishes the lists and opens SelectionActivity. The list fields are shared state: the
 * background thread fills them and the main thread reads them afterwards. Pressing back asks for
 * confirmation before closing the app.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.elvibex.office.viewer.allfilereader.Model.FilePathObjectClass;
import com.elvibex.office.viewer.allfilereader.R;
import com.elvibex.office.viewer.allfilereader.utils.GetterSetters;
import com.elvibex.office.viewer.allfilereader.utils.Globals;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import videorecorder.ads.adsdemosp.AdsClass.Ads_Interstitial;
import videorecorder.ads.adsdemosp.AdsClass.Ads_VN_Screen;

/**
 * Holds one list per document kind plus a combined list; a FilePathObjectClass found during a scan
 * is added as the same object to the combined list and to its kind's list.
 */
public class MainActivity extends AppCompatActivity {
    AppCompatImageView img_start,img_setting;
    public ProgressBar progressBar;
    /**
     * Receives PDF, Word, Excel and PowerPoint entries; text files are added only to txtFilesList,
     * never here.
     */
    public  ArrayList<FilePathObjectClass> allFilesList = new ArrayList<>();


    public ArrayList<FilePathObjectClass> excelFilesList = new ArrayList<>();
    /**
     * Side-effect output of isDocumentFile, overwritten on every call: 0 Word, 1 Excel, 2
     * PowerPoint, 3 PDF, 4 text, 14 when nothing matched.
     */
    int fileType;
    public ArrayList<FilePathObjectClass> pdfFilesList = new ArrayList<>();
    public ArrayList<FilePathObjectClass> pptFilesList = new ArrayList<>();
    public ArrayList<FilePathObjectClass> txtFilesList = new ArrayList<>();
    public ArrayList<FilePathObjectClass> wordFilesList = new ArrayList<>();
    /**
     * Used both to build the MediaStore selection, with one placeholder per entry, and as that
     * query's argument array, so entries must stay upper-case with a leading dot and in step with
     * the placeholder count.
     */
    public static String[] fileExtensions = {".PDF",
            ".DOC",
            ".DOCX",
            ".XLS",
            ".XLSX",
            ".PPT",
            ".PPTX",
            ".TXT"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        img_start=findViewById(R.id.img_start);
        img_setting=findViewById(R.id.img_setting);
        progressBar= findViewById(R.id.progressBar);
        // With read and write permission, the ad is shown first and SelectionActivity opens in the
        // callback whether or not an ad loaded. Without them, the permission screen opens and this
        // activity finishes, so back does not return here.
        img_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                    if (hasStoragePermissions()) {
                        Ads_VN_Screen.VN_showAds(MainActivity.this, new Ads_Interstitial.OnFinishAds() {
                            @Override
                            public void onFinishAds(boolean loaded) {
                                Intent intent = new Intent(MainActivity.this, SelectionActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        startActivity(new Intent(MainActivity.this, PrStorageActivity.class));
                        finish();
                    }
            }

        });

        // Same ad gate as the start button, leading to SettingActivity.
        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ads_VN_Screen.VN_showAds(MainActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        Intent intent= new Intent(MainActivity.this, SettingActivity.class);
                        startActivity(intent);
                    }
                });



            }
        });
    }


    /**
     * Skips the scan only when both the combined list and the text list already hold entries.
     * Otherwise it shows the progress bar, and the loader opens SelectionActivity when it
     * finishes.
     */
    private void checkPermissionAndLoadData() {
        if (checkPermission(this)) {
            allFilesList = GetterSetters.getAllFilesList();
            txtFilesList = GetterSetters.getTextFilesList();
            // Both lists must be non-empty, so storage with PDFs but no text files still triggers
            // a full rescan each time.
            if (allFilesList != null && allFilesList.size() > 0 && txtFilesList != null && txtFilesList.size() > 0) {
                startActivity(new Intent(MainActivity.this, SelectionActivity.class));
            } else {
                progressBar.setVisibility(View.VISIBLE);
                new DocumentFilesLoader(MainActivity.this).execute();
            }
        } else {
            startActivity(new Intent(MainActivity.this, PrStorageActivity.class));
        }
    }



    /**
     * Treats two or more app-specific external directories, one per mounted volume, as the sign of
     * a second, removable volume.
     */
    public boolean hasRealRemovableSdCard(Context context) {
        return ContextCompat.getExternalFilesDirs(context, null).length >= 2;
    }

    /**
     * Reaches StorageManager.getVolumeList and StorageVolume.getPath/isRemovable through
     * reflection, and returns the path of the first volume whose removable flag equals
     * is_removable. It returns null when no volume matches or any reflective step throws.
     */
    public String getExternalStoragePath(Context context, boolean is_removable) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(storageManager);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                // The reflective call returns a boxed Boolean, which is unboxed here for the
                // comparison.
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (is_removable == removable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException |
                 InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes straight into the outer activity's list fields; the mainActivity reference serves
     * only as the Context for the ContentResolver and the media scanner.
     */
    public class DocumentFilesLoader extends AsyncTask<Void, Void, Void> {
        private MainActivity mainActivity;

        public DocumentFilesLoader(MainActivity mainActivity) {
            this.mainActivity = mainActivity;
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground, so a repeated scan starts from empty
            // lists instead of appending duplicates.
            allFilesList.clear();
            pdfFilesList.clear();
            wordFilesList.clear();
            excelFilesList.clear();
            pptFilesList.clear();
            txtFilesList.clear();
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Root of primary shared storage; only the pre-Android-11 branch walks it.
            File file = new File(Environment.getExternalStorageDirectory().getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Match the upper-cased path suffix against each known extension
                String selection = "";
                // Each term compares the last N characters, where N is the extension length. For
                // ".PDF" the offset is 3, and "/a/b.pdf" (length 8) gives substr from 5, i.e.
                // ".pdf", which upper-cases to ".PDF". The first term has no leading OR.
                for (int i = 0; i < fileExtensions.length; i++) {
                    if (i == 0) {
                        selection += "UPPER(substr(_data,LENGTH(_data) - " + (fileExtensions[i].length() - 1) + ",LENGTH(_data))) = ?";
                    } else {
                        selection += " OR UPPER(substr(_data,LENGTH(_data) - " + (fileExtensions[i].length() - 1) + ",LENGTH(_data))) = ?";
                    }
                }
                // Queries the external files table, newest first; of the projected columns, only
                // DATA is read below.
                final Cursor cursor = mainActivity.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                        new String[]{// Column list
                                MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED,
                                MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.SIZE
                        },
                        selection, // Selection for files
                        fileExtensions, // Params of selection
                        MediaStore.Files.FileColumns.DATE_ADDED + " DESC"
                );

                // getCount guards against an empty result. The cursor is still closed below
                // whenever it is non-null.
                if (cursor != null && cursor.getCount() > 0) {
                    final int pathColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);

                    while (cursor.moveToNext()) {
                        File possibleFile = new File(cursor.getString(pathColumn));
                        // A row whose file no longer exists, or whose name fails isDocumentFile,
                        // is not listed; its path is handed to MediaScannerConnection so the
                        // system rescans it.
                        if (possibleFile.exists() && isDocumentFile(possibleFile.getName())) {
                            FilePathObjectClass model = new FilePathObjectClass();
                            model.setFilePath(possibleFile.getAbsolutePath());
                            model.setSelected(false);
                            // These checks are independent ifs, not else-ifs, and they compare the
                            // raw file name with the Globals constants without lower-casing it,
                            // unlike isDocumentFile.
                            if (possibleFile.getName().endsWith(Globals.KeysAndExtensions.PDF_EXTENSION)) {
                                allFilesList.add(model);
                                pdfFilesList.add(model);
                            }
                            if (possibleFile.getName().endsWith(Globals.KeysAndExtensions.WORD_EXTENSION) || possibleFile.getName().endsWith(Globals.KeysAndExtensions.WORD_X_EXTENSION)) {
                                allFilesList.add(model);
                                wordFilesList.add(model);
                            }
                            if (possibleFile.getName().endsWith(Globals.KeysAndExtensions.EXCEL_EXTENSION) || possibleFile.getName().endsWith(Globals.KeysAndExtensions.EXCEL_X_EXTENSION)) {
                                allFilesList.add(model);
                                excelFilesList.add(model);
                            }
                            if (possibleFile.getName().endsWith(Globals.KeysAndExtensions.PPT_EXTENSION) || possibleFile.getName().endsWith(Globals.KeysAndExtensions.PPT_X_EXTENSION)) {
                                allFilesList.add(model);
                                pptFilesList.add(model);
                            }
                            if (possibleFile.getName().endsWith(Globals.KeysAndExtensions.TEXT_EXTENSION)) {
                                txtFilesList.add(model);
                            }
                        } else {
                            MediaScannerConnection.scanFile(mainActivity, new String[]{possibleFile.toString()}, null, null);
                        }
                    }
                }
                if (cursor != null) cursor.close();
            } else {
                // The removable volume is walked first, then the primary root, so removable-card
                // files come earlier in each list. getExternalStoragePath is evaluated twice, once
                // for the null check and once for the walk.
                if (hasRealRemovableSdCard(MainActivity.this) && getExternalStoragePath(MainActivity.this, true) != null) {
                    loadFiles(new File(getExternalStoragePath(MainActivity.this, true)));
                }
                loadFiles(file);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            GetterSetters.setAllFilesList(allFilesList);
            GetterSetters.setPdfFilesList(pdfFilesList);
            GetterSetters.setWordFilesList(wordFilesList);
            GetterSetters.setExcelFilesList(excelFilesList);
            GetterSetters.setPptFilesList(pptFilesList);
            GetterSetters.setTextFilesList(txtFilesList);
            progressBar.setVisibility(View.GONE);
            startActivity(new Intent(MainActivity.this, SelectionActivity.class));
        }

    }
    /**
     * Lower-cases the name and tests suffixes in a fixed order: Word, Excel, PowerPoint, PDF, then
     * text. Office types are matched without a dot. Example: "Report.DOCX" becomes "report.docx",
     * which ends with "docx", so fileType is 0 and the result is true.
     */
    public boolean isDocumentFile(String path) {

        if (path.toLowerCase().endsWith("doc") || path.toLowerCase().endsWith("docx")) {
            fileType = 0;
            return true;
        } else if (path.toLowerCase().endsWith("xls") || path.toLowerCase().endsWith("xlsx")) {
            fileType = 1;
            return true;
        } else if (path.toLowerCase().endsWith("ppt") || path.toLowerCase().endsWith("pptx")) {
            fileType = 2;
            return true;
        } else if (path.toLowerCase().endsWith(Globals.KeysAndExtensions.PDF_EXTENSION)) {
            fileType = 3;
            return true;
        } else if (path.toLowerCase().endsWith(Globals.KeysAndExtensions.TEXT_EXTENSION)) {
            fileType = 4;
            return true;
        }
        fileType = 14;
        return false;
    }
    /**
     * Depth-first recursion over the tree; recursion depth equals the directory nesting depth. A
     * directory whose listing fails yields a null array and is skipped.
     */
    public void loadFiles(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // Files that fail isDocumentFile fall through; only directories recurse.
                if (file.isFile() && isDocumentFile(file.getName())) {
                    FilePathObjectClass model = new FilePathObjectClass();
                    model.setFilePath(file.getAbsolutePath());
                    model.setSelected(false);
                    if (file.getName().endsWith(Globals.KeysAndExtensions.PDF_EXTENSION)) {
                        allFilesList.add(model);
                        pdfFilesList.add(model);
                    }
                    if (file.getName().endsWith(Globals.KeysAndExtensions.WORD_EXTENSION) || file.getName().endsWith(Globals.KeysAndExtensions.WORD_X_EXTENSION)) {
                        allFilesList.add(model);
                        wordFilesList.add(model);
                    }
                    if (file.getName().endsWith(Globals.KeysAndExtensions.EXCEL_EXTENSION) || file.getName().endsWith(Globals.KeysAndExtensions.EXCEL_X_EXTENSION)) {
                        allFilesList.add(model);
                        excelFilesList.add(model);
                    }
                    if (file.getName().endsWith(Globals.KeysAndExtensions.PPT_EXTENSION) || file.getName().endsWith(Globals.KeysAndExtensions.PPT_X_EXTENSION)) {
                        allFilesList.add(model);
                        pptFilesList.add(model);
                    }
                    if (file.getName().endsWith(Globals.KeysAndExtensions.TEXT_EXTENSION)) {
                        txtFilesList.add(model);
                    }
                } else if (file.isDirectory()) {
                    File path = file.getAbsoluteFile();
                    if (path != null) {
                        loadFiles(path);
                    }
                }
            }
        }
    }
    /**
     * On Android 11 and later, this requires all-files access; below that, it requires both the
     * read and write storage permissions.
     */
    public boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int readExternalStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeExternalStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return readExternalStoragePermission == PackageManager.PERMISSION_GRANTED && writeExternalStoragePermission == PackageManager.PERMISSION_GRANTED;
        }
    }




    /**
     * Delegates to the no-argument checkPermission, which checks only the read and write runtime
     * permissions, on every API level.
     */
    private boolean hasStoragePermissions() {
        return checkPermission();
    }
    private boolean checkPermission() {
        int writePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both permissions must be granted; either one missing returns false.
        return writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED;

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Replaces the default back behaviour with a confirm dialog: "no" only dismisses it, while
     * "yes" dismisses it and finishes every activity in this task's affinity.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.ratus_dailog);
        // A transparent window background lets the dialog layout's own shape show, instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        TextView no=dialog.findViewById(R.id.no);
        TextView yes=dialog.findViewById(R.id.yes);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finishAffinity();
            }
        });
    }

}
