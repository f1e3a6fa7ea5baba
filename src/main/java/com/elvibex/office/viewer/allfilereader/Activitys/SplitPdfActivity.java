/*
 * Lets the user pick a PDF from device storage and write each of its pages out as a separate PDF
 * file. The select button builds a list of PDFs and shows it in a three-column grid. The list
 * comes from a cache in GetterSetters, or else from a background DocumentFilesLoader that queries
 * MediaStore on Android 11 and above and walks storage directories on older versions. Tapping an
 * item stores selectedFile and shows the split button, which opens a name dialog. After an
 * interstitial ad, CreatePdfTask copies the pages with iText and then opens PdfHistoryActivity.
 * filesList is shared state, filled by the loader and scanners and read by the adapter and item
 * clicks, and refreshViews returns the screen to its starting layout between steps.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvibex.office.viewer.allfilereader.Adapter.LoadStorageFilesAdapter;
import com.elvibex.office.viewer.allfilereader.Model.FilePathObjectClass;
import com.elvibex.office.viewer.allfilereader.R;
import com.elvibex.office.viewer.allfilereader.utils.GetterSetters;
import com.elvibex.office.viewer.allfilereader.utils.Globals;
import com.elvibex.office.viewer.allfilereader.utils.Utility;
import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import videorecorder.ads.adsdemosp.AdsClass.Ads_Interstitial;
import videorecorder.ads.adsdemosp.AdsClass.Ads_VN_Screen;

public class SplitPdfActivity extends AppCompatActivity implements View.OnClickListener, LoadStorageFilesAdapter.OnItemClickListener {
    private RecyclerView recyclerview;
    private FrameLayout flNoFileFound;
    private AppCompatTextView tvSelectedFileName;
    private LinearLayoutCompat llSelectFile, llSplitFiles;
    /**
     * Shared result list: the loader and the directory walkers append to it, the adapter displays
     * it, and onItemClick indexes into it by grid position, so it must not change while the grid
     * is shown.
     */
    private ArrayList<FilePathObjectClass> filesList = new ArrayList<>();
    ProgressDialog progressdialog;
    AppCompatImageView  img_back;

    /**
     * Set only by onItemClick and read by startPdfCreation; the split button is visible only after
     * an item has been tapped, which keeps this non-null when a split starts.
     */
    File selectedFile;
    /**
     * Used both to build the MediaStore selection and as its argument array, so each entry yields
     * exactly one "?" placeholder and the two stay aligned by index.
     */
    public static String[] fileExtensions = {".PDF"};
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Written by isDocumentFile as a side effect of each name check; the shown code never reads
     * it.
     */
    int fileType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_pdf);
        recyclerview = findViewById(R.id.recyclerview);
        flNoFileFound = findViewById(R.id.flNoFileFound);
        llSelectFile = findViewById(R.id.llSelectFile);
        llSplitFiles = findViewById(R.id.llConvert);
        tvSelectedFileName = findViewById(R.id.tvSelectedFileName);
        img_back = findViewById(R.id.img_back);

        // Records this screen in the app's recent-tools list under its tag and localized title
        // each time the activity is created.
        Utility.addToRecent(this, Globals.ActivityTags.TAG_ACTIVITY_SPLIT_PDF, getResources().getString(R.string.split_pdf));
        // Starts in the initial layout: only the select button is shown, and the list, empty-state
        // view and split button are all hidden.
        refreshViews();
        llSelectFile.setOnClickListener(this);
        llSplitFiles.setOnClickListener(this);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Hiding both buttons leaves only the grid or the no-file view on screen while a list is
        // chosen; back or a tap on an item restores the buttons.
        if (v == llSelectFile) {
            loadData();
            llSplitFiles.setVisibility(View.GONE);
            llSelectFile.setVisibility(View.GONE);
        }


        if (v == llSplitFiles) {
            // The split button is shown only after onItemClick has stored a file, so the dialog
            // always has a source PDF.
            openDialog();

        }

    }

    private void openDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_costum);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the dialog can be closed only through its Yes or Cancel buttons, and
        // each path resets or dismisses it.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.split_pdf));
        ((TextView) dialog.findViewById(R.id.tvDescription)).setText(getResources().getString(R.string.please_enter_file_name));
        AppCompatEditText etFileName = dialog.findViewById(R.id.etFileName);
        dialog.findViewById(R.id.tvYesBtn).setOnClickListener(view -> onYesClick(etFileName, dialog, view));
        dialog.findViewById(R.id.tvCancelBtn).setOnClickListener(view -> onCancelClick(dialog, view));
        dialog.show();
    }

    public void onYesClick(AppCompatEditText etFileName, Dialog dialog, View view) {
        String name = etFileName.getText().toString();
        // An empty name leaves the dialog open with an error on the field; any non-empty text is
        // used as is as the output file name prefix.
        if (name.length() > 0) {
            Ads_VN_Screen.VN_showAds(SplitPdfActivity.this, new Ads_Interstitial.OnFinishAds() {
                @Override
                public void onFinishAds(boolean loaded) {
                    startPdfCreation(name, dialog);
                }
            });
        } else {
            etFileName.setError("File Name Must be Filled");
        }
    }

    public void startPdfCreation(String name, Dialog dialog) {
        // The dialog is dismissed right after the task is queued; CreatePdfTask shows its own
        // progress dialog in onPreExecute.
        new CreatePdfTask(SplitPdfActivity.this, selectedFile, name).execute();
        dialog.dismiss();
    }

    public void onCancelClick(Dialog dialog, View view) {
        closeDialog(dialog);
    }

    public void closeDialog(Dialog dialog) {
        refreshViews();
        dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onBackPressed() {
        // While the grid or the empty-state view is showing, back returns to the select screen
        // instead of leaving the activity.
        if (recyclerview.getVisibility() == View.VISIBLE || flNoFileFound.getVisibility() == View.VISIBLE) {
            refreshViews();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    private void loadData() {
        refreshViews();
        // Reuses the list cached by a previous load's onPostExecute; a background scan runs only
        // when no non-empty cached list exists.
        filesList = GetterSetters.getPdfFilesList();
        if (filesList != null && !filesList.isEmpty()) {
            showRecyclerView();
        } else {
            progressdialog = new ProgressDialog(this);
            progressdialog.setMessage("Please Wait....");
            progressdialog.setCancelable(false);
            progressdialog.show();

            // The progress dialog created here is dismissed by DocumentFilesLoader.onPostExecute
            // once the scan ends.
            new DocumentFilesLoader(this).execute();
        }
    }

    /**
     * Recursively walks dir depth-first and appends each file whose name ends with the PDF
     * extension constant to filesList. Each level catches its own exceptions, so a failure while
     * listing one directory stops only that directory's loop.
     */
    public void Search_Dir(File dir) {
        String pdfPattern = Globals.KeysAndExtensions.PDF_EXTENSION;

        File[] files = dir.listFiles();
        if (files != null) {
            try {
                for (File file : files) {
                    if (file.isDirectory()) {
                        Search_Dir(file);
                    } else {
                        if (file.getName().endsWith(pdfPattern)) {
                            FilePathObjectClass filePathObjectClass = new FilePathObjectClass();
                            filePathObjectClass.setFilePath(file.getAbsolutePath());
                            filePathObjectClass.setSelected(false);
                            filesList.add(filePathObjectClass);

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public void showRecyclerView() {
        // An empty result shows the no-file view instead of an empty grid.
        if (filesList.size() > 0) {
            recyclerview.setVisibility(View.VISIBLE);
            recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
            // The adapter gets this activity as its click listener, so taps arrive in onItemClick
            // with an index into filesList.
            recyclerview.setAdapter(new LoadStorageFilesAdapter(this, filesList, true, false, this));
        } else {
            flNoFileFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the screen to its starting state; used on create, on back from the list, on dialog
     * cancel, on item selection and after a split finishes.
     */
    public void refreshViews() {
        tvSelectedFileName.setText(getResources().getString(R.string.browse_your_files));
        llSplitFiles.setVisibility(View.GONE);
        recyclerview.setVisibility(View.GONE);
        flNoFileFound.setVisibility(View.GONE);
        llSelectFile.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(final View view, final int position) {
        selectedFile = new File(filesList.get(position).getFilePath());

        // refreshViews hides the grid and restores the select button, then the selected name and
        // the split button are shown over that layout.
        refreshViews();
        if (selectedFile != null) {
            tvSelectedFileName.setVisibility(View.VISIBLE);
            llSplitFiles.setVisibility(View.VISIBLE);

            tvSelectedFileName.setText(selectedFile.getName());
        }
    }

    public boolean hasRealRemovableSdCard(Context context) {
        // getExternalFilesDirs returns one entry per mounted storage volume, so two or more
        // entries means a volume besides primary storage is present.
        return ContextCompat.getExternalFilesDirs(context, null).length >= 2;
    }

    /**
     * Uses reflection on StorageManager.getVolumeList and the StorageVolume getPath and
     * isRemovable methods, and returns the path of the first volume whose removability matches
     * isRemovable. It returns null when no volume matches or a reflective call fails.
     */
    public String getExternalStoragePath(Context context, boolean isRemovable) {
        String path = null;

        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz;
        try {
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovableMethod = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(storageManager);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovableMethod.invoke(storageVolumeElement);
                if (isRemovable == removable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the file scan off the UI thread for loadData, then caches and displays the result.
     */
    public class DocumentFilesLoader extends AsyncTask<Void, Void, Void> {
        private SplitPdfActivity activity;

        public DocumentFilesLoader(SplitPdfActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Clears the shared list on the UI thread before the background scan starts appending
            // to it.
            filesList.clear();
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            File sdCard = new File(Environment.getExternalStorageDirectory().getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Selection matching the file path's trailing extension, one clause per extension
                String selection = "";
                for (int i = 0; i < fileExtensions.length; i++) {
                    if (i == 0) {
                        StringBuilder sb = new StringBuilder();
                        // With ".PDF" (length 4) the start is LENGTH(_data) - 3, so for "/a/b.pdf"
                        // (length 8) substr starts at position 5 and yields ".pdf". UPPER turns
                        // that into ".PDF", which matches the bound argument, so the match ignores
                        // case.
                        sb.append("UPPER(substr(_data,LENGTH(_data) - ");
                        sb.append(fileExtensions[i].length() - 1);
                        sb.append(",LENGTH(_data))) = ?");
                        selection = selection + sb.toString();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(selection);
                        sb.append(" OR UPPER(substr(_data,LENGTH(_data) - ");
                        sb.append(fileExtensions[i].length() - 1);
                        sb.append(",LENGTH(_data))) = ?");
                        selection = sb.toString();
                    }
                }

                // The selection arguments are fileExtensions itself, so each placeholder is bound
                // to its own uppercase extension, and results come newest first.
                Cursor cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.SIZE}, selection, fileExtensions, "date_added DESC");
                if (cursor != null && cursor.getCount() >= 1) {
                    int pathColumn = cursor.getColumnIndex("_data");
                    while (cursor.moveToNext()) {
                        File file = new File(cursor.getString(pathColumn));
                        // isDocumentFile returns true for every name, so the else branch runs only
                        // for rows whose file no longer exists.
                        if (file.exists() && isDocumentFile(file.getName())) {
                            FilePathObjectClass filePathObjectClass = new FilePathObjectClass();
                            filePathObjectClass.setFilePath(file.getAbsolutePath());
                            filePathObjectClass.setSelected(false);
                            // The query matched the extension in any case, but endsWith is
                            // case-sensitive, so files whose names differ in case from the
                            // constant are dropped here.
                            if (file.getName().endsWith(Globals.KeysAndExtensions.PDF_EXTENSION)) {
                                filesList.add(filePathObjectClass);
                            }
                        } else {
                            // Asks the media scanner to rescan a path whose row points at a
                            // missing file, so the MediaStore entry can be updated.
                            MediaScannerConnection.scanFile(activity, new String[]{file.toString()}, null, null);
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                // On older versions the removable card, when one is found, is walked first and
                // primary storage second, and both append to the same filesList.
                if (hasRealRemovableSdCard(SplitPdfActivity.this) && getExternalStoragePath(SplitPdfActivity.this, true) != null) {
                    File removableExternalSdCard = new File(getExternalStoragePath(SplitPdfActivity.this, true));
                    activity.loadFiles(removableExternalSdCard);
                }
                activity.loadFiles(sdCard);
            }

            return null;

        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressdialog.dismiss();
            // Caches the list so the next loadData shows the grid without scanning again.
            GetterSetters.setPdfFilesList(filesList);
            showRecyclerView();
        }
    }

    /**
     * Returns true for every name; the only effect of the branch is which of two values is stored
     * in fileType.
     */
    public boolean isDocumentFile(String name) {
        if (name.toLowerCase().endsWith("pdf")) {
            fileType = 3;
            return true;
        } else {
            fileType = 14;
            return true;
        }

    }

    /**
     * Recursively walks dir, appending files whose names end with the PDF extension constant and
     * descending into each subdirectory. A directory that cannot be listed gives null from
     * listFiles and is skipped.
     */
    public void loadFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && isDocumentFile(file.getName())) {
                    FilePathObjectClass filePathObjectClass = new FilePathObjectClass();
                    filePathObjectClass.setFilePath(file.getAbsolutePath());
                    filePathObjectClass.setSelected(false);
                    if (file.getName().endsWith(Globals.KeysAndExtensions.PDF_EXTENSION)) {
                        filesList.add(filePathObjectClass);
                    }
                } else {
                    if (file.isDirectory()) {
                        File absFile = file.getAbsoluteFile();
                        if (absFile != null) {
                            loadFiles(absFile);
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits pdfFile into one output file per page in the split folder on external storage,
     * showing a progress dialog while it runs.
     */
    public class CreatePdfTask extends AsyncTask<String, Integer, File> {
        ProgressDialog progressDialog;
        Context context;
        File pdfFile;
        String fileName;

        public CreatePdfTask(Context context, File pdfFile, String fileName) {
            super();
            this.context = context;
            this.pdfFile = pdfFile;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Please wait...");
            progressDialog.setMessage("Creating pdf...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public File doInBackground(String... params) {

            File dir = new File(Environment.getExternalStorageDirectory().toString() + Globals.AppConstants.SPLIT_PDF_FOLDER);
            if (!dir.exists()) {
                // mkdirs creates any missing parent folders too; its result is not checked, so a
                // folder that cannot be created surfaces later as a write failure.
                dir.mkdirs();
            }

            PdfReader reader = null;
            try {
                reader = new PdfReader(pdfFile.getAbsolutePath());
                int pageCount = reader.getNumberOfPages();
                // iText numbers pages from 1, so the loop runs 1 through pageCount inclusive.
                // Splitting a three-page file named "report" writes report_1.pdf, report_2.pdf and
                // report_3.pdf.
                for (int i = 1; i <= pageCount; i++) {
                    // Each page gets its own Document and PdfCopy, so every output file holds
                    // exactly one page.
                    Document document = new Document();
                    // The part's output stream is closed even when copying its page fails.
                    try (FileOutputStream outputStream = new FileOutputStream(dir + "/" + fileName + "_" + i + ".pdf")) {
                        PdfCopy copy = new PdfCopy(document, outputStream);
                        document.open();
                        PdfImportedPage page = copy.getImportedPage(reader, i);
                        copy.addPage(page);
                        // Closing the document finishes that part's PDF structure before the
                        // stream itself is closed.
                        document.close();
                    }
                }
            } catch (Exception e) {
                // A PDF that cannot be read or a part that cannot be written fails the split, and
                // null tells onPostExecute.
                e.printStackTrace();
                // Parts written before the failing page stay on disk.
                return null;
            } finally {
                if (reader != null) {
                    // Runs on success and on failure, releasing the source PDF once every page has
                    // been copied or the split has stopped.
                    reader.close();
                }
            }
            // This path carries no page suffix; onPostExecute only checks it against null.
            return new File(dir, fileName + ".pdf");
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(File file) {
            super.onPostExecute(file);
            progressDialog.dismiss();
            // Resets the screen before either outcome, so the selected file is cleared from view.
            refreshViews();
            if (file == null) {
                Toast.makeText(context, "Conversion failed", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(context, PdfHistoryActivity.class);
            // The extra tells PdfHistoryActivity that it was opened from the split screen.
            intent.putExtra(Globals.Constants.KEY_FROM_TO_PDF_HISTORY_ACTIVITY, Globals.Constants.FROM_SPLIT_PDF_ACTIVITY);
            startActivity(intent);
        }
    }
}
