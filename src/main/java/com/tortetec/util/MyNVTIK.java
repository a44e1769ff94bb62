/*
 * Exposes a static facade over the camera device and the VLC player. Device queries and settings
 * pass straight to NvtCommands, and player control goes through one static VlcEngine held in
 * mVlcEngine. Each control method checks isNeedVLC and isVideoEngineNull first, so calls made with
 * no engine or player do nothing or return -1 or false. Live view builds the engine and starts
 * videoPlayForLiveViewTask on a new thread the first time, and later calls rebuild the player on
 * Util.movie_url. releaseNVTKitModel clears the engine so the next live view starts the thread
 * again.
 */
package com.tortetec.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tortetec.nvtkit.NvtCommands;
import com.tortetec.nvtkit.videoPlayForLiveViewTask;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import org.videolan.libvlc.VideoInterface;
import org.videolan.libvlc.VlcEngine;

public class MyNVTIK {

    // init state define
    public static final int INIT_SUCCESS = 0;
    public static final int INIT_FAIL_CONNECTION_FAIL = 1;
    public static final int INIT_FAIL_BAD_COMMAND = 2;
    public static final int INIT_FAIL_UNKNOWN_DEVICE = 3;

    // record mode public static define
    public static final int MODE_PHOTO = 0;
    public static final int MODE_MOVIE = 1;
    public static final int MODE_PLAYBACK = 2;

    private static String TAG = "NVTKitModel";
    private static String sdk_version = "1.5.1";

    private static VlcEngine mVlcEngine;
    private static Handler eventHandler;
    private static boolean isTvFormat = false;
    private static boolean isSupGsensor = false;
    public static boolean isHeartbeatAble = false;
    private static boolean isSocketHeartbeatAble = false;
    public static boolean isMacHotSpotAble = true;
    public static boolean isRecAble = true;
    private static boolean isValid = true;
    public static boolean isHeartbeat = true;
    /**
     * Read by getInitState and by the live-view guard; its starting value already lets live view
     * proceed.
     */
    private static int state = INIT_FAIL_CONNECTION_FAIL;
    static Context mContext;
    /**
     * Starts true, which turns on every player path in this class.
     */
    private static boolean isNeedVLC = true;

    public static int getInitState(){
        return state;
    }

    /**
     * Builds a new engine on each call, replacing mVlcEngine, and creates the player on the
     * caller's thread with false as the third argument, where live view passes true.
     */
    public static void videoPlayForFile(String localPath, Context context, VideoInterface videoInterface, Handler handler, SurfaceHolder surfaceHolder, SurfaceView surfaceView){
        if (isNeedVLC) {
            mVlcEngine = new VlcEngine(context);
            VlcEngine.createPlayer(localPath, surfaceHolder, false, handler, surfaceView);
        }
    }

    public static void videoPlayForLiveView(Context context, VideoInterface videoInterface, Handler handler, SurfaceHolder surfaceHolder, SurfaceView surfaceView){
        if (isNeedVLC) {
            // INIT_FAIL_BAD_COMMAND and INIT_FAIL_UNKNOWN_DEVICE make live view a silent no-op.
            if (state == INIT_SUCCESS || state == INIT_FAIL_CONNECTION_FAIL) {
                // The first call builds the engine here and lets the background task create the
                // player, so this method returns before playback starts.
                if (mVlcEngine == null) {
                    mVlcEngine = new VlcEngine(context);
                    new Thread(new videoPlayForLiveViewTask(surfaceHolder, handler, surfaceView)).start();
                } else {
                    // An existing player is stopped before getAlive(true) and createPlayer build a
                    // new one for the live stream URL.
                    if (mVlcEngine.getMediaPlayer() != null) {
                        mVlcEngine.getMediaPlayer().stop();
                    }
                    VlcEngine.getAlive(true);
                    VlcEngine.createPlayer(Util.movie_url, surfaceHolder, true, handler, surfaceView);
                }

            }
        }
    }

    public static void videoStop(){
        // Stops the player if one is left, releases it and clears the play flag, but keeps
        // mVlcEngine. A later live-view call therefore takes the rebuild path.
        if (isNeedVLC&&mVlcEngine!=null) {
            if (mVlcEngine.getMediaPlayer() != null)
                mVlcEngine.getMediaPlayer().stop();
            VlcEngine.releasePlayer();
            VlcEngine.isPlay = false;
        }
    }

