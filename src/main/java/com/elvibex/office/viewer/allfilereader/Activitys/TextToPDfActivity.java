/*
 * Turns text typed into one field into a PDF on external storage. The convert button opens a
 * dialog that asks for a file name. Once a name is given, an ad helper runs, and its callback
 * starts CreatePdfTask. The task shows a progress dialog and writes the PDF off the main thread.
 * On success it clears the text field and opens PdfHistoryActivity. The views must be looked up
 * before any listener is attached or the field is cleared, and onCreate's call order makes sure of
 * that.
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
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.elvibex.office.viewer.allfilereader.R;
import com.elvibex.office.viewer.allfilereader.utils.Globals;
import com.elvibex.office.viewer.allfilereader.utils.Utility;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Objects;

import videorecorder.ads.adsdemosp.AdsClass.Ads_Interstitial;
import videorecorder.ads.adsdemosp.AdsClass.Ads_VN_Screen;

public class TextToPDfActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayoutCompat llConvertToPdf;
    AppCompatEditText etEnterText;
    AppCompatImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_to_pdf);

        // initViews runs first because the toolbar, click and refresh steps all read the view
        // fields it sets; if it ran later, those steps would find the fields still null.
        initViews();
        setUpToolBar();
        refreshViews();
        Utility.addToRecent(this, Globals.ActivityTags.TAG_ACTIVITY_TEXT_TO_PDF, getResources().getString(R.string.text_to_pdf));
        initClickListener();
    }

    private void setUpToolBar() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initClickListener() {
        llConvertToPdf.setOnClickListener(this);
        // The text field is also routed to onClick, but onClick acts only on the convert button,
        // so taps on the field trigger nothing here.
        etEnterText.setOnClickListener(this);
    }


    private void initViews() {
        etEnterText = findViewById(R.id.etEnterText);
        llConvertToPdf = findViewById(R.id.llConvertToPdf);
        img_back = findViewById(R.id.img_back);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view == llConvertToPdf) {
            openDialog();
        }
    }


    private void openDialog() {
        // Empty text never opens the dialog; the user gets a toast instead. getText is wrapped in
        // requireNonNull, so a null Editable would throw.
        if (Objects.requireNonNull(etEnterText.getText()).toString().length() > 0) {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_costum);
            // The dialog takes the full width and a height that fits its content; the transparent
            // window background leaves only the inflated layout visible.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);

            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.convert_to_pdf));
            ((TextView) dialog.findViewById(R.id.tvDescription)).setText(getResources().getString(R.string.please_enter_file_name));
            final AppCompatEditText etFileName = dialog.findViewById(R.id.etFileName);
            dialog.findViewById(R.id.tvYesBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Any non-empty name is accepted as typed, including one made only of spaces;
                    // it becomes the base name and .pdf is appended later.
                    String fileName = Objects.requireNonNull(
                            etFileName.getText()
                    ).toString();
                    if (fileName.length() > 0) {
                        // Conversion starts only from the ad helper's callback, and the loaded
                        // flag is ignored, so the next step does not depend on whether an ad
                        // loaded.
                        Ads_VN_Screen.VN_showAds(TextToPDfActivity.this,
                                new Ads_Interstitial.OnFinishAds() {
                                    @Override
                                    public void onFinishAds(boolean loaded) {
                                        new CreatePdfTask(TextToPDfActivity.this, fileName).execute();
                                        dialog.dismiss();
                                    }
                                });

                    } else {
                        // An empty name keeps the dialog open and marks the name field with an
                        // error.
                        etFileName.setError("File Name Must be Filled");
                    }
                }
            });
            dialog.findViewById(R.id.tvCancelBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dismissDialog(dialog, view);
                }
            });
            dialog.show();
        } else {
            Toast.makeText(this, "Please Type Or Paste Your Text First", Toast.LENGTH_SHORT).show();
        }
    }


    public void dismissDialog(final Dialog dialog, View view) {
        Objects.requireNonNull(dialog).dismiss();
    }

    /**
     * This is an inner, non-static class, so doInBackground can read etEnterText and onPostExecute
     * can call refreshViews and startActivity on the activity. The text is read when the task
     * runs, not when the name is entered.
     */
    public class CreatePdfTask extends AsyncTask<String, Integer, File> {
        Context context;
        String fileName;
        ProgressDialog progressDialog;

        public CreatePdfTask(Context context, String fileName) {
            this.context = context;
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built in onPreExecute, which runs on the main thread before doInBackground; it is
            // not cancelable, so the user waits until onPostExecute dismisses it.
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
        public File doInBackground(String... strings) {
            // The folder constant is appended straight to the storage root string, with no
            // separator added here; mkdirs creates any missing parent folders and its result is
            // not checked.
            File myDir = new File(Environment.getExternalStorageDirectory().toString() + Globals.AppConstants.TEXT_TO_PDF_FOLDER);
            if (!myDir.exists())
                myDir.mkdirs();

            // FileOutputStream creates the file or truncates an existing one, so reusing a name
            // replaces the earlier PDF with that name.
            File pdfFile = new File(myDir, fileName + ".pdf");
            // A4 page with margins of 38 points left, 38 right, 50 top and 38 bottom.
            Document document = new Document(PageSize.A4, 38, 38, 50, 38);
            try {
                // The writer is bound to the document before open, so content added after open is
                // streamed into pdfFile.
                PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
                document.open();
                document.newPage();
                document.add(
                        new Paragraph(Objects.requireNonNull(etEnterText.getText()).toString())
                );

            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // If the output file cannot be created, null is returned before close, and
                // onPostExecute reports the failure.
                return null;
            }
            // One progress value of 0 is published, and onProgressUpdate maps it to full progress.
            publishProgress(0);
            // close finishes the PDF and closes its stream, so the file is complete only after
            // this call.
            document.close();
            return pdfFile;
        }

        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The one file is published as index 0. That gives (0 + 1) * 100 / 1 = 100 and the
            // title "Processing Files (1/1)".
            progressDialog.setProgress(((values[0] + 1) * 100 / 1));
            progressDialog.setTitle("Processing Files (" + (values[0] + 1) + "/" + 1 + ")");
        }

        @Override
        public void onPostExecute(File result) {
            super.onPostExecute(result);
            // A null result means no PDF was made: the typed text stays and the history screen
            // does not open.
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(context, "Conversion failed", Toast.LENGTH_SHORT).show();
                return;
            }
            refreshViews();

            Intent intent = new Intent(context, PdfHistoryActivity.class);
            // The extra tells PdfHistoryActivity that it was opened from this screen.
            intent.putExtra(Globals.Constants.KEY_FROM_TO_PDF_HISTORY_ACTIVITY, Globals.Constants.FROM_TEXT_TO_PDF_ACTIVITY);
            startActivity(intent);
        }
    }


    /**
     * Clears the text field; it is called in onCreate and after a successful conversion.
     */
    public void refreshViews() {
        etEnterText.setText("");
    }


    @Override
    public void onBackPressed() {
        // Closes this screen directly, without calling super.
        finish();
    }
}
