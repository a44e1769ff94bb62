package com.tortetec;

import static com.tortetec.CameraRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.view.CustomDialog;
import com.tortetec.cotuo.R;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.Util;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

/** The main screen's tabs and its settings drawer, against the camera stand-in. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {
    @Rule
    public CameraRule card = new CameraRule();

    /** Ends the app's notify socket readers, which poll without end. */
    @After
    public void stopNotifyReaders() {
        NVTKitModel.closeNotifySocket();
    }

    /** The main screen as ConnectionActivity opens it after a good connect, on the video tab. */
    static MainActivity open() {
        return start().get();
    }

    static ActivityController<MainActivity> start() {
        // Built on the test application before the activity is created; the instance itself is not
        // kept.
        new NVTKitModel(RuntimeEnvironment.getApplication());
        // Reset so that a page left by an earlier test does not choose the starting tab.
        MyApp.page = 0;
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Sends a command to the camera, e.g. "cmd=2003&par=3". */
    static void send(String query) {
        NVTKitModel.customFunctionForCommand("http://" + Util.getDeciceIP() + "/?custom=1&" + query);
    }

    /** The camera's value of a setting or state, from its status list (cmd 3014). */
    static String camera(String cmd) {
        // Each waitUntil poll calls this again, so a condition built on it sees the camera's value
        // change.
        return (String) NVTKitModel.qryDeviceStatus().get(cmd);
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Lets MediaPlayer.create find a sound of the app; it plays for a minute of the clock. */
    static void sound(int id) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.tortetec.cotuo/" + id),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void tabsSwapTheVideoAndPhotoFragments() throws Exception {
        MainActivity main = open();
        // The fragment is attached only as the looper runs, so even the first tab is awaited
        // rather than asserted at once.
        waitUntil(() -> tab(main) instanceof VideoFragment);
        main.findViewById(R.id.main_rg_photo).performClick();
        waitUntil(() -> tab(main) instanceof PhotoSetFragment);
        // On the photo tab the photo panel shows and the movie panel is gone; switching back shows
        // the movie panel again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.show_photo).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.show_movie).getVisibility());
        main.findViewById(R.id.main_rg_recoder).performClick();
        waitUntil(() -> tab(main) instanceof VideoFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.show_movie).getVisibility());
    }

    static Fragment tab(MainActivity main) {
        // The shown tab is whichever fragment currently fills the tab_content container.
        return main.getSupportFragmentManager().findFragmentById(R.id.tab_content);
    }

    @Test
    public void listRowAndCheckboxAreSentToTheCamera() throws Exception {
        // The setting behind CheckBox_audio starts at 0, so the checkbox click below must turn it
        // to 1.
        send("cmd=2007&par=0");
        MainActivity main = open();
        // the row shows the camera's value; the app version line ends the screen's own start
        waitUntil(() -> main.findViewById(R.id.set3).getVisibility() == View.VISIBLE
                && text(main, R.id.textView_system_APP_version).startsWith("CAMAPP"));
        assertEquals("1 min", text(main, R.id.textView_record_info_cyclicRecord));
        main.findViewById(R.id.set3).performClick();
        // List item 2 is sent as value 2, and the row then reads 3 min; in these tests value 1
        // shows 1 min, 2 shows 3 min and 3 shows 5 min.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitUntil(() -> "2".equals(camera("2003")));
        assertEquals("3 min", text(main, R.id.textView_record_info_cyclicRecord));

        // The click toggles the checkbox away from the camera's 0, so the camera must end at 1.
        main.findViewById(R.id.CheckBox_audio).performClick();
        waitUntil(() -> "1".equals(camera("2007")));
    }

    @Test
    public void customCommandRowKeepsTheLoadingUntilSentAndSaved() throws Exception {
        MainActivity main = open();
        waitUntil(() -> main.findViewById(R.id.set2006).getVisibility() == View.VISIBLE
                && text(main, R.id.textView_system_APP_version).startsWith("CAMAPP"));
        main.findViewById(R.id.set2006).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Fetched right after the item click, so this is the loading dialog, not the list dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitUntil(() -> !loading.isShowing());
        // Checked only once the loading dialog has closed, so the value must already be on the
        // camera by then.
        assertEquals("1", camera("2006"));
    }

    @Test
    public void photoSizeRowOnTheVideoTabIsSentAndThePhotoTabReadsItWhenOpened() throws Exception {
        MainActivity main = open();
        waitUntil(() -> main.findViewById(R.id.set5).getVisibility() == View.VISIBLE
                && text(main, R.id.textView_system_APP_version).startsWith("CAMAPP"));
        main.findViewById(R.id.set5).performClick();
        // Item 4 is sent as value 4, which the video tab's row shows as VGA.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        waitUntil(() -> "4".equals(camera("1002")) && "VGA".equals(text(main, R.id.textView_photo_info_photoSize)));
        main.findViewById(R.id.main_rg_photo).performClick();
        // The photo tab reads the size when it opens, so its label must pick up the change made
        // from the video tab.
        waitUntil(() -> "VGA".equals(text(main, R.id.textView_top_resolution2)));
    }

    @Test
    public void ssidChangeRenamesTheCameraAndAddsItsNetworkToThePhone() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CameraStandIn");
        shadowOf(wifi).setConnectionInfo(info);
        MainActivity main = open();
        waitUntil(() -> "CameraStandIn".equals(text(main, R.id.textView_camera_info_SSID)));

        // a name over 24 characters is dropped: only the next one reaches the camera and the phone
        ssidDialog(main, "CameraStandIn", "ABCDEFGHIJKLMNOPQRSTUVWXY");
        // This dialog still offers CameraStandIn, which shows that the 25-character name entered
        // just before was not applied.
        ssidDialog(main, "CameraStandIn", "CamNew");
        waitUntil(() -> "CamNew".equals(NVTKitModel.qrySSID().get("ssid")));
        waitUntil(() -> shadowOf(wifi).getLastEnabledNetwork() != null);
        // The added network must be the one last enabled, with its name and the passphrase quoted
        // and WPA-PSK key management set.
        WifiConfiguration network = wifi.getConfiguredNetworks().get(0);
        assertEquals(network.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        assertEquals("\"CamNew\"", network.SSID);
        assertEquals("\"12345678\"", network.preSharedKey);
        assertTrue(network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

        // the phone joins it: the row shows the new name
        shadowOf(info).setSSID("CamNew");
        shadowOf(wifi).setConnectionInfo(info);
        // The row updates only on a network state broadcast that reports a connected Wi-Fi, so one
        // is sent by hand once the phone reports the new name.
        main.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED)));
        waitUntil(() -> "CamNew".equals(text(main, R.id.textView_camera_info_SSID)));
    }

    /** Opens the SSID row's dialog, checks it offers the current name, and confirms the new one. */
    private static void ssidDialog(MainActivity main, String current, String name) {
        main.findViewById(R.id.set1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is the text field, prefilled with the current name.
        EditText edit = (EditText) shadowOf(dialog).getView();
        assertEquals(current, edit.getText().toString());
        edit.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cardFormatEmptiesTheCardAndShowsTheFreeSpace() throws Exception {
        // A 512000-byte card holding a 102400-byte file leaves 409600 bytes free, 409600 / 1024 =
        // 400 KB; after the format the whole 512000 bytes are free, shown as 500 KB.
        card.camera.cardSize = 512000;
        File movie = new File(card.camera.root, "CARDV/MOVIE/old.MP4");
        try (RandomAccessFile f = new RandomAccessFile(movie, "rw")) {
            // setLength gives the file its size without writing any data.
            f.setLength(102400);
        }
        MainActivity main = open();
        waitUntil(() -> "400 KB".equals(text(main, R.id.textView_card_info_space)));
        main.findViewById(R.id.textView_card_format).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "500 KB".equals(text(main, R.id.textView_card_info_space)));
        // The file is gone, so the format emptied the card folder.
        assertFalse(movie.exists());
    }

    @Test
    public void cardFormatWithoutTheCameraClosesTheLoading() throws Exception {
        File movie = new File(card.camera.root, "CARDV/MOVIE/old.MP4");
        // An empty file is enough here: it only marks the moment the format has run.
        assertTrue(movie.createNewFile());
        MainActivity main = open();
        waitUntil(() -> text(main, R.id.textView_card_info_space).length() > 0
                && text(main, R.id.textView_system_APP_version).startsWith("CAMAPP"));
        // the camera goes away once it has formatted the card: no free space comes back
        new Thread(() -> {
            while (movie.exists()) {
                Thread.yield();
            }
            synchronized (card.camera) {
                card.camera.stop();
            }
        }).start();
        // The first round loses the free-space answer and the second finds no camera at all; in
        // both rounds the loading dialog must still close.
        for (int i = 0; i < 2; i++) { // then no card status either
            main.findViewById(R.id.textView_card_format).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Running the looper makes the loading dialog show before it is fetched.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog loading = ShadowDialog.getLatestDialog();
            // Confirms that the latest dialog is the loading one, not the confirmation dialog.
            assertTrue(loading instanceof CustomDialog);
            waitUntil(() -> !loading.isShowing());
        }
    }

    @Test
    public void systemResetRestoresTheCameraDefaults() throws Exception {
        // Value 3 (5 min) is set before opening, so the reset has a non-default value to restore.
        send("cmd=2003&par=3");
        MainActivity main = open();
        waitUntil(() -> "5 min".equals(text(main, R.id.textView_record_info_cyclicRecord)));
        main.findViewById(R.id.button_system_reset).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the reset the camera holds 1 again, and the row follows with 1 min.
        waitUntil(() -> "1".equals(camera("2003")));
        waitUntil(() -> "1 min".equals(text(main, R.id.textView_record_info_cyclicRecord)));
    }
}
