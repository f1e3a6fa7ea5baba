package com.elvibex.office.viewer.allfilereader.Activitys;

import com.elvibex.office.viewer.allfilereader.R;
import com.elvibex.office.viewer.allfilereader.utils.Globals;

/**
 * Converts one or more PNGs into a single A4 PDF, one image per page, saved in the PNG-to-PDF
 * folder. The flow is JpgToPdfActivity's; only the layout, the image type, the folder and the
 * history key differ.
 */
public class PngToPdfActivity extends JpgToPdfActivity {

    public PngToPdfActivity() {
        layoutId = R.layout.activity_png_to_pdf;
        imageType = Globals.KeysAndExtensions.PNG_EXTENSION;
        pdfFolder = Globals.AppConstants.PNG_TO_PDF_FOLDER;
        fromActivity = Globals.Constants.FROM_PNG_TO_PDF_ACTIVITY;
    }
}
