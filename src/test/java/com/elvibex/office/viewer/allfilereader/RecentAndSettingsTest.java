/*
 * Robolectric tests that drive the recent-tools screen and the settings screen through real
 * activity setup and view clicks, then check the intents the app starts. openRecent builds
 * RecentActivity and lays out its grid, so that item views exist to read and click. clickSetting
 * builds SettingActivity, clicks one row, drains the main looper and returns the next intent that
 * activity started. Tool activities are opened first, so that they show up in the recent list.
 */
package com.elvibex.office.viewer.allfilereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvibex.office.viewer.allfilereader.Activitys.PdfHistoryActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.PngToJpgFileActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.RecentActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.SettingActivity;
import com.elvibex.office.viewer.allfilereader.Activitys.TextToPDfActivity;
import com.elvibex.office.viewer.allfilereader.utils.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentAndSettingsTest {
    /**
     * The Play Store web page for this build's application id. The share text and the rate
     * fallback are both expected to carry it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID;

    private static RecyclerView openRecent() {
        RecentActivity recent = Robolectric.buildActivity(RecentActivity.class).setup().get();
        RecyclerView grid = recent.findViewById(R.id.rvRecentOpens);
        // RecyclerView creates its item views only during measure and layout. Without this fixed
        // exact size and the layout call, getChildAt would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 900, 1600);
        return grid;
    }

    /**
     * The child index matches the adapter position only because the grid is never scrolled after
     * layout.
     */
    private static String title(RecyclerView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void openedToolsAreListedOnceNewestFirstAndTapOpensThem() {
        // PNG to JPG is opened twice, with Text to PDF in between. The two items and their order
        // below show that a repeat is not listed again and that the tool opened last comes first.
        Robolectric.buildActivity(PngToJpgFileActivity.class).setup();
        Robolectric.buildActivity(TextToPDfActivity.class).setup();
        Robolectric.buildActivity(PngToJpgFileActivity.class).setup();

        RecyclerView grid = openRecent();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("PNG to JPG", title(grid, 0));
        assertEquals("Text to PDF", title(grid, 1));

        // Child 1 is "Text to PDF". The started intent is read from the application's shadow, not
        // from the RecentActivity shadow.
        grid.getChildAt(1).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TextToPDfActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyRecentHidesTheGrid() {
        // Robolectric gives each test a fresh application, so no tool has been opened here.
        assertEquals(View.GONE, openRecent().getVisibility());
    }

    private static Intent clickSetting(int id) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(id).performClick();
        // Runs any work the click posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void rateOpensTheMarketOrElseTheWebStore() {
        // With this flag on, Robolectric throws ActivityNotFoundException from startActivity when
        // no activity resolves the intent. That failure is what lets the fallback from market to
        // web be seen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE));
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // At this point only the web URL resolves, so the market launch fails and the web link is
        // expected.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        assertEquals(web.getData(), clickSetting(R.id.lin_rate).getData());

        // Once the market intent resolves as well, it is tried first and succeeds.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, browser);
        assertEquals(market.getData(), clickSetting(R.id.lin_rate).getData());
    }

    @Test
    public void shareSendsTheStoreLink() {
        Intent share = clickSetting(R.id.lin_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the suffix is checked, so the text before " : " can change without breaking the
        // test.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" : " + STORE));
    }

    @Test
    public void privacyPolicyOpensItsLink() {
        Intent view = clickSetting(R.id.lin_pp);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.privacy_policy_link), view.getDataString());
    }

    @Test
    public void historyOpensEveryOutputFolder() {
        Intent history = clickSetting(R.id.lin_history);
        assertEquals(PdfHistoryActivity.class.getName(), history.getComponent().getClassName());
        // The history screen is told, through this extra, which screen it was opened from.
        assertEquals(Globals.Constants.FROM_MAIN_TO_HISTORY_ACTIVITY,
                history.getStringExtra(Globals.Constants.KEY_FROM_TO_PDF_HISTORY_ACTIVITY));
    }
}
