/*
 * Feeds a view pager with one ReaderFilesFragment per tab and opens a tapped file. The constructor
 * fixes five lists in tab order, and getItem hands each fragment its index and list. The
 * fragment's ReaderFilesAdapter draws the rows, and a row tap calls the static openFile, which
 * picks an in-app viewer by file ending or falls back to a view intent through the FileProvider.
 * When the pager rebuilds a fragment from saved state, the handed list is gone, so the fragment
 * reads the lists published through GetterSetters instead.
 */
package com.elvibex.office.viewer.allfilereader.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvibex.office.viewer.allfilereader.Activitys.Doc_ViewActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.Excel_File_Activity;
import com.elvibex.office.viewer.allfilereader.Activitys.Pdf_View_Activity;
import com.elvibex.office.viewer.allfilereader.Model.FilePathObjectClass;
import com.elvibex.office.viewer.allfilereader.R;
import com.elvibex.office.viewer.allfilereader.utils.GetterSetters;
import com.elvibex.office.viewer.allfilereader.utils.Globals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One page per reader tab, in the tab order all, pdf, word, excel, ppt. Each page is a
 * ReaderFilesFragment listing that tab's files.
 */
public class TabLayoutAdapter extends FragmentStatePagerAdapter {
    /**
     * The page count is independent of the lists and must not exceed five, because getItem and
     * NO_FILE_TEXTS index five-entry tables.
     */
    private final int totalTabs;
    private final List<ArrayList<FilePathObjectClass>> tabLists = new ArrayList<>();

    public TabLayoutAdapter(Context context, FragmentManager fm, int totalTabs,
                            ArrayList<FilePathObjectClass> allFilesList,
                            ArrayList<FilePathObjectClass> pdfFilesList,
                            ArrayList<FilePathObjectClass> wordFilesList,
                            ArrayList<FilePathObjectClass> excelFilesList,
                            ArrayList<FilePathObjectClass> pptFilesList) {
        // With this behaviour only the page on screen is resumed, and its neighbours stay at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.totalTabs = totalTabs;
        // getItem's position indexes this add order, so it must match the screen's tab order and
        // the order used by NO_FILE_TEXTS and publishedList.
        tabLists.add(allFilesList);
        tabLists.add(pdfFilesList);
        tabLists.add(wordFilesList);
        tabLists.add(excelFilesList);
        tabLists.add(pptFilesList);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The list is passed by reference, so the fragment shows the caller's list as it stands.
        return ReaderFilesFragment.newInstance(position, tabLists.get(position));
    }

    @Override
    public int getCount() {
        return totalTabs;
    }

