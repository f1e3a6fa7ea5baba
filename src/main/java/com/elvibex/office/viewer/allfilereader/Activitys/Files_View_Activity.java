/*
 * Shows the activity_files_view layout and does nothing else: it reads no extras and sets no
 * listeners.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elvibex.office.viewer.allfilereader.R;

public class Files_View_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files_view);
    }
}
