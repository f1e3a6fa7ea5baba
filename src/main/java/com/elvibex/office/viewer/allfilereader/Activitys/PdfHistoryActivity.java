/*
 * Shows a grid of files saved by the app's conversion tools and lets the user view, share or
 * delete them one at a time or in bulk. An intent extra naming the screen that opened this one
 * picks which folder under external storage is listed. onResume, each deletion and the permission
 * callbacks queue ShowDirectoryFiles on a single background thread. That method replaces
 * folderFiles and then posts either the adapter setup or the empty-state card to the UI thread.
 * Selection flags live on each FilePathObjectClass entry, the adapter reports taps back through
 * onItemClick and onItemLongClick, and select-all pushes the flags and the chosen files back into
 * the adapter.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvibex.office.viewer.allfilereader.Adapter.PdfFilesHistoryAdapter;
import com.elvibex.office.viewer.allfilereader.Model.FilePathObjectClass;
import com.elvibex.office.viewer.allfilereader.R;
import com.elvibex.office.viewer.allfilereader.utils.Globals;
import com.bumptech.glide.Glide;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PdfHistoryActivity extends AppCompatActivity implements PdfFilesHistoryAdapter.OnItemClickListener {
    AppCompatImageView img_back;
    /**
     * A single worker runs folder scans one after another, so two rescans never write folderFiles
     * at the same time. It is shut down in onDestroy, and an executor that has been shut down
     * rejects any later execute call.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    private CardView mCvNoFileFound;
    /**
     * Starts empty so that ShowDirectoryFiles skips loading when the intent carries no extras. It
     * is overwritten in onCreate before the first scan runs.
     */
    private String comeFromActivity = "";
    private AppCompatImageView ivDeleteIcon, ivImageFullView;
    private RecyclerView recyclerview;
    private AppCompatCheckBox cbSelectAll;
    private PdfFilesHistoryAdapter pdfFilesHistoryAdapter;
    /**
     * The background scan replaces this list as a whole and the UI thread reads it.
     * loadRecyclerviewData hands this same reference to the adapter, so list positions in
     * onItemClick index into it.
     */
    private List<FilePathObjectClass> folderFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_history);
        ivDeleteIcon = findViewById(R.id.ivDeleteIcon);
        cbSelectAll = findViewById(R.id.cbSelectAll);
        recyclerview = findViewById(R.id.recyclerview);
        ivImageFullView = findViewById(R.id.ivImageFullView);
        mCvNoFileFound = findViewById(R.id.mCvNoFileFound);
        img_back = findViewById(R.id.img_back);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            comeFromActivity = bundle.getString(Globals.Constants.KEY_FROM_TO_PDF_HISTORY_ACTIVITY);
        }

        // Checking the box selects every entry and unchecking it clears all of them. See
        // setAllItemsSelected.
        cbSelectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setAllItemsSelected(isChecked);
        });

        // The confirmation dialog opens only when the adapter reports at least one selected file.
        // An empty selection does nothing.
        ivDeleteIcon.setOnClickListener(view -> {
            ArrayList<File> selectedFileList = pdfFilesHistoryAdapter.getSelectedFileList();
            if (selectedFileList.size() > 0) {
                showDeleteMultipleDialog(selectedFileList);
            }
        });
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
        // Rescans each time the screen comes to the foreground, so files added or removed
        // elsewhere, for example in the viewer started by viewFile, show up. Listing storage is
        // file I/O, so it runs off the UI thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ShowDirectoryFiles();
            }
        });
    }

    /**
     * Builds the delete list only from entries whose file still exists, but flags every non-null
     * entry. For example, with 5 entries where one file was removed outside the app, 5 cells show
     * as selected and the list holds 4. Deselecting clears every flag and passes an empty list.
     */
    private void setAllItemsSelected(boolean isAllSelected) {
        ArrayList<File> selectedFileList = new ArrayList<>();
        if (isAllSelected) {
            ivDeleteIcon.setVisibility(View.VISIBLE);
            for (int i = 0; i < folderFiles.size(); i++) {
                // The try sits inside the loop, so a failure on one entry is shown as a toast and
                // the remaining entries are still marked.
                try {
                    if (folderFiles.get(i) != null) {
                        folderFiles.get(i).setSelected(true);
                        if (new File(folderFiles.get(i).getFilePath()).exists()) {
                            selectedFileList.add(new File(folderFiles.get(i).getFilePath()));
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "" + e, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            try {
                // Unchecking also hides the checkbox itself. It comes back only after a long press
                // or a click that the adapter reports with a positive flag.
                cbSelectAll.setVisibility(View.GONE);
                ivDeleteIcon.setVisibility(View.GONE);
                for (int i = 0; i < folderFiles.size(); i++) {
                    if (folderFiles.get(i) != null) {
                        folderFiles.get(i).setSelected(false);
                    }
                }
                selectedFileList = new ArrayList<>();
            } catch (Exception e) {
                Toast.makeText(this, "" + e, Toast.LENGTH_SHORT).show();
            }
        }
        // Both branches end here, so the adapter always gets the current flags together with the
        // matching delete list.
        pdfFilesHistoryAdapter.updateBothLists(folderFiles, selectedFileList);
    }

    @Override
    public void onBackPressed() {
        // While a full-screen image preview is open, the first back press closes it and restores
        // the grid. Only the next back press finishes the activity.
        if (ivImageFullView.getVisibility() == View.VISIBLE) {
            ivImageFullView.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Runs on the executor thread and touches views only through runOnUiThread. The main-history
     * origin gathers files from every subfolder of the main folder. Each other known origin lists
     * a single folder. For an origin that matches none of the cases, folderFiles keeps its
     * previous contents.
     */
    public void ShowDirectoryFiles() {
        if (comeFromActivity.length() > 0) {
            if (comeFromActivity.equals(Globals.Constants.FROM_MAIN_TO_HISTORY_ACTIVITY)) {
                folderFiles = loadAllFilesData(Globals.AppConstants.MAIN_FOLDER);
            } else if (comeFromActivity.equals(Globals.Constants.FROM_JPG_TO_PDF_ACTIVITY)) {
                folderFiles = loadFiles(Globals.AppConstants.JPG_TO_PDF_FOLDER);
            } else if (comeFromActivity.equals(Globals.Constants.FROM_PNG_TO_PDF_ACTIVITY)) {
                folderFiles = loadFiles(Globals.AppConstants.PNG_TO_PDF_FOLDER);
            } else if (comeFromActivity.equals(Globals.Constants.FROM_ALL_TO_PDF_ACTIVITY)) {
                folderFiles = loadFiles(Globals.AppConstants.ALL_IMAGES_TO_PDF_FOLDER);
            } else if (comeFromActivity.equals(Globals.Constants.FROM_MERGE_PDF_FILES_ACTIVITY)) {
                folderFiles = loadFiles(Globals.AppConstants.MERGE_PDF_FILES_FOLDER);
            } else if (comeFromActivity.equals(Globals.Constants.FROM_TEXT_TO_PDF_ACTIVITY)) {
                folderFiles = loadFiles(Globals.AppConstants.TEXT_TO_PDF_FOLDER);
            } else if (comeFromActivity.equals(Globals.Constants.FROM_SPLIT_PDF_ACTIVITY)) {
                folderFiles = loadFiles(Globals.AppConstants.SPLIT_PDF_FOLDER);
            } else if (comeFromActivity.equals(Globals.Constants.FROM_JPG_TO_PNG_ACTIVITY)) {
                folderFiles = loadFiles(Globals.AppConstants.JPG_TO_PNG_FOLDER);
            } else if (comeFromActivity.equals(Globals.Constants.FROM_PNG_TO_JPG_ACTIVITY)) {
                folderFiles = loadFiles(Globals.AppConstants.PNG_TO_JPG_FOLDER);
            } else if (comeFromActivity.equals(Globals.Constants.FROM_PNG_TO_GIF_ACTIVITY)) {
                folderFiles = loadFiles(Globals.AppConstants.PNG_TO_GIF_FOLDER);
            } else if (comeFromActivity.equals(Globals.Constants.FROM_JPG_TO_GIF_ACTIVITY)) {
                folderFiles = loadFiles(Globals.AppConstants.JPG_TO_GIF_FOLDER);
            } else if (comeFromActivity.equals(Globals.Constants.FROM_DOC_TO_PDF_ACTIVITY)) {
                folderFiles = loadFiles(Globals.AppConstants.DOC_TO_PDF_FOLDER);
            } else if (comeFromActivity.equals(Globals.Constants.FROM_TEXT_FILE_TO_PDF_ACTIVITY)) {
                folderFiles = loadFiles(Globals.AppConstants.TEXT_FILE_TO_PDF_FOLDER);
            } else if (comeFromActivity.equals(Globals.Constants.FROM_PDF_TO_IMAGE_ACTIVITY)) {
                folderFiles = loadFiles(Globals.AppConstants.PDF_TO_IMAGES_FOLDER);
            } else if (comeFromActivity.equals(Globals.Constants.FROM_IMAGE_TO_TEXT_ACTIVITY)) {
                folderFiles = loadFiles(Globals.AppConstants.IMAGE_TO_TEXT_FOLDER);
            }
            // A null or empty result hides the grid and shows the "no file found" card instead of
            // building an adapter.
            if (folderFiles != null && folderFiles.size() > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadRecyclerviewData();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerview.setVisibility(View.GONE);
                        mCvNoFileFound.setVisibility(View.VISIBLE);
                    }
                });

            }
        }
    }

    /**
     * No separator is added between the storage root and storagePath, so storagePath must bring
     * its own leading slash. Direct children, including any subfolders, each become one unselected
     * entry. A folder that is missing or can't be read makes listFiles return null, and the method
     * returns an empty list. Any exception is swallowed and the entries gathered so far are
     * returned.
     */
    private List<FilePathObjectClass> loadFiles(String storagePath) {
        ArrayList<FilePathObjectClass> items = new ArrayList<>();
        try {
            String path = Environment.getExternalStorageDirectory().toString() + storagePath;
            Log.d("Files", "Path: " + path);
            File f = new File(path);
            File[] files = f.listFiles();
            if (files != null) {
                for (File file : files) {
                    FilePathObjectClass fileObjectClass = new FilePathObjectClass();
                    fileObjectClass.setFilePath(file.getAbsolutePath());
                    fileObjectClass.setSelected(false);
                    items.add(fileObjectClass);
                }
                Log.d("Files", "Size: " + files.length);
            }
        } catch (Exception e) {
        }
        return items;
    }

    /**
     * Walks exactly one level down. For each directory inside mainFolder it adds that directory's
     * direct children, and plain files lying directly in mainFolder are skipped. For example, if
     * subfolder A holds 2 files, subfolder B holds 3 files and x.pdf sits at the top level, the
     * result has 5 entries. If a listing fails, the catch ends the walk and returns what was
     * collected before.
     */
    private List<FilePathObjectClass> loadAllFilesData(String mainFolder) {
        ArrayList<FilePathObjectClass> items = new ArrayList<>();
        try {
            String path = Environment.getExternalStorageDirectory().toString() + mainFolder;
            Log.d("Files", "Path: " + path);
            File f = new File(path);
            File[] entries = f.listFiles();
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].isDirectory()) {
                    File[] subFiles = entries[i].listFiles();
                    if (subFiles.length > 0) {
                        for (File file : subFiles) {
                            FilePathObjectClass fileObjectClass = new FilePathObjectClass();
                            fileObjectClass.setFilePath(file.getAbsolutePath());
                            fileObjectClass.setSelected(false);
                            items.add(fileObjectClass);
                        }
                    }
                }
            }

        } catch (Exception e) {

        }
        return items;
    }

    /**
     * Must run on the UI thread. Each scan builds a fresh adapter in a 3-column grid with this
     * activity as the click listener. Because both loaders create entries unselected, every rescan
     * resets the selection shown.
     */
    public void loadRecyclerviewData() {
        recyclerview.setVisibility(View.VISIBLE);
        cbSelectAll.setVisibility(View.GONE);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        pdfFilesHistoryAdapter = new PdfFilesHistoryAdapter(this, folderFiles, this);
        recyclerview.setAdapter(pdfFilesHistoryAdapter);
    }

    private void showOptionsDialog(File file) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_costum_history_item_options);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        TextView tvDescription = dialog.findViewById(R.id.tvDescription);
        tvDescription.setText(getString(R.string.file_name_) + " " + file.getName());
        View llViewFile = dialog.findViewById(R.id.llViewFile);
        View llShareFile = dialog.findViewById(R.id.llShareFile);
        View llDeleteFile = dialog.findViewById(R.id.llDeleteFile);
        // Viewing hides the grid. For images the full-screen view takes its place until back is
        // pressed. For pdf and txt files another activity opens, and the rescan in onResume shows
        // the grid again through loadRecyclerviewData if any files remain.
        llViewFile.setOnClickListener(view -> {
            viewFile(file);
            recyclerview.setVisibility(View.GONE);
            dialog.dismiss();
        });
        llShareFile.setOnClickListener(view -> {
            shareFile(file);
            dialog.dismiss();
        });
        // The delete runs right away on the UI thread, and the rescan is queued only after it, so
        // the new listing no longer contains the file.
        llDeleteFile.setOnClickListener(view -> {
            deleteFileFromStorage(file.getAbsolutePath());
            dialog.dismiss();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ShowDirectoryFiles();
                }
            });
        });
        dialog.show();
    }

    private void viewFile(File file) {
        // The suffix check is case-sensitive, so a name ending in ".PDF" takes the image branch
        // and is loaded by Glide.
        if (file.getAbsolutePath().endsWith(".pdf") || file.getAbsolutePath().endsWith(".txt")) {
            Intent intent = new Intent(this, Pdf_View_Activity.class);
            intent.putExtra("path", file.getAbsolutePath());
            intent.putExtra("name", file.getName());
            startActivity(intent);
        } else {
            Glide.with(this).load(new File(file.getAbsolutePath())).into(ivImageFullView);
            ivImageFullView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns quietly when the path no longer exists. The result of the delete is only printed,
     * and callers always go on to rescan instead of checking it.
     */
    private void deleteFileFromStorage(String path) {
        File file = new File(path);
        if (!file.exists())
            return;
        if (file.delete()) {
            System.out.println("file Deleted :" + path);
        } else {
            System.out.println("file not Deleted :" + path);
        }
    }

    private void shareFile(File file) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // The MIME type is guessed only from the file name's extension.
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        share.setType(mimeType);
        // FileProvider.getUriForFile throws IllegalArgumentException if the file lies outside the
        // paths configured for this authority. The authority string must match the provider
        // declared in the app manifest.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PdfHistoryActivity.this,
                "com.elvibex.office.viewer.allfilereader.provider",
                file));
        startActivity(Intent.createChooser(share, "Share File"));
    }

    /**
     * Reuses a generic dialog layout, hides its file-name field, and shows the count in the title.
     * For example, 3 selected files give "Deleting 3 Files".
     */
    private void showDeleteMultipleDialog(ArrayList<File> selectedFileList) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_costum);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        tvTitle.setText("Deleting " + selectedFileList.size() + " Files");
        TextView tvDescription = dialog.findViewById(R.id.tvDescription);
        tvDescription.setText("Are You Sure You Want To Delete selected Files?");
        TextView tvYesBtn = dialog.findViewById(R.id.tvYesBtn);
        tvYesBtn.setText("Delete");
        View etFileName = dialog.findViewById(R.id.etFileName);
        etFileName.setVisibility(View.GONE);
        dialog.findViewById(R.id.tvYesBtn).setOnClickListener(view -> {
            onDeleteConfirmClicked(selectedFileList, dialog, view);
        });
        dialog.findViewById(R.id.tvCancelBtn).setOnClickListener(view -> {
            onDeleteCancelClicked(dialog, view);
        });
        dialog.show();
    }

    public void onDeleteConfirmClicked(ArrayList<File> selectedFileList, Dialog dialog, View view) {
        deleteMultipleFiles(selectedFileList, dialog);
    }

    /**
     * Deletes each file in order, hides the selection controls and closes the dialog. It then
     * queues a rescan, which replaces folderFiles and builds a new adapter.
     */
    public void deleteMultipleFiles(ArrayList<File> selectedFileList, Dialog dialog) {
        for (int i = 0; i < selectedFileList.size(); i++) {
            deleteFileFromStorage(selectedFileList.get(i).getAbsolutePath());
        }
        cbSelectAll.setVisibility(View.GONE);
        ivDeleteIcon.setVisibility(View.GONE);
        pdfFilesHistoryAdapter.notifyDataSetChanged();
        dialog.dismiss();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ShowDirectoryFiles();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets a scan that is already queued finish but accepts no new ones.
        executor.shutdown();
    }

    public void onDeleteCancelClicked(Dialog dialog, View view) {
        Objects.requireNonNull(dialog);
        dialog.dismiss();
    }

    @Override
    public void onItemClick(View view, int position, int flag) {
        if (flag > 0) {
            cbSelectAll.setVisibility(View.VISIBLE);
            ivDeleteIcon.setVisibility(View.VISIBLE);
        } else if (flag == 0) {
            cbSelectAll.setVisibility(View.GONE);
            ivDeleteIcon.setVisibility(View.GONE);
        } else {
            showOptionsDialog(new File(folderFiles.get(position).getFilePath()));
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // A long press only reveals the controls. The adapter keeps track of which item is
        // selected.
        cbSelectAll.setVisibility(View.VISIBLE);
        ivDeleteIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result for this request code triggers a rescan only on Android 11 (API level R) and
        // above.
        if (requestCode == 2296) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ShowDirectoryFiles();
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any non-empty result array for request code 1 triggers a rescan, whether or not the
        // permission was granted.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ShowDirectoryFiles();
                    }
                });
            }
        }
    }
}
