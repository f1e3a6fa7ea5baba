/*
 * Backs a grid of files in which a null list entry is a wide slot that binds nothing. In normal
 * mode a tap goes to OnItemClickListener with a count of -1. A long press switches to
 * multi-select. After that, taps toggle an item's selected flag and its File in selectedFiles, and
 * report the new count. The mode is worked out again from selectedFiles on every bind, so emptying
 * the selection returns rows to plain taps after the next redraw.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvibex.office.viewer.allfilereader.Model.FilePathObjectClass;
import com.elvibex.office.viewer.allfilereader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PdfFilesHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final OnItemClickListener onItemClickListener;
    private List<FilePathObjectClass> files;
    private final Context context;
    /**
     * Holds the files chosen in multi-select; after updateBothLists it is the caller's list
     * object.
     */
    ArrayList<File> selectedFiles = new ArrayList<>();
    /**
     * Read by handleItemClick; a long press sets it, and each bind resets it from whether
     * selectedFiles is empty.
     */
    private boolean isMultiselect = false;
    private boolean isAdObjectAddedInList = false;

    public PdfFilesHistoryAdapter(Context context, List<FilePathObjectClass> files, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.files = files;
        this.onItemClickListener = onItemClickListener;
    }

    public void updateBothLists(List<FilePathObjectClass> files, ArrayList<File> selectedFilesList) {
        this.files = files;
        this.selectedFiles = selectedFilesList;
        notifyDataSetChanged();
    }

    public ArrayList<File> getSelectedFileList() {
        return selectedFiles;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the history row layout; rows of type 0 are then left unbound.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_pdf_history, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type 1 is a real file; type 0, a null entry, returns without binding.
        switch (holder.getItemViewType()) {
            case 1:
                final MyViewHolder myViewHolder = (MyViewHolder) holder;
                String filePath = files.get(position).getFilePath();
                filePath.split("/");
                try {
                    File file = new File(files.get(position).getFilePath());
                    // Integer division: 2,500 bytes gives kb 2 and shows (2 Kb); 3,000,000 bytes
                    // gives kb 2929 and mb 2, and shows (2 Mb). A missing file has length 0.
                    long kb = file.length() / 1024;
                    long mb = kb / 1024;
                    if (kb < 1024) {
                        String size = "(" + kb + " Kb) \n" + file.getName();
                        myViewHolder.tvTextView.setText(size);
                    } else {
                        String size = "(" + mb + " Mb) \n" + file.getName();
                        myViewHolder.tvTextView.setText(size);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A path ending in pdf, with or without a dot, or ending in .txt gets the PDF
                // icon; any other path gets the image icon.
                if (filePath.endsWith("pdf") || filePath.endsWith(".txt")) {
                    myViewHolder.ivImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.pdf_file_simple));
                } else {
                    myViewHolder.ivImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_file));
                }
                // With nothing selected, every row draws unselected, even if an item's flag is
                // still true.
                isMultiselect = selectedFiles.size() > 0;
                if (!isMultiselect) {
                    myViewHolder.llHistoryItemViewMain.setBackgroundColor(context.getResources().getColor(R.color.history_item_un_selected_color));
                } else {
                    if (files.get(position).getSelected()) {
                        myViewHolder.llHistoryItemViewMain.setBackgroundColor(context.getResources().getColor(R.color.history_item_selected_color));
                    } else {
                        myViewHolder.llHistoryItemViewMain.setBackgroundColor(context.getResources().getColor(R.color.history_item_un_selected_color));
                    }
                }
                myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bind-time position is used to reach the list; the listener receives
                        // getAdapterPosition.
                        handleItemClick(myViewHolder, position, v);
                    }
                });
                // A long press enters multi-select, selects the item, tells the listener and
                // redraws every row. Returning true consumes the long press, so lifting the finger
                // does not also click the item and toggle it off again.
                myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        isMultiselect = true;
                        // An item already selected is not added a second time.
                        if (!files.get(position).getSelected()) {
                            selectedFiles.add(new File(files.get(position).getFilePath()));
                        }
                        files.get(position).setSelected(true);
                        onItemClickListener.onItemLongClick(v, myViewHolder.getAdapterPosition());
                        notifyDataSetChanged();
                        return true;
                    }
                });
                return;
            default:
                return;
        }
    }

    public void handleItemClick(MyViewHolder myViewHolder, int position, View v) {
        // isMultiselect holds the value from the last bind or long press.
        if (!isMultiselect) {
            onItemClickListener.onItemClick(v, myViewHolder.getAdapterPosition(), -1);
            return;
        }
        if (files.get(position).getSelected()) {
            files.get(position).setSelected(false);
            int i = 0;
            // The index advances only when nothing was removed, so every matching entry is
            // dropped, repeats included.
            while (i < selectedFiles.size()) {
                if (selectedFiles.get(i).getAbsolutePath().equals(files.get(position).getFilePath())) {
                    selectedFiles.remove(i);
                } else {
                    i++;
                }
            }
        } else {
            files.get(position).setSelected(true);
            selectedFiles.add(new File(files.get(position).getFilePath()));
        }
        // The count is taken after the toggle: with two items selected, tapping a third reports 3,
        // and tapping a selected one reports 1.
        onItemClickListener.onItemClick(v, myViewHolder.getAdapterPosition(), selectedFiles.size());
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return files.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int clickedCount);

        void onItemLongClick(View view, int position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The RecyclerView must use a GridLayoutManager; any other layout manager makes this cast
        // throw ClassCastException.
        super.onAttachedToRecyclerView(recyclerView);
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // A null entry takes 3 spans and a real file takes 1, so in a 3-column grid a null
                // slot fills a whole row.
                return files.get(position) == null ? 3 : 1;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the wide, unbound slot; any other entry is a file row.
        if (files.get(position) == null) {
            return 0;
        }
        return 1;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView ivImageView;
        private final AppCompatTextView tvTextView;
        private LinearLayoutCompat llHistoryItemViewMain;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            llHistoryItemViewMain = itemView.findViewById(R.id.llHistoryItemViewMain);
            ivImageView = itemView.findViewById(R.id.ivImageView);
            tvTextView = itemView.findViewById(R.id.tvTextView);
        }
    }
}
