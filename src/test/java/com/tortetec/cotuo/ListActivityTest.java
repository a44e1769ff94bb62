/*
 * Tests ListActivity, which lists the files in the CameraRule card's CARDV/PHOTO and CARDV/MOVIE
 * folders and lets the user filter, open, download and delete them in check mode. setUp writes one
 * photo and one movie, the movie a minute newer, opens the screen and waits until the movie is row
 * 0 and the photo row 1; every test relies on that order. shows polls the adapter, row builds a
 * fresh row view, download presses a row button and follows the CommonDialog's progress, and
 * confirm accepts the latest AlertDialog (GalleryActivityTest uses it too). The list loads and
 * changes off the main thread, so checks poll with CameraRule.waitUntil.
 */
package com.tortetec.cotuo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.AppTestRunner;
import com.tortetec.CameraRule;
import com.tortetec.CommonDialog;
import com.tortetec.album.ListItem;
import com.tortetec.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class ListActivityTest {
    static final String PHOTO = "2024_0101_080000_001.JPG";
    static final String MOVIE = "2024_0101_080100_002.MP4";

    /**
     * Gives each test its own card folder, whose root the files below are written under.
     */
    @Rule
    public CameraRule card = new CameraRule();

    File cardPhoto, cardMovie;
    byte[] photoBytes, movieBytes;
    ListActivity activity;
    ListView list;

    @Before
    public void setUp() throws Exception {
        // Empties the phone folders, so no earlier download hides a row's buttons or counts as a
        // partial file.
        LocalFiles.clear();
        cardPhoto = new File(card.getRoot(), "CARDV/PHOTO/" + PHOTO);
        cardMovie = new File(card.getRoot(), "CARDV/MOVIE/" + MOVIE);
        // 30,000 and 300,000 bytes; resumesAPartialDownload works from the movie's 300,000.
        photoBytes = LocalFiles.write(cardPhoto, 30000);
        movieBytes = LocalFiles.write(cardMovie, 300000);
        // The movie's time is 60,000 ms later, which puts it first in the list.
        cardPhoto.setLastModified(1700000000000L);
        cardMovie.setLastModified(1700000060000L);
        // setup() runs create, start and resume, which starts the list load.
        activity = Robolectric.buildActivity(ListActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.custom_list);
        // Tests may use row indexes and adapter items only after this wait.
        shows(MOVIE, PHOTO);
    }

    /** Waits until the list holds these names, in this order. */
    void shows(String... names) throws Exception {
        // The adapter stays null until the first load ends, and a count check comes first so
        // getItem never goes past the end.
        CameraRule.waitUntil(() -> {
            if (list.getAdapter() == null || list.getAdapter().getCount() != names.length) {
                return false;
            }
            for (int i = 0; i < names.length; i++) {
                if (!names[i].equals(((ListItem) list.getAdapter().getItem(i)).getName())) {
                    return false;
                }
            }
            return true;
        });
    }

    View row(int position) {
        // A null convertView makes the adapter build a new row each time, so checks see the
        // current state, not a stale view.
        return list.getAdapter().getView(position, null, list);
    }

    /** Presses the row's download button; returns the first progress shown, once it is done. */
    int download(int position, int button) throws Exception {
        // Assumes the press opens a CommonDialog as the latest dialog; the cast fails otherwise.
        row(position).findViewById(button).performClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        // one main-looper task at a time, so the first progress step stays visible
        for (long end = System.currentTimeMillis() + 10000; dialog.getProgress() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Stays 0 if no progress showed within 10 s.
        int first = dialog.getProgress();
        CameraRule.waitUntil(() -> !dialog.isShowing());
        // A download that closes its dialog must have reached 100, not just stopped.
        assertEquals(100, dialog.getProgress());
        return first;
    }

    @Test
    public void listsCardFilesAndDownloadsOne() throws Exception {
        // Row 1 is the photo, as set up, and its download button shows until the file is on the
        // phone.
        assertEquals(PHOTO, ((TextView) row(1).findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.dow_photo).getVisibility());

        download(1, R.id.dow_photo);
        assertArrayEquals(photoBytes, Files.readAllBytes(new File(Util.local_photo_path, PHOTO).toPath()));
        // a saved file hides its row's download buttons
        assertEquals(View.GONE, row(1).findViewById(R.id.dow_photo).getVisibility());
    }

    @Test
    public void resumesAPartialDownload() throws Exception {
        File local = new File(Util.local_movie_path, MOVIE);
        // Writes 100,000 of the 300,000 bytes, one third, as a download that stopped partway.
        Files.write(local.toPath(), java.util.Arrays.copyOf(movieBytes, 100000));
        // a partial file keeps its button
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.dow_movie).getVisibility());
        // the progress counts the third already on the phone
        int first = download(0, R.id.dow_movie);
        // 100,000 / 300,000 is 33.3 %, so the first step is at least 33, and below 40 means only a
        // small step was added.
        assertTrue(first >= 33 && first < 40);
        assertArrayEquals(movieBytes, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void filtersPhotosAndVideos() throws Exception {
        // Each filter button reloads the list, so every step waits on shows.
        activity.findViewById(R.id.button_photo).performClick();
        shows(PHOTO);
        activity.findViewById(R.id.button_movie).performClick();
        shows(MOVIE);
        // With only videos listed, row 0 is the movie and opens in PlaybackActivity.
        shadowOf(list).performItemClick(0);
        assertEquals(PlaybackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.file_all).performClick();
        shows(MOVIE, PHOTO);
    }

    @Test
    public void opensAPhotoInTheGalleryAndAVideoInPlayback() throws Exception {
        // Row 1 is the card photo: the gallery gets its HTTP url, the camera's A:\ path, type
        // "list" and the row's position.
        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        assertEquals(PHOTO, extras.getString("name"));
        assertEquals("http://" + Util.getDeciceIP() + "/CARDV/PHOTO/" + PHOTO, extras.getString("url"));
        assertEquals("A:\\CARDV\\PHOTO\\" + PHOTO, extras.getString("path"));
        assertEquals("list", extras.getString("type"));
        assertEquals(1, extras.getInt("position"));

        // a video already on the phone plays from there
        download(0, R.id.dow_movie);
        // After the download the same row plays from the phone's movie folder, not from the card
        // url.
        shadowOf(list).performItemClick(0);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(MOVIE, intent.getStringExtra("name"));
        assertEquals(Util.local_movie_path + "/" + MOVIE, intent.getStringExtra("url"));
    }

    @Test
    public void deletesCheckedFilesThenAllOnTheCard() throws Exception {
        // iv_choose switches the list into check mode, where rows show tick boxes.
        activity.findViewById(R.id.iv_choose).performClick();
        // in check mode a tap opens nothing
        shadowOf(list).performItemClick(1);
        assertNull(shadowOf(activity).getNextStartedActivity());

        View check = row(1).findViewById(R.id.show_choose);
        assertEquals(View.VISIBLE, check.getVisibility());
        // Set pressed before the click, as a real tap would leave it.
        check.setPressed(true);
        check.performClick();
        // With only the photo ticked, delete_all removes the photo and leaves the movie.
        activity.findViewById(R.id.delete_all).performClick();
        confirm();
        CameraRule.waitUntil(() -> !cardPhoto.exists());
        shows(MOVIE);
        assertTrue(cardMovie.exists());

        activity.findViewById(R.id.iv_choose).performClick();
        // tv_delete_all asks to delete every listed file; after confirming, the card folder and
        // the list are both empty.
        activity.findViewById(R.id.tv_delete_all).performClick();
        confirm();
        CameraRule.waitUntil(() -> !cardMovie.exists() && list.getAdapter().getCount() == 0);
    }

    @Test
    public void aFailedDownloadSaysSo() throws Exception {
        // Without the card file the HTTP fetch fails, and the dialog closes with the failure
        // toast.
        cardMovie.delete();
        row(0).findViewById(R.id.dow_movie).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CameraRule.waitUntil(() -> !dialog.isShowing());
        assertEquals(activity.getString(R.string.toast_download_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLoadingDialogClosesWhenTheCameraFails() throws Exception {
        // Util keeps the camera address for all tests, so it is put back in the finally block.
        String camera = Util.getDeciceIP();
        // Port 0 asks the system for any free port; getLocalPort tells which one.
        try (ServerSocket web = new ServerSocket(0)) {
            new Thread(() -> { // a web page without the camera's status, for every request
                while (true) {
                    try (Socket s = web.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        // Reads request lines up to the blank line that ends the headers before
                        // answering.
                        while (!in.readLine().isEmpty()) {
                        }
                        s.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n<html></html>".getBytes());
                    } catch (Exception e) {
                        // Once web is closed, accept throws and the thread ends here.
                        return;
                    }
                }
            }).start();
            // Points the app at this server as if it were the camera, host and port together.
            Util.setDeciceIP("127.0.0.1:" + web.getLocalPort());
            opensEmpty(); // the mode switch throws on the page
            // With the socket closed, connections are refused and the second screen gets no list
            // at all.
            web.close(); // nothing answers: the list fetch has no result
            opensEmpty();
        } finally {
            Util.setDeciceIP(camera);
        }
    }

    void opensEmpty() throws Exception {
        // A new screen each time, so each case runs its own load from the start.
        ListView rows = (ListView) Robolectric.buildActivity(ListActivity.class).setup().get().findViewById(R.id.custom_list);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog must close and the adapter must be set, even when loading failed.
        CameraRule.waitUntil(() -> !loading.isShowing() && rows.getAdapter() != null);
        assertEquals(0, rows.getAdapter().getCount());
    }

    /** Notes a change made off the main thread, which the ListView showing the list cannot follow. */
    static class ShownList extends ArrayList<ListItem> {
        /**
         * Once true it stays true, since |= never clears it.
         */
        boolean offMain;

        void check() {
            // A thread with no Looper gets null from myLooper, which also counts as off the main
            // thread.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
        }

        /**
         * Only these four mutators are watched; changes through other methods go unseen.
         */
        @Override public void clear() { check(); super.clear(); }
        @Override public boolean addAll(Collection<? extends ListItem> c) { check(); return super.addAll(c); }
        @Override public boolean remove(Object o) { check(); return super.remove(o); }
        @Override public boolean removeAll(Collection<?> c) { check(); return super.removeAll(c); }
    }

    @Test
    public void theShownListChangesOnlyOnTheMainThread() throws Exception {
        ShownList shown = new ShownList();
        // Swaps the activity's listData field for the watching list before any reload fills it.
        ReflectionHelpers.setField(activity, "listData", shown);
        activity.findViewById(R.id.file_all).performClick();
        // Both files, in the watching list and in the adapter, before the delete starts.
        CameraRule.waitUntil(() -> shown.size() == 2 && list.getAdapter().getCount() == 2);
        activity.findViewById(R.id.iv_choose).performClick();
        View check = row(1).findViewById(R.id.show_choose);
        check.setPressed(true);
        check.performClick();
        activity.findViewById(R.id.delete_all).performClick();
        confirm();
        CameraRule.waitUntil(() -> !cardPhoto.exists());
        shows(MOVIE);
        // Both the reload and the delete changed the list, and neither did so off the main thread.
        assertFalse(shown.offMain);
    }

    @Test
    public void deleteActsOnTheSelectionOfTheListShown() throws Exception {
        activity.findViewById(R.id.iv_choose).performClick();
        View check = row(1).findViewById(R.id.show_choose);
        check.setPressed(true);
        check.performClick();
        // out of check mode, the photos listed, and back with nothing ticked: nothing to delete
        activity.findViewById(R.id.iv_back2).performClick();
        activity.findViewById(R.id.button_photo).performClick();
        shows(PHOTO);
        activity.findViewById(R.id.iv_choose).performClick();
        // Saved so that a new dialog can be told apart from this one by identity.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.delete_all).performClick();
        // Nothing ticked, so delete_all opened no dialog and the latest is unchanged.
        assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());
        // select-all asks to delete all
        ((CheckBox) activity.findViewById(R.id.choose_all_delete)).setChecked(true);
        activity.findViewById(R.id.delete_all).performClick();
        // With select-all checked, delete_all opens a new dialog.
        assertNotSame(loading, ShadowAlertDialog.getLatestAlertDialog());
    }

    static void confirm() {
        // Assumes the confirm dialog is the latest AlertDialog; the positive button is the one
        // that goes ahead.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button queued on the main looper before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
