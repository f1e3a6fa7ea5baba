/*
 * Lets the user pick PDF files from device storage and merge them into one new PDF. Tapping the
 * select tile loads the PDF list and shows it in a three-column grid. The list comes from the
 * cached list in GetterSetters when that is non-empty, or else from a DocumentFilesLoader scan.
 * The done button copies the adapter's selection into selectedFiles; the merge tile then asks for
 * a name, runs the ad flow, and starts CreatePdfTask, which writes the merged file and opens
 * PdfHistoryActivity. filesList is shared by the loader, the recursive scanners and the grid, and
 * refreshViews returns the screen to its start state.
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

public class MergePdfFilesActivity extends AppCompatActivity implements View.OnClickListener {

    AppCompatImageView img_back;
    private LinearLayoutCompat llSelectFile;
    private LinearLayoutCompat llMergePdfFiles;
    private AppCompatTextView tvSelectedFilesCount;
    AppCompatImageView ivDone;
    private FrameLayout flNoFileFound;
    private RecyclerView recyclerview;
    private LoadStorageFilesAdapter adapter;
    /**
     * Holds the PDFs shown in the grid. It is replaced by the cached list in loadData, or cleared
     * and refilled by DocumentFilesLoader, which then publishes it back to GetterSetters.
     */
    private ArrayList<FilePathObjectClass> filesList = new ArrayList<FilePathObjectClass>();
    ProgressDialog progressdialog;
    File selectedFile;
    /**
     * Set from the adapter each time done is tapped; CreatePdfTask merges the files in this list's
     * order.
     */
    private ArrayList<File> selectedFiles = new ArrayList<>();
    ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Each entry gives both a suffix length for the MediaStore selection and, in the same
     * position, its bound argument. Entries must be upper case, because the query compares them
     * against UPPER(...).
     */
    public static String[] fileExtensions = {".PDF"};
    /**
     * Written by isDocumentFile as a side effect: 3 for names ending in pdf, 14 for any other
     * name.
     */
    int fileType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_pdf_files);
        recyclerview = findViewById(R.id.recyclerview);
        flNoFileFound = findViewById(R.id.flNoFileFound);
        llSelectFile = findViewById(R.id.llSelectFile);
        llMergePdfFiles = findViewById(R.id.llConvert);
        tvSelectedFilesCount = findViewById(R.id.tvSelectedFileName);
        ivDone = findViewById(R.id.ivDone);
        img_back = findViewById(R.id.img_back);
        // Starts in the select-file state; all views must be found first, since refreshViews
        // touches each of them.
        refreshViews();
        Utility.addToRecent(this, Globals.ActivityTags.TAG_ACTIVITY_MERGE_PDF, getResources().getString(R.string.merge_dpf));
        llSelectFile.setOnClickListener(this);
        llMergePdfFiles.setOnClickListener(this);

        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // refreshViews hides the grid and resets the label first. The label and merge tile
                // are shown again only when something is selected, so an empty selection leaves
                // the start state.
                refreshViews();
                // adapter stays null until showRecyclerView has built it from a non-empty list,
                // for example when no PDF was found.
                if (adapter == null) {
                    return;
                }
                selectedFiles = adapter.getSelectedFileList();
                if (selectedFiles.size() > 0) {
                    tvSelectedFilesCount.setVisibility(View.VISIBLE);
                    llMergePdfFiles.setVisibility(View.VISIBLE);
                    tvSelectedFilesCount.setText("Selected Files " + selectedFiles.size());
                }
            }
        });


        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void loadData() {
        // A non-empty cached list is reused with no rescan. A null or empty one starts a scan
        // behind a non-cancelable dialog, which DocumentFilesLoader.onPostExecute dismisses.
        filesList = GetterSetters.getPdfFilesList();
        if (filesList == null || filesList.isEmpty()) {
            progressdialog = new ProgressDialog(this);
            progressdialog.setMessage("Please Wait....");
            progressdialog.setCancelable(false);
            progressdialog.show();
            // Returns at once; the grid is shown later from the loader's onPostExecute.
            new DocumentFilesLoader(this).execute();
            return;
        }
        showRecyclerView();
    }


    /**
     * Walks dir depth-first and adds each file whose name ends with PDF_EXTENSION. An unreadable
     * directory gives null from listFiles and is skipped. An exception stops only the rest of the
     * directory being listed, since each recursive call has its own catch.
     */
    public void Search_Dir(File dir) {
        String pdf = Globals.KeysAndExtensions.PDF_EXTENSION;
        File[] listFiles = dir.listFiles();
        if (listFiles == null) {
            return;
        }
        try {
            for (File file : listFiles) {
                if (file.isDirectory()) {
                    Search_Dir(file);
                } else if (file.getName().endsWith(pdf)) {
                    FilePathObjectClass fpoc = new FilePathObjectClass();
                    fpoc.setFilePath(file.getAbsolutePath());
                    fpoc.setSelected(false);
                    filesList.add(fpoc);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showRecyclerView() {
        // Clears every selected flag so a reused cached list starts with nothing selected. An
        // empty list shows the no-file panel instead and leaves any earlier adapter in place.
        if (filesList.size() > 0) {
            for (int i = 0; i < filesList.size(); i++) {
                filesList.get(i).setSelected(false);
            }
            recyclerview.setVisibility(View.VISIBLE);
            recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
            // A new adapter is built on each call, so selections held by an older adapter are
            // dropped.
            adapter = new LoadStorageFilesAdapter(this, filesList, false);
            recyclerview.setAdapter(adapter);
            return;
        }
        flNoFileFound.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View view) {
        // Select loads the list and swaps the select tile for the done button; the merge tile
        // appears only after done finds a selection.
        if (view == llSelectFile) {
            loadData();
            ivDone.setVisibility(View.VISIBLE);
            llMergePdfFiles.setVisibility(View.GONE);
            llSelectFile.setVisibility(View.GONE);
        }
        if (view == llMergePdfFiles) {
            showEnterFileNameDialog();
        }
    }


    private void showEnterFileNameDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_costum);
        // The transparent window background lets the layout's own shape show.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the dialog closes only through the Yes or Cancel buttons.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.convert_to_pdf));
        ((TextView) dialog.findViewById(R.id.tvDescription)).setText(getResources().getString(R.string.please_enter_file_name));
        AppCompatEditText etFileName = dialog.findViewById(R.id.etFileName);
        dialog.findViewById(R.id.tvYesBtn).setOnClickListener(view -> onFileNameConfirmed(etFileName, dialog, view));
        dialog.findViewById(R.id.tvCancelBtn).setOnClickListener(view -> onFileNameCancelled(dialog, view));
        dialog.show();
    }

    public void onFileNameConfirmed(AppCompatEditText etFileName, Dialog dialog, View view) {
        String fileName = etFileName.getText().toString();
        if (fileName.length() > 0) {
            // The merge starts only once the ad flow reports it has finished, whatever loaded
            // says.
            Ads_VN_Screen.VN_showAds(this, new Ads_Interstitial.OnFinishAds() {
                @Override
                public void onFinishAds(boolean loaded) {
                    createMergedPdfAndDismiss(fileName, dialog);
                }
            });
            return;
        }
        // An empty name keeps the dialog open and puts an error on the field.
        etFileName.setError("File Name Must be Filled");
    }

    public void createMergedPdfAndDismiss(String fileName, Dialog dialog) {
        // selectedFiles is the list taken from the adapter at the last tap on done.
        new CreatePdfTask(this, this.selectedFiles, fileName).execute();
        dialog.dismiss();
    }

    public void onFileNameCancelled(Dialog dialog, View view) {
        resetViewsAndDismiss(dialog);
    }

    /**
     * Cancel returns the whole screen to its start state, so a new selection is needed before
     * merging again.
     */
    public void resetViewsAndDismiss(Dialog dialog) {
        refreshViews();
        dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // While the grid or the no-file panel is shown, back returns to the start state instead of
        // leaving the activity.
        if (recyclerview.getVisibility() == View.VISIBLE || flNoFileFound.getVisibility() == View.VISIBLE) {
            refreshViews();
            return;
        }
        super.onBackPressed();
        finish();
    }

    public void refreshViews() {
        llMergePdfFiles.setVisibility(View.GONE);
        recyclerview.setVisibility(View.GONE);
        flNoFileFound.setVisibility(View.GONE);
        tvSelectedFilesCount.setText(getResources().getString(R.string.browse_your_files));
        ivDone.setVisibility(View.GONE);
        llSelectFile.setVisibility(View.VISIBLE);
    }

    public boolean hasRealRemovableSdCard(Context context) {
        // getExternalFilesDirs gives one entry per shared storage volume, so two or more means a
        // secondary volume such as an SD card is present.
        return ContextCompat.getExternalFilesDirs(context, null).length >= 2;
    }

    /**
     * Uses reflection to reach StorageManager.getVolumeList and StorageVolume. Returns the path of
     * the first volume whose removable flag equals isRemovable. Returns null if none matches or
     * reflection fails.
     */
    public String getExternalStoragePath(Context context, boolean isRemovable) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> storageVolumeClazz =
                    Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovableMethod = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(storageManager);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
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
     * Returns true for any name; the name only chooses fileType. Callers therefore keep only PDFs
     * through their own PDF_EXTENSION check.
     */
    public boolean isDocumentFile(String name) {
        if (name.toLowerCase().endsWith("pdf")) {
            this.fileType = 3;
            return true;
        }
        this.fileType = 14;
        return true;
    }

    /**
     * Recursive walk like Search_Dir, but files pass isDocumentFile and then the PDF_EXTENSION
     * suffix test. A null listFiles from an unreadable directory ends that branch with nothing
     * added.
     */
    public void loadFiles(File dir) {
        File[] listFiles = dir.listFiles();
        if (listFiles != null) {
            for (File child : listFiles) {
                if (child.isFile() && isDocumentFile(child.getName())) {
                    FilePathObjectClass fpoc = new FilePathObjectClass();
                    fpoc.setFilePath(child.getAbsolutePath());
                    fpoc.setSelected(false);
                    if (child.getName().endsWith(Globals.KeysAndExtensions.PDF_EXTENSION)) {
                        filesList.add(fpoc);
                    }
                } else if (child.isDirectory()) {
                    File absoluteFile = child.getAbsoluteFile();
                    if (absoluteFile != null) {
                        loadFiles(absoluteFile);
                    }
                }
            }
        }
    }


    /**
     * Merges files into one PDF off the UI thread and returns the output File, or null on failure.
     * Progress is shown by a non-cancelable dialog made in onPreExecute and dismissed in
     * onPostExecute.
     */
    public class CreatePdfTask extends AsyncTask<String, Integer, File> {
        Context context;
        ArrayList<File> files;
        String fileName;
        ProgressDialog progressDialog;

        public CreatePdfTask(Context context, ArrayList<File> files, String fileName) {
            this.context = context;
            this.files = files;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setTitle("Please wait...");
            this.progressDialog.setMessage("Creating pdf...");
            // A horizontal bar from 0 to max, here 100.
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setMax(100);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        public File doInBackground(String... params) {
            // If the folder cannot be created, opening the stream below throws, and the catch
            // returns null.
            File dir = new File(Environment.getExternalStorageDirectory().toString() + Globals.AppConstants.MERGE_PDF_FILES_FOLDER);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The output goes to MERGE_PDF_FILES_FOLDER under external storage as "<name>.pdf".
            // FileOutputStream truncates an existing file with that name, and the stream is closed
            // on every path.
            try (FileOutputStream outputStream = new FileOutputStream(dir + "/" + this.fileName + ".pdf")) {
                Document document = new Document();
                // PdfCopy must be attached before document.open. It copies each imported page
                // unchanged into the new document.
                PdfCopy pdfCopy = new PdfCopy(document, outputStream);
                document.open();
                for (int i = 0; i < this.files.size(); i++) {
                    PdfReader pdfReader = new PdfReader(this.files.get(i).getAbsolutePath());
                    // Pages are numbered from 1, so a 3-page file adds its pages 1, 2 and 3 after
                    // all pages of the earlier files.
                    for (int page = 1; page <= pdfReader.getNumberOfPages(); page++) {
                        pdfCopy.addPage(pdfCopy.getImportedPage(pdfReader, page));
                    }
                    // The reader is released from PdfCopy and closed before the next file is
                    // opened, so only one source file is held open at a time.
                    pdfCopy.freeReader(pdfReader);
                    pdfReader.close();
                }
                // document.close completes the PDF before try-with-resources closes the stream.
                document.close();
            } catch (Exception e) {
                // A PDF that cannot be read or an output that cannot be written fails the merge:
                // the incomplete file is removed and null tells onPostExecute.
                e.printStackTrace();
                new File(dir, this.fileName + ".pdf").delete();
                return null;
            }
            return new File(dir, this.fileName + ".pdf");
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Maps a zero-based file index to a percent: with 4 files, index 1 gives (2 * 100) / 4
            // = 50 and the title "Processing Files (2/4)".
            this.progressDialog.setProgress(((values[0] + 1) * 100) / this.files.size());
            this.progressDialog.setTitle("Processing Files (" + (values[0] + 1) + "/" + this.files.size() + ")");
        }

        @Override
        public void onPostExecute(File file) {
            super.onPostExecute(file);
            this.progressDialog.dismiss();
            // Resets the screen before opening the history list, so returning here shows the start
            // state. A failed merge (null) shows a toast instead of the history list.
            MergePdfFilesActivity.this.refreshViews();
            if (file == null) {
                Toast.makeText(this.context, "Conversion failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this.context, PdfHistoryActivity.class);
            intent.putExtra(Globals.Constants.KEY_FROM_TO_PDF_HISTORY_ACTIVITY, Globals.Constants.FROM_MERGE_PDF_FILES_ACTIVITY);
            MergePdfFilesActivity.this.startActivity(intent);
        }
    }

    /**
     * Scans storage for PDFs into the activity's filesList. It queries MediaStore on Android 11
     * (R) and later, and walks folders recursively on earlier versions.
     */
    public class DocumentFilesLoader extends AsyncTask<Void, Void, Void> {
        private MergePdfFilesActivity activity;

        public DocumentFilesLoader(MergePdfFilesActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Cleared on the UI thread before the background scan starts, so results are not
            // appended to an older list.
            MergePdfFilesActivity.this.filesList.clear();
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            File sdCard = new File(Environment.getExternalStorageDirectory().getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Build a MediaStore selection matching each extension against the end of the file path
                String selection = "";
                for (int i = 0; i < MergePdfFilesActivity.fileExtensions.length; i++) {
                    StringBuilder sb = new StringBuilder();
                    if (i == 0) {
                        // For ".PDF" (length 4) this builds "UPPER(substr(_data,LENGTH(_data) -
                        // 3,LENGTH(_data))) = ?". For "/a/b.pdf" (length 8), substr from position
                        // 5 gives ".pdf", which upper-cases to match ".PDF". A second extension
                        // would be joined with OR.
                        sb.append("UPPER(substr(_data,LENGTH(_data) - ");
                    } else {
                        sb.append(selection);
                        sb.append(" OR UPPER(substr(_data,LENGTH(_data) - ");
                    }
                    selection = sb.append(MergePdfFilesActivity.fileExtensions[i].length() - 1).append(",LENGTH(_data))) = ?").toString();
                }
                // fileExtensions doubles as the selection arguments, one per placeholder, and the
                // newest files come first by date_added.
                Cursor cursor = this.activity.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_id", "_data", "date_added", "media_type", "mime_type", "title", "_size"}, selection, MergePdfFilesActivity.fileExtensions, "date_added DESC");
                if (cursor != null && cursor.getCount() >= 1) {
                    int pathColumn = cursor.getColumnIndex("_data");
                    FilePathObjectClass fpoc;
                    while (cursor.moveToNext()) {
                        String filePath = cursor.getString(pathColumn);
                        File file = new File(filePath);
                        // A path that no longer exists is handed to the media scanner so
                        // MediaStore can update that entry, and it is left out of the list.
                        if (!file.exists() || !MergePdfFilesActivity.this.isDocumentFile(file.getName())) {
                            MediaScannerConnection.scanFile(this.activity, new String[]{file.toString()}, null, null);
                        } else {
                            fpoc = new FilePathObjectClass();
                            fpoc.setFilePath(file.getAbsolutePath());
                            fpoc.setSelected(false);
                            if (file.getName().endsWith(Globals.KeysAndExtensions.PDF_EXTENSION)) {
                                MergePdfFilesActivity.this.filesList.add(fpoc);
                            }
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                // Before R, the removable volume, when one is found, is walked first and primary
                // external storage after it, so the removable volume's PDFs are listed first.
                if (MergePdfFilesActivity.this.hasRealRemovableSdCard(MergePdfFilesActivity.this) && MergePdfFilesActivity.this.getExternalStoragePath(MergePdfFilesActivity.this, true) != null) {
                    this.activity.loadFiles(new File(MergePdfFilesActivity.this.getExternalStoragePath(MergePdfFilesActivity.this, true)));
                }
                this.activity.loadFiles(sdCard);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            MergePdfFilesActivity.this.progressdialog.dismiss();
            // Caches the fresh list so the next loadData reuses it instead of scanning again.
            GetterSetters.setPdfFilesList(MergePdfFilesActivity.this.filesList);
            MergePdfFilesActivity.this.showRecyclerView();
        }
    }
}
