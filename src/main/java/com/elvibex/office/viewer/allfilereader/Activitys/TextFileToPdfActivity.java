/*
 * Lets the user pick a plain text file from device storage and turn it into an A4 PDF. Tapping the
 * select button either reuses a list cached in GetterSetters or runs DocumentFilesLoader, which on
 * Android 11 and later queries MediaStore by file ending and otherwise walks the storage tree
 * through loadFiles. Both paths fill the shared filesList, which showRecyclerView then shows in a
 * three-column grid. Picking an item stores selectedFile; the convert button opens a name dialog,
 * and after an interstitial CreatePdfTask writes the text into a PDF in a fixed folder and opens
 * PdfHistoryActivity. refreshViews puts the screen back in its starting state after most steps.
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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import videorecorder.ads.adsdemosp.AdsClass.Ads_Interstitial;
import videorecorder.ads.adsdemosp.AdsClass.Ads_VN_Screen;

/**
 * The activity is its own click listener for the two action buttons and its own item listener for
 * the file grid adapter.
 */
public class TextFileToPdfActivity extends AppCompatActivity implements View.OnClickListener, LoadStorageFilesAdapter.OnItemClickListener {
    private RecyclerView recyclerview;
    private FrameLayout flNoFileFound;
    private LinearLayoutCompat llSelectFile, llConvertToPdf;
    ProgressDialog progressdialog;
    /**
     * Written by isDocumentFile as a side effect, which sets 3 for names ending in pdf and 14 for
     * any other name.
     */
    int fileType = 0;
    private AppCompatTextView tvSelectedFileName;
    AppCompatImageView img_back;
    /**
     * Shared by the loader task, loadFiles and the adapter; loadData and onClick replace the list
     * object, so the adapter must be rebuilt whenever it changes.
     */
    public ArrayList<FilePathObjectClass> filesList = new ArrayList<>();
    private File selectedFile;
    /**
     * Each entry adds one OR clause to the MediaStore selection and is also passed as that
     * clause's argument. The clause's substring length is taken from the entry's length, so the
     * entries must keep their leading dot and upper case.
     */
    public static String[] fileExtensions = {
            ".TXT"
    };
    LoadStorageFilesAdapter loadStorageFilesAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_file_to_pdf);
        recyclerview = findViewById(R.id.recyclerview);
        flNoFileFound = findViewById(R.id.flNoFileFound);
        llSelectFile = findViewById(R.id.llSelectFile);
        llConvertToPdf = findViewById(R.id.llConvert);
        tvSelectedFileName = findViewById(R.id.tvSelectedFileName);
        img_back = findViewById(R.id.img_back);

        llSelectFile.setOnClickListener(this);
        llConvertToPdf.setOnClickListener(this);

        // Starts with only the select button visible and the label set to the browse prompt.
        refreshViews();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void onResume() {
        super.onResume();
    }

    public void onBackPressed() {
        // While the grid or the empty-state view is showing, Back returns to the select button
        // instead of leaving the screen.
        if (recyclerview.getVisibility() == View.VISIBLE || flNoFileFound.getVisibility() == View.VISIBLE) {
            refreshViews();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    public void onClick(View view) {
        if (view == llSelectFile) {
            // A list cached by an earlier scan is reused, so storage is scanned again only when
            // there is no cache yet or the cache is empty.
            filesList = GetterSetters.getTextFilesList();
            if (filesList == null || filesList.isEmpty()) {
                loadData();
            } else {
                showRecyclerView();
            }
            // Both buttons are hidden here, so a second tap cannot start another scan while the
            // list loads or is shown.
            llConvertToPdf.setVisibility(View.GONE);
            llSelectFile.setVisibility(View.GONE);
        }

        if (view == llConvertToPdf) {
            // selectedFile is set only by onItemClick, and the convert button is shown only there,
            // so a file has been chosen by the time this runs.
            showSaveFileDialog(selectedFile);
        }
    }

    private void loadData() {
        // The views are reset and the list replaced before the task starts; DocumentFilesLoader
        // clears it again and fills it in the background.
        refreshViews();
        filesList = new ArrayList<>();

        progressdialog = new ProgressDialog(TextFileToPdfActivity.this);
        progressdialog.setMessage("Please Wait....");
        progressdialog.setCancelable(false);
        // This dialog cannot be cancelled and stays up until DocumentFilesLoader's onPostExecute
        // dismisses it.
        progressdialog.show();

        DocumentFilesLoader documentFilesLoader = new DocumentFilesLoader(this);
        documentFilesLoader.execute();
    }

    public void showRecyclerView() {
        // An empty result shows the no-file view instead of an empty grid.
        if (filesList.size() > 0) {
            recyclerview.setVisibility(View.VISIBLE);
            recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
            loadStorageFilesAdapter = new LoadStorageFilesAdapter(this, filesList, true, false, this);
            recyclerview.setAdapter(loadStorageFilesAdapter);
        } else {
            flNoFileFound.setVisibility(View.VISIBLE);
        }
    }

    public void refreshViews() {
        tvSelectedFileName.setText(getResources().getString(R.string.browse_your_files));
        llConvertToPdf.setVisibility(View.GONE);
        flNoFileFound.setVisibility(View.GONE);
        recyclerview.setVisibility(View.GONE);
        llSelectFile.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes filesList, which must still be the same list that was handed to the
        // adapter.
        selectedFile = new File(this.filesList.get(position).getFilePath());

        // refreshViews sets the label back to the browse prompt and hides the convert button, and
        // the lines below then show the chosen file's name and the button again.
        refreshViews();
        if (selectedFile != null) {
            tvSelectedFileName.setVisibility(View.VISIBLE);
            llConvertToPdf.setVisibility(View.VISIBLE);
            tvSelectedFileName.setText(selectedFile.getName());
        }
    }

    /**
     * The outputFile argument is the text file to convert; the PDF name comes from what the user
     * types into the dialog.
     */
    private void showSaveFileDialog(final File outputFile) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_costum);
        // The transparent background lets the layout's own shape show.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Turning off cancel means the dialog closes only through its yes or cancel button.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.convert_to_pdf));
        ((TextView) dialog.findViewById(R.id.tvDescription)).setText(getResources().getString(R.string.please_enter_file_name));
        AppCompatEditText etFileName = dialog.findViewById(R.id.etFileName);
        dialog.findViewById(R.id.tvYesBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                confirmFileName(etFileName, outputFile, dialog, view);
            }
        });

        dialog.findViewById(R.id.tvCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onSaveDialogCancel(dialog, view);
            }
        });
        dialog.show();
    }

    public void confirmFileName(AppCompatEditText editText, final File file, final Dialog dialog, View view) {
         // The text is used unchanged as the base of the PDF name, so a name that already ends in
         // .pdf produces a file ending in .pdf.pdf.
         final String fileName = editText.getText().toString();
        // On an empty name the method falls through to set the field error, and the dialog stays
        // open for another try.
        if (fileName.length() > 0) {
            Ads_VN_Screen.VN_showAds(this, new Ads_Interstitial.OnFinishAds() {
                @Override
                public void onFinishAds(boolean loaded) {
                    // The PDF is created whether or not the ad loaded, because the loaded flag is
                    // ignored.
                    startPdfCreation(file, fileName, dialog);
                }
            });
            return;
        }
        editText.setError("File Name Must be Filled");
    }

    public void startPdfCreation(File file, String fileName, Dialog dialog) {
        // The name dialog closes straight after the task starts; the task's own progress dialog
        // covers the work.
        new CreatePdfTask(this, file, fileName).execute();
        dialog.dismiss();
    }

    public void onSaveDialogCancel(Dialog dialog, View view) {
        dismissSaveDialog(dialog);
    }

    public void dismissSaveDialog(Dialog dialog) {
        // Cancelling also clears the chosen file from the screen, so the user has to pick a file
        // again.
        refreshViews();
        dialog.dismiss();
    }

    /**
     * Runs on a background thread to read the whole text file and write the PDF. onPreExecute and
     * onPostExecute run on the UI thread, bracketing the work with a progress dialog and a move to
     * the history screen.
     */
    public class CreatePdfTask extends AsyncTask<String, Integer, File> {
        Context context;
        ProgressDialog progressDialog;
        File inputFile;
        String fileName;

        /**
         * This no-argument constructor leaves context, inputFile and fileName null, so
         * onPreExecute and doInBackground need the three-argument form.
         */
        public CreatePdfTask() {
        }

        public CreatePdfTask(Context context, File inputFile, String fileName) {
            this.context = context;
            this.inputFile = inputFile;
            this.fileName = fileName;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(this.context);
            this.progressDialog.setTitle("Please wait...");
            this.progressDialog.setMessage("Creating pdf...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        public File doInBackground(String... params) {
            // The output folder is the constant path from Globals appended to the primary external
            // storage root, and it is created with any missing parents.
            File outputDir = new File(Environment.getExternalStorageDirectory().toString() + Globals.AppConstants.TEXT_FILE_TO_PDF_FOLDER);
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
            try {
                // A PDF with the same name already in the folder is overwritten, because
                // FileOutputStream truncates it.
                File outputFile = new File(outputDir, this.fileName + ".pdf");
                // The A4 page gets 38-point left, right and bottom margins and a 50-point top
                // margin.
                Document document = new Document(PageSize.A4, 38.0f, 38.0f, 50.0f, 38.0f);
                StringBuilder stringBuilder = new StringBuilder(1024);
                BufferedReader bufferedReader = new BufferedReader(new FileReader(this.inputFile.getAbsolutePath()));
                while (true) {
                    // The file is read one character at a time into the builder until read returns
                    // -1 at end of file, so the whole text is held in memory.
                    int read = bufferedReader.read();
                    if (read > -1) {
                        stringBuilder.append((char) read);
                    } else {
                        bufferedReader.close();
                        // The writer must be bound to the document before open is called, or iText
                        // has nowhere to send the page content.
                        PdfWriter.getInstance(document, new FileOutputStream(outputFile));
                        document.open();
                        document.newPage();
                        // All text goes in as one paragraph; iText wraps lines and adds pages as
                        // the text needs them.
                        document.add(new Paragraph(stringBuilder.toString()));
                        document.close();
                        break;
                    }
                }
            } catch (IOException e) {
                System.out.println(e.getMessage());
                // Cancelling makes AsyncTask skip onPostExecute, so the progress dialog would stay
                // up. It is dismissed here on the UI thread instead, and the failure is shown.
                cancel(true);
                TextFileToPdfActivity.this.runOnUiThread(new Runnable() {
                    public final void run() {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        Toast.makeText(TextFileToPdfActivity.this, "Conversion failed", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e2) {
                System.out.println(e2.getMessage());
                cancel(true);
                TextFileToPdfActivity.this.runOnUiThread(new Runnable() {
                    public final void run() {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(TextFileToPdfActivity.this, "Conversion failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // The same output path is returned whether or not writing succeeded, but after
            // cancel(true) onPostExecute is skipped and this value is not used.
            return new File(outputDir, this.fileName + ".pdf");
        }

        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        public void onPostExecute(File result) {
            super.onPostExecute(result);
            // After a successful conversion the history screen opens with an extra that tells it
            // which screen sent it.
            this.progressDialog.dismiss();
            refreshViews();
            Intent intent = new Intent(this.context, PdfHistoryActivity.class);
            intent.putExtra(Globals.Constants.KEY_FROM_TO_PDF_HISTORY_ACTIVITY, Globals.Constants.FROM_TEXT_FILE_TO_PDF_ACTIVITY);
            startActivity(intent);
        }
    }

    public void onPause() {
        super.onPause();
        try {
            new CreatePdfTask(TextFileToPdfActivity.this, selectedFile, "").cancel(true);
            new DocumentFilesLoader(TextFileToPdfActivity.this).cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // On Android 11 and later, a result for request 2296 while all-files access is still not
        // granted shows the settings dialog.
        if (requestCode == 2296 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            showGoToSettingDialog(this);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // The permission counts as granted when no results come back or when the first result
            // is PERMISSION_GRANTED. Later results are not checked.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // jump to settings to grant permission
                showGoToSettingDialog(this);
            }
        }
    }

    public void showGoToSettingDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_go_to_settings_for_permissions);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike the save dialog, this one can be dismissed with Back or an outside tap.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText("Permissions Required");
        dialog.findViewById(R.id.tvGotItBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                openAppSettings(dialog, view);
            }
        });
        dialog.show();
    }

    public void openAppSettings(Dialog dialog, View view) {
        dialog.dismiss();
        // The intent opens this app's details page in system settings, where the user can grant
        // the permission by hand.
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null)));
    }
    public boolean hasRealRemovableSdCard(Context context) {
        // ContextCompat returns one app-specific directory for each external volume, so two or
        // more entries means a second volume such as an SD card is mounted.
        return ContextCompat.getExternalFilesDirs(context, null).length >= 2;
    }

    /**
     * The first volume whose isRemovable equals removable is returned. The result is null when no volume
     * matches or when any reflective lookup or call fails.
     */
    public String getExternalStoragePath(Context context, boolean removable) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object volumes = getVolumeList.invoke(storageManager);
            int length = Array.getLength(volumes);
            for (int i = 0; i < length; i++) {
                Object volume = Array.get(volumes, i);
                String volumePath = (String) getPath.invoke(volume);
                // The reflective result is unboxed to compare with the flag, so passing false
                // returns the first non-removable volume, which is usually the primary storage.
                if (removable == (Boolean) isRemovable.invoke(volume)) {
                    return volumePath;
                }
            }
            return null;
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isDocumentFile(String fileName) {

        // The name is lowercased, so PDF and pdf endings both match; either way the method returns
        // true.
        if (fileName.toLowerCase().endsWith("pdf")) {
            this.fileType = 3;
            return true;
        }
        this.fileType = 14;
        return true;

    }


    /**
     * Fills the shared filesList off the UI thread, then caches it and shows it on the UI thread.
     * The activity field and the outer instance are the same object here, because loadData passes
     * this.
     */
    public class DocumentFilesLoader extends AsyncTask<Void, Void, Void> {

        private TextFileToPdfActivity activity;

        public DocumentFilesLoader(TextFileToPdfActivity activity) {
            this.activity = activity;
        }

        protected void onPreExecute() {
            // The list is cleared on the UI thread before any background adds, so a rerun starts
            // from an empty list.
            TextFileToPdfActivity.this.filesList.clear();
            super.onPreExecute();
        }

        public Void doInBackground(Void... voids) {
            File rootDir = new File(Environment.getExternalStorageDirectory().getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                String selection = "";
                for (int i = 0; i < TextFileToPdfActivity.fileExtensions.length; i++) {
                    StringBuilder sb = new StringBuilder();
                    if (i == 0) {
                        // For ".TXT", whose length is 4, the clause becomes
                        // UPPER(substr(_data,LENGTH(_data) - 3,LENGTH(_data))) = ?. For the path
                        // /a/b.txt of length 8, substr starts at position 5 and yields .txt, which
                        // upper-cases to match .TXT.
                        sb.append("UPPER(substr(_data,LENGTH(_data) - ");
                    } else {
                        sb.append(selection);
                        sb.append(" OR UPPER(substr(_data,LENGTH(_data) - ");
                    }
                    selection = sb.append(TextFileToPdfActivity.fileExtensions[i].length() - 1).append(",LENGTH(_data))) = ?").toString();
                }
                // The query asks MediaStore's external Files table for rows whose path ends in one
                // of the extensions, newest first.
                Cursor cursor = this.activity.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_id", "_data", "date_added", "media_type", "mime_type", "title", "_size"}, selection, TextFileToPdfActivity.fileExtensions, "date_added DESC");
                if (cursor != null && cursor.getCount() >= 1) {
                    int dataColumn = cursor.getColumnIndex("_data");
                    while (cursor.moveToNext()) {
                        File file = new File(cursor.getString(dataColumn));
                        if (file.exists() && TextFileToPdfActivity.this.isDocumentFile(file.getName())) {
                            FilePathObjectClass filePathObject = new FilePathObjectClass();
                            filePathObject.setFilePath(file.getAbsolutePath());
                            filePathObject.setSelected(false);
                            // Lowercased like the query's UPPER, so every matched row is listed.
                            if (file.getName().toLowerCase().endsWith(Globals.KeysAndExtensions.TEXT_EXTENSION)) {
                                TextFileToPdfActivity.this.filesList.add(filePathObject);
                            }
                        } else {
                            // A row whose file no longer exists on disk is rescanned, so
                            // MediaStore can update its entry for that path.
                            MediaScannerConnection.scanFile(this.activity, new String[]{file.toString()}, null, null);
                        }
                    }
                }
                if (cursor != null) cursor.close();
            } else {
                // Before Android 11 the removable volume is walked first when one is found, then
                // the primary storage root; both add to the same list.
                if (TextFileToPdfActivity.this.hasRealRemovableSdCard(TextFileToPdfActivity.this) && TextFileToPdfActivity.this.getExternalStoragePath(TextFileToPdfActivity.this, true) != null) {
                    this.activity.loadFiles(new File(TextFileToPdfActivity.this.getExternalStoragePath(TextFileToPdfActivity.this, true)));
                }
                this.activity.loadFiles(rootDir);
            }
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismisses the dialog that loadData showed; it is still showing, since the dialog
            // could not be cancelled.
            TextFileToPdfActivity.this.progressdialog.dismiss();
            // The cache is written even when the list is empty, and onClick treats an empty cache
            // as a reason to scan again.
            GetterSetters.setTextFilesList(TextFileToPdfActivity.this.filesList);
            TextFileToPdfActivity.this.showRecyclerView();
        }
    }

    /**
     * Walks the directory tree depth-first and adds, in listing order, files whose lowercased
     * names end with the text extension constant. listFiles returns null for an unreadable
     * directory, which is skipped.
     */
    public void loadFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File child : files) {
                if (child.isFile() && isDocumentFile(child.getName())) {
                    FilePathObjectClass filePathObject = new FilePathObjectClass();
                    filePathObject.setFilePath(child.getAbsolutePath());
                    filePathObject.setSelected(false);
                    // isDocumentFile returns true for every name, so this extension check is the
                    // only filter on what gets listed.
                    if (child.getName().toLowerCase().endsWith(Globals.KeysAndExtensions.TEXT_EXTENSION)) {
                        filesList.add(filePathObject);
                    }
                } else if (child.isDirectory() && (child = child.getAbsoluteFile()) != null) {
                    // Each subdirectory is followed by recursion, so very deep trees use one stack
                    // frame per level.
                    loadFiles(child);
                }
            }
        }
    }
}
