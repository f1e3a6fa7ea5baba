/*
 * Asks for storage access in up to two rounds, both started from the next button.
 * requestStoragePermission picks the round from the API level and the current all-files state.
 * onActivityResult re-enters it once all-files access is held, and the second pass then falls
 * through to the runtime request. onRequestPermissionsResult either moves on to MainActivity or
 * shows showGoToSettingDialog. Nothing is stored between rounds, so each decision rereads the
 * system state.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.elvibex.office.viewer.allfilereader.R;

/**
 * Storage access screen. On API 30 and above all-files access is asked first (request code 2296),
 * then the read and write runtime permissions (request code 1), which MainActivity checks at every
 * API level. Once granted MainActivity opens; a refusal shows the go-to-settings dialog.
 */
public class PrStorageActivity extends AppCompatActivity {
    TextView txt_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_storage);
        txt_next = findViewById(R.id.txt_next);

        txt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission();
            }
        });
    }

    /**
     * Each call rechecks Environment.isExternalStorageManager, so a second call made after access
     * was granted goes straight to the runtime request.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            // The package URI opens the all-files switch for this app alone.
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, 2296);
        } else {
            // Both permissions go in one request so that one callback judges them together; 1 is
            // the code onRequestPermissionsResult filters on.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 2296 is the all-files-access request. Granted, the runtime permissions are
        // asked next; refused, the settings dialog shows.
        if (requestCode == 2296 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                requestStoragePermission();
            } else {
                showGoToSettingDialog(this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array comes from an interrupted request, and in that case neither
        // MainActivity nor the dialog is shown.
        if (requestCode == 1 && grantResults.length > 0) {
            boolean granted = true;
            // The loop does not stop at the first refusal; one denial among any grants, such as
            // GRANTED then DENIED, leaves granted false.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                startActivity(new Intent(PrStorageActivity.this, MainActivity.class));
                // Finishing removes this screen from the back stack, so Back from MainActivity
                // does not return to the prompt.
                finish();
            } else {
                showGoToSettingDialog(this);
            }
        }
    }

    /**
     * Sends the user to this app's system details page, where permissions can be granted by hand.
     */
    public void showGoToSettingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_go_to_settings_for_permissions);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back or an outside tap closes the dialog without leaving for settings, and the user can
        // press next again.
        dialog.setCancelable(true);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText("Permissions Required");

        dialog.findViewById(R.id.tvGotItBtn).setOnClickListener(
                view -> {
                    dialog.dismiss();
                    // This is a plain startActivity, so returning from settings triggers no
                    // callback here; the grants are checked again only when next is tapped.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
        );
        dialog.show();
    }
}
