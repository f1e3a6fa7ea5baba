/*
 * Lets the user pick images through LoadStorageFilesActivity and turns them into one A4 PDF, with
 * one image per page. Clicking llSelectFile launches the picker through startForResult.
 * handleImageSelection then reads the chosen files from GetterSetters into selectedImages and
 * shows the convert row only when that list is non-empty. The convert row opens a name dialog, and
 * a non-empty name goes through Ads_VN_Screen.VN_showAds, whose callback starts CreatePdfTask on
 * selectedImages. The task writes the file under external storage, reports progress per image,
 * then resets the screen and opens PdfHistoryActivity.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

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
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import videorecorder.ads.adsdemosp.AdsClass.Ads_Interstitial;
import videorecorder.ads.adsdemosp.AdsClass.Ads_VN_Screen;

public class AllImagesToPdfActivity extends AppCompatActivity implements View.OnClickListener {

    AppCompatImageView img_back;
    private LinearLayoutCompat llSelectFile, llConvertToPdf;
    private AppCompatTextView tvSelectedImagesCount;

    /**
     * Holds the images from the last successful pick. It starts empty, is replaced on each
     * RESULT_OK, and is handed to CreatePdfTask when a conversion starts.
     */
    private ArrayList<File> selectedImages = new ArrayList<>();

    /**
     * Registered as a field initializer so the launcher exists before the activity is started, as
     * the result API requires. Every result, OK or not, goes to handleImageSelection.
     */
    private ActivityResultLauncher<Intent> startForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handleImageSelection(result));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_images_to_pdf);

        tvSelectedImagesCount = findViewById(R.id.tvSelectedFileName);
        llSelectFile = findViewById(R.id.llSelectFile);
        llConvertToPdf = findViewById(R.id.llConvert);
        img_back = findViewById(R.id.img_back);

        llSelectFile.setOnClickListener(this);
        llConvertToPdf.setOnClickListener(this);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    /**
     * Returns the screen to its first state, with the convert row hidden and the browse prompt
     * shown. selectedImages itself is left as it was.
     */
    public void refreshViews() {
        llConvertToPdf.setVisibility(View.GONE);
        tvSelectedImagesCount.setText(getResources().getString(R.string.browse_your_files));
        llSelectFile.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {

        // Both checks compare view identity, so a click matches at most one of the two rows.
        if (view == llSelectFile) {
            Intent intent = new Intent(this, LoadStorageFilesActivity.class);
            intent.putExtra(Globals.Constants.KEY_IMAGE_TYPE_TO_LOAD, Globals.Constants.ALL_IMAGES_LOAD);
            intent.putExtra(Globals.Constants.KEY_IS_MULTIPLE_CLICK, true);
            intent.putExtra(Globals.Constants.KEY_IS_SINGLE_CLICK_NEEDED, false);
            intent.putExtra(Globals.Constants.KEY_IS_GALLERY_IMAGE, true);
            startForResult.launch(intent);
        }

        if (view == llConvertToPdf) {
            openDialog();
        }

    }

    /***
     * Used on activity result for pick images form device
     */
    public void handleImageSelection(ActivityResult result) {
        // Only RESULT_OK reads the picked files. A cancelled picker and an empty pick both hide
        // the convert row and show the browse prompt, but a cancel keeps the previous
        // selectedImages.
        if (result.getResultCode() == Activity.RESULT_OK) {
            selectedImages = GetterSetters.getSelectedImages();
            if (selectedImages.size() > 0) {
                tvSelectedImagesCount.setVisibility(View.VISIBLE);
                llConvertToPdf.setVisibility(View.VISIBLE);
                // Example: three picked files show the selected_images_ string followed by 3.
                tvSelectedImagesCount.setText(getString(R.string.selected_images_) + selectedImages.size());
            } else {
                llConvertToPdf.setVisibility(View.GONE);
                tvSelectedImagesCount.setText(getResources().getString(R.string.browse_your_files));
            }
        } else {
            llConvertToPdf.setVisibility(View.GONE);
            tvSelectedImagesCount.setText(getResources().getString(R.string.browse_your_files));
        }


    }

    /***
     * Used to open dialog for show file name option
     */
    private void openDialog() {
        // The dialog is not cancelable, so it closes only through its yes or cancel buttons.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_costum);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.convert_to_pdf));
        ((TextView) dialog.findViewById(R.id.tvDescription)).setText(getResources().getString(R.string.please_enter_file_name));

        AppCompatEditText etFileName = dialog.findViewById(R.id.etFileName);

        dialog.findViewById(R.id.tvYesBtn).setOnClickListener(view -> {
            onConfirmClicked(etFileName, dialog, view);

        });

        dialog.findViewById(R.id.tvCancelBtn).setOnClickListener(view -> {
            onCancelClicked(dialog, view);

        });
        dialog.show();
    }

    public void onConfirmClicked(AppCompatEditText etFileName, Dialog dialog, View view) {
        // requireNonNull throws if the edit text has no Editable. An empty string keeps the dialog
        // open and shows an inline error instead.
        String fileName = Objects.requireNonNull(etFileName.getText()).toString();
        if (fileName.length() > 0) {
                Ads_VN_Screen.VN_showAds(AllImagesToPdfActivity.this, new Ads_Interstitial.OnFinishAds() {
                    @Override
                    public void onFinishAds(boolean loaded) {
                        // The PDF is started whatever loaded is, so conversion depends only on
                        // VN_showAds invoking this callback.
                        startPdfCreation(fileName, dialog);
                    }
                });

        } else {
            etFileName.setError("File Name Must be Filled");
        }
    }

    public void startPdfCreation(String fileName, Dialog dialog) {
        // The task runs on the current selectedImages. The name dialog is dismissed at once, while
        // the task shows its own progress dialog.
        new CreatePdfTask(this, selectedImages, fileName).execute();
        dialog.dismiss();
    }

    public void onCancelClicked(Dialog dialog, View view) {
        closeDialog(dialog);
    }

    /**
     * Cancelling also hides the convert row, so the user must pick images again before converting.
     */
    public void closeDialog(Dialog dialog) {
        refreshViews();
        dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * An inner, non-static task, so onPostExecute can call refreshViews and startActivity on the
     * enclosing activity. The String params given to execute are not read.
     */
    public class CreatePdfTask extends AsyncTask<String, Integer, File> {

        Context context;
        ArrayList<File> files;
        ProgressDialog progressDialog;
        String fileName;

        public CreatePdfTask(Context context, ArrayList<File> files, String fileName) {
            this.context = context;
            this.files = files;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built in onPreExecute on the main thread with a 0 to 100 scale, which
            // onProgressUpdate fills as a percentage.
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Please wait...");
            progressDialog.setMessage("Creating pdf...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public File doInBackground(String... params) {
            // The output folder is the external storage root plus ALL_IMAGES_TO_PDF_FOLDER,
            // created with any missing parents. An existing file with the same name is truncated
            // by the FileOutputStream.
            File dir = new File(Environment.getExternalStorageDirectory().toString() + Globals.AppConstants.ALL_IMAGES_TO_PDF_FOLDER);
            if (!dir.exists())
                dir.mkdirs();

            File outputFile = new File(dir, fileName + ".pdf");

            // A4 page with margins of 38 points left, 38 right, 50 top and 38 bottom.
            Document document = new Document(PageSize.A4, 38.0f, 38.0f, 50.0f, 38.0f);
            try {
                PdfWriter.getInstance(document, new FileOutputStream(outputFile));
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // If the output file cannot be opened, the task returns null before the document
                // is opened.
                return null;
            }

            document.open();
            try {
                document.add(new Chunk(""));
            } catch (DocumentException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < files.size(); i++) {

                try {
                    Image image = Image.getInstance(files.get(i).getAbsolutePath());

                    // The percent that makes the image fill the width between the margins. A4 is
                    // 595 points wide, so the usable width is 595 - 38 - 38 = 519, and a
                    // 1038-pixel-wide image gets 519 / 1038 * 100 = 50.
                    float scale = ((document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin() - 0) / image.getWidth()) * 100; // 0 means you have no indentation. If you have any, change it.

                    image.scalePercent(scale);
                    image.setAlignment(Image.MIDDLE | Image.TEXTWRAP);
                    // Centers the scaled image in both directions. At a scaled width of 519, x is
                    // (595 - 519) / 2 = 38, and y is half the leftover height.
                    image.setAbsolutePosition((document.getPageSize().getWidth() - image.getScaledWidth()) / 2, (document.getPageSize().getHeight() - image.getScaledHeight()) / 2);


                    document.add(image);
                    // newPage after each image gives one image per page. A file that fails to load
                    // or add is logged and skipped, and no progress is published for it.
                    document.newPage();

                    publishProgress(i);
                } catch (BadElementException e) {
                    e.printStackTrace();
                } catch (DocumentException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            document.close();

            return outputFile;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the zero-based index, so progress counts finished images. With 4 files
            // and index 1, temp is 200, the bar shows 50 and the title reads 2/4.
            double temp = (values[0] + 1) * 100;
            progressDialog.setProgress((int) ((temp / files.size())));
            progressDialog.setTitle("Processing images (" + (values[0] + 1) + "/" + files.size() + ")");
        }

        @Override
        public void onPostExecute(File file) {
            super.onPostExecute(file);
            // The returned file is not read here. The screen is reset, and PdfHistoryActivity is
            // opened with FROM_ALL_TO_PDF_ACTIVITY as its source marker.
            progressDialog.dismiss();

            refreshViews();

            Intent intent = new Intent(context, PdfHistoryActivity.class);
            intent.putExtra(Globals.Constants.KEY_FROM_TO_PDF_HISTORY_ACTIVITY, Globals.Constants.FROM_ALL_TO_PDF_ACTIVITY);
            startActivity(intent);

        }
    }

    @Override
    public void onBackPressed() {
        // Back, from the system or from img_back, only finishes this activity.
        finish();

    }
}
