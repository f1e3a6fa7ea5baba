/*
 * Lists storage files in a RecyclerView. Each row shows the file's size and name, plus a Glide
 * thumbnail for gallery images. The adapter works in one of two modes. With single-click selection
 * on, a tap is passed to OnItemClickListener. Otherwise a tap toggles the item's selected flag,
 * repaints the row, and adds or removes its File in selectedFiles, which callers read through
 * getSelectedFileList. The three-argument constructor leaves single-click off and sets no
 * listener.
 */
package com.elvibex.office.viewer.allfilereader.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elvibex.office.viewer.allfilereader.Model.FilePathObjectClass;
import com.elvibex.office.viewer.allfilereader.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoadStorageFilesAdapter extends RecyclerView.Adapter<LoadStorageFilesAdapter.MyViewHolder> {
    public Context context;
    private List<FilePathObjectClass> filesPathList;
    private final boolean isGalleryImage;
    private boolean isSingleClickSelectionNeeded;
    /**
     * Holds the files picked in toggle mode, in tap order; it is kept across updateList, and
     * getSelectedFileList returns this same list.
     */
    ArrayList<File> selectedFiles = new ArrayList<>();
    private OnItemClickListener onItemClickListener;


    public LoadStorageFilesAdapter(Context context, List<FilePathObjectClass> filesPathList, boolean isGalleryImage) {
        this.context = context;
        this.filesPathList = filesPathList;
        this.isGalleryImage = isGalleryImage;
    }

    public LoadStorageFilesAdapter(Context context, List<FilePathObjectClass> filesPathList, boolean isSingleClickSelectionNeeded, boolean isGalleryImage, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.filesPathList = filesPathList;
        this.isSingleClickSelectionNeeded = isSingleClickSelectionNeeded;
        this.isGalleryImage = isGalleryImage;
        this.onItemClickListener = onItemClickListener;

    }

    /**
     * Swaps in a new list and redraws every row; selectedFiles is left as it is, so it can still
     * name files that are no longer shown.
     */
    public void updateList(Context context, List<FilePathObjectClass> filesPathList) {
        this.context = context;
        this.filesPathList = filesPathList;
        notifyDataSetChanged();
    }

    public ArrayList<File> getSelectedFileList() {
        return selectedFiles;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_load_storage_files, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        String filePath = filesPathList.get(position).getFilePath();
        filePath.split("/");
        try {
            File file = new File(filesPathList.get(position).getFilePath());
            // Sizes use integer division: 900 bytes shows (0 Kb), and 5,000,000 bytes gives kb
            // 4882 and shows (4 Mb). A missing file has length 0 and shows (0 Kb).
            long kb = file.length() / 1024;
            long mb = kb / 1024;
            if (kb < 1024) {
                String size = "(" + kb + " Kb) \n" + file.getName();
                holder.tvFileName.setText(size);
            } else {
                String size = "(" + mb + " Mb) \n" + file.getName();
                holder.tvFileName.setText(size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Non-gallery rows load no image here.
        if (isGalleryImage) {
            Glide.with(this.context).load(new File(filePath)).into(holder.ivImageView);
        }
        // Row colours come from the item's selected flag, so recycled rows show the right state;
        // in single-click mode this method does not touch the colours.
        if (!isSingleClickSelectionNeeded) {
            if (filesPathList.get(position).getSelected()) {
                holder.llItemViewMain.setBackgroundColor(this.context.getResources().getColor(R.color.history_item_selected_color));
                holder.tvFileName.setTextColor(this.context.getResources().getColor(R.color.black));
            } else {
                holder.llItemViewMain.setBackgroundColor(this.context.getResources().getColor(R.color.history_item_un_selected_color));
                holder.tvFileName.setTextColor(this.context.getResources().getColor(R.color.white));
            }
        }
        // The captured position is the one at bind time; only the single-click path passes
        // getAdapterPosition to the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleItemClick(holder, position, v);
            }
        });
    }

    public void handleItemClick(MyViewHolder holder, int position, View v) {
        if (isSingleClickSelectionNeeded) {
            try {
                // Any exception thrown while calling the listener is printed and dropped.
                this.onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (filesPathList.get(position).getSelected()) {
            filesPathList.get(position).setSelected(false);
            holder.llItemViewMain.setBackgroundColor(this.context.getResources().getColor(R.color.history_item_un_selected_color));
            holder.tvFileName.setTextColor(this.context.getResources().getColor(R.color.white));
            // An entry matches when its File's absolute path equals the stored path string, so
            // only an absolute stored path can match.
            for (int i = 0; i < selectedFiles.size(); i++) {
                if (selectedFiles.get(i).getAbsolutePath().equals(filesPathList.get(position).getFilePath())) {
                    selectedFiles.remove(i);
                }
            }
        } else {
            // Selecting adds a new File for the path; the flag check above keeps an already
            // selected item from reaching this branch.
            filesPathList.get(position).setSelected(true);
            selectedFiles.add(new File(filesPathList.get(position).getFilePath()));
            holder.llItemViewMain.setBackgroundColor(this.context.getResources().getColor(R.color.history_item_selected_color));
            holder.tvFileName.setTextColor(this.context.getResources().getColor(R.color.black));
        }
    }

    public int getItemCount() {
        return this.filesPathList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    /**
     * Holds the row's views, found once for each inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView ivImageView;
        private final AppCompatTextView tvFileName;
        private final LinearLayoutCompat llItemViewMain;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            llItemViewMain = itemView.findViewById(R.id.llItemViewMain);
            ivImageView = itemView.findViewById(R.id.ivImageView);
            tvFileName = itemView.findViewById(R.id.tvFileName);
        }
    }
}
