/*
 * Converts one JPG chosen through LoadStorageFilesActivity into a PNG in the app's output folder.
 * Tapping the select row launches the picker, and handleFileSelection reads the picked file back
 * from GetterSetters and reveals the convert row. Tapping convert asks for a file name in a dialog
 * and shows an interstitial. It then runs CreatePdfTask off the UI thread to decode the image and
 * re-encode it. On success the history screen opens; on failure a toast appears.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.elvibex.office.viewer.allfilereader.R;
import com.elvibex.office.viewer.allfilereader.utils.GetterSetters;
import com.elvibex.office.viewer.allfilereader.utils.Globals;
import com.elvibex.office.viewer.allfilereader.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

import videorecorder.ads.adsdemosp.AdsClass.Ads_Interstitial;
import videorecorder.ads.adsdemosp.AdsClass.Ads_VN_Screen;

public class JpgToPngFileActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayoutCompat llSelectFile;
    private LinearLayoutCompat llConvert;
    private AppCompatTextView tvSelectedFileName;
    AppCompatImageView img_back;
    /**
     * Set by handleFileSelection and read when the convert row is tapped. It stays null until a
     * pick returns RESULT_OK, and the convert row stays hidden until then.
     */
    File selectedFile;

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED; registering later, for example from a click handler, throws.
     */
    private ActivityResultLauncher<Intent> startForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> handleFileSelection(result)
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpg_to_png_file);

        llSelectFile = findViewById(R.id.llSelectFile);
        llConvert = findViewById(R.id.llConvert);
        tvSelectedFileName = findViewById(R.id.tvSelectedFileName);
        img_back = findViewById(R.id.img_back);

        Utility.addToRecent(JpgToPngFileActivity.this,
                Globals.ActivityTags.TAG_ACTIVITY_JPG_TO_PNG,
                getResources().getString(R.string.jpg_to_png));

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
    public void onResume() {
        super.onResume();

    }

    /**
     * Resets to the no-file state: prompt text shown and convert row hidden. handleFileSelection
     * calls it first and then re-shows the convert row, so a pick that yields null leaves the
     * screen reset.
     */
    private void refreshViews() {
        tvSelectedFileName.setText(getResources().getString(R.string.browse_your_files));
        llConvert.setVisibility(View.GONE);
        llSelectFile.setVisibility(View.VISIBLE);
    }

    private void showEnterFileNameDialog(File file) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_costum);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the dialog closes only through the Yes or Cancel buttons.
        dialog.setCancelable(false);

        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvDescription = dialog.findViewById(R.id.tvDescription);
        AppCompatEditText etFileName = dialog.findViewById(R.id.etFileName);

        tvTitle.setText(getResources().getString(R.string.jpg_to_png));
        tvDescription.setText(getResources().getString(R.string.please_enter_file_name));

        // The dialog is passed along so it is dismissed only after a valid name has been entered
        // and the ad step has finished.
        dialog.findViewById(R.id.tvYesBtn).setOnClickListener(view -> confirmFileName(etFileName, file, dialog, view));
        dialog.findViewById(R.id.tvCancelBtn).setOnClickListener(view -> cancelFileNameDialog(dialog, view));

        dialog.show();

    }

    /**
     * An empty name sets an inline error and leaves the dialog open. Any non-empty text, including
     * spaces only, is accepted as-is and later becomes the output name with .png appended.
     */
    public void confirmFileName(AppCompatEditText etFileName, File file, Dialog dialog, View view) {
        String fileName = Objects.requireNonNull(etFileName.getText()).toString();

        if (fileName.length() > 0) {
            // The conversion starts once the interstitial ad has finished
            Ads_VN_Screen.VN_showAds(JpgToPngFileActivity.this,new Ads_Interstitial.OnFinishAds() {
                @Override
                public void onFinishAds(boolean loaded) {
                    startConversion(file, fileName, dialog);
                }
            });
        } else {
            etFileName.setError("File Name Must be Filled");
        }
    }

    /**
     * The task is started before the dialog is dismissed. Its own progress dialog appears in
     * onPreExecute, which AsyncTask runs on the calling thread before execute returns.
     */
    public void startConversion(File file, String fileName, Dialog dialog) {
        new CreatePdfTask( JpgToPngFileActivity.this, file, fileName).execute();
        dialog.dismiss();
    }

    public void cancelFileNameDialog(Dialog dialog, View view) {
        Objects.requireNonNull(dialog).dismiss();
    }


    @Override
    public void onClick(View view) {
        // The picker is asked for JPG files only, with single selection, click-to-pick and gallery
        // style; its result comes back through startForResult.
        if (view == llSelectFile) {
            Intent intent = new Intent(this, LoadStorageFilesActivity.class);
            intent.putExtra(Globals.Constants.KEY_IMAGE_TYPE_TO_LOAD, Globals.KeysAndExtensions.JPG_EXTENSION);
            intent.putExtra(Globals.Constants.KEY_IS_MULTIPLE_CLICK, false);
            intent.putExtra(Globals.Constants.KEY_IS_SINGLE_CLICK_NEEDED, true);
            intent.putExtra(Globals.Constants.KEY_IS_GALLERY_IMAGE, true);
            startForResult.launch(intent);
        }

        if (view == llConvert) {
            // selectedFile is non-null here because the convert row is made visible only after a
            // non-null pick.
            showEnterFileNameDialog(selectedFile);
        }

    }

    /**
     * The picker returns no data in the Intent; it leaves its choice in GetterSetters. The first
     * element is taken because this screen asks for a single file. A cancelled pick leaves the
     * current selection and views unchanged.
     */
    public void handleFileSelection(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            selectedFile = GetterSetters.getSelectedImages().get(0);
            refreshViews();

            if (selectedFile != null) {
                tvSelectedFileName.setVisibility(View.VISIBLE);
                llConvert.setVisibility(View.VISIBLE);
                tvSelectedFileName.setText(selectedFile.getName());
            }

        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Inner (non-static) class, so the startActivity call in onPostExecute goes through the
     * enclosing activity. Each instance converts one file and is executed once.
     */
    public class CreatePdfTask extends AsyncTask<String, Integer, File> {

        File sourceFile;
        String fileName;
        ProgressDialog progressDialog;
        Context context;

        public CreatePdfTask(Context context, File file, String fileName) {
            this.context = context;
            this.sourceFile = file;
            this.fileName = fileName;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created here rather than in the constructor because onPreExecute runs on the UI
            // thread; it is dismissed in onPostExecute.
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Please wait...");
            progressDialog.setMessage("Creating Image...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        @Override
        public File doInBackground(String... params) {

            // The output folder sits under the external storage root, and mkdirs also creates any
            // missing parents. If the folder cannot be created, opening the output stream below
            // throws and is caught.
            File folder = new File(Environment.getExternalStorageDirectory().toString() + Globals.AppConstants.JPG_TO_PNG_FOLDER);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            try {

                // If the source file no longer exists, nothing is written and null is returned.
                if (sourceFile.exists()) {

                    // decodeFile returns null for a file it cannot decode; calling compress on
                    // that null throws and lands in the catch below.
                    Bitmap bitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath());
                    // For a name "scan" the output is <folder>/scan.png, and an existing file of
                    // that name is overwritten. Try-with-resources closes the stream before the
                    // File is returned.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(folder + "/" + fileName + ".png")) {
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    }
                    return new File(folder, fileName + ".png");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Drops the empty file a failed compress leaves behind.
                new File(folder, fileName + ".png").delete();
            }
            // Null when the source is gone or the write failed, so no failure reads as success.
            return null;

        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the UI thread. A null file shows "Conversion failed"; otherwise the file is not
         * passed on, and the extra only tells the history screen which converter sent it.
         */
        @Override
        public void onPostExecute(File file) {
            super.onPostExecute(file);
            progressDialog.dismiss();
            if (file == null) {
                Toast.makeText(context, "Conversion failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(context, PdfHistoryActivity.class);
            intent.putExtra(Globals.Constants.KEY_FROM_TO_PDF_HISTORY_ACTIVITY, Globals.Constants.FROM_JPG_TO_PNG_ACTIVITY);
            startActivity(intent);

        }
    }

}
