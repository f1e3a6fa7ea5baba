/*
 * Exercises LoadStorageFilesActivity through ImageTestSupport: picker opens it with type and
 * click-mode extras, listed reads its grid, and tap clicks cells. Each test starts from a red
 * a.jpg and a blue b.png written after the static caches are cleared. A pick is judged by the
 * result code and by GetterSetters' selected images, which is where the picker leaves the chosen
 * files.
 */
package com.elvibex.office.viewer.allfilereader;

import static com.elvibex.office.viewer.allfilereader.ImageTestSupport.image;
import static com.elvibex.office.viewer.allfilereader.ImageTestSupport.listed;
import static com.elvibex.office.viewer.allfilereader.ImageTestSupport.picker;
import static com.elvibex.office.viewer.allfilereader.ImageTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.elvibex.office.viewer.allfilereader.Activitys.LoadStorageFilesActivity;
import com.elvibex.office.viewer.allfilereader.utils.GetterSetters;
import com.elvibex.office.viewer.allfilereader.utils.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** LoadStorageFilesActivity over the MediaStore stand-in, on images made here. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    /**
     * These are recreated for every test, so a test may delete one of them.
     */
    private File jpg, png;

    @Before
    public void setUp() throws Exception {
        ImageTestSupport.setUp();
        jpg = image("a.jpg", 8, 8, Color.RED);
        png = image("b.png", 8, 8, Color.BLUE);
    }

    /**
     * Sorts the list in place and returns it; the all-images order is not asserted.
     */
    private static List<String> sorted(List<String> names) {
        Collections.sort(names);
        return names;
    }

    @Test
    public void singlePick_listsTheTypeAskedAndReturnsTheFileAtOnce() throws Exception {
        LoadStorageFilesActivity p = picker(Globals.KeysAndExtensions.PNG_EXTENSION, false);
        // The PNG picker lists only b.png, although a.jpg is also on storage.
        assertEquals(Arrays.asList("b.png"), listed(p));
        // A single-pick picker hides Done, because a tap alone returns the file.
        assertEquals(View.GONE, p.findViewById(R.id.ivDone).getVisibility());
        tap(p, png);

        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals(Arrays.asList(png), GetterSetters.getSelectedImages());
        // One scan fills every type's cache, so the JPG picker that follows lists from it.
        assertEquals(Arrays.asList("a.jpg"), listed(picker(Globals.KeysAndExtensions.JPG_EXTENSION, false)));
    }

    @Test
    public void multiPick_returnsTheSelectedFilesOnDone() throws Exception {
        File jpg2 = image("c.jpg", 8, 8, Color.GREEN);
        LoadStorageFilesActivity p = picker(Globals.Constants.ALL_IMAGES_LOAD, true);
        assertEquals(Arrays.asList("a.jpg", "b.png", "c.jpg"), sorted(listed(p)));
        // A second tap takes a file out of the selection again.
        tap(p, jpg, jpg2, png, jpg2);
        // Selecting only toggles files; the picker stays open until Done.
        assertTrue(!p.isFinishing());
        p.findViewById(R.id.ivDone).performClick();

        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals(Arrays.asList(jpg, png), GetterSetters.getSelectedImages());
    }

    @Test
    public void doneWithNothingSelected_returnsNoResult() throws Exception {
        // A selection left from earlier must survive a cancelled pick.
        ArrayList<File> earlier = new ArrayList<>(Arrays.asList(jpg));
        GetterSetters.setSelectedImages(earlier);
        LoadStorageFilesActivity p = picker(Globals.KeysAndExtensions.JPG_EXTENSION, true);
        p.findViewById(R.id.ivDone).performClick();

        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
        // On cancel the picker leaves GetterSetters' selection untouched.
        assertEquals(earlier, GetterSetters.getSelectedImages());
    }

    @Test
    public void noImages_showsTheEmptyState() throws Exception {
        // After the delete only b.png remains, so the JPG picker is empty while the all-images
        // picker still lists the PNG.
        jpg.delete();
        LoadStorageFilesActivity p = picker(Globals.KeysAndExtensions.JPG_EXTENSION, false);
        assertEquals(0, listed(p).size());
        assertEquals(View.VISIBLE, p.findViewById(R.id.flNoFileFound).getVisibility());

        LoadStorageFilesActivity all = picker(Globals.Constants.ALL_IMAGES_LOAD, false);
        assertEquals(View.GONE, all.findViewById(R.id.flNoFileFound).getVisibility());
    }
}
