/*
 * Builds one A4 PDF from several picked images, one per page, each centred and scaled to fit
 * inside the margins. The select row opens the picker in multi-select mode for imageType. The list
 * it returns through GetterSetters replaces selectedImages and is shown as a count next to the
 * convert row. Convert opens a name dialog, and a non-empty name passes through an interstitial ad
 * before CreatePdfTask writes the file on a background thread. While it runs, a horizontal
 * progress dialog counts images. Afterwards the views are reset on either outcome, and success
 * opens the history screen tagged with fromActivity.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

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
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.ExceptionConverter;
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

public class JpgToPdfActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shows the selected_images_ text plus the count, or the browse prompt; it is bound to the
     * layout's tvSelectedFileName view.
     */
    private AppCompatTextView tvSelectedImagesCount;
    /**
     * llConvertToPdf is bound to the llConvert view and is visible only while a non-empty
     * selection is shown.
     */
    private LinearLayoutCompat llSelectFile, llConvertToPdf;
    AppCompatImageView img_back;

    /**
     * Starts empty. Each successful pick replaces it with the list from GetterSetters, and the
     * task receives this same reference.
     */
    ArrayList<File> selectedImages = new ArrayList<>();

    /**
     * What differs for the PNG screen, which extends this one and sets its own values.
     */
    int layoutId = R.layout.activity_jpg_to_pdf;
    /**
     * imageType filters the picker, pdfFolder is appended to the external storage root to form the
     * output folder, and fromActivity is sent with the history screen launch.
     */
    String imageType = Globals.KeysAndExtensions.JPG_EXTENSION, pdfFolder = Globals.AppConstants.JPG_TO_PDF_FOLDER, fromActivity = Globals.Constants.FROM_JPG_TO_PDF_ACTIVITY;

    /**
     * A field initializer, so it is registered before the activity starts, as
     * registerForActivityResult requires.
     */
    private ActivityResultLauncher<Intent> startForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onImageSelectionResult);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutId is read here, after all field initializers, subclass ones included, have run.
        setContentView(layoutId);
        img_back=findViewById(R.id.img_back);

        tvSelectedImagesCount = findViewById(R.id.tvSelectedFileName);
        llSelectFile = findViewById(R.id.llSelectFile);
        llConvertToPdf = findViewById(R.id.llConvert);

        llSelectFile.setOnClickListener(this);
        llConvertToPdf.setOnClickListener(this);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }


    @Override
    public void onClick(View v) {
        if (v == llSelectFile) {
            Intent intent = new Intent(JpgToPdfActivity.this, LoadStorageFilesActivity.class);
            intent.putExtra(Globals.Constants.KEY_IMAGE_TYPE_TO_LOAD, imageType);
            // Multi-select on and single-tap off, so the picker returns a list of images of
            // imageType.
            intent.putExtra(Globals.Constants.KEY_IS_MULTIPLE_CLICK, true);
            intent.putExtra(Globals.Constants.KEY_IS_SINGLE_CLICK_NEEDED, false);
            intent.putExtra(Globals.Constants.KEY_IS_GALLERY_IMAGE, true);
            startForResult.launch(intent);
        }
        // The convert row is shown only after a pick that returned at least one image.
        if (v == llConvertToPdf) {
            openDialog();
        }
    }

    /**
     * A result other than RESULT_OK, or an empty list, returns the screen to the browse prompt
     * with convert hidden. selectedImages is replaced only on RESULT_OK. For example, picking
     * three images shows the selected_images_ string followed by 3.
     */
    public void onImageSelectionResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == RESULT_OK) {
            selectedImages = GetterSetters.getSelectedImages();

            if (selectedImages.size() > 0) {
                tvSelectedImagesCount.setVisibility(View.VISIBLE);
                llConvertToPdf.setVisibility(View.VISIBLE);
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

    /**
     * Same custom dialog as the other converters, titled convert_to_pdf and non-cancelable, so
     * only its buttons close it.
     */
    private void openDialog() {
        Dialog dialog = new Dialog(JpgToPdfActivity.this);
        dialog.setContentView(R.layout.dialog_costum);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.convert_to_pdf));
        ((TextView) dialog.findViewById(R.id.tvDescription)).setText(getResources().getString(R.string.please_enter_file_name));
        final AppCompatEditText etFileName = dialog.findViewById(R.id.etFileName);
        dialog.findViewById(R.id.tvYesBtn).setOnClickListener(view -> onFileNameConfirmed(etFileName, dialog, view));
        dialog.findViewById(R.id.tvCancelBtn).setOnClickListener(view -> onFileNameCancelled(dialog, view));
        dialog.show();
    }

    /**
     * An empty name sets an error on the field and keeps the dialog open. Otherwise the
     * interstitial runs, and its finish callback starts the PDF task whether or not an ad loaded.
     */
    public void onFileNameConfirmed(AppCompatEditText etFileName, Dialog dialog, View view) {
        final String fileName = Objects.requireNonNull(etFileName.getText()).toString();
        if (fileName.length() > 0) {
            Ads_VN_Screen.VN_showAds(JpgToPdfActivity.this, new Ads_Interstitial.OnFinishAds() {
                @Override
                public void onFinishAds(boolean loaded) {
                    startPdfCreation(fileName,dialog);

                }
            });

        } else {
            etFileName.setError("File Name Must be Filled");
        }
    }

    /**
     * Passes the current selectedImages list to the task. execute shows the progress dialog before
     * the name dialog is dismissed.
     */
    public void startPdfCreation(String fileName, Dialog dialog) {
        new CreatePdfTask(JpgToPdfActivity.this, selectedImages, fileName).execute();
        dialog.dismiss();
    }

    /**
     * Cancelling also clears the screen, so the images must be picked again before converting.
     */
    public void onFileNameCancelled(Dialog dialog, View view) {
        resetAndDismissDialog(dialog);
    }

    public void resetAndDismissDialog(Dialog dialog) {
        refreshViews();
        dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Empty state: select row visible, convert hidden, browse prompt shown. Called on cancel and
     * after every conversion.
     */
    public void refreshViews() {
        llSelectFile.setVisibility(View.VISIBLE);
        llConvertToPdf.setVisibility(View.GONE);
        tvSelectedImagesCount.setText(getResources().getString(R.string.browse_your_files));
    }

    /**
     * Writes the PDF in doInBackground and reports per-image progress. It is an inner class so
     * that onPostExecute can call refreshViews and startActivity on the enclosing activity.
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

            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Please wait...");
            progressDialog.setMessage("Creating pdf...");
            // Determinate bar with a range of 0 to 100; onProgressUpdate turns image counts into
            // this percentage.
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public File doInBackground(String... params) {
            // The output path is the external storage root, then pdfFolder, then <name>.pdf; an
            // existing file of that name is overwritten.
            File dir = new File(Environment.getExternalStorageDirectory().toString() + pdfFolder);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File outputFile = new File(dir, fileName + ".pdf");

            // A4 with margins of 38 points left, 38 right, 50 top and 38 bottom; these margins
            // feed the fit calculation below.
            Document document = new Document(PageSize.A4, 38.0f, 38.0f, 50.0f, 38.0f);
            try {
                // The writer has to be attached before open is called. If the output file cannot
                // be opened, the task ends with null. A DocumentException is only logged, and the
                // steps below still run.
                PdfWriter.getInstance(document, new FileOutputStream(outputFile));
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            document.open();
            // Each image is handled on its own: one that fails to load or add is logged and
            // skipped, and it gets no page and no progress update.
            for (int i = 0; i < files.size(); i++) {
                try {
                    Image image = Image.getInstance(files.get(i).getAbsolutePath());
                    // Scales each image to the usable page width, or to the usable page height when
                    // that is smaller, so the whole image fits and keeps its shape. A4 is 595 by 842
                    // points, so 595 − 38 − 38 = 519 wide and 842 − 50 − 38 = 754 high: an image
                    // 1038 px wide and 1000 px high gets 50 percent, a 1038 by 3016 px one 25 percent.
                    float scale = Math.min((document.getPageSize().getWidth() - document.leftMargin()
                            - document.rightMargin() - 0) / image.getWidth(), // 0 means you have no indentation. If you have any, change it.
                            (document.getPageSize().getHeight() - document.topMargin() - document.bottomMargin()) / image.getHeight()) * 100;
                    image.scalePercent(scale);

                    image.setAlignment(Image.MIDDLE | Image.TEXTWRAP);

                    // Centres the scaled image on the full page. For the 519 by 500 point result
                    // above, x = (595 − 519) / 2 = 38 and y = (842 − 500) / 2 = 171.
                    image.setAbsolutePosition((document.getPageSize().getWidth() - image.getScaledWidth()) / 2,
                            (document.getPageSize().getHeight() - image.getScaledHeight()) / 2);

                    document.add(image);
                    // Starts a new page after each image, so each image sits on its own page.
                    document.newPage();
                    // Publishes the zero-based index; onProgressUpdate adds one to it.
                    publishProgress(i);
                } catch (BadElementException e) {
                    e.printStackTrace();
                } catch (DocumentException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // close writes the remainder of the PDF, so the file is incomplete until this runs. With
            // no page added (every image failed to load) it throws, and the conversion failed.
            try {
                document.close();
            } catch (ExceptionConverter e) {
                e.printStackTrace();
                outputFile.delete();
                return null;
            }
            return outputFile;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Percentage of picked images done, using integer division. With 4 images, index 2
            // gives (2 + 1) × 100 / 4 = 75, and the title reads (3/4).
            progressDialog.setProgress((values[0] + 1) * 100 / files.size());
            progressDialog.setTitle("Processing images (" + (values[0] + 1) + "/" + files.size() + ")");
        }

        /**
         * When doInBackground returned null the conversion failed: a toast says so and the history
         * screen is not opened.
         */
        @Override
        public void onPostExecute(File file) {
            super.onPostExecute(file);
            progressDialog.dismiss();
            // refreshViews runs before the null check, so the screen is reset whichever way the
            // task ended.
            refreshViews();
            if (file == null) {
                Toast.makeText(context, "Conversion failed", Toast.LENGTH_SHORT).show();
                return;
            }

            // On success, the history screen opens with fromActivity under
            // KEY_FROM_TO_PDF_HISTORY_ACTIVITY.
            Intent intent = new Intent(context, PdfHistoryActivity.class);
            intent.putExtra(Globals.Constants.KEY_FROM_TO_PDF_HISTORY_ACTIVITY, fromActivity);
            startActivity(intent);

        }
    }

    /**
     * Back just finishes this activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
