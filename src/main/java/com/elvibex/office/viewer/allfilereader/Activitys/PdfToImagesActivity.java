/*
 * Lets the user pick a PDF from device storage and export each of its pages as a PNG image.
 * Tapping the select button fills the shared filesList and then shows the files in a grid. The
 * list comes either from the copy cached in GetterSetters or from DocumentFilesLoader, which
 * queries the media store on Android 11 and later and walks storage folders on older versions.
 * Tapping a file stores it in selectedFile and reveals the convert button, which asks for a base
 * file name, shows an interstitial ad and then runs CreatePdfTask. That task renders every page
 * off the UI thread and, on success, opens PdfHistoryActivity.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfRenderer;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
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

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import videorecorder.ads.adsdemosp.AdsClass.Ads_Interstitial;
import videorecorder.ads.adsdemosp.AdsClass.Ads_VN_Screen;

public class PdfToImagesActivity extends AppCompatActivity implements LoadStorageFilesAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Shared between the UI thread and DocumentFilesLoader's background thread: the loader clears
     * it in onPreExecute, appends in doInBackground and publishes it in onPostExecute, and
     * loadData may also replace it with the cached list.
     */
    private ArrayList<FilePathObjectClass> filesList = new ArrayList<>();
    private RecyclerView recyclerview;
    private FrameLayout flNoFileFound;
    private LinearLayoutCompat llConvertToImages;
    private LinearLayoutCompat llSelectFile;
    private AppCompatTextView tvSelectedFileName;
    /**
     * Suffixes passed as selection arguments to the media store query, one per placeholder; they
     * are compared against the uppercased tail of each path, so they must be uppercase to match.
     */
    public static String[] fileExtensions = {".PDF"};

    ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Written by isDocumentFile as a side effect on every name it checks.
     */
    int fileType = 0;
    ProgressDialog progressdialog;
    AppCompatImageView img_back;

    /**
     * Set only by onItemClick; the convert button that reads it becomes visible only after an item
     * was tapped.
     */
    File selectedFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_to_images);
        recyclerview = findViewById(R.id.recyclerview);
        flNoFileFound = findViewById(R.id.flNoFileFound);
        llSelectFile = findViewById(R.id.llSelectFile);
        llConvertToImages = findViewById(R.id.llConvert);
        img_back = findViewById(R.id.img_back);
        tvSelectedFileName = findViewById(R.id.tvSelectedFileName);
        Utility.addToRecent(PdfToImagesActivity.this, Globals.ActivityTags.TAG_ACTIVITY_PDF_TO_IMAGE, getResources().getString(R.string.pdf_to_images));
        // Starts in the idle state: only the select button is visible, with the browse prompt as
        // its label.
        refreshViews();
        llSelectFile.setOnClickListener(this);
        llConvertToImages.setOnClickListener(this);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Reuses the list cached by an earlier load when it has entries; otherwise shows a
     * non-cancelable progress dialog that DocumentFilesLoader dismisses when its scan finishes.
     */
    private void loadData() {
        refreshViews();
        filesList = GetterSetters.getPdfFilesList();
        if (filesList != null && !filesList.isEmpty()) {
            showRecyclerView();
        } else {
            progressdialog = new ProgressDialog(this);
            progressdialog.setMessage("Please Wait....");
            progressdialog.setCancelable(false);
            progressdialog.show();
            new DocumentFilesLoader(PdfToImagesActivity.this).execute();
        }
    }

    /**
     * Recursive depth-first walk that adds every file whose name ends with PDF_EXTENSION, compared
     * case-sensitively. An exception while iterating one directory stops the rest of that
     * directory's entries but keeps whatever was already added, and directories for which
     * listFiles returns null are skipped.
     */
    public void Search_Dir(File dir) {
        String pdfPattern = Globals.KeysAndExtensions.PDF_EXTENSION;
        File[] listFile = dir.listFiles();
        if (listFile != null) {
            try {
                for (File file : listFile) {
                    if (file.isDirectory()) {
                        Search_Dir(file);
                    } else if (file.getName().endsWith(pdfPattern)) {
                        FilePathObjectClass pathObjectClass = new FilePathObjectClass();
                        pathObjectClass.setFilePath(file.getAbsolutePath());
                        pathObjectClass.setSelected(false);
                        filesList.add(pathObjectClass);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showRecyclerView() {
        if (filesList.size() > 0) {
            recyclerview.setVisibility(View.VISIBLE);
            // Three-column grid; the adapter reports taps back through onItemClick with a position
            // into filesList.
            recyclerview.setLayoutManager(new GridLayoutManager(PdfToImagesActivity.this, 3));
            recyclerview.setAdapter(new LoadStorageFilesAdapter(PdfToImagesActivity.this, filesList, true, false, this));
        } else {
            // An empty result shows the no-file placeholder instead, while the recycler view stays
            // hidden from refreshViews.
            flNoFileFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the screen to its idle state; callers show the parts they need after calling it, so
     * the order of calls matters.
     */
    private void refreshViews() {
        tvSelectedFileName.setText(getResources().getString(R.string.browse_your_files));
        llConvertToImages.setVisibility(View.GONE);
        recyclerview.setVisibility(View.GONE);
        flNoFileFound.setVisibility(View.GONE);
        llSelectFile.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onItemClick(View v, int position) {
        selectedFile = new File(filesList.get(position).getFilePath());
        // Resetting first hides the grid and brings back the select button, so after a pick the
        // screen shows the chosen name and the convert button; the null check always passes
        // because a new File was just created.
        refreshViews();
        if (selectedFile != null) {
            tvSelectedFileName.setVisibility(View.VISIBLE);
            llConvertToImages.setVisibility(View.VISIBLE);
            tvSelectedFileName.setText(selectedFile.getName());
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps; only its two buttons close it, and
     * the confirm button closes it only when a name was entered.
     */
    private void showSaveFileDialog(File selectedFile) {
        Dialog dialog = new Dialog(PdfToImagesActivity.this);
        dialog.setContentView(R.layout.dialog_costum);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.pdf_to_images));
        TextView tvDescription = dialog.findViewById(R.id.tvDescription);
        tvDescription.setText(getResources().getString(R.string.please_enter_file_name));
        AppCompatEditText etFileName = dialog.findViewById(R.id.etFileName);
        View tvYesBtn = dialog.findViewById(R.id.tvYesBtn);
        View tvNoBtn = dialog.findViewById(R.id.tvCancelBtn);
        tvYesBtn.setOnClickListener(view -> onFileNameConfirmed(etFileName, selectedFile, dialog, view));
        tvNoBtn.setOnClickListener(view -> onCancelSaveDialog(dialog, view));
        dialog.show();
    }

    public void onFileNameConfirmed(AppCompatEditText etFileName, final File selectedFile, final Dialog dialog, View view) {
        // Any non-empty text is accepted and used unchanged as the prefix of every output file
        // name.
        final String imageFileName = Objects.requireNonNull(etFileName.getText()).toString();
        if (imageFileName.length() > 0) {
            Ads_VN_Screen.VN_showAds(PdfToImagesActivity.this, new Ads_Interstitial.OnFinishAds() {
                @Override
                public void onFinishAds(boolean loaded) {
                    startPdfCreation(selectedFile, imageFileName, dialog);
                }
            });
        } else {
            etFileName.setError("File Name Must be Filled");
        }
    }

    public void startPdfCreation(File selectedFile, String imageFileName, Dialog dialog) {
        // The task is started before the dialog is dismissed, and the task's own progress dialog
        // then blocks the screen while pages are rendered.
        new PdfToImagesActivity.CreatePdfTask(PdfToImagesActivity.this, selectedFile, imageFileName).execute();
        dialog.dismiss();
    }

    public void onCancelSaveDialog(final Dialog dialog, View v) {
        Objects.requireNonNull(dialog).dismiss();
    }

    @Override
    public void onClick(View v) {
        // loadData calls refreshViews, which makes the select button visible again, so both
        // buttons are hidden after it returns, leaving the list, once loaded, or the no-file
        // placeholder.
        if (v == llSelectFile) {
            loadData();
            llConvertToImages.setVisibility(View.GONE);
            llSelectFile.setVisibility(View.GONE);
        }

        if (v == llConvertToImages) {
            showSaveFileDialog(selectedFile);
        }
    }

    /**
     * Renders every page of pdfFile into PNG files named after imageFileName and reports success
     * or failure to the UI thread; the params given to execute are not read.
     */
    public class CreatePdfTask extends AsyncTask<String, Integer, File> {
        final Context context;
        ProgressDialog progressDialog;
        File pdfFile;
        /**
         * Set from the opened document in doInBackground; it stays 0 if the PDF cannot be opened.
         */
        int pageCount = 0;
        String imageFileName;

        public CreatePdfTask(Context context, File selectedFile, String imageFileName) {
            this.context = context;
            this.pdfFile = selectedFile;
            this.imageFileName = imageFileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Please wait...");
            progressDialog.setMessage("Processing...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public File doInBackground(String... params) {
            // Output folder under the primary shared storage root; mkdirs creates any missing
            // parents, and if that fails the first output stream cannot be opened, which ends in
            // the catch below.
            File folder = new File(Environment.getExternalStorageDirectory().toString() + Globals.AppConstants.PDF_TO_IMAGES_FOLDER);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The renderer, its file descriptor and each output stream are closed on every path.
            try (ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer pdfRenderer = new PdfRenderer(fileDescriptor)) {
                pageCount = pdfRenderer.getPageCount();
                for (int i = 0; i < pageCount; i++) {
                    PdfRenderer.Page page = pdfRenderer.openPage(i);
                    // Page sizes are in points (1/72 inch), and the scale factor is an integer
                    // division. For a 612-point-wide page at 440 dpi, 440 / 72 = 6, so the bitmap
                    // is 3672 pixels wide; at 160 dpi the factor is 2 and the width 1224.
                    int width = page.getWidth() * (getResources().getDisplayMetrics().densityDpi / 72);
                    int height = page.getHeight() * (getResources().getDisplayMetrics().densityDpi / 72);

                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.FILL);
                    // Filling with white first means any area the renderer leaves untouched is
                    // white rather than transparent in the PNG.
                    canvas.drawRect(0, 0, width, height, paint);

                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                    // Pages are numbered from 1, so a three-page PDF saved as "report" yields
                    // report_1.png, report_2.png and report_3.png; existing files with those names
                    // are overwritten.
                    try (FileOutputStream outputStream = new FileOutputStream(folder + "/" + imageFileName + "_" + (i + 1) + ".png")) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    }
                    // The page must be closed before the next openPage, since PdfRenderer allows
                    // only one page open at a time.
                    page.close();
                }
            } catch (Exception e) {
                // A PDF that cannot be opened or a page that cannot be rendered or written fails
                // the conversion, and null tells onPostExecute.
                e.printStackTrace();
                return null;
            }
            // onPostExecute only checks the returned file against null.
            return new File(folder, imageFileName + ".png");
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(File file) {
            super.onPostExecute(file);
            // The progress dialog is closed on both outcomes before the result is checked.
            progressDialog.dismiss();
            if (file == null) {
                Toast.makeText(context, "Conversion failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(context, PdfHistoryActivity.class);
            // The extra tells PdfHistoryActivity which conversion screen opened it.
            intent.putExtra(Globals.Constants.KEY_FROM_TO_PDF_HISTORY_ACTIVITY, Globals.Constants.FROM_PDF_TO_IMAGE_ACTIVITY);
            startActivity(intent);
        }
    }

    public boolean hasRealRemovableSdCard(Context context) {
        // getExternalFilesDirs returns one entry per shared storage volume, so two or more entries
        // means a secondary volume such as an SD card is present.
        return ContextCompat.getExternalFilesDirs(context, null).length >= 2;
    }

    /**
     * Uses reflection on StorageManager.getVolumeList. Returns the path of the first volume whose
     * removable flag equals isRemovable, or null if none matches or reflection fails.
     */
    public String getExternalStoragePath(Context context, boolean isRemovable) {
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
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovableMethod.invoke(storageVolumeElement);
                // The first volume in the returned order whose flag matches wins; later matching
                // volumes are ignored.
                if (isRemovable == removable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException |
                 InvocationTargetException  e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills filesList with PDF paths off the UI thread, then caches the list and shows the grid on
     * the UI thread, also dismissing the dialog created in loadData.
     */
    public class DocumentFilesLoader extends AsyncTask<Void, Void, Void> {

        private PdfToImagesActivity activity;

        public DocumentFilesLoader(PdfToImagesActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Clearing runs on the UI thread before the background scan starts, so a reload never
            // appends to the previous results.
            filesList.clear();
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            File sdCard = new File(Environment.getExternalStorageDirectory().getPath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                String selection = "";
                for (int i = 0; i < fileExtensions.length; i++) {
                    if (i == 0) {
                        // Compares the last N characters of the stored path, uppercased, with each
                        // suffix. For ".PDF" (length 4) and the path "/a/b.pdf" (length 8), substr
                        // starts at 8 - 3 = 5, which in SQLite's 1-based indexing is the dot,
                        // giving ".pdf" and then ".PDF".
                        selection = "UPPER(substr(_data,LENGTH(_data) - " + (fileExtensions[i].length() - 1) + ",LENGTH(_data))) = ?";
                    } else {
                        // Each further suffix adds one OR clause and one placeholder, keeping the
                        // placeholder count equal to fileExtensions.length.
                        selection = selection + " OR UPPER(substr(_data,LENGTH(_data) - " + (fileExtensions[i].length() - 1) + ",LENGTH(_data))) = ?";
                    }
                }
                // Newest files come first because results are sorted by DATE_ADDED descending.
                Cursor cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.SIZE}, selection, fileExtensions, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
                if (cursor != null && cursor.getCount() >= 1) {
                    int pathColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    while (cursor.moveToNext()) {
                        String filepath = cursor.getString(pathColumn);
                        File file = new File(filepath);
                        // isDocumentFile returns true for every name, so the else branch is
                        // reached only for indexed paths that no longer exist; scanning them asks
                        // the media scanner to refresh those entries.
                        if (file.exists() && isDocumentFile(file.getName())) {
                            FilePathObjectClass pathObjectClass = new FilePathObjectClass();
                            pathObjectClass.setFilePath(file.getAbsolutePath());
                            pathObjectClass.setSelected(false);
                            // The query matches case-insensitively, but only names ending exactly
                            // with PDF_EXTENSION are added.
                            if (file.getName().endsWith(Globals.KeysAndExtensions.PDF_EXTENSION)) {
                                filesList.add(pathObjectClass);
                            }
                        } else {
                            MediaScannerConnection.scanFile(activity, new String[]{file.toString()}, null, null);
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                // Before Android 11 the folders are walked directly: the first removable volume,
                // if one is found, is scanned before the primary storage root, so its files come
                // first in the list.
                if (hasRealRemovableSdCard(PdfToImagesActivity.this) && getExternalStoragePath(PdfToImagesActivity.this, true) != null) {
                    activity.loadFiles(new File(getExternalStoragePath(PdfToImagesActivity.this, true)));
                }
                activity.loadFiles(sdCard);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The dialog is dismissed only while the activity is still running; the list is
                // cached and shown in either case, and any exception there is only logged.
                if (!isFinishing()) {
                    if (progressdialog != null) {
                        progressdialog.dismiss();
                    }
                }
                GetterSetters.setPdfFilesList(filesList);
                showRecyclerView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets fileType to 3 for names ending in "pdf" in any letter case and to 14 otherwise, and
     * returns true in both cases, so callers filter by extension themselves.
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
     * Depth-first recursive walk of dir; folders for which listFiles returns null add nothing, and
     * only regular files ending with PDF_EXTENSION are appended to filesList.
     */
    public void loadFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && isDocumentFile(file.getName())) {
                    FilePathObjectClass pathObjectClass = new FilePathObjectClass();
                    pathObjectClass.setFilePath(file.getAbsolutePath());
                    pathObjectClass.setSelected(false);
                    if (file.getName().endsWith(Globals.KeysAndExtensions.PDF_EXTENSION)) {
                        filesList.add(pathObjectClass);
                    }
                } else if (file.isDirectory()) {
                    File absoluteFile = file.getAbsoluteFile();
                    if (absoluteFile != null) {
                        loadFiles(absoluteFile);
                    }
                }
            }
        }
    }
}
