/*
 * Only inflates the activity_jpg_to_png layout; no views are bound and no listeners or conversion
 * steps are set up.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elvibex.office.viewer.allfilereader.R;

public class JpgToPngActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpg_to_png);
    }
}
