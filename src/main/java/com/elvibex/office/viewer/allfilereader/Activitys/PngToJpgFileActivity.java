/*
 * Re-encodes one picked PNG as a JPEG at quality 100 under external storage. A tap on the select
 * row launches the single-PNG picker, and onFileSelected keeps the pick in selectedFile and
 * reveals the convert row. The convert tap asks for a file name. A non-empty name runs VN_showAds,
 * and its finish callback starts CreatePdfTask. That task writes the JPEG off the UI thread, then
 * opens PdfHistoryActivity or shows a failure toast.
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
import com.elvibex.office.viewer.allfilereader.utils.GetterSetters;
import com.elvibex.office.viewer.allfilereader.utils.Globals;
import com.elvibex.office.viewer.allfilereader.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

import videorecorder.ads.adsdemosp.AdsClass.Ads_Interstitial;
import videorecorder.ads.adsdemosp.AdsClass.Ads_VN_Screen;

public class PngToJpgFileActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * selectedFile is set only by a successful pick, and the convert row that reads it is hidden
     * until then.
     */
    AppCompatImageView img_back;

    private LinearLayoutCompat llConvert, llSelectFile;
    File selectedFile;
    private AppCompatTextView tvSelectedFileName;
    /**
     * Registering as a field initializer makes the launcher exist before the activity starts, and
     * results are forwarded to onFileSelected.
     */
    private ActivityResultLauncher<Intent> startForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                public final void onActivityResult(ActivityResult result) {
                    PngToJpgFileActivity.this.onFileSelected(result);
                }
            });

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_png_to_jpg_file);
        llSelectFile = findViewById(R.id.llSelectFile);
        llConvert = findViewById(R.id.llConvert);
        tvSelectedFileName = findViewById(R.id.tvSelectedFileName);
        img_back = findViewById(R.id.img_back);
        Utility.addToRecent(this, Globals.ActivityTags.TAG_ACTIVITY_PNG_TO_JPG, getResources().getString(R.string.png_to_jpg));
        // Because the reset runs before the listeners are attached, the screen always opens in its
        // no-file state.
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


    public void onResume() {
        super.onResume();
    }

    /**
     * Resets to the no-file state with the placeholder text and the convert row hidden.
     * onFileSelected calls this and then restores the file name, so the screen changes once per
     * pick.
     */
    private void refreshViews() {
        tvSelectedFileName.setText(getResources().getString(R.string.browse_your_files));
        llConvert.setVisibility(View.GONE);
        llSelectFile.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the result Intent, which is never read, the pick comes from the first entry of the
     * GetterSetters list and is stored as that same File object.
     */
    public void onFileSelected(ActivityResult activityResult) {
        // A cancelled picker keeps the current selection.
        if (activityResult.getResultCode() == RESULT_OK) {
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

    private void showEnterFileNameDialog(File file) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_costum);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only the yes and cancel buttons can close this dialog, because back and outside taps are
        // ignored.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.png_to_jpg));
        ((TextView) dialog.findViewById(R.id.tvDescription)).setText(getResources().getString(R.string.please_enter_file_name));
        AppCompatEditText etFileName = dialog.findViewById(R.id.etFileName);
        dialog.findViewById(R.id.tvYesBtn).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                PngToJpgFileActivity.this.onConfirmFileName(etFileName, file, dialog, view);
            }
        });
        dialog.findViewById(R.id.tvCancelBtn).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                PngToJpgFileActivity.this.onDialogCancel(dialog, view);
            }
        });
        dialog.show();
    }

    /**
     * A blank field sets an error and keeps the dialog open, while any text of length one or more
     * goes ahead. The conversion runs from the ad finish callback whatever the loaded flag says.
     */
    public void onConfirmFileName(AppCompatEditText etFileName, File file, Dialog dialog, View view) {
        Editable text = etFileName.getText();
        Objects.requireNonNull(text);
        String fileName = text.toString();
        if (fileName.length() > 0) {
            Ads_VN_Screen.VN_showAds(PngToJpgFileActivity.this, new Ads_Interstitial.OnFinishAds() {
                @Override
                public void onFinishAds(boolean loaded) {
                    PngToJpgFileActivity.this.startConversion(file, fileName, dialog);
                }
            });
        } else {
            etFileName.setError("File Name Must be Filled");
        }
    }

    /**
     * After the task starts, its progress dialog replaces this one. For the name "scan" the output
     * is scan.jpg.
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
     * The picker is asked for PNG files with single selection, and the convert row uses whatever
     * file is currently stored.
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
     * The constructor supplies the context, source and name, and execute's params are unused.
     * onPreExecute blocks the screen with a non-cancellable progress dialog before doInBackground
     * runs on a worker thread, and onPostExecute closes it.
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
            progressDialog.setMessage("Creating Image...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public File doInBackground(String... params) {
            // The folder is the external storage root plus Globals.AppConstants.PNG_TO_JPG_FOLDER.
            // Missing parents are created too, and a failed mkdirs goes unnoticed until opening
            // the output stream throws.
            File folder = new File(Environment.getExternalStorageDirectory().toString() + Globals.AppConstants.PNG_TO_JPG_FOLDER);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            try {
                if (sourceFile.exists()) {

                    // decodeFile returns null for a file it can't decode, and the compress call
                    // then throws, which the catch below handles.
                    Bitmap bitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath());

                    // Quality 100 is the highest JPEG setting. An existing file with this name is
                    // overwritten, and the stream is closed even when compress throws.
                    try (FileOutputStream out = new FileOutputStream(folder + "/" + fileName + ".jpg")) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                    // This names the same path written above, for example folder/scan.jpg.
                    return new File(folder, fileName + ".jpg");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                // Drops the empty file a failed compress leaves behind.
                new File(folder, fileName + ".jpg").delete();
            }
            // Reached when the source doesn't exist or after any caught exception, and the null
            // becomes the failure toast in onPostExecute.
            return null;
        }

        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * On the UI thread the progress dialog is always dismissed first. A null result shows a
         * short toast and stays here. Otherwise PdfHistoryActivity opens with the
         * FROM_PNG_TO_JPG_ACTIVITY marker, and this activity stays on the back stack.
         */
        public void onPostExecute(File file) {
            super.onPostExecute(file);
            progressDialog.dismiss();
            if (file == null) {
                Toast.makeText(context, "Conversion failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent=new Intent(context, PdfHistoryActivity.class);
            intent.putExtra(Globals.Constants.KEY_FROM_TO_PDF_HISTORY_ACTIVITY,Globals.Constants.FROM_PNG_TO_JPG_ACTIVITY);
           startActivity(intent);

        }
    }
}