    public static void releaseNVTKitModel(){
        if (isNeedVLC) {
            // Releases the player first and then drops the engine, so the next live-view call goes
            // through the first-call path that starts a task thread.
            VlcEngine.releasePlayer();
            mVlcEngine = null;
        }
    }

    public static float videoQryCurtime(){
        // Returns -1 when VLC is not in use or no engine or player exists.
        return ((isNeedVLC) && !isVideoEngineNull()) ? (mVlcEngine.getMediaPlayer().getTime()) : -1;
    }

    /**
     * Moves playback to the given time; in libvlc's MediaPlayer this is in milliseconds.
     */
    public static void videoSetPosition(long time){
        if (isNeedVLC && !isVideoEngineNull()) {
            mVlcEngine.getMediaPlayer().setTime(time);
        }
    }

    public static void videoSetSpeed(int rate){
        if (isNeedVLC && !isVideoEngineNull()) {
            mVlcEngine.getMediaPlayer().setRate(rate);
        }
    }

    /**
     * Same guard and -1 result as videoQryCurtime, here for the media length.
     */
    public static float videoQryLenth(){
        return ((isNeedVLC) && !isVideoEngineNull()) ? (mVlcEngine.getMediaPlayer().getLength()) : -1;
    }

    public static boolean videoQryisPlaying(){
        // Without VLC, an engine or a player this reports not playing.
        return isNeedVLC && !isVideoEngineNull() && mVlcEngine.getMediaPlayer().isPlaying();
    }

    /**
     * When isNeedVLC is false this returns false, so the callers' own isNeedVLC test is what keeps
     * them off the player.
     */
    public static boolean isVideoEngineNull(){
        return (isNeedVLC) && (mVlcEngine == null || mVlcEngine.getMediaPlayer() == null);
    }

    public static void videoPause(){
        if (isNeedVLC && !isVideoEngineNull()) {
            mVlcEngine.getMediaPlayer().pause();
        }
    }

    public static void videoResumePlay(){
        if (isNeedVLC && !isVideoEngineNull()) {
            mVlcEngine.getMediaPlayer().play();
        }
    }

    public static void videoStopPlay(){
        if (isNeedVLC && !isVideoEngineNull()) {
            mVlcEngine.getMediaPlayer().stop();
        }
    }

    public static TreeMap qryMenuItemList(){
        return NvtCommands.qryMenuItemList();
    }

    public static Map qryDeviceStatus(){
        return NvtCommands.qryDeviceStatus();
    }

    public static String setMovieTime(String hour, String minute, String second){
        return NvtCommands.setMovieTime(hour, minute, second);
    }

    public static String changeMode(int value){
        return NvtCommands.setModeCommand(value);
    }

    public static Map takePhoto(){
        return NvtCommands.takePhoto();
    }

    public static InputStream takePicOnrecord() {
        return NvtCommands.takePicOnrecord();
    }

    public static String movie_rec_trigger_rawenc(){
        return NvtCommands.movie_rec_trigger_rawenc();
    }

    /**
     * recordStart and recordStop differ only in the "1" or "0" passed to NvtCommands.setRecord.
     */
    public static String recordStart(){
        return NvtCommands.setRecord("1");
    }

    public static String recordStop(){
        return NvtCommands.setRecord("0");
    }

    public static ParseResult qryDeviceRecSizeList(){
        return NvtCommands.qryDeviceRecSizeList();
    }

    public static String qryBatteryStatus(){
        return NvtCommands.qryBatteryStatus();
    }

    public static String qryMaxRecSec(){
        return NvtCommands.qryMaxRecSec();
    }

    public static String qryMaxPhotoNum(){
        return NvtCommands.qryMaxPhotoNum();
    }

    public static String setMovieEV(String ev){
        return NvtCommands.setMovieEV(ev);
    }

    public static ParseResult getFileList(){
        return NvtCommands.getFileList();
    }

    public static String delFileFromUrl(String url){
        return NvtCommands.delFileFromUrl(url);
    }

