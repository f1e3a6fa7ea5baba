/*
 * Turns one picked JPG image into a single-frame GIF and saves it in the JPG_TO_GIF_FOLDER path
 * under external storage. Tapping the select row opens LoadStorageFilesActivity for a single pick.
 * Its result is read back from GetterSetters into selectedFile, and the file name and the convert
 * row are then shown. Tapping convert opens a name dialog. A non-empty name first goes through the
 * interstitial ad screen, and only when that reports finished does CreatePdfTask encode on a
 * background thread. Success opens the history screen, and failure shows a toast.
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

public class JpgToGifFileActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Shows the picked file's name, or the browse prompt while nothing has been picked.
     */
    private AppCompatTextView tvSelectedFileName;
    /**
     * llSelectFile launches the picker; llConvert stays hidden until a pick succeeds and then
     * opens the name dialog.
     */
    private LinearLayoutCompat llSelectFile, llConvert;
    /**
     * Set only from a successful picker result and read when convert is tapped. It is not cleared
     * after a conversion, so the same file can be converted again under another name.
     */
    File selectedFile;

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity is started; every result goes to onImageSelectionResult.
     */
    private ActivityResultLauncher<Intent> startForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onImageSelectionResult);
    AppCompatImageView img_back;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpg_to_gif_file);



        tvSelectedFileName = findViewById(R.id.tvSelectedFileName);
        llSelectFile = findViewById(R.id.llSelectFile);
        llConvert = findViewById(R.id.llConvert);

        img_back=findViewById(R.id.img_back);

        // Records this tool in the recent list each time the screen is created, labelled with the
        // jpg_to_gif string.
        Utility.addToRecent(this, Globals.ActivityTags.TAG_ACTIVITY_JPG_TO_GIF, getResources().getString(R.string.jpg_to_gif));

        // Starts in the empty state: convert row hidden, browse prompt shown.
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
     * Returns to the empty state; called at creation and again just before a new pick is
     * displayed.
     */
    private void refreshViews() {
        llConvert.setVisibility(View.GONE);
        tvSelectedFileName.setText(getResources().getString(R.string.browse_your_files));
        llSelectFile.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the shared custom dialog with this screen's title. setCancelable(false) means back or
     * outside taps do nothing, so only its two buttons close it.
     */
    private void showEnterFileNameDialog(final File file) {


        Dialog dialog = new Dialog(JpgToGifFileActivity.this);
        dialog.setContentView(R.layout.dialog_costum);
        // The dialog takes full width and its height fits the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Transparent window background, so only what the dialog layout draws is visible instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.jpg_to_gif));
        ((TextView) dialog.findViewById(R.id.tvDescription)).setText(getResources().getString(R.string.please_enter_file_name));
        final AppCompatEditText etFileName = dialog.findViewById(R.id.etFileName);
        dialog.findViewById(R.id.tvYesBtn).setOnClickListener(view -> onFileNameConfirmed(etFileName, file, dialog, view));
        dialog.findViewById(R.id.tvCancelBtn).setOnClickListener(view -> onFileNameCancelled(dialog, view));
        dialog.show();

    }

    /**
     * Validates the typed name. An empty name only sets an error on the field and leaves the
     * dialog open. Otherwise the interstitial runs first, and its finish callback starts the
     * conversion whether or not an ad loaded. The name is used as typed, and ".gif" is appended
     * when writing.
     */
    public void onFileNameConfirmed(AppCompatEditText etFileName, File file, Dialog dialog, View view) {
        final String fileName = Objects.requireNonNull(etFileName.getText()).toString();
        if (fileName.length() > 0) {
            Ads_VN_Screen.VN_showAds(JpgToGifFileActivity.this, new Ads_Interstitial.OnFinishAds() {
                @Override
                public void onFinishAds(boolean loaded) {
                    startGifCreation(file, fileName, dialog);

                }
            });

        } else {
            etFileName.setError("File Name Must be Filled");
        }
    }

    /**
     * AsyncTask.execute runs onPreExecute on the calling thread before returning, so the progress
     * dialog is already up when the name dialog is dismissed.
     */
    public void startGifCreation(File file, String fileName, Dialog dialog) {
        new CreatePdfTask(JpgToGifFileActivity.this, file, fileName).execute();
        dialog.dismiss();
    }

    /**
     * Only closes the dialog; the picked file and the visible convert row stay as they were.
     */
    public void onFileNameCancelled(Dialog dialog, View view) {

        Objects.requireNonNull(dialog);
        dialog.dismiss();
    }


    @Override
    public void onClick(View v) {
        if (v == llSelectFile) {
            // The picker is asked for JPG images, single selection with a single tap, flagged as
            // gallery images.
            Intent intent = new Intent(this, LoadStorageFilesActivity.class);
            intent.putExtra(Globals.Constants.KEY_IMAGE_TYPE_TO_LOAD, Globals.KeysAndExtensions.JPG_EXTENSION);
            intent.putExtra(Globals.Constants.KEY_IS_MULTIPLE_CLICK, false);
            intent.putExtra(Globals.Constants.KEY_IS_SINGLE_CLICK_NEEDED, true);
            intent.putExtra(Globals.Constants.KEY_IS_GALLERY_IMAGE, true);
            startForResult.launch(intent);
        }
        // selectedFile is set here, because llConvert becomes visible only after a successful pick
        // has assigned it.
        if (v == llConvert) {
            showEnterFileNameDialog(selectedFile);
        }
    }

    /**
     * Only RESULT_OK changes anything: the first entry of the shared GetterSetters selection
     * becomes selectedFile. Any other result code leaves the previous file and views untouched.
     */
    public void onImageSelectionResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == RESULT_OK) {

            selectedFile = new File(GetterSetters.getSelectedImages().get(0).getAbsolutePath());

            // Reset first, then show the new file's name and the convert row.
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
     * Encodes sourceFile as a GIF off the main thread, then opens the history screen. It is an
     * inner class so that onPostExecute can call the enclosing activity's startActivity.
     */
    public class CreatePdfTask extends AsyncTask<String, Integer, File> {
        Context context;
        String fileName;
        ProgressDialog progressDialog;
        File sourceFile;


        public CreatePdfTask(Context context, File file, String fileName) {
            this.context = context;
            this.sourceFile = file;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Non-cancelable progress dialog shown on the main thread before doInBackground
            // starts; onPostExecute dismisses it on both outcomes.
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Please wait...");
            progressDialog.setMessage("Creating Gif...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        public File doInBackground(String... params) {
            // The folder constant is appended directly to the storage root path, so it must begin
            // with a separator to form a subfolder. If mkdirs fails, the later file open throws
            // and the task returns null.
            File folder = new File(Environment.getExternalStorageDirectory().toString() + Globals.AppConstants.JPG_TO_GIF_FOLDER);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            try {


                // If the source file no longer exists, encoding is skipped and null is returned.
                if (sourceFile.exists()) {


                    // Decodes the whole image at full size and feeds it as the only frame between
                    // start and finish. The encoder writes into memory, and its bytes are taken
                    // only after finish.
                    Bitmap bitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath());
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();

                    AnimatedGif encoder = new AnimatedGif();
                    encoder.start(outStream);
                    encoder.addFrame(bitmap);
                    encoder.finish();
                    byte[] byteArray = outStream.toByteArray();

                    // Writes folder/<name>.gif and overwrites any existing file of that name; the
                    // returned File points at the same path.
                    try (FileOutputStream fos = new FileOutputStream(new File(folder + "/" + fileName + ".gif").getPath())) {
                        fos.write(byteArray);
                    }
                    return new File(folder, fileName + ".gif");

                }
            } catch (Exception e) {
                // Any failure, including decoding, encoding or writing, is logged and ends in
                // null, which onPostExecute reports as a failed conversion.
                e.printStackTrace();
            }
            return null;
        }


        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        /**
         * Runs on the main thread. It dismisses the progress dialog, then either toasts the
         * failure or opens the history screen tagged FROM_JPG_TO_GIF_ACTIVITY. The views are not
         * reset here.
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
            intent.putExtra(Globals.Constants.KEY_FROM_TO_PDF_HISTORY_ACTIVITY, Globals.Constants.FROM_JPG_TO_GIF_ACTIVITY);
            startActivity(intent);

        }
    }
}
