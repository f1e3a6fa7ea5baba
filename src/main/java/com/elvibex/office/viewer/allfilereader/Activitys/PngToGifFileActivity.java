/*
 * Turns one picked PNG into a single-frame GIF under external storage. Tapping the select row
 * opens LoadStorageFilesActivity for a single PNG, and onFileSelected stores the pick in
 * selectedFile and reveals the convert row. Tapping convert asks for a file name. A non-empty name
 * runs VN_showAds, and from its finish callback CreatePdfTask encodes the image on a background
 * thread. It then opens PdfHistoryActivity on success or shows a toast on failure.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.elvibex.office.viewer.allfilereader.R;
import com.elvibex.office.viewer.allfilereader.utils.AnimatedGif;
import com.elvibex.office.viewer.allfilereader.utils.GetterSetters;
import com.elvibex.office.viewer.allfilereader.utils.Globals;
import com.elvibex.office.viewer.allfilereader.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

import videorecorder.ads.adsdemosp.AdsClass.Ads_Interstitial;
import videorecorder.ads.adsdemosp.AdsClass.Ads_VN_Screen;

/**
 * The convert row stays hidden until a pick succeeds, so showEnterFileNameDialog only gets a file
 * after onFileSelected has set selectedFile.
 */
public class PngToGifFileActivity extends AppCompatActivity implements View.OnClickListener {
    AppCompatImageView img_back;