    public static String delAllDeviceFile(){
        return NvtCommands.delAllDeviceFile();
    }

    public static Map qrySSID(){
        return NvtCommands.qrySSID();
    }

    public static String netSetSSID(String ssid){
        return NvtCommands.netSetSSID(ssid);
    }

    public static String netSetPassword(String password){
        return NvtCommands.netSetPassword(password);
    }

    public static String setMovieMotionDet(boolean enabled){
        return NvtCommands.setMovieMotionDet(enabled);
    }

    public static String setMovieAudio(boolean enabled){
        return NvtCommands.setMovieAudio(enabled);
    }

    public static String setMovieDTOSD(boolean enabled){
        return NvtCommands.setMovieDTOSD(enabled);
    }

    public static String setMovieWDR(boolean enabled){
        return NvtCommands.setMovieWDR(enabled);
    }

    public static String setPowerOffTime(String mode){
        return NvtCommands.setPowerOffTime(mode);
    }

    public static String setMovieCyclicRec(String recMinute){
        return NvtCommands.setMovieCyclicRec(recMinute);
    }

    public static String setMovieRecordSize(String size){
        return NvtCommands.setMovieRecordSize(size);
    }

    public static String setPhotoSize(String size){
        return NvtCommands.setPhotoSize(size);
    }

    public static String setMovieGSensorSens(String num){
        return NvtCommands.setMovieGSensorSens(num);
    }

    public static String setTVFormat(String num){
        return NvtCommands.setTVFormat(num);
    }

    public static String devSysReset(){
        return NvtCommands.devSysReset();
    }

    public static String devFormatStorage(String num){
        return NvtCommands.devFormatStorage(num);
    }

    public static String setMovieRecOnConnect(boolean enable){
        return NvtCommands.setMovieRecOnConnect(enable);
    }

    public static String qryDiskSpace(){
        return NvtCommands.qryDiskSpace();
    }

    public static String qryFWVersion(){
        return NvtCommands.qryFWVersion();
    }

    public static String qryCardStatus(){
        return NvtCommands.qryCardStatus();
    }

    /**
     * The notify socket is closed before the event handler is released.
     */
    public static void removeWifiEventListener() {
        Log.e("WifiEvent", "remove eventHandler");
        NvtCommands.closeNotifySocket();
        NvtCommands.releaseEventHandler();
    }

    public static String qryRecTime(){
        return NvtCommands.qryRecTime();
    }

    public static String getFileInfoFromUrl(String url){
        return NvtCommands.getFileInfoFromUrl(url);
    }

    public static void netReConnect(){
        NvtCommands.netReConnect();
    }

    public static String netRemoveLast(){
        return NvtCommands.netRemoveLast();
    }

    public static String customFunctionForCommand(String command){
        return NvtCommands.sendHttpCommand(command);
    }

    public static String devHeartBeat(){
        return NvtCommands.devHeartBeat();
    }

    public static String setMovieDate(String year, String month, String day){
        return NvtCommands.setMovieDate(year, month, day);
    }

    public static String setDeviceLanguage(String strCmd){
        return NvtCommands.setDeviceLanguage(strCmd);
    }

    public static String devSaveAllSettings(){
        return NvtCommands.devSaveAllSettings();
    }

    public static String devQryFWUploadURL(){
        return NvtCommands.devQryFWUploadURL();
    }

    public static String devExeFWUpdate(){
        return NvtCommands.devExeFWUpdate();
    }

    public static String qryDeviceCapForTVOut(){
        return NvtCommands.qryDeviceCapForTVOut();
    }

    public static Bitmap getScreenImageFromURL(String url){
        return NvtCommands.getScreenImageFromURL(url);
    }

    public static Bitmap getThumbnailImageFromURL(String url){
        return NvtCommands.getThumbnailImageFromURL(url);
    }

    public static String getVersion(){
        return sdk_version;
    }

    /**
     * Goes straight to VlcEngine's static setter with no engine or player check, like the network
     * cache and chroma setters.
     */
    public static void setVideoAspectRatio(int ratio){
        VlcEngine.setVideoAspectRatio(ratio);
    }

    public static String qryMode(){
        return NvtCommands.qryMode();
    }

