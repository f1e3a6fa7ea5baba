/*
 * Walks the user through picking one image, reading its text with on-device recognition and saving
 * that text as a PDF. The picker result is read from the shared GetterSetters selection,
 * recognition runs on a single-thread executor, and the result is posted back to the UI thread to
 * fill an editable box. Saving asks for a file name in a dialog, shows the ad step, then runs
 * CreatePdfTask, which writes the current edit-box text and opens the PDF history screen.
 * refreshViews puts the screen back to its initial state after selection starts, after cancel and
 * after every save.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import videorecorder.ads.adsdemosp.AdsClass.Ads_Interstitial;
import videorecorder.ads.adsdemosp.AdsClass.Ads_VN_Screen;

/**
 * Lets the user pick one image, runs on-device text recognition on it and shows the text for
 * editing. The text can then be written to a PDF in the text-to-PDF folder.
 */
public class ImageToTextActivity extends AppCompatActivity implements View.OnClickListener {

    private AppCompatTextView tvSelectedFileName;
    private AppCompatEditText etTextFromImage;
    private LinearLayoutCompat llSelectFile, llConvertToPdf;
    /**
     * The image last chosen; runTextExtraction reads this field rather than taking the file as a
     * parameter.
     */
    File selectedFile;
    AppCompatImageView img_back;
    /**
     * A single worker thread, so recognitions run one at a time in the order they were requested;
     * it is shut down in onDestroy.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Registered as a field initializer so the launcher exists before the activity is started,
     * which registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Intent> startForResult =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        handleSelectionResult(result);
                    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_to_text);
        tvSelectedFileName = findViewById(R.id.tvSelectedFileName);
        etTextFromImage = findViewById(R.id.etTextFromImage);
        llSelectFile = findViewById(R.id.llSelectFile);
        llConvertToPdf = findViewById(R.id.llConvert);
        img_back = findViewById(R.id.img_back);

        Utility.addToRecent(this, Globals.ActivityTags.TAG_ACTIVITY_IMAGE_TO_TEXT,
                getResources().getString(R.string.image_to_text));

        // Starts with only the file picker visible; the text box and convert button appear after a
        // successful extraction.
        refreshViews();

        llSelectFile.setOnClickListener(this);
        llConvertToPdf.setOnClickListener(this);

        etTextFromImage.setOnClickListener(v -> {
        });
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

    /**
     * Hides the text box and convert button and resets the label; the edit-box text itself is not
     * cleared.
     */
    public void refreshViews() {
        llConvertToPdf.setVisibility(View.GONE);
        etTextFromImage.setVisibility(View.GONE);
        tvSelectedFileName.setText(getResources().getString(R.string.browse_your_files));
        llSelectFile.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == llSelectFile) {
            // Asks the storage picker for gallery images of every supported type, with single
            // selection instead of multiple.
            Intent intent = new Intent(this, LoadStorageFilesActivity.class);
            intent.putExtra(Globals.Constants.KEY_IMAGE_TYPE_TO_LOAD, Globals.Constants.ALL_IMAGES_LOAD);
            intent.putExtra(Globals.Constants.KEY_IS_MULTIPLE_CLICK, false);
            intent.putExtra(Globals.Constants.KEY_IS_SINGLE_CLICK_NEEDED, true);
            intent.putExtra(Globals.Constants.KEY_IS_GALLERY_IMAGE, true);
            startForResult.launch(intent);
        }
        if (v == llConvertToPdf) {
            // An empty edit box blocks saving, so a PDF is never created from empty text.
            if (etTextFromImage.getText().toString().length() > 0) {
                openDialog();
            } else {
                Toast.makeText(this, "No Text Found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void handleSelectionResult(ActivityResult activityResult) {
        if (activityResult.getResultCode() == RESULT_OK) {
            // The selection is taken from the shared GetterSetters list, not from the result
            // Intent, so the picker must have stored at least one image there before returning
            // RESULT_OK; other result codes are ignored.
            selectedFile = GetterSetters.getSelectedImages().get(0);
            extractTextFromImage(selectedFile);
        }
    }

    private void openDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_costum);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so it closes only through Yes with a name or through Cancel.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(R.string.convert_to_text);
        ((TextView) dialog.findViewById(R.id.tvDescription)).setText(getResources().getString(R.string.please_enter_file_name));
        AppCompatEditText etFileName = dialog.findViewById(R.id.etFileName);
        dialog.findViewById(R.id.tvYesBtn).setOnClickListener(v -> {
            onYesClicked(etFileName, dialog, v);
        });
        dialog.findViewById(R.id.tvCancelBtn).setOnClickListener(v -> {
            onCancelClicked(dialog, v);
        });
        dialog.show();
    }

    public void onYesClicked(AppCompatEditText etFileName, Dialog dialog, View v) {
        String fileName = etFileName.getText().toString();
        // An empty name keeps the dialog open with an inline error; a name such as "notes" later
        // becomes notes.pdf.
        if (fileName.length() > 0) {
            Ads_VN_Screen.VN_showAds(ImageToTextActivity.this, new Ads_Interstitial.OnFinishAds() {
                @Override
                public void onFinishAds(boolean loaded) {
                    startPdfCreation(fileName, dialog);
                }
            });
        } else {
            etFileName.setError("File Name Must be Filled");
        }
    }

    public void startPdfCreation(String fileName, Dialog dialog) {
        new CreatePdfTask(this, fileName).execute();
        // The task is started before the dialog is dismissed; its own progress dialog takes over.
        dialog.dismiss();
    }

    public void onCancelClicked(Dialog dialog, View v) {
        closeDialog(dialog);
    }

