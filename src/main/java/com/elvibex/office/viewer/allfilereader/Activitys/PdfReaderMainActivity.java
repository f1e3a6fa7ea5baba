/*
 * Shows a five-tab screen (all, PDF, Word, Excel, PowerPoint) that lists document files found on
 * the device, and recolours the toolbar, tabs and status bar for the selected page. On each
 * resume, once storage access is granted, an AsyncTask fills five shared ArrayLists. On Android R
 * and later it fills them from a MediaStore query filtered by file extension; on earlier versions
 * it walks the removable volume, if any, and then primary storage. When the scan finishes on the
 * UI thread, it hands the lists to GetterSetters and builds the ViewPager adapter and tab
 * listeners. Later resumes with non-empty lists only rebuild the tabs, and the position field ties
 * together the intent extras, the tab listener and the page colours.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.elvibex.office.viewer.allfilereader.Adapter.TabLayoutAdapter;
import com.elvibex.office.viewer.allfilereader.Model.FilePathObjectClass;
import com.elvibex.office.viewer.allfilereader.R;
import com.elvibex.office.viewer.allfilereader.utils.GetterSetters;
import com.elvibex.office.viewer.allfilereader.utils.Globals;
import com.elvibex.office.viewer.allfilereader.utils.Utility;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Activity whose views are looked up once in onCreate, while its lists, page index and loader
 * persist across resumes. Every method runs on the UI thread except the loaders' doInBackground
 * and the helpers it calls.
 */
public class PdfReaderMainActivity extends AppCompatActivity {
    private AppCompatImageView ivBackIcon;
    private TabLayout tabLayout;
    private ProgressBar progressBar;
    private LinearLayoutCompat llMainLayout;
    private AppCompatTextView tvToolbarTitle;
    private CardView cvHeader;

    private ViewPager viewPager;

    /**
     * Aggregate list filled by the scan. Each accepted file is appended here as well as to its
     * type list below, and an empty list here is what makes loadData start a new scan.
     */
    private ArrayList<FilePathObjectClass> allFilesList = new ArrayList<>();
    private ArrayList<FilePathObjectClass> pdfFilesList = new ArrayList<>();
    private ArrayList<FilePathObjectClass> wordFilesList = new ArrayList<>();
    private ArrayList<FilePathObjectClass> excelFilesList = new ArrayList<>();
    private ArrayList<FilePathObjectClass> pptFilesList = new ArrayList<>();

    /**
     * Numeric code written by isDocumentFile on each match. A name that matches nothing leaves the
     * previous value in place.
     */
    int fileType = 0;
    /**
     * Index of the shown page, 0 to 4 in the tab order ALL, PDF, WORD, EXCEL, PPT. It comes from
     * the launching intent and then from tab selections, and applyThemeAccordingToPage indexes its
     * colour table with it directly.
     */
    int position = 0;

    /**
     * Read from the intent extras and forced back to false whenever the page index is 0.
     */
    boolean isLocked = false;

