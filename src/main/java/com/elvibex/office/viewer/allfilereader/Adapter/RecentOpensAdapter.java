/*
 * Binds recent-tool entries to rows that show only the name. The entry's tag is resolved to a
 * screen class only when the row is tapped. getActivityForTag is the single table from tag to
 * class; a tag missing from it gives null, and the tap then does nothing. The adapter keeps the
 * caller's list itself, so the owner must notify the adapter after changing that list.
 */
package com.elvibex.office.viewer.allfilereader.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.elvibex.office.viewer.allfilereader.Activitys.DocTOPdfMainActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.ImageToPDFMainActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.ImageToTextActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.JpgToGifFileActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.JpgToPngFileActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.MergePdfFilesActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.PdfReaderMainActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.PdfToImagesActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.PngToGifFileActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.PngToJpgFileActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.SplitPdfActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.TextToPDfActivity;
import com.elvibex.office.viewer.allfilereader.Model.RecentOpenClassObject;
import com.elvibex.office.viewer.allfilereader.R;
import com.elvibex.office.viewer.allfilereader.utils.Globals;

import java.util.List;

/**
 * Shows the recently opened tools by name; a tap opens the screen the entry's tag stands for.
 */
public class RecentOpensAdapter extends RecyclerView.Adapter<RecentOpensAdapter.MyViewHolder> {
    /**
     * Used both to inflate rows and to start the chosen screen.
     */
    private final Context context;
    private final List<RecentOpenClassObject> recentOpens;

    public RecentOpensAdapter(Context context, List<RecentOpenClassObject> recentOpens) {
        this.context = context;
        // The list is kept by reference, not copied, so getItemCount and binding read it live.
        this.recentOpens = recentOpens;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_recent_opens, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final RecentOpenClassObject recentOpen = recentOpens.get(position);
        holder.tvTitle.setText(recentOpen.getName());
        // Each bind installs a new listener that captures this entry, so a recycled holder never
        // opens the screen of its earlier row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Class<?> activityClass = getActivityForTag(recentOpen.getTag());
                // An unknown or null tag yields null, and the tap is ignored rather than starting
                // an intent.
                if (activityClass != null) {
                    context.startActivity(new Intent(context, activityClass));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return recentOpens.size();
    }

    /**
     * Twelve tags are mapped, matched exactly with case included. Each test calls equals on the
     * constant, so a null tag falls through to null with no exception. For example, the merge tag
     * returns MergePdfFilesActivity.class.
     */
    private Class<?> getActivityForTag(String tag) {
        if (Globals.ActivityTags.TAG_ACTIVITY_MERGE_PDF.equals(tag)) {
            return MergePdfFilesActivity.class;
        } else if (Globals.ActivityTags.TAG_ACTIVITY_IMAGE_TO_PDF_MAIN.equals(tag)) {
            return ImageToPDFMainActivity.class;
        } else if (Globals.ActivityTags.TAG_ACTIVITY_PDF_TO_IMAGE.equals(tag)) {
            return PdfToImagesActivity.class;
        } else if (Globals.ActivityTags.TAG_ACTIVITY_TEXT_TO_PDF.equals(tag)) {
            return TextToPDfActivity.class;
        } else if (Globals.ActivityTags.TAG_ACTIVITY_SPLIT_PDF.equals(tag)) {
            return SplitPdfActivity.class;
        } else if (Globals.ActivityTags.TAG_ACTIVITY_DOC_TO_PDF_MAIN.equals(tag)) {
            return DocTOPdfMainActivity.class;
        } else if (Globals.ActivityTags.TAG_ACTIVITY_JPG_TO_PNG.equals(tag)) {
            return JpgToPngFileActivity.class;
        } else if (Globals.ActivityTags.TAG_ACTIVITY_JPG_TO_GIF.equals(tag)) {
            return JpgToGifFileActivity.class;
        } else if (Globals.ActivityTags.TAG_ACTIVITY_PNG_TO_JPG.equals(tag)) {
            return PngToJpgFileActivity.class;
        } else if (Globals.ActivityTags.TAG_ACTIVITY_PNG_TO_GIF.equals(tag)) {
            return PngToGifFileActivity.class;
        } else if (Globals.ActivityTags.TAG_ACTIVITY_IMAGE_TO_TEXT.equals(tag)) {
            return ImageToTextActivity.class;
        } else if (Globals.ActivityTags.TAG_ACTIVITY_PDF_READER.equals(tag)) {
            // The reader is started here with no KEY_LOCKED_SCREENS_ID extra, unlike the intents
            // built in ReadersActivity.openReader.
            return PdfReaderMainActivity.class;
        }
        return null;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tvTitle;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // The view is looked up once per holder, not on each bind.
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }
}