    public void closeDialog(Dialog dialog) {
        // Cancelling also hides the extracted text, so the user has to pick an image again to get
        // back to it.
        refreshViews();
        dialog.dismiss();
    }

    private void extractTextFromImage(File selectedFile) {
        this.selectedFile = selectedFile;
        refreshViews();
        // Views are reset first and only re-shown when a file exists, so a null file leaves the
        // initial layout in place.
        if (this.selectedFile != null) {
            tvSelectedFileName.setVisibility(View.VISIBLE);
            llConvertToPdf.setVisibility(View.VISIBLE);
            tvSelectedFileName.setText(this.selectedFile.getName());
        }
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Recognition is moved off the UI thread; the progress dialog is closed by
        // runTextExtraction once it finishes.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runTextExtraction(progressDialog);
            }
        });

    }

    public void runTextExtraction(ProgressDialog dialog) {
        String text = imageToText(selectedFile).toString();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // View updates must happen on the UI thread, hence the post back from the executor
                // thread.
                showExtractedText(text);
            }
        });
        dialog.dismiss();
    }

    public StringBuilder imageToText(File file) {
        StringBuilder stringBuilder = new StringBuilder();
        try {

            // A new recognizer is built for each call and released right after detect, so none is
            // kept between images.
            TextRecognizer textRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();
            Frame frame = new Frame.Builder().setBitmap(BitmapFactory.decodeFile(file.getAbsolutePath())).build();
            SparseArray<TextBlock> wordsFromImage = textRecognizer.detect(frame);
            textRecognizer.release();
            // SparseArray is walked by index and each block is fetched through keyAt, since its
            // keys need not be 0..n-1.
            for (int i = 0; i < wordsFromImage.size(); i++) {
                TextBlock textBlock = wordsFromImage.get(wordsFromImage.keyAt(i));
                stringBuilder.append(textBlock.getValue());
                // Each block ends with a newline: blocks "Hello" and "World" give
                // "Hello\nWorld\n".
                stringBuilder.append("\n");
            }
        } catch (Exception e) {
            // Any failure is only logged and the text gathered so far is returned; a failure
            // before the loop yields an empty string, which the caller reports as no text.
            e.printStackTrace();
        }
        return stringBuilder;
    }

    public void showExtractedText(String text) {
        // Any detected block adds at least a newline, so an empty string means no block was found
        // or recognition failed.
        if (text.length() > 0) {
            llConvertToPdf.setVisibility(View.VISIBLE);
            etTextFromImage.setVisibility(View.VISIBLE);
            etTextFromImage.setText(text);
        } else {
            llConvertToPdf.setVisibility(View.GONE);
            Toast.makeText(this, "No Text Found On Image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the edit-box text with iText into the text-to-PDF folder, then opens the PDF history
     * screen. A failed write shows "Conversion failed" instead.
     */
    public class CreatePdfTask extends AsyncTask<String, Integer, File> {
        /**
         * The progress dialog is created in onPreExecute and dismissed in onPostExecute, both on
         * the UI thread.
         */
        ProgressDialog progressDialog;
        String fileName;
        Context context;

        public CreatePdfTask(Context context, String fileName) {
            this.context = context;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Please wait...");
            progressDialog.setMessage("Creating pdf...");
            // A determinate bar with maximum 100, filled by onProgressUpdate.
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public File doInBackground(String... params) {
            // The folder is built under the external storage root and created, with parents, when
            // it does not exist yet.
            File dir = new File(Environment.getExternalStorageDirectory().toString() + Globals.AppConstants.TEXT_TO_PDF_FOLDER);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // FileOutputStream truncates an existing file, so saving twice under one name replaces
            // the earlier PDF.
            File outputFile = new File(dir, this.fileName + ".pdf");
            // A4 page with margins of 38 left, 38 right, 50 top and 38 bottom, in points.
            Document document = new Document(PageSize.A4, 38.0f, 38.0f, 50.0f, 38.0f);

            try {
                PdfWriter.getInstance(document, new FileOutputStream(outputFile));
                document.open();
                document.newPage();
                // The current edit-box content is written, so edits made after recognition end up
                // in the PDF as one paragraph.
                document.add(new Paragraph(etTextFromImage.getText().toString()));
            } catch (DocumentException e) {
                e.printStackTrace();
                // A partly written file is removed on a document error; when the stream could not
                // be opened, no file is deleted.
                outputFile.delete();
                return null;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            publishProgress(0);
            // Closing the document completes the PDF, so the file is only valid once this has run.
            document.close();
            return outputFile;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Only publishProgress(0) is sent, giving (0 + 1) * 100 = 100 and the title
            // "Processing Files (1/1)".
            progressDialog.setProgress((values[0] + 1) * 100);
            progressDialog.setTitle("Processing Files (" + (values[0] + 1) + "/" + 1 + ")");
        }

        /**
         * Runs for both a null and a non-null result. A null result shows "Conversion failed";
         * otherwise the history screen is opened.
         */
        @Override
        public void onPostExecute(File file) {
            super.onPostExecute(file);
            progressDialog.dismiss();
            // The screen is reset before the failure check, so the text box is hidden whether or
            // not the save succeeded.
            refreshViews();
            if (file == null) {
                Toast.makeText(context, "Conversion failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(context, PdfHistoryActivity.class);
            // Tells the history screen it was opened from the text-to-PDF flow.
            intent.putExtra(Globals.Constants.KEY_FROM_TO_PDF_HISTORY_ACTIVITY, Globals.Constants.FROM_TEXT_TO_PDF_ACTIVITY);
            startActivity(intent);
        }

    }
}
