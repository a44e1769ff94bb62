/*
 * Exercises the local album screen on two files written into the app's photo and movie folders
 * before each test. It covers listing positions, choose mode with checkbox ticks and bulk delete,
 * the adapter's checked state after clearing and removing a row, and which viewer a tapped row
 * opens with which extras.
 */
package com.tortetec.cotuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.tortetec.AppTestRunner;
import com.tortetec.album.AlbumListLocalFileAdapter;
import com.tortetec.album.ListItem;
import com.tortetec.util.Util;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class LocalFileActivityTest {
    /**
     * Both names follow the date_time_index pattern used for camera files, and the tests expect
     * the photo at position 0 and the movie at position 1.
     */
    File photo = new File(Util.local_photo_path, "2024_0101_080000_001.JPG");
    File movie = new File(Util.local_movie_path, "2024_0101_080100_002.MP4");
    LocalFileActivity activity;
    ListView list;

    @Before
    public void setUp() throws Exception {
        // Leftover files from an earlier test would add rows, so both folders are emptied first.
        // The sizes 1000 and 2000 also seed the random content LocalFiles writes.
        LocalFiles.clear();
        LocalFiles.write(photo, 1000);
        LocalFiles.write(movie, 2000);
        activity = Robolectric.buildActivity(LocalFileActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.custom_list);
    }

    String name(int position) {
        return ((ListItem) list.getAdapter().getItem(position)).getName();
    }

    @Test
    public void listsDownloadedFilesAndDeletesTheChecked() {
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(photo.getName(), name(0));
        assertEquals(movie.getName(), name(1));

        activity.findViewById(R.id.iv_choose).performClick();
        // In choose mode a row tap starts no activity, and each row shows its checkbox instead.
        shadowOf(list).performItemClick(0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        View check = list.getAdapter().getView(0, null, list).findViewById(R.id.show_choose);
        assertEquals(View.VISIBLE, check.getVisibility());
        check.setPressed(true);
        check.performClick();
        activity.findViewById(R.id.delete_all).performClick();
        assertFalse(photo.exists());
        assertTrue(movie.exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(movie.getName(), name(0));
    }

    CheckBox check(int position) {
        return (CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.show_choose);
    }

    /**
     * Reproduces a user tick: the row's checkbox is marked pressed and then clicked. Each check
     * call asks getView for a new row with no view to reuse, so a later check reads state the
     * adapter itself keeps.
     */
    void tick(int position) {
        CheckBox check = check(position);
        check.setPressed(true);
        check.performClick();
    }

    @Test
    public void theSelectionFollowsAClearedMapAndARemovedRow() {
        AlbumListLocalFileAdapter adapter = (AlbumListLocalFileAdapter) list.getAdapter();
        activity.findViewById(R.id.iv_choose).performClick();
        tick(0);
        // The tick made on row 0 before clearCheckedMap should count for nothing. The ticks after
        // it are the ones the removal and the delete below are checked against.
        adapter.clearCheckedMap();
        tick(0);
        tick(1);
        // the photo row goes: the movie row moves up, still ticked, and the photo leaves the selection
        adapter.removeItem(0);
        assertTrue(check(0).isChecked());
        // removeItem only changed the adapter, not the disk. So the photo file survives, and
        // delete_all removes only the movie that is still ticked.
        activity.findViewById(R.id.delete_all).performClick();
        assertTrue(photo.exists());
        assertFalse(movie.exists());
    }

    @Test
    public void opensAPhotoInTheGalleryAndAVideoInPlayback() {
        // Outside choose mode a tap opens a viewer. For the photo the intent carries its name,
        // full path and the type "local"; for the movie only the path is checked.
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(photo.getName(), intent.getStringExtra("name"));
        assertEquals(photo.getPath(), intent.getStringExtra("url"));
        assertEquals("local", intent.getStringExtra("type"));

        shadowOf(list).performItemClick(1);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(movie.getPath(), intent.getStringExtra("url"));
    }
}
