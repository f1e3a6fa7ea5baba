/*
 * Lets the user pick images from device storage, shown in a three-column grid, and returns the
 * choice to the calling activity. The caller chooses the list (all, JPG or PNG) and the click mode
 * through Intent extras. Image paths come from MediaStore queries run on a single background
 * thread. The three lists are cached in GetterSetters, so later openings reuse them without
 * querying. The pick is not put in the result Intent: it is stored with
 * GetterSetters.setSelectedImages and signalled by RESULT_OK, either on a single tap in
 * onItemClick or on the done icon in multi-select mode.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvibex.office.viewer.allfilereader.Adapter.LoadStorageFilesAdapter;
import com.elvibex.office.viewer.allfilereader.Model.FilePathObjectClass;
import com.elvibex.office.viewer.allfilereader.R;
import com.elvibex.office.viewer.allfilereader.utils.GetterSetters;
import com.elvibex.office.viewer.allfilereader.utils.Globals;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadStorageFilesActivity extends AppCompatActivity implements LoadStorageFilesAdapter.OnItemClickListener {

    /**
     * These lists are filled by loadData on the executor thread, then read on the UI thread by
     * showRecyclerView and onItemClick. The adapter shows the same list object, so grid positions
     * index straight into it.
     */
    private ArrayList<FilePathObjectClass> allImagesPathList = new ArrayList<>();
    private ArrayList<FilePathObjectClass> jpgImagesPathList = new ArrayList<>();
    private ArrayList<FilePathObjectClass> pngImagesPathList = new ArrayList<>();
    private RecyclerView recyclerview;
    private LoadStorageFilesAdapter adapter;
    private ArrayList<File> selectedImages = new ArrayList<>();
    /**
     * Decides which list is shown and which list onItemClick indexes. It stays empty when the
     * activity is started without extras, and then no list is loaded or shown.
     */
    private String imageType = "";
    /**
     * When true, the done icon is shown and the adapter is built without a click listener, so the
     * selection is returned only through the done icon.
     */
    private boolean isMultipleClick = false;
    private boolean isSingleClickNeeded = false;
    private Context context;
    private boolean isGalleryImage = false;
    private FrameLayout flNoFileFound;
    AppCompatImageView img_back;
    AppCompatImageView ivDone;

    /**
     * A single thread, so overlapping loads queue in order. It is shut down when the done icon is
     * tapped and in onDestroy; shutdown lets a running load finish but accepts no new work.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_storage_files);

        recyclerview = findViewById(R.id.recyclerview);
        flNoFileFound = findViewById(R.id.flNoFileFound);
        img_back = findViewById(R.id.img_back);
        ivDone = findViewById(R.id.ivDone);

        context = this;
        // Hidden until showRecyclerView has built an adapter for the chosen list.
        recyclerview.setVisibility(View.GONE);

        Bundle extra = getIntent().getExtras();

        if (extra != null) {
            imageType = extra.getString(Globals.Constants.KEY_IMAGE_TYPE_TO_LOAD);
            isMultipleClick = extra.getBoolean(Globals.Constants.KEY_IS_MULTIPLE_CLICK);
            isSingleClickNeeded = extra.getBoolean(Globals.Constants.KEY_IS_SINGLE_CLICK_NEEDED);
            isGalleryImage = extra.getBoolean(Globals.Constants.KEY_IS_GALLERY_IMAGE);

            if (isMultipleClick) {
                ivDone.setVisibility(View.VISIBLE);
            }

            // Use the cached lists when available, otherwise query the media store
            if (imageType.equals(Globals.KeysAndExtensions.PNG_EXTENSION)) {
                pngImagesPathList = GetterSetters.getPngImagesList();
                if (pngImagesPathList == null || pngImagesPathList.isEmpty()) {
                    loadData(Globals.KeysAndExtensions.PNG_EXTENSION);
                } else {
                    showRecyclerView(imageType);
                }
            } else if (imageType.equals(Globals.KeysAndExtensions.JPG_EXTENSION)) {
                jpgImagesPathList = GetterSetters.getJpgImagesList();
                if (jpgImagesPathList == null || jpgImagesPathList.isEmpty()) {
                    loadData(Globals.KeysAndExtensions.JPG_EXTENSION);
                } else {
                    showRecyclerView(imageType);
                }
            } else if (imageType.equals(Globals.Constants.ALL_IMAGES_LOAD)) {
                allImagesPathList = GetterSetters.getAllImagesList();
                if (allImagesPathList == null || allImagesPathList.isEmpty()) {
                    loadData(Globals.Constants.ALL_IMAGES_LOAD);
                } else {
                    showRecyclerView(imageType);
                }
            }
        }


        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                executor.shutdown();
                selectedImages = adapter.getSelectedFileList();

                // An empty selection finishes without setResult, so the caller receives the
                // default RESULT_CANCELED.
                if (selectedImages.size() > 0) {
                    GetterSetters.setSelectedImages(selectedImages);
                    setResult(RESULT_OK);
                }
                finish();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Shows the requested list at once, so the grid and the no-file view are in place while
     * loading. It then runs all three MediaStore scans in the background whatever type was asked
     * for, so one pass fills the cache for every type. The results are published to GetterSetters
     * and the requested list is shown again on the UI thread.
     */
    private void loadData(String type) {
        // Replaced with an empty list so the first showRecyclerView call for ALL_IMAGES_LOAD has a
        // list to bind before the scan completes.
        allImagesPathList = new ArrayList<>();
        showRecyclerView(type);
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setMessage("Loading Images Please Wait");
        // Cancelable, so the user can dismiss the spinner; the scan keeps running and the grid is
        // still refreshed when it finishes.
        progressDialog.setCancelable(true);
        progressDialog.show();

        executor.execute(() -> {

            pngImagesPathList = loadPngImagesData();

            jpgImagesPathList = loadJpgImagesData();

            allImagesPathList = loadAllImagesData();

            GetterSetters.setAllImagesList(allImagesPathList);
            GetterSetters.setPngImagesList(pngImagesPathList);
            GetterSetters.setJpgImagesList(jpgImagesPathList);

            // Views and the adapter may only be touched on the UI thread, so the redisplay is
            // posted there, and the type chooses which freshly loaded list is bound.
            runOnUiThread(() -> {
                if (type.equals(Globals.Constants.ALL_IMAGES_LOAD)) {
                    showRecyclerView(Globals.Constants.ALL_IMAGES_LOAD);
                } else if (type.equals(Globals.KeysAndExtensions.JPG_EXTENSION)) {
                    showRecyclerView(Globals.KeysAndExtensions.JPG_EXTENSION);
                } else if (type.equals(Globals.KeysAndExtensions.PNG_EXTENSION)) {
                    showRecyclerView(Globals.KeysAndExtensions.PNG_EXTENSION);
                }
            });
            progressDialog.dismiss();
        });
    }

    /**
     * Sorted newest first by DATE_TAKEN. Only the DATA column, the file path, is read; asking for
     * the bucket column index only makes the scan throw, caught below, if that column is absent.
     * The match is case-sensitive: IMG_1.jpg is kept but IMG_1.JPG is not, although
     * loadJpgImagesData accepts it. Any exception, including a null cursor, ends the scan and
     * returns the entries collected so far, possibly none.
     */
    public ArrayList<FilePathObjectClass> loadAllImagesData() {
        ArrayList<FilePathObjectClass> pictures = new ArrayList<>();
        try {
            String[] projection = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            };
            Cursor cursor = getApplicationContext().getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection
                            , null,
                            null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String absolutePathOfImage = cursor.getString(dataColumn);
                if (absolutePathOfImage.endsWith(".jpg") || absolutePathOfImage.endsWith(".png")) {
                    FilePathObjectClass fileObj = new FilePathObjectClass();
                    fileObj.setFilePath(absolutePathOfImage);
                    fileObj.setSelected(false);
                    pictures.add(fileObj);
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pictures;
    }

    /**
     * Runs the same query as loadAllImagesData and keeps paths ending in .png or .PNG, so a
     * mixed-case suffix such as .Png is skipped.
     */
    public ArrayList<FilePathObjectClass> loadPngImagesData() {
        ArrayList<FilePathObjectClass> pictures = new ArrayList<>();
        try {
            String[] projection = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            };
            Cursor cursor = getApplicationContext().getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection
                            , null,
                            null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String absolutePathOfImage = cursor.getString(dataColumn);
                if (absolutePathOfImage.endsWith(".png") || absolutePathOfImage.endsWith(".PNG")) {
                    FilePathObjectClass fileObj = new FilePathObjectClass();
                    fileObj.setFilePath(absolutePathOfImage);
                    fileObj.setSelected(false);
                    pictures.add(fileObj);
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pictures;
    }

    /**
     * Runs the same query again and keeps .jpg and .JPG, so .jpeg files are not listed.
     */
    public ArrayList<FilePathObjectClass> loadJpgImagesData() {
        ArrayList<FilePathObjectClass> pictures = new ArrayList<>();
        try {
            String[] projection = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME
            };
            Cursor cursor = getApplicationContext().getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection
                            , null,
                            null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String absolutePathOfImage = cursor.getString(dataColumn);
                if (absolutePathOfImage.endsWith(".jpg") || absolutePathOfImage.endsWith(".JPG")) {
                    FilePathObjectClass fileObj = new FilePathObjectClass();
                    fileObj.setFilePath(absolutePathOfImage);
                    fileObj.setSelected(false);
                    pictures.add(fileObj);
                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pictures;
    }

    /**
     * Binds the list for the given type to a new adapter; a type matching no branch binds an empty
     * list. Selected flags are cleared first because the same cached objects are shared through
     * GetterSetters, so selections from an earlier visit do not carry over.
     */
    private void showRecyclerView(String type) {
        ArrayList<FilePathObjectClass> filteredList = new ArrayList<>();
        if (type.equals(Globals.Constants.ALL_IMAGES_LOAD)) {
            filteredList = allImagesPathList;
        } else if (type.equals(Globals.KeysAndExtensions.JPG_EXTENSION)) {
            filteredList = jpgImagesPathList;
        } else if (type.equals(Globals.KeysAndExtensions.PNG_EXTENSION)) {
            filteredList = pngImagesPathList;
        }

        for (int i = 0; i < filteredList.size(); i++) {
            filteredList.get(i).setSelected(false);
        }

        recyclerview.setVisibility(View.VISIBLE);
        // The grid is always made visible; the no-file view is shown only when the bound list is
        // empty.
        flNoFileFound.setVisibility(filteredList.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerview.setLayoutManager(new GridLayoutManager(context, 3));

        // Multi-select builds the adapter without this activity as listener; single-select passes
        // this, so onItemClick receives taps.
        if (isMultipleClick) {
            adapter = new LoadStorageFilesAdapter(context, filteredList, isGalleryImage);
        } else {
            adapter = new LoadStorageFilesAdapter(context, filteredList, isSingleClickNeeded, isGalleryImage, this);
        }
        recyclerview.setAdapter(adapter);

    }

    /**
     * Walks dir recursively. Files whose names end in the PNG or JPG extension constant go into
     * the all list and the matching type list, and the same object goes into both, so its selected
     * flag is shared. After each regular file, matching or not, an adapter refresh for the given
     * type is posted to the UI thread. A directory that cannot be listed returns null and is
     * skipped, and an exception stops the remaining entries of that directory.
     */
    public void searchDirAll(File dir, String type) {

        File[] files = dir.listFiles();
        if (files != null) {
            try {
                for (File file : files) {

                    if (file.isDirectory()) {
                        searchDirAll(file, type);
                    } else {

                        if (file.getName().endsWith(Globals.KeysAndExtensions.PNG_EXTENSION)) {
                            FilePathObjectClass fileObj = new FilePathObjectClass();
                            fileObj.setFilePath(file.getAbsolutePath());
                            fileObj.setSelected(false);
                            allImagesPathList.add(fileObj);
                            pngImagesPathList.add(fileObj);

                        }

                        if (file.getName().endsWith(Globals.KeysAndExtensions.JPG_EXTENSION)) {
                            FilePathObjectClass fileObj = new FilePathObjectClass();
                            fileObj.setFilePath(file.getAbsolutePath());
                            fileObj.setSelected(false);
                            allImagesPathList.add(fileObj);
                            jpgImagesPathList.add(fileObj);

                        }



                        if (type.equals(Globals.Constants.ALL_IMAGES_LOAD)) {
                            runOnUiThread(() -> adapter.updateList(LoadStorageFilesActivity.this, allImagesPathList));

                        } else if (type.equals(Globals.KeysAndExtensions.PNG_EXTENSION)) {
                            runOnUiThread(() -> adapter.updateList(LoadStorageFilesActivity.this, pngImagesPathList));
                        } else if (type.equals(Globals.KeysAndExtensions.JPG_EXTENSION)) {
                            runOnUiThread(() -> adapter.updateList(LoadStorageFilesActivity.this, jpgImagesPathList));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

    /**
     * Reached only in single-select mode. pos indexes the list for imageType, which is the list
     * the adapter was built with. The pick is wrapped in a one-element list because callers read
     * element 0. An imageType matching no branch leaves the activity open.
     */
    @Override
    public void onItemClick(View v, int pos) {
        selectedImages = new ArrayList<>();
        if (imageType.equals(Globals.Constants.ALL_IMAGES_LOAD)) {
            selectedImages.add(new File(allImagesPathList.get(pos).getFilePath()));
            GetterSetters.setSelectedImages(selectedImages);
            setResult(RESULT_OK);
            finish();
        } else if (imageType.equals(Globals.KeysAndExtensions.JPG_EXTENSION)) {
            selectedImages.add(new File(jpgImagesPathList.get(pos).getFilePath()));
            GetterSetters.setSelectedImages(selectedImages);
            setResult(RESULT_OK);
            finish();
        } else if (imageType.equals(Globals.KeysAndExtensions.PNG_EXTENSION)) {
            selectedImages.add(new File(pngImagesPathList.get(pos).getFilePath()));
            GetterSetters.setSelectedImages(selectedImages);
            setResult(RESULT_OK);
            finish();
        }
    }
}