    File selectedFile;
    private LinearLayoutCompat llSelectFile, llConvert;
    private AppCompatTextView tvSelectedFileName;
    /**
     * It is registered as a field initializer so the launcher exists before the activity starts,
     * and every picker result goes to onFileSelected.
     */
    private ActivityResultLauncher<Intent> startForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                public final void onActivityResult(ActivityResult result) {
                    PngToGifFileActivity.this.onFileSelected(result);
                }
            });

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_png_to_gif_file);
        tvSelectedFileName = findViewById(R.id.tvSelectedFileName);
        llSelectFile = findViewById(R.id.llSelectFile);
        llConvert = findViewById(R.id.llConvert);
        img_back = findViewById(R.id.img_back);
        Utility.addToRecent(this, Globals.ActivityTags.TAG_ACTIVITY_PNG_TO_GIF, getResources().getString(R.string.png_to_gif));
        // The reset runs before the listeners are attached, so each creation opens with the
        // convert row hidden and the placeholder text shown.
        refreshViews();
        llSelectFile.setOnClickListener(this);
        llConvert.setOnClickListener(this);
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

    public void onResume() {
        super.onResume();
    }

    /**
     * Puts the screen back in its no-file state. onFileSelected calls this first and then fills in
     * the picked name, so the reset and the reveal happen in one pass.
     */
    private void refreshViews() {
        llConvert.setVisibility(View.GONE);
        tvSelectedFileName.setText(getResources().getString(R.string.browse_your_files));
        llSelectFile.setVisibility(View.VISIBLE);
    }

    private void showEnterFileNameDialog(File file) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_costum);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog can't be cancelled, so back or a tap outside doesn't close it and only the
        // yes and cancel buttons dismiss it.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.png_to_gif));
        ((TextView) dialog.findViewById(R.id.tvDescription)).setText(getResources().getString(R.string.please_enter_file_name));
        AppCompatEditText etFileName = dialog.findViewById(R.id.etFileName);
        dialog.findViewById(R.id.tvYesBtn).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                PngToGifFileActivity.this.onConfirmFileName(etFileName, file, dialog, view);
            }
        });
        dialog.findViewById(R.id.tvCancelBtn).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                PngToGifFileActivity.this.onDialogCancel(dialog, view);
            }
        });
        dialog.show();
    }

    /**
     * An empty name sets an error on the field and keeps the dialog open, but a single space
     * passes the length check. Conversion starts only when the ad callback fires, and its loaded
     * flag is ignored, so conversion runs whether or not an ad was shown.
     */
    public void onConfirmFileName(AppCompatEditText etFileName, File file, Dialog dialog, View view) {
        Editable text = etFileName.getText();
        Objects.requireNonNull(text);
        String fileName = text.toString();
        if (fileName.length() > 0) {
            Ads_VN_Screen.VN_showAds(PngToGifFileActivity.this, new Ads_Interstitial.OnFinishAds() {
                @Override
                public void onFinishAds(boolean loaded) {
                    PngToGifFileActivity.this.startConversion(file, fileName, dialog);
                }
            });
        } else {
            etFileName.setError("File Name Must be Filled");
        }
    }

    /**
     * The task's own progress dialog covers the screen once this dialog closes. A name of "photo"
     * produces photo.gif.
     */
    public void startConversion(File file, String fileName, Dialog dialog) {
        new CreatePdfTask(this, file, fileName).execute();
        dialog.dismiss();
    }

    public void onDialogCancel(Dialog dialog, View view) {
        Objects.requireNonNull(dialog);
        dialog.dismiss();
    }

    /**
     * The two checks are independent. The picker is limited to the PNG extension with single
     * selection.
     */
    public void onClick(View view) {
        if (view == llSelectFile) {
            Intent intent = new Intent(this, LoadStorageFilesActivity.class);
            intent.putExtra(Globals.Constants.KEY_IMAGE_TYPE_TO_LOAD, Globals.KeysAndExtensions.PNG_EXTENSION);
            intent.putExtra(Globals.Constants.KEY_IS_MULTIPLE_CLICK, false);
            intent.putExtra(Globals.Constants.KEY_IS_SINGLE_CLICK_NEEDED, true);
            intent.putExtra(Globals.Constants.KEY_IS_GALLERY_IMAGE, true);
            startForResult.launch(intent);
        }
        if (view == llConvert) {
            showEnterFileNameDialog(selectedFile);
        }
    }

    /**
     * The chosen file comes from the first entry of the GetterSetters list, not from the result
     * Intent. A new File is built from that entry's absolute path.
     */
    public void onFileSelected(ActivityResult activityResult) {
        // A cancelled picker leaves the current selection and screen unchanged.
        if (activityResult.getResultCode() == RESULT_OK) {
            selectedFile = new File(GetterSetters.getSelectedImages().get(0).getAbsolutePath());
            refreshViews();
            if (selectedFile != null) {
                tvSelectedFileName.setVisibility(View.VISIBLE);
                llConvert.setVisibility(View.VISIBLE);
                tvSelectedFileName.setText(selectedFile.getName());
            }
        }
    }

    /**
     * onPreExecute shows a non-cancellable progress dialog on the UI thread, doInBackground writes
     * the GIF off it, and onPostExecute dismisses the dialog and branches on the result. All
     * inputs come from the constructor, and the params passed to execute are not read.
     */
    public class CreatePdfTask extends AsyncTask<String, Integer, File> {
        ProgressDialog progressDialog;
        Context context;
        File sourceFile;
        String fileName;

        public CreatePdfTask(Context context, File file, String fileName) {
            this.context = context;
            this.sourceFile = file;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Please wait...");
            progressDialog.setMessage("Creating Gif...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public File doInBackground(String... params) {
            // The path is the external storage root followed by
            // Globals.AppConstants.JPG_TO_GIF_FOLDER. mkdirs also creates missing parents, and its
            // result isn't checked, so a failure only shows up when the write throws.
            File folder = new File(Environment.getExternalStorageDirectory().toString() + Globals.AppConstants.JPG_TO_GIF_FOLDER);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            try {
                if (sourceFile.exists()) {

                    // The image is encoded in memory. start binds AnimatedGif to the byte stream,
                    // a single addFrame adds the only frame, and finish ends it, so the byte array
                    // is read only after finish.
                    Bitmap bitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath());
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    AnimatedGif animatedGif=new AnimatedGif();
                    animatedGif.start(bos);
                    animatedGif.addFrame(bitmap);
                    animatedGif.finish();
                    byte[] animGifByteArray = bos.toByteArray();

                    // A file with the same name is overwritten, and try-with-resources closes the
                    // stream even when write throws. For "photo" the target is folder/photo.gif,
                    // the same path the returned File names.
                    try (FileOutputStream fos=new FileOutputStream(new File(folder + "/" + fileName + ".gif").getPath())) {
                        fos.write(animGifByteArray);
                    }
                    return new File(folder, fileName + ".gif");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the UI thread and dismisses the progress dialog before either branch. A null
         * result shows a short toast and leaves the user here. Otherwise PdfHistoryActivity opens
         * with the FROM_JPG_TO_GIF_ACTIVITY marker, and this activity stays on the back stack.
         */
        public void onPostExecute(File file) {
            super.onPostExecute(file);
            progressDialog.dismiss();
            if (file == null) {
                Toast.makeText(context, "Conversion failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(context, PdfHistoryActivity.class);
            intent.putExtra(Globals.Constants.KEY_FROM_TO_PDF_HISTORY_ACTIVITY, Globals.Constants.FROM_JPG_TO_GIF_ACTIVITY);
            startActivity(intent);

        }
    }
}
