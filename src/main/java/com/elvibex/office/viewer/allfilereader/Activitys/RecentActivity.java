/*
 * Shows the recently opened files as a three-column grid, read from a JSON list kept in the
 * default shared preferences. onCreate binds the views and fills the grid once. onResume fills it
 * again, so entries saved while another screen was on top appear on return. An absent or empty
 * list hides the grid instead of attaching an empty adapter.
 */
package com.elvibex.office.viewer.allfilereader.Activitys;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvibex.office.viewer.allfilereader.Adapter.RecentOpensAdapter;
import com.elvibex.office.viewer.allfilereader.Model.RecentOpenClassObject;
import com.elvibex.office.viewer.allfilereader.R;
import com.elvibex.office.viewer.allfilereader.utils.Globals;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class RecentActivity extends AppCompatActivity {
    AppCompatImageView img_back;
    RecyclerView rvRecentOpens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent);

        img_back = findViewById(R.id.img_back);
        rvRecentOpens = findViewById(R.id.rvRecentOpens);
        getRecentData();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void getRecentData() {
        // A missing key and a stored JSON null both come back as an empty list, so the size check
        // alone decides between showing and hiding the grid.
        ArrayList<RecentOpenClassObject> recentOpens = getArrayListRecent(this);
        if (recentOpens != null && recentOpens.size() > 0) {
            rvRecentOpens.setVisibility(View.VISIBLE);
            // Each refresh builds a new layout manager and adapter from the list just read, so
            // nothing from an earlier pass is reused.
            rvRecentOpens.setLayoutManager(new GridLayoutManager(this, 3));
            rvRecentOpens.setAdapter(new RecentOpensAdapter(this, recentOpens));
            return;
        }
        rvRecentOpens.setVisibility(View.GONE);
    }

    public ArrayList<RecentOpenClassObject> getArrayListRecent(Context context) {
        // The TypeToken carries the element type that erasure would drop. Without it, Gson would
        // return maps instead of RecentOpenClassObject entries.
        ArrayList<RecentOpenClassObject> recentOpens = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString(Globals.KeysAndExtensions.KEY_RECENT_OPENS_LIST, null), new TypeToken<ArrayList<RecentOpenClassObject>>() {
        }.getType());
        if (recentOpens == null) {
            return new ArrayList<>();
        }
        return recentOpens;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Also runs right after onCreate's first fill, so the grid is built twice on start. An
            // exception here is printed and the screen stays open.
            getRecentData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