    public static String qryStatus(){
        return NvtCommands.qryStatus();
    }

    public static String set_station_mode(boolean enable){
        return NvtCommands.set_station_mode(enable);
    }

    public static String send_hotspot_ssid_pwd(String ssid,String pwd){
        return NvtCommands.sendHotspotSsidPwd(ssid, pwd);
    }

    // network cache setting of the VLC engine
    public static void setNetwork_cache(int value) {
        VlcEngine.setNetwork_cache(value);
    }

    public static int getNetwork_cache() {
        return VlcEngine.getNetwork_cache();
    }

    public static Map get_liveView_FMT() {
        return NvtCommands.get_liveView_FMT();
    }

    /**
     * Builds the URL from the device IP and sends it through the same sendHttpCommand path as
     * customFunctionForCommand.
     */
    public static String autoTestDone() {
        return NvtCommands.sendHttpCommand("http://" + Util.getDeciceIP() + "/test.htm?custom=1&cmd=3034&par=0");
    }

    public static void setVideoBrokenMapTolerate(int value) {
        NvtCommands.setVideoBrokenMapTolerate(value);
    }

    public static void setWificmdTimeout(int value) {
        NvtCommands.setWificmdTimeout(value);
    }

    public static void setHBCallback(SocketHBModel hBCallback) {
        NvtCommands.setHBModel(hBCallback);
    }

    public static String devAPPSessionOpen() {
        Log.e("3035", "3035");
        return NvtCommands.devAPPSessionOpen();
    }

    public static String devAPPSessionClose() {
        return NvtCommands.devAPPSessionClose();
    }

    public static void sendSockectHB() {
        NvtCommands.sendSocketHB();
    }

    public static void closeNotifySocket() {
        NvtCommands.closeNotifySocket();
    }

    /**
     * Reports isSocketHeartbeatAble, which starts false.
     */
    public static boolean devAPPSessionFuncEnabled() {
        return isSocketHeartbeatAble;
    }

    /**
     * True only when the heartbeat reply equals "-22"; equals is called on the reply itself, so a
     * null reply throws NullPointerException.
     */
    public static boolean devAPPSessionQryIsClosed() {
        return devHeartBeat().equals("-22");
    }

    /**
     * Reports isHeartbeatAble, which starts false.
     */
    public static boolean qryDeviceCapForSocketHB() {
        return isHeartbeatAble;
    }


    /**
     * True only if both libcompat.7.so and libvlcjni.so exist in the app's native library
     * directory; it reads the static mContext, which must be set first.
     */
    private boolean isNeedVlc() {
        String dir = mContext.getApplicationInfo().nativeLibraryDir;
        Log.e("Files", "Path: " + dir);
        File compate = new File(dir + "/libcompat.7.so");
        File vlcjni = new File(dir + "/libvlcjni.so");
        return compate.exists() && vlcjni.exists();
    }

    public static void setAndroidWindowChroma(String value) {
        VlcEngine.setAndroidWindowChroma(value);
    }

    /**
     * Aux method used to enable the WiFi Access Point
     */
    public static  boolean setWifiApEnabled(WifiConfiguration wifiConfig,
                                                      boolean enabled) {
        // Delegates to WifiAPUtil and returns its boolean result.
        return WifiAPUtil.setWifiApEnabled(wifiConfig, enabled);
    }

    /**
     * Aux method used to enable the WiFi Station
     */
    public static  boolean setWifiEnabled(boolean enabled) {
        return WifiAPUtil.setWifiEnabled(enabled);
    }

    /**
     * Builds a SocketHBModel around eventHandler before the static start call; the instance itself
     * is not kept here.
     */
    public static void startSocketHB() {
        new SocketHBModel(eventHandler);
        SocketHBModel.startSocketHB();

    }

    public static String setMovieBRCLevel(int value) {
        return NvtCommands.setMovieBRCLevel(value);
    }

    public static String setMovieBRCEnableFWAdjust(boolean value) {
        // Same NvtCommands call as setMovieBRCLevel. Enabling passes 8001 and disabling passes 8000.
        if (value) {
            return NvtCommands.setMovieBRCLevel(8001);
        } else {
            return NvtCommands.setMovieBRCLevel(8000);
        }
    }




}
