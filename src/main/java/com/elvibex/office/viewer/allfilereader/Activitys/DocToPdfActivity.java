/*
 * Lets the user pick a .doc or .docx file from device storage and write its text out as a PDF. The
 * select button reuses the list cached in GetterSetters, or runs DocumentFilesLoader when that
 * cache is empty. The loader queries MediaStore on Android 11 and later and walks the directories
 * on older versions, then caches the list and shows it in a three-column grid. Tapping a file
 * stores it in selectedFile and shows the convert button, which asks for an output name, shows an
 * interstitial ad, then runs CreatePdfTask and opens PdfHistoryActivity. Which views are visible
 * marks the current step, and refreshViews returns to the first one. filesList is shared: the
 * loader fills it on its background thread, and the adapter and onItemClick read it by position.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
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
import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Objects;

import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.extractor.POITextExtractor;

import videorecorder.ads.adsdemosp.AdsClass.Ads_Interstitial;
import videorecorder.ads.adsdemosp.AdsClass.Ads_VN_Screen;

public class DocToPdfActivity extends AppCompatActivity implements View.OnClickListener, LoadStorageFilesAdapter.OnItemClickListener {


    LoadStorageFilesAdapter loadStorageFilesAdapter;
    /**
     * Used twice by the loader: each entry's length builds one suffix test in the MediaStore
     * selection, and the array itself is passed as the selection arguments, so the entries must
     * stay in the order of the "?" placeholders.
     */
    public static String[] fileExtensions = {".DOC", ".DOCX"};

    private RecyclerView recyclerview;

    /**
     * Replaced by the cached list on each select click and by a fresh list in loadData. The
     * adapter receives this same list, so item positions index into it.
     */
    private ArrayList<FilePathObjectClass> filesList = new ArrayList<>();

    private FrameLayout flNoFileFound;

    private LinearLayoutCompat llSelectFile, llConvertToPdf;
    ProgressDialog progressdialog;
    private AppCompatTextView tvSelectedFileName;
    /**
     * Null until an item is tapped. The convert dialog passes whatever it holds to CreatePdfTask.
     */
    private File selectedFile;
    int fileType = 0;
    AppCompatImageView img_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_to_pdf);
        recyclerview = findViewById(R.id.recyclerview);
        img_back = findViewById(R.id.img_back);
        flNoFileFound = findViewById(R.id.flNoFileFound);
        llSelectFile = findViewById(R.id.llSelectFile);
        llConvertToPdf = findViewById(R.id.llConvert);
        tvSelectedFileName = findViewById(R.id.tvSelectedFileName);
        llSelectFile.setOnClickListener(this);
        llConvertToPdf.setOnClickListener(this);
        // Starts in the first step: only the select button is visible and the label reads the
        // browse prompt.
        refreshViews();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // While the list or the empty-list frame is showing, back returns to the select step
        // instead of leaving the screen.
        if (recyclerview.getVisibility() == View.VISIBLE || flNoFileFound.getVisibility() == View.VISIBLE) {
            refreshViews();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == llSelectFile) {
            // A list cached by an earlier load is reused, so storage is only scanned again when
            // the cache is null or empty.
            filesList = GetterSetters.getWordFilesList();
            if (filesList == null || filesList.isEmpty()) {
                loadData();
            } else {
                showRecyclerView();
            }
            // Both buttons stay hidden while the list is loading or showing. Back or an item tap
            // brings the select button back through refreshViews.
            llConvertToPdf.setVisibility(View.GONE);
            llSelectFile.setVisibility(View.GONE);
        }
        if (view == llConvertToPdf) {
            showSaveFileDialog(selectedFile);
        }
    }

    private void loadData() {
        refreshViews();
        // A new list replaces whatever the cache returned, which may be null, so the loader's
        // clear and adds have a list to work on.
        filesList = new ArrayList<FilePathObjectClass>();
        progressdialog = new ProgressDialog(this);
        progressdialog.setMessage("Please Wait....");
        progressdialog.setCancelable(false);
        // The dialog can't be cancelled by the user. DocumentFilesLoader.onPostExecute dismisses
        // it through this field.
        progressdialog.show();

        new DocumentFilesLoader(this).execute();
    }

    public void showRecyclerView() {

        // An empty result shows the no-file frame instead. A new layout manager and adapter are
        // built on every call, so the grid always reflects the current filesList.
        if (filesList.size() > 0) {
            recyclerview.setVisibility(View.VISIBLE);
            recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
            loadStorageFilesAdapter = new LoadStorageFilesAdapter(this, filesList, true, false, this);
            recyclerview.setAdapter(loadStorageFilesAdapter);
        } else {
            flNoFileFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets to the select step. It is called on back from the list, on item tap, on dialog cancel
     * and after a conversion ends.
     */
    public void refreshViews() {
        tvSelectedFileName.setText(getResources().getString(R.string.browse_your_files));

        llConvertToPdf.setVisibility(View.GONE);
        recyclerview.setVisibility(View.GONE);
        flNoFileFound.setVisibility(View.GONE);
        llSelectFile.setVisibility(View.VISIBLE);
    }


    @Override
    public void onItemClick(View view, int position) {
        // The position comes from the adapter built on filesList, so it indexes the same list.
        selectedFile = new File(filesList.get(position).getFilePath());
        // Hides the grid and restores the select step, then shows the convert button and the
        // chosen name on top of it.
        refreshViews();
        if (selectedFile != null) {
            tvSelectedFileName.setVisibility(View.VISIBLE);
            llConvertToPdf.setVisibility(View.VISIBLE);
            tvSelectedFileName.setText(selectedFile.getName());
        }
    }

    private void showSaveFileDialog(File file) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_costum);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.convert_to_pdf));
        ((TextView) dialog.findViewById(R.id.tvDescription)).setText(getResources().getString(R.string.please_enter_file_name));
        final AppCompatEditText etFileName = dialog.findViewById(R.id.etFileName);

        // An empty name sets an error on the field and keeps the dialog open. A non-empty name
        // runs the ad first, and the PDF task starts in the ad's finish callback whatever the
        // loaded flag says.
        dialog.findViewById(R.id.tvYesBtn).setOnClickListener(v -> {
            Editable text = etFileName.getText();
            // Throws NullPointerException if the field has no Editable. Otherwise the typed text
            // is used as the file name, and ".pdf" is appended later.
            Objects.requireNonNull(text);
            final String fileName = text.toString();
            if (fileName.length() > 0) {
                Ads_VN_Screen.VN_showAds(DocToPdfActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        new CreatePdfTask(DocToPdfActivity.this, file, fileName).execute();
                        dialog.dismiss();
                    }
                });

            } else {
                etFileName.setError("File Name Must be Filled");
            }
        });

        // Cancel returns the screen to the select step. The selectedFile field keeps its value
        // until another item is tapped.
        dialog.findViewById(R.id.tvCancelBtn).setOnClickListener(v -> {
            refreshViews();
            dialog.dismiss();
        });
        dialog.show();
    }


    @Override
    public void onPause() {
        super.onPause();
        new CreatePdfTask(this, this.selectedFile, "").cancel(true);
        new DocumentFilesLoader(this).cancel(true);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // On Android 11 and later, coming back from request 2296 without all-files access shows
        // the settings prompt.
        if (requestCode == 2296 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            showGoToSettingDialog(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1. Only the first result is checked.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showGoToSettingDialog(this);
            }
        }
    }

    public void showGoToSettingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_go_to_settings_for_permissions);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText("Permissions Required");

        dialog.findViewById(R.id.tvGotItBtn).setOnClickListener(
                view -> {
                    dialog.dismiss();
                    // Opens this app's details page in system settings, built from a "package:"
                    // URI with this app's package name, where the user can grant the permission by
                    // hand.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
        );
        dialog.show();
    }


    public boolean hasRealRemovableSdCard(Context context) {
        // getExternalFilesDirs reports one app-specific directory per external storage volume. Two
        // or more entries means a volume besides the primary one is present.
        return ContextCompat.getExternalFilesDirs(context, null).length >= 2;
    }

    // Reads the storage volumes through reflection and returns the path of the first one whose removable flag matches
    public String getExternalStoragePath(Context context, boolean removable) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object volumes = getVolumeList.invoke(storageManager);
            final int length = Array.getLength(volumes);
            for (int i = 0; i < length; i++) {
                Object volume = Array.get(volumes, i);
                String volumePath = (String) getPath.invoke(volume);
                // Volumes are checked in the order getVolumeList returns them, and the first one
                // whose removable flag equals the argument wins.
                if (removable == (Boolean) isRemovable.invoke(volume)) {
                    return volumePath;
                }
            }
            // Null when no volume matches, and also after any reflection failure below, so callers
            // must check for null, as the loader does.
            return null;
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true for every name, and only fileType differs: 3 when the lowercased name ends in
     * "pdf", 14 otherwise. Callers therefore filter with their own Word-extension check.
     */
    public boolean isDocumentFile(String fileName) {
        if (fileName.toLowerCase().endsWith("pdf")) {
            this.fileType = 3;
            return true;
        }
        this.fileType = 14;
        return true;
    }


    /**
     * Walks the tree depth-first, recursing into each subdirectory. A directory whose listFiles
     * returns null, such as an unreadable one, is skipped. It runs on the loader's background
     * thread and appends to filesList.
     */
    public void loadFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File child : files) {
                if (child.isFile() && isDocumentFile(child.getName())) {
                    FilePathObjectClass fileModel = new FilePathObjectClass();
                    fileModel.setFilePath(child.getAbsolutePath());
                    fileModel.setSelected(false);
                    // The name is lowercased, so the Word extensions match in any case.
                    if (child.getName().toLowerCase().endsWith(Globals.KeysAndExtensions.WORD_EXTENSION) || child.getName().toLowerCase().endsWith(Globals.KeysAndExtensions.WORD_X_EXTENSION)) {
                        this.filesList.add(fileModel);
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
     * Extracts the selected document's text with Apache POI and writes it as one paragraph on A4
     * pages. Margins are 38pt left, right and bottom and 50pt top.
     */
    public class CreatePdfTask extends AsyncTask<String, Integer, File> {
        Context context;
        String fileName;
        File inputFile;
        ProgressDialog progressDialog;

        public CreatePdfTask(Context context, File inputFile, String fileName) {
            this.context = context;
            this.inputFile = inputFile;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the background work starts. onPostExecute dismisses it
            // on success and on failure alike.
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setTitle("Please wait...");
            this.progressDialog.setMessage("Creating pdf...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        public File doInBackground(String... params) {
            // The output folder sits under the root of primary external storage and is created
            // together with any missing parents.
            File outputDir = new File(Environment.getExternalStorageDirectory().toString() + Globals.AppConstants.DOC_TO_PDF_FOLDER);
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
            // FileOutputStream replaces any existing file with the same name in this folder.
            File outputFile = new File(outputDir, this.fileName + ".pdf");
            Document document = new Document(PageSize.A4, 38.0f, 38.0f, 50.0f, 38.0f);
            try {
                // POI's extractor takes the text out of a .doc or .docx file.
                POITextExtractor extractor = ExtractorFactory.createExtractor(this.inputFile);
                String text = extractor.getText();
                extractor.close();
                // The writer is bound to the document before open(), which is the order iText
                // needs before content can be added.
                PdfWriter.getInstance(document, new FileOutputStream(outputFile));
                document.open();
                document.newPage();
                // All the text goes in as a single Paragraph, and iText flows it onto as many A4
                // pages as it needs.
                document.add(new Paragraph(text));
                document.close();
            } catch (IOException e) {
                System.out.println(e.getMessage());
                return null;
            } catch (Exception e2) {
                System.out.println(e2.getMessage());
                return null;
            }
            // Reached only when the PDF was written. A failure returns null above, so onPostExecute
            // opens the history screen only for a written PDF.
            return new File(outputDir, this.fileName + ".pdf");
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(File result) {
            super.onPostExecute(result);
            // Dismisses the dialog and resets the screen before the result is checked, so a
            // failure also leaves the user on the select step.
            progressDialog.dismiss();
            refreshViews();
            if (result == null) {
                Toast.makeText(this.context, "Conversion failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this.context, PdfHistoryActivity.class);
            // The extra tells PdfHistoryActivity that it was opened from this conversion screen.
            intent.putExtra(Globals.Constants.KEY_FROM_TO_PDF_HISTORY_ACTIVITY, Globals.Constants.FROM_DOC_TO_PDF_ACTIVITY);
            startActivity(intent);
        }
    }

    public class DocumentFilesLoader extends AsyncTask<Void, Void, Void> {
        /**
         * In practice this is the enclosing activity, but doInBackground uses both this reference
         * and DocToPdfActivity.this.
         */
        private DocToPdfActivity activity;

        public DocumentFilesLoader(DocToPdfActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background scan, so each load starts from an empty
            // filesList.
            DocToPdfActivity.this.filesList.clear();
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            File rootDir = new File(Environment.getExternalStorageDirectory().getPath());
            // On Android 11 and later the files come from the MediaStore index. Older versions
            // walk the file system directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                String selection = "";
                int i = 0;
                while (i < DocToPdfActivity.fileExtensions.length) {
                    StringBuilder sb = new StringBuilder();
                    if (i == 0) {
                        sb.append("UPPER(substr(_data,LENGTH(_data) - ");
                    } else {
                        sb.append(selection).append(" OR UPPER(substr(_data,LENGTH(_data) - ");
                    }
                    // For ".DOC" this appends 3, giving UPPER(substr(_data,LENGTH(_data) -
                    // 3,LENGTH(_data))) = ?. For "/x/a.doc" (length 8), substr starts at position
                    // 5, takes ".doc", and uppercases it to match ".DOC". ".DOCX" uses 4, which
                    // takes the last five characters.
                    selection = sb.append(DocToPdfActivity.fileExtensions[i].length() - 1).append(",LENGTH(_data))) = ?").toString();
                    i++;
                }

                // Queries all external files with the OR-ed suffix tests, binding the extension
                // array to the placeholders, newest first by date_added.
                Cursor cursor = this.activity.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_id", "_data", "date_added", "media_type", "mime_type", "title", MediaStore.MediaColumns.SIZE}, selection, DocToPdfActivity.fileExtensions, "date_added DESC");
                if (cursor != null && cursor.getCount() >= 1) {
                    int dataColumn = cursor.getColumnIndex("_data");
                    while (cursor.moveToNext()) {
                        File file = new File(cursor.getString(dataColumn));
                        // Rows whose file no longer exists are handed to the media scanner so the
                        // index can be updated, and they are left out of the list. isDocumentFile
                        // also sets fileType as a side effect.
                        if (!file.exists() || !DocToPdfActivity.this.isDocumentFile(file.getName())) {
                            MediaScannerConnection.scanFile(this.activity, new String[]{file.toString()}, null, null);
                        } else {
                            FilePathObjectClass fileModel = new FilePathObjectClass();
                            fileModel.setFilePath(file.getAbsolutePath());
                            fileModel.setSelected(false);
                            // Lowercased like the query's UPPER, so every matched row is kept.
                            if (file.getName().toLowerCase().endsWith(Globals.KeysAndExtensions.WORD_EXTENSION) || file.getName().toLowerCase().endsWith(Globals.KeysAndExtensions.WORD_X_EXTENSION)) {
                                DocToPdfActivity.this.filesList.add(fileModel);
                            }
                        }
                    }
                }
                if (cursor != null) cursor.close();
            } else {
                // The removable card is scanned first when one exists, so its files come before
                // the primary storage files in the list.
                if (DocToPdfActivity.this.hasRealRemovableSdCard(DocToPdfActivity.this) && DocToPdfActivity.this.getExternalStoragePath(DocToPdfActivity.this, true) != null) {
                    this.activity.loadFiles(new File(DocToPdfActivity.this.getExternalStoragePath(DocToPdfActivity.this, true)));
                }
                this.activity.loadFiles(rootDir);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Closes the progress dialog created in loadData, caches the list for the next select
            // click, and shows the grid or the empty frame.
            progressdialog.dismiss();
            GetterSetters.setWordFilesList(filesList);
            showRecyclerView();
        }
    }
}
