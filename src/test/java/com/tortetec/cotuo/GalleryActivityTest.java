/*
 * Tests GalleryActivity, which is opened by an Intent carrying name, url, path, type and position,
 * for a file already on the phone (type "local") or one on the camera's card (type "list"). The
 * CameraRule card is reached over HTTP at Util.getDeciceIP(), while Util.local_photo_path and
 * Util.local_movie_path are the phone folders, which LocalFiles.clear empties before each test.
 * click presses a button, then confirms the latest AlertDialog through ListActivityTest.confirm.
 * Downloads and card deletes finish off the main thread, so their results are polled with
 * CameraRule.waitUntil.
 */
package com.tortetec.cotuo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.AppTestRunner;
import com.tortetec.CameraRule;
import com.tortetec.util.Util;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class GalleryActivityTest {
    /**
     * The same names ListActivityTest uses; the photo goes to the photo folders and the MP4 to the
     * movie folders.
     */
    static final String PHOTO = "2024_0101_080000_001.JPG";
    static final String MOVIE = "2024_0101_080100_002.MP4";

    @Rule
    public CameraRule card = new CameraRule();

    /**
     * Where a downloaded PHOTO is expected on the phone; some tests also write it there first.
     */
    File local;

    @Before
    public void setUp() {
        // Without this, a file left by an earlier test would make a download report that the file
        // already exists.
        LocalFiles.clear();
        local = new File(Util.local_photo_path, PHOTO);
    }

    /**
     * Most tests open PHOTO, so this shorter form fills in the name.
     */
    GalleryActivity open(String url, String path, String type) {
        return open(PHOTO, url, path, type);
    }

    GalleryActivity open(String name, String url, String path, String type) {
        // Position 0: every test shows a single file.
        Intent intent = new Intent().putExtra("name", name).putExtra("url", url).putExtra("path", path)
                .putExtra("type", type).putExtra("position", 0);
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    void click(GalleryActivity gallery, int id) {
        gallery.findViewById(id).performClick();
        // confirm presses the dialog's positive button and runs the main looper, so a delete or
        // download starts before this returns.
        ListActivityTest.confirm();
    }

    @Test
    public void showsALocalPhoto() throws Exception {
        // Any 1000 bytes will do: the check is on the path the bitmap was decoded from, not on its
        // pixels.
        LocalFiles.write(local, 1000);
        GalleryActivity gallery = open(local.getPath(), local.getPath(), "local");
        assertEquals(PHOTO, ((TextView) gallery.findViewById(R.id.photo_name)).getText().toString());
        ImageView image = (ImageView) gallery.findViewById(R.id.imageView1);
        assertEquals(local.getPath(), shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath());
        // A phone file can be shared but not downloaded; a card file (type "list") shows the
        // reverse.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.share_photo).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.download_photo).getVisibility());
    }

    @Test
    public void sharesThenDeletesALocalPhoto() throws Exception {
        LocalFiles.write(local, 1000);
        GalleryActivity gallery = open(local.getPath(), local.getPath(), "local");
        gallery.findViewById(R.id.share_photo).performClick();
        // Sharing starts a chooser that wraps the ACTION_SEND intent, so the send intent is read
        // from EXTRA_INTENT.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(local), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // After the delete is confirmed the file is gone and the screen closes.
        click(gallery, R.id.delete_photo);
        assertFalse(local.exists());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void downloadsARemotePhotoOnce() throws Exception {
        File cardPhoto = new File(card.getRoot(), "CARDV/PHOTO/" + PHOTO);
        // LocalFiles.write returns the bytes it wrote, which the downloaded copy is compared
        // against byte for byte.
        byte[] bytes = LocalFiles.write(cardPhoto, 30000);
        String url = "http://" + Util.getDeciceIP() + "/CARDV/PHOTO/" + PHOTO;
        // The path uses the camera's A:\ form with backslashes, while the url is the HTTP address
        // of the same file.
        GalleryActivity gallery = open(url, "A:\\CARDV\\PHOTO\\" + PHOTO, "list");
        assertEquals(View.GONE, gallery.findViewById(R.id.share_photo).getVisibility());
        click(gallery, R.id.download_photo);
        // The screen closes when the download is done, so waiting on isFinishing also waits for
        // the file.
        CameraRule.waitUntil(gallery::isFinishing);
        assertArrayEquals(bytes, Files.readAllBytes(local.toPath()));

        // a photo already on the phone is not fetched again
        gallery = open(url, "A:\\CARDV\\PHOTO\\" + PHOTO, "list");
        click(gallery, R.id.download_photo);
        // The second download stops with the "file exists" toast and the screen stays open.
        assertEquals(gallery.getString(R.string.toast_file_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void aFailedDownloadLeavesNoFileAndTheScreenOpen() throws Exception {
        // the photo is no longer on the card
        GalleryActivity gallery = open("http://" + Util.getDeciceIP() + "/CARDV/PHOTO/" + PHOTO, "A:\\CARDV\\PHOTO\\" + PHOTO, "list");
        click(gallery, R.id.download_photo);
        CameraRule.waitUntil(() -> gallery.getString(R.string.toast_download_fail).equals(ShadowToast.getTextOfLatestToast()));
        // A failed fetch must leave no partial file, or a later download would find it and refuse.
        assertFalse(local.exists());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void aVideoIsFoundAndDeletedInTheMovieFolder() throws Exception {
        File movie = new File(Util.local_movie_path, MOVIE);
        LocalFiles.write(movie, 1000);
        // The movie is already in the phone's movie folder, and the "file exists" toast shows the
        // download looked there and not in the photo folder.
        GalleryActivity gallery = open(MOVIE, "http://" + Util.getDeciceIP() + "/CARDV/MOVIE/" + MOVIE, "A:\\CARDV\\MOVIE\\" + MOVIE, "list");
        click(gallery, R.id.download_photo);
        assertEquals(gallery.getString(R.string.toast_file_exit), ShadowToast.getTextOfLatestToast());

        // Opened again as a phone file, the same movie is deleted from the movie folder.
        click(open(MOVIE, movie.getPath(), movie.getPath(), "local"), R.id.delete_photo);
        assertFalse(movie.exists());
    }

    @Test
    public void deletesARemotePhotoOnTheCard() throws Exception {
        File cardPhoto = new File(card.getRoot(), "CARDV/PHOTO/" + PHOTO);
        LocalFiles.write(cardPhoto, 30000);
        GalleryActivity gallery = open("http://" + Util.getDeciceIP() + "/CARDV/PHOTO/" + PHOTO,
                "A:\\CARDV\\PHOTO\\" + PHOTO, "list");
        // The screen closes at once, but the card file is removed later off the main thread, hence
        // the wait.
        click(gallery, R.id.delete_photo);
        assertTrue(gallery.isFinishing());
        CameraRule.waitUntil(() -> !cardPhoto.exists());
    }
}