    /**
     * A PDF opens in Pdf_View_Activity, a .doc in Doc_ViewActivity and a .xls in
     * Excel_File_Activity. Every other type goes to an outside app through the FileProvider.
     */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        Intent intent;
        // Endings are compared case-sensitively and in this order; a path matching none of the
        // three constants takes the outside-app branch.
        if (path.endsWith(Globals.KeysAndExtensions.PDF_EXTENSION)) {
            intent = new Intent(context, Pdf_View_Activity.class);
            intent.putExtra("path", path);
            intent.putExtra("name", file.getName());
        } else if (path.endsWith(Globals.KeysAndExtensions.WORD_EXTENSION)) {
            intent = new Intent(context, Doc_ViewActivity.class);
            intent.putExtra("path", path);
        } else if (path.endsWith(Globals.KeysAndExtensions.EXCEL_EXTENSION)) {
            intent = new Intent(context, Excel_File_Activity.class);
            intent.putExtra("path", path);
        } else {
            // The authority must equal the one the provider is declared with. getUriForFile throws
            // IllegalArgumentException for a file outside the provider's paths, and only
            // ActivityNotFoundException is caught below.
            Uri uri = FileProvider.getUriForFile(context,
                    "com.elvibex.office.viewer.allfilereader.provider", file);
            // Takes everything after the last dot, so "/docs/notes.txt" gives "txt". A path with
            // no dot gives lastIndexOf -1, so the whole path is taken, no MIME type is found, and
            // the type stays null.
            String extension = path.substring(path.lastIndexOf('.') + 1);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
            // Lets the receiving app read the content URI, which it could not open otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // If no handler exists for the intent, in-app or outside, the app-not-found toast is shown
        // instead of a crash.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists one tab's files, or that tab's "no file found" text when the list is empty. A fragment
     * restored by the system has no list handed to it and reads the published list of its tab.
     */
    public static class ReaderFilesFragment extends Fragment {
        private static final String KEY_TAB_POSITION = "key_tab_position";
        /**
         * Indexed by tab position, so it follows the same order as the adapter's lists.
         */
        private static final int[] NO_FILE_TEXTS = {R.string.no_file_found_in_storage,
                R.string.no_pdf_file_found, R.string.no_word_file_found,
                R.string.no_excel_file_found, R.string.no_ppt_file_found};

        private ArrayList<FilePathObjectClass> filesList;

        /**
         * The tab index goes into the arguments, which survive recreation; the list goes only into
         * a field, which does not.
         */
        public static ReaderFilesFragment newInstance(int tabPosition, ArrayList<FilePathObjectClass> filesList) {
            ReaderFilesFragment fragment = new ReaderFilesFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_TAB_POSITION, tabPosition);
            fragment.setArguments(bundle);
            fragment.filesList = filesList;
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_pdf_reader, container, false);
            // requireArguments throws IllegalStateException when the fragment was not made through
            // newInstance.
            int tabPosition = requireArguments().getInt(KEY_TAB_POSITION);
            // Null only after the system recreated the fragment; a list handed in by newInstance
            // is kept even when empty.
            if (filesList == null) {
                filesList = publishedList(tabPosition);
            }
            RecyclerView recyclerview = view.findViewById(R.id.recyclerview);
            FrameLayout flNoFileFound = view.findViewById(R.id.flNoFileFound);
            AppCompatTextView tvNoFileFound = view.findViewById(R.id.tvNoFileFound);

            tvNoFileFound.setText(NO_FILE_TEXTS[tabPosition]);
            // Exactly one of the no-file frame and the list is visible, and an empty list shows
            // the tab's text.
            flNoFileFound.setVisibility(filesList.isEmpty() ? View.VISIBLE : View.GONE);
            recyclerview.setVisibility(filesList.isEmpty() ? View.GONE : View.VISIBLE);
            recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerview.setAdapter(new ReaderFilesAdapter(filesList));
            return view;
        }

        private static ArrayList<FilePathObjectClass> publishedList(int tabPosition) {
            switch (tabPosition) {
                case 1:
                    return GetterSetters.getPdfFilesList();
                case 2:
                    return GetterSetters.getWordFilesList();
                case 3:
                    return GetterSetters.getExcelFilesList();
                case 4:
                    return GetterSetters.getPptFilesList();
                // Tab 0 and any unknown index fall back to the list of all files.
                default:
                    return GetterSetters.getAllFilesList();
            }
        }
    }

    /**
     * One row per file, showing its name. A tap opens the file.
     */
    public static class ReaderFilesAdapter extends RecyclerView.Adapter<ReaderFilesAdapter.MyViewHolder> {
        private final List<FilePathObjectClass> filesList;

        public ReaderFilesAdapter(List<FilePathObjectClass> filesList) {
            this.filesList = filesList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pdf_reader_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // filePath is captured per bind, so each row opens its own file even after its holder
            // is reused.
            String filePath = filesList.get(position).getFilePath();
            // Only the last path segment is shown, so a path ending "/reports/q1.pdf" shows
            // "q1.pdf".
            holder.tvFileName.setText(new File(filePath).getName());
            holder.itemView.setOnClickListener(v -> openFile(v.getContext(), filePath));
        }

        @Override
        public int getItemCount() {
            return filesList.size();
        }

        public static class MyViewHolder extends RecyclerView.ViewHolder {
            private final AppCompatTextView tvFileName;

            MyViewHolder(@NonNull View itemView) {
                super(itemView);
                tvFileName = itemView.findViewById(R.id.tvFileName);
            }
        }
    }
}
