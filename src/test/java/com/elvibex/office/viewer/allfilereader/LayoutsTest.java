/*
 * Checks under Robolectric that two screens still inflate their layouts when opened with no data:
 * the content root of each must hold exactly one child, a LinearLayout.
 */
package com.elvibex.office.viewer.allfilereader;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvibex.office.viewer.allfilereader.Activitys.Files_View_Activity;
import com.elvibex.office.viewer.allfilereader.Activitys.JpgToPngActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void emptyScreensOpenTheirLayouts() {
        for (Class<? extends Activity> screen : new Class[]{JpgToPngActivity.class, Files_View_Activity.class}) {
            ViewGroup content = Robolectric.buildActivity(screen).setup().get().findViewById(android.R.id.content);
            assertEquals(1, content.getChildCount());
            // getClass() must equal LinearLayout exactly, so a root that is a LinearLayout
            // subclass would fail this check.
            assertEquals(LinearLayout.class, content.getChildAt(0).getClass());
        }
    }
}