    /** The last scan started, so a resume while it runs does not start a second one. */
    private AsyncTask<Void, Void, Void> filesLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_reader_main);
        ivBackIcon = findViewById(R.id.ivBackIcon);
        tabLayout = findViewById(R.id.tabLayout);
        progressBar = findViewById(R.id.progressBar);
        cvHeader = findViewById(R.id.cvHeader);
        llMainLayout = findViewById(R.id.llMainLayout);
        tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        viewPager = findViewById(R.id.viewPager);

        try {

            Utility.addToRecent(this, Globals.ActivityTags.TAG_ACTIVITY_PDF_READER, getResources().getString(R.string.read_pdf));

            ivBackIcon.setOnClickListener(view -> onBackPressed());

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Without extras, both fields keep their defaults: page 0 and not locked.
                position = bundle.getInt(Globals.Constants.KEY_LOCKED_SCREENS_ID);
                isLocked = bundle.getBoolean(Globals.Constants.KEY_IS_FROM_LOCKED);
                // An index of 0 clears the locked flag even when the intent set it to true.
                if (position == 0) {
                    isLocked = false;
                }
            }

            // The tabs are added in the same order as the adapter pages and the rows of
            // pageColors, so tab index, page index and colour row stay aligned. The adapter is
            // attached later, in loadTabsWithTheme, after a scan.
            tabLayout.addTab(tabLayout.newTab().setText("ALL"));
            tabLayout.addTab(tabLayout.newTab().setText("PDF"));
            tabLayout.addTab(tabLayout.newTab().setText("WORD"));
            tabLayout.addTab(tabLayout.newTab().setText("EXCEL"));
            tabLayout.addTab(tabLayout.newTab().setText("PPT"));

        } catch (Exception e) {
            // A failure during setup is only printed, so the screen still opens, possibly without
            // tabs or a working back icon.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Ends the activity directly; the toolbar back icon routes here as well.
        finish();
    }

    /**
     * Called from every onResume. A new scan runs only when the list is empty and no scan is
     * running (that one builds the tabs when done); otherwise the already loaded lists are
     * re-bound to the tabs.
     */
    private void loadData() {
        DocumentFilesLoader1 loadfiles1 = new DocumentFilesLoader1(this);
        loadfiles1.equals(new Void[0]);

        // Without storage access nothing is scanned or bound. Each later resume checks again, so
        // granting access in settings and returning triggers the scan.
        if (checkPermission(this)) {
            if (allFilesList == null || allFilesList.isEmpty()) {
                // A loader that is still pending or running blocks a second one, so repeated
                // resumes during a scan do nothing. That loader builds the tabs itself when it
                // finishes.
                if (filesLoader == null || filesLoader.getStatus() == AsyncTask.Status.FINISHED) {
                    // Shown here and hidden again in the loader's onPostExecute.
                    progressBar.setVisibility(View.VISIBLE);
                    filesLoader = new DocumentFilesLoader(this).execute();
                }
            } else {
                loadTabsWithTheme();
            }
        }
    }

    /**
     * Binds a fresh TabLayoutAdapter over the five shared lists, wires paging and tab selection in
     * both directions, restores the saved page and applies its colours. It is called only after
     * the lists are filled: by the loader's onPostExecute, or by loadData on a later resume.
     */
    public void loadTabsWithTheme() {
        TabLayoutAdapter adapter = new TabLayoutAdapter(this, getSupportFragmentManager(),
                tabLayout.getTabCount(), allFilesList, pdfFilesList, wordFilesList,
                excelFilesList, pptFilesList);
        viewPager.setAdapter(adapter);

        // Each rebuild replaces the listeners of the last one rather than adding to them.
        viewPager.clearOnPageChangeListeners();
        // Page swipes move the tab indicator; the tab listener below does the reverse.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Reopens the page last selected, or on the first build the one given by the intent.
        viewPager.setCurrentItem(position);

        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Saving the index here is what lets a rebuild on a later resume reopen the same
                // page.
                position = tab.getPosition();
                applyThemeAccordingToPage(position);
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Colours the screen for the restored page on every build, independent of any selection
        // event.
        applyThemeAccordingToPage(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the first one after onCreate; loadData
        // decides whether that means a new scan or only a rebuild of the tabs.
        loadData();
    }

    /**
     * Applies one page's scheme. bgColor fills the main layout, tab strip and header card; color
     * goes to the indicator, all tab text, the back icon and the title; statusColor goes to the
     * status bar.
     */
    private void changeScreenTheme(int bgColor, int color, int statusColor) {

        llMainLayout.setBackgroundColor(bgColor);
        tabLayout.setBackgroundColor(bgColor);
        cvHeader.getBackground().setTint(bgColor);

        tabLayout.setSelectedTabIndicatorColor(color);

        // Selected and unselected tab text share one colour, so only the indicator marks the
        // current tab.
        tabLayout.setTabTextColors(color, color);
        ivBackIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        tvToolbarTitle.setTextColor(color);

        Window window = getWindow();
        // The window must draw system bar backgrounds and must not be translucent for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(statusColor);
    }

    public boolean hasRealRemovableSdCard(Context context) {
        // getExternalFilesDirs returns one app-specific directory per shared storage volume, so
        // two or more entries mean a second volume is mounted.
        return ContextCompat.getExternalFilesDirs(context, null).length >= 2;
    }

    /**
     * Returns the path of the first volume whose removable flag equals removable. It returns
     * null if no volume matches or the reflective calls fail. Reflection is used because
     * getVolumeList is not public on StorageManager.
     */
    public String getExternalStoragePath(Context context, boolean removable) {

        StorageManager storageManager = (StorageManager) context.getSystemService(STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        try {
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object volumes = getVolumeList.invoke(storageManager);
            // The reflective result is typed as Object, so java.lang.reflect.Array reads its
            // length and elements.
            final int length = Array.getLength(volumes);
            for (int i = 0; i < length; i++) {
                Object volume = Array.get(volumes, i);
                String volumePath = (String) getPath.invoke(volume);
                boolean volumeRemovable = (Boolean) isRemovable.invoke(volume);
                // Volumes are checked in the order the list gives them, and the first one whose
                // flag matches is returned.
                if (removable == volumeRemovable) {
                    return volumePath;
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException |
                 InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns whether the lower-cased name ends with one of the recognised suffixes and, as a side
     * effect, stores that suffix's code in fileType. The docx test is reached only because "docx"
     * does not end with "doc"; the same holds for xlsx and pptx.
     */
    public boolean isDocumentFile(String fileName) {
        String lowerCase = fileName.toLowerCase();

        if (lowerCase.endsWith("doc") || lowerCase.endsWith("docx")) {
            fileType = 0;
            return true;
        } else if (lowerCase.endsWith("xls") || lowerCase.endsWith("xlsx")) {
            fileType = 1;
            return true;
        } else if (lowerCase.endsWith("ppt") || lowerCase.endsWith("pptx")) {
            fileType = 2;
            return true;

        } else if (lowerCase.endsWith("pdf")) {
            fileType = 3;
            return true;
        } else if (lowerCase.endsWith("txt")) {
            fileType = 4;
            return true;
        } else if (lowerCase.endsWith("csv")) {
            fileType = 10;
            return true;
        } else if (lowerCase.endsWith("rtf")) {
            fileType = 13;
            return true;
        } else if (lowerCase.endsWith("epub")) {
            fileType = 14;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Depth-first walk that appends every accepted file under root to the shared lists, in the
     * order listFiles returns entries. It is called from the loader's background thread, so it
     * must not touch views.
     */
    public void loadFiles(File root) {
        File[] files = root.listFiles();
        // listFiles returns null for a directory that cannot be read, which is then skipped
        // instead of failing the whole walk.
        if (files != null) {
            for (File singleFile : files) {
                // isDocumentFile also accepts txt, csv, rtf and epub names, but a file reaches a
                // list only if one of the checks below matches a Globals extension constant.
                if (singleFile.isFile() && isDocumentFile(singleFile.getName())) {

                    FilePathObjectClass filePathModel = new FilePathObjectClass();
                    filePathModel.setFilePath(singleFile.getAbsolutePath());
                    filePathModel.setSelected(false);

                    // These endsWith checks are case-sensitive, and allFilesList receives the same
                    // object once for each branch that matches.
                    if (singleFile.getName().endsWith(Globals.KeysAndExtensions.PDF_EXTENSION)) {
                        allFilesList.add(filePathModel);
                        pdfFilesList.add(filePathModel);
                    }

                    if (singleFile.getName().endsWith(Globals.KeysAndExtensions.WORD_EXTENSION)
                            || singleFile.getName().endsWith(Globals.KeysAndExtensions.WORD_X_EXTENSION)) {
                        allFilesList.add(filePathModel);
                        wordFilesList.add(filePathModel);
                    }

                    if (singleFile.getName().endsWith(Globals.KeysAndExtensions.EXCEL_EXTENSION)
                            || singleFile.getName().endsWith(Globals.KeysAndExtensions.EXCEL_X_EXTENSION)) {
                        allFilesList.add(filePathModel);
                        excelFilesList.add(filePathModel);
                    }
                    if (singleFile.getName().endsWith(Globals.KeysAndExtensions.PPT_EXTENSION)
                            || singleFile.getName().endsWith(Globals.KeysAndExtensions.PPT_X_EXTENSION)) {
                        allFilesList.add(filePathModel);
                        pptFilesList.add(filePathModel);
                    }

                } else if (singleFile.isDirectory()) {
                    // A subdirectory is searched completely before the loop moves on to the next
                    // entry.
                    File absoluteFile = singleFile.getAbsoluteFile();
                    if (absoluteFile != null) {
                        loadFiles(absoluteFile);
                    }
                }
            }
        }
    }

    public boolean checkPermission(Context context) {
        // On Android R and later only all-files access counts; on older versions both runtime
        // storage permissions must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Upper-case suffixes used as the MediaStore selection arguments. The query loop emits one
     * placeholder per element, so adding an extension here extends the SQL and its arguments
     * together. A new extension still needs a Globals check in the loaders to reach a list.
     */
    public static String[] fileExtensions = {".PDF", ".DOC", ".DOCX", ".XLS", ".XLSX", ".PPT", ".PPTX"};

    /**
     * Invoked on every tab selection and once after the tabs are built, with the page index 0 to
     * 4. The all page takes the pdf colours; each page's light colour is the background, its main
     * colour the tabs, icon and title, and its status bar colour the status bar.
     */
    public void applyThemeAccordingToPage(int position) {
        // Rows follow the tab order, with ALL reusing the PDF row. Each row holds the light, main
        // and status bar colours, so position must be 0 to 4.
        int[][] pageColors = {
                {R.color.pdf_file_color_light, R.color.pdf_file_color, R.color.pdf_file_color_status_bar},
                {R.color.pdf_file_color_light, R.color.pdf_file_color, R.color.pdf_file_color_status_bar},
                {R.color.word_file_color_light, R.color.word_file_color, R.color.word_file_color_status_bar},
                {R.color.excel_file_color_light, R.color.excel_file_color, R.color.excel_file_color_status_bar},
                {R.color.powerpoint_file_color_light, R.color.powerpoint_file_color, R.color.powerpoint_file_color_status_bar}};
        changeScreenTheme(ContextCompat.getColor(this, pageColors[position][0]),
                ContextCompat.getColor(this, pageColors[position][1]),
                ContextCompat.getColor(this, pageColors[position][2]));
    }

    /**
     * Performs the same scan as DocumentFilesLoader, except that its onPostExecute publishes the
     * lists and hides the progress bar without building the tabs. Its query also takes the
     * extensions from MainActivity rather than from this class.
     */
    public class DocumentFilesLoader1 extends AsyncTask<Void, Void, Void> {
        private PdfReaderMainActivity mainActivity;

        public DocumentFilesLoader1(PdfReaderMainActivity mainActivity) {
            this.mainActivity = mainActivity;
        }

        public void onPreExecute() {
            allFilesList.clear();
            pdfFilesList.clear();
            wordFilesList.clear();
            excelFilesList.clear();
            pptFilesList.clear();

            super.onPreExecute();
        }

        public Void doInBackground(Void... voids) {
            File externalStorageDirectory = new File(Environment.getExternalStorageDirectory().getPath());
            String selection = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Selection matching the end of the path against each extension, case-insensitively
                for (int i = 0; i < MainActivity.fileExtensions.length; i++) {
                    StringBuilder sb = new StringBuilder();
                    if (i == 0) {
                        sb.append("UPPER(substr(_data,LENGTH(_data) - ");
                    } else {
                        sb.append(selection);
                        sb.append(" OR UPPER(substr(_data,LENGTH(_data) - ");
                    }
                    sb.append((MainActivity.fileExtensions[i].length() - 1));
                    sb.append(",LENGTH(_data))) = ?");
                    selection = sb.toString();
                }
                Cursor cursor = mainActivity.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_id", "_data", MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.SIZE}, selection, MainActivity.fileExtensions, "date_added DESC");
                // An empty result yields no entries.
                if (cursor != null && cursor.getCount() >= 1) {
                    int dataColumn = cursor.getColumnIndex("_data");
                    while (cursor.moveToNext()) {
                        File file = new File(cursor.getString(dataColumn));
                        if (file.exists() && isDocumentFile(file.getName())) {
                            FilePathObjectClass filePathModel = new FilePathObjectClass();
                            filePathModel.setFilePath(file.getAbsolutePath());
                            filePathModel.setSelected(false);

                            if (file.getName().endsWith(Globals.KeysAndExtensions.PDF_EXTENSION)) {
                                allFilesList.add(filePathModel);
                                pdfFilesList.add(filePathModel);
                            }

                            if (file.getName().endsWith(Globals.KeysAndExtensions.WORD_EXTENSION)
                                    || file.getName().endsWith(Globals.KeysAndExtensions.WORD_X_EXTENSION)) {
                                allFilesList.add(filePathModel);
                                wordFilesList.add(filePathModel);
                            }

                            if (file.getName().endsWith(Globals.KeysAndExtensions.EXCEL_EXTENSION)
                                    || file.getName().endsWith(Globals.KeysAndExtensions.EXCEL_X_EXTENSION)) {
                                allFilesList.add(filePathModel);
                                excelFilesList.add(filePathModel);
                            }
                            if (file.getName().endsWith(Globals.KeysAndExtensions.PPT_EXTENSION)
                                    || file.getName().endsWith(Globals.KeysAndExtensions.PPT_X_EXTENSION)) {
                                allFilesList.add(filePathModel);
                                pptFilesList.add(filePathModel);
                            }

                        } else {
                            MediaScannerConnection.scanFile(mainActivity, new String[]{file.toString()}, null, null);
                        }
                    }
                }
                if (cursor != null) cursor.close();
            } else {
                if (hasRealRemovableSdCard(PdfReaderMainActivity.this) && getExternalStoragePath(PdfReaderMainActivity.this, true) != null) {
                    loadFiles(new File(getExternalStoragePath(PdfReaderMainActivity.this, true)));
                }
                loadFiles(externalStorageDirectory);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            GetterSetters.setAllFilesList(allFilesList);
            GetterSetters.setPdfFilesList(pdfFilesList);
            GetterSetters.setWordFilesList(wordFilesList);
            GetterSetters.setExcelFilesList(excelFilesList);
            GetterSetters.setPptFilesList(pptFilesList);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The loader that loadData runs. onPreExecute empties the shared lists on the UI thread,
     * doInBackground refills them, and onPostExecute publishes them and builds the tabs, so the
     * adapter is attached only after the fill completes.
     */
    public class DocumentFilesLoader extends AsyncTask<Void, Void, Void> {
        private PdfReaderMainActivity activity;

        public DocumentFilesLoader(PdfReaderMainActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Clearing first makes a rescan replace earlier results rather than append to them.
            // The same list objects are kept, so anything already holding them sees them emptied.
            allFilesList.clear();
            pdfFilesList.clear();
            wordFilesList.clear();
            excelFilesList.clear();
            pptFilesList.clear();
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Root of primary shared storage, walked only on versions before R.
            File rootPath = new File(Environment.getExternalStorageDirectory().getPath());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Selection matching the end of the path against each extension, case-insensitively
                String selection = "";
                // Builds one OR clause per extension that compares the upper-cased tail of the
                // _data path with a ? argument. For ".PDF" (length 4) the offset is 3; SQLite
                // substr is 1-based, so for "/x/a.pdf" (length 8) it starts at 5 and yields
                // ".pdf", which upper-cases to ".PDF". For ".DOCX" the offset is 4, taking the
                // last five characters.
                for (int i = 0; i < fileExtensions.length; i++) {
                    final StringBuilder sb = new StringBuilder();
                    if (i == 0) {
                        sb.append("UPPER(substr(_data,LENGTH(_data) - ");
                    } else {
                        sb.append(selection).append(" OR " + "UPPER(substr(_data,LENGTH(_data) - ");
                    }
                    selection = sb.append(fileExtensions[i].length() - 1)
                            .append(",LENGTH(_data))) = ?").toString();
                }

                String[] projection = {MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.DATE_ADDED,
                        MediaStore.Files.FileColumns.MEDIA_TYPE,
                        MediaStore.Files.FileColumns.MIME_TYPE,
                        MediaStore.Files.FileColumns.TITLE,
                        MediaStore.Files.FileColumns.SIZE};

                // Rows come newest first by date added, so on R and later each list is ordered by
                // recency.
                Cursor cursor = activity.getContentResolver().query(
                        MediaStore.Files.getContentUri("external"),
                        projection, selection, fileExtensions, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");

                // A null cursor or zero rows leaves all five lists empty.
                if (cursor != null && cursor.getCount() >= 1) {
                    int dataColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    while (cursor.moveToNext()) {
                        File file = new File(cursor.getString(dataColumn));

                        // A row whose file is gone, or whose name is not accepted, is not listed.
                        // Instead it is passed to MediaScannerConnection.scanFile so the media
                        // store can refresh its record for that path.
                        if (file.exists() && isDocumentFile(file.getName())) {
                            FilePathObjectClass filePathModel = new FilePathObjectClass();
                            filePathModel.setFilePath(file.getAbsolutePath());
                            filePathModel.setSelected(false);

                            if (file.getName().endsWith(Globals.KeysAndExtensions.PDF_EXTENSION)) {
                                allFilesList.add(filePathModel);
                                pdfFilesList.add(filePathModel);
                            }

                            if (file.getName().endsWith(Globals.KeysAndExtensions.WORD_EXTENSION)
                                    || file.getName().endsWith(Globals.KeysAndExtensions.WORD_X_EXTENSION)) {
                                allFilesList.add(filePathModel);
                                wordFilesList.add(filePathModel);
                            }

                            if (file.getName().endsWith(Globals.KeysAndExtensions.EXCEL_EXTENSION)
                                    || file.getName().endsWith(Globals.KeysAndExtensions.EXCEL_X_EXTENSION)) {
                                allFilesList.add(filePathModel);
                                excelFilesList.add(filePathModel);
                            }
                            if (file.getName().endsWith(Globals.KeysAndExtensions.PPT_EXTENSION)
                                    || file.getName().endsWith(Globals.KeysAndExtensions.PPT_X_EXTENSION)) {
                                allFilesList.add(filePathModel);
                                pptFilesList.add(filePathModel);
                            }


                        } else {
                            MediaScannerConnection.scanFile(activity, new String[]{file.toString()}, null, null);
                        }
                    }
                }
                if (cursor != null) cursor.close();
            } else {
                // A removable volume is walked first when one is found, so its files come before
                // those of primary storage in every list.
                if (hasRealRemovableSdCard(PdfReaderMainActivity.this) && getExternalStoragePath(PdfReaderMainActivity.this, true) != null) {
                    activity.loadFiles(new File(getExternalStoragePath(PdfReaderMainActivity.this, true)));
                }
                activity.loadFiles(rootPath);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // onPostExecute runs on the UI thread after the fill, so views and the adapter can be
            // touched here.
            progressBar.setVisibility(View.GONE);

            // Publishes the same list objects to GetterSetters, then binds them to the tabs.
            GetterSetters.setAllFilesList(allFilesList);
            GetterSetters.setPdfFilesList(pdfFilesList);
            GetterSetters.setWordFilesList(wordFilesList);
            GetterSetters.setExcelFilesList(excelFilesList);
            GetterSetters.setPptFilesList(pptFilesList);

            // This is the first build of the tabs after a scan. If the scan found nothing, the
            // lists stay empty and the next resume starts another scan instead of a rebuild.
            loadTabsWithTheme();
        }
    }
}
