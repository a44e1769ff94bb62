package com.tortetec.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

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
     * Starts as a connection failure. The live view accepts this value as well as INIT_SUCCESS.
     */
    private static int state = INIT_FAIL_CONNECTION_FAIL;
    static Context mContext;
    private static boolean isNeedVLC = true;

    public static int getInitState(){
        return state;
    }

    public static void videoPlayForFile(String localPath, Context mContext, VideoInterface mVlcCallback, Handler mHandler, SurfaceHolder s, SurfaceView v){
        // Every call makes a new engine and a non-live player for the local file.
        if (isNeedVLC) {
            mVlcEngine = new VlcEngine(mContext);
            VlcEngine.createPlayer(localPath, s, false, mHandler, v);
        }
    }

    public static void videoPlayForLiveView(Context mContext, VideoInterface mVlcCallback, Handler mHandler, SurfaceHolder s, SurfaceView v){
        if (isNeedVLC) {
            // Other init states leave the live view untouched.
            if (state == INIT_SUCCESS || state == INIT_FAIL_CONNECTION_FAIL) {
                if (mVlcEngine == null) {
                    mVlcEngine = new VlcEngine(mContext);
                    // The first call resolves the live URLs on a background thread before the
                    // player is created.
                    new Thread(new LiveViewPlayer(s, mHandler, v)).start();
                } else {
                    if (mVlcEngine.getMediaPlayer() != null) {
                        // Later calls stop the current playback and rebuild the player on the last
                        // known Util.movie_url.
                        mVlcEngine.getMediaPlayer().stop();
                    }
                    VlcEngine.getAlive(true);
                    VlcEngine.createPlayer(Util.movie_url, s, true, mHandler, v);
                }

            }
        }
    }

    public static void videoStop(){
        // Stops, releases and clears the play flag, but keeps mVlcEngine. A later live-view call
        // therefore takes the rebuild path.
        if (isNeedVLC&&mVlcEngine!=null) {
            mVlcEngine.getMediaPlayer().stop();
            VlcEngine.releasePlayer();
            VlcEngine.isPlay = false;
        }
    }

    public static void releaseNVTKitModel(){
        if (isNeedVLC) {
            VlcEngine.releasePlayer();
            // Clearing the engine makes the next live-view call resolve the URLs again on a new
            // thread.
            mVlcEngine = null;
        }
    }

    public static float videoQryCurtime(){
        // Returns -1 when VLC is not in use or no engine exists yet.
        return ((isNeedVLC) && (mVlcEngine != null)) ? (mVlcEngine.getMediaPlayer().getTime()) : -1;
    }

    public static void videoSetPosition(long time){
        if (isNeedVLC) {
            mVlcEngine.getMediaPlayer().setTime(time);
        }
    }

    public static void videoSetSpeed(int i){
        if (isNeedVLC) {
            mVlcEngine.getMediaPlayer().setRate(i);
        }
    }

    public static float videoQryLenth(){
        return ((isNeedVLC) && (mVlcEngine != null)) ? (mVlcEngine.getMediaPlayer().getLength()) : -1;
    }

    public static boolean videoQryisPlaying(){
        // Without VLC this reports not playing. Otherwise an engine must already exist.
        return (!isNeedVLC) ? false : mVlcEngine.getMediaPlayer().isPlaying();
    }

    public static boolean isVideoEngineNull(){
        return (isNeedVLC) && (mVlcEngine.getMediaPlayer() == null);
    }

    public static void videoPause(){
        if (isNeedVLC) {
            mVlcEngine.getMediaPlayer().pause();
        }
    }

    public static void videoResumePlay(){
        if (isNeedVLC && mVlcEngine.getMediaPlayer() != null) {
            mVlcEngine.getMediaPlayer().play();
        }
    }

    public static void videoStopPlay(){
        if (isNeedVLC && mVlcEngine.getMediaPlayer() != null) {
            mVlcEngine.getMediaPlayer().stop();
        }
    }

    public static TreeMap qryMenuItemList(){
        return MyAe.getMenuOptions();
    }

    public static Map qryDeviceStatus(){
        return MyAe.getDeviceStatusMap();
    }

    public static String setMovieTime(String hour, String minute, String second){
        return MyAe.setTime(hour, minute, second);
    }

    public static String changeMode(int value){
        return MyAe.setPlaybackIndex(value);
    }

    public static Map takePhoto(){
        return MyAe.getDeviceInfo();
    }

    public static InputStream takePicOnrecord() {
        return MyAe.openPreviewStream();
    }

    public static String movie_rec_trigger_rawenc(){
        return MyAe.powerOffCamera();
    }

    public static String recordStart(){
        return MyAe.setCameraParam("1");
    }

    public static String recordStop(){
        return MyAe.setCameraParam("0");
    }

    public static ParseResult qryDeviceRecSizeList(){
        return MyAe.getWifiStatusResult();
    }

    public static String qryBatteryStatus(){
        return MyAe.getCurrentMode();
    }

    public static String qryMaxRecSec(){
        return MyAe.getBatteryLevel();
    }

    public static String qryMaxPhotoNum(){
        return MyAe.getStatusValue();
    }

    public static String setMovieEV(String e){
        return MyAe.setPhotoSize(e);
    }

    public static ParseResult getFileList(){
        return MyAe.getStatusResult();
    }

    public static String delFileFromUrl(String url){
        return MyAe.setDownloadPath(url);
    }

    public static String delAllDeviceFile(){
        return MyAe.stopDownload();
    }

    public static Map qrySSID(){
        return MyAe.getWifiCredentials();
    }

    public static String netSetSSID(String ssid){
        return MyAe.formatCard(ssid);
    }

    public static String netSetPassword(String password){
        return MyAe.deleteFile(password);
    }

    public static String setMovieMotionDet(boolean enabled){
        return MyAe.setLedEnabled(enabled);
    }

    public static String setMovieAudio(boolean enabled){
        return MyAe.setBeepEnabled(enabled);
    }

    public static String setMovieDTOSD(boolean enabled){
        return MyAe.setAutoRecord(enabled);
    }

    public static String setMovieWDR(boolean enabled){
        return MyAe.setAutoPowerOff(enabled);
    }

    public static String setPowerOffTime(String v){
        return MyAe.setRecordDuration(v);
    }

    public static String setMovieCyclicRec(String t){
        return MyAe.setPhotoMode(t);
    }

    public static String setMovieRecordSize(String size){
        return MyAe.setRecordMode(size);
    }

    public static String setPhotoSize(String size){
        return MyAe.setCameraMode(size);
    }

    public static String setMovieGSensorSens(String num){
        return MyAe.setExposure(num);
    }

    public static String setTVFormat(String num){
        return MyAe.setBurstMode(num);
    }

    public static String devSysReset(){
        return MyAe.toggleRecord();
    }

    public static String devFormatStorage(String num){
        return MyAe.setTimerDelay(num);
    }

    public static String setMovieRecOnConnect(boolean s){
        return MyAe.setTimeLapse(s);
    }

    public static String qryDiskSpace(){
        return MyAe.getCameraValue();
    }

    public static String qryFWVersion(){
        return MyAe.getFileStatusString();
    }

    public static String qryCardStatus(){
        return MyAe.getCardInfo();
    }

    public static void removeWifiEventListener() {
        Log.e("WifiEvent", "remove eventHandler");
        MyAe.resetHeartbeat();
        MyAe.clearHandler();
    }

    public static String qryRecTime(){
        return MyAe.getFirmwareVersion();
    }

    public static String getFileInfoFromUrl(String url){
        return MyAe.fetchRemoteString(url);
    }

    public static void netReConnect(){
        MyAe.setHotSpotMode();
    }

    public static String netRemoveLast(){
        return MyAe.setFormatFlag();
    }

    public static String customFunctionForCommand(String command){
        return MyAe.httpGet(command);
    }

    public static String devHeartBeat(){
        return MyAe.queryStatus();
    }

    public static String setMovieDate(String year, String month, String day){
        return MyAe.setDateTime(year, month, day);
    }

    public static String setDeviceLanguage(String strCmd){
        return MyAe.setVideoResolution(strCmd);
    }

    public static String devSaveAllSettings(){
        return MyAe.enableWifi();
    }

    public static String devQryFWUploadURL(){
        return MyAe.getCardStringInfo();
    }

    public static String devExeFWUpdate(){
        return MyAe.restartWifi();
    }

    public static String qryDeviceCapForTVOut(){
        return MyAe.getValueText();
    }

    public static Bitmap getScreenImageFromURL(String url){
        return MyAe.loadBitmapFromUrl(url);
    }

    public static Bitmap getThumbnailImageFromURL(String url){
        return MyAe.fetchThumbnail(url);
    }

    public static String getVersion(){
        // The fixed SDK string, not a value read from the device.
        return sdk_version;
    }

    public static void setVideoAspectRatio(int isFullV){
        VlcEngine.setVideoAspectRatio(isFullV);
    }

    public static String qryMode(){
        return MyAe.getCameraModeValue();
    }

    public static String qryStatus(){
        return MyAe.getFileList();
    }

    public static String set_station_mode(boolean enable){
        return MyAe.setUsbMode(enable);
    }

    public static String send_hotspot_ssid_pwd(String ssid,String pwd){
        return MyAe.setMenuOption(ssid, pwd);
    }

    // network cache setting of the VLC engine
    public static void setNetwork_cache(int value) {
        VlcEngine.setNetwork_cache(value);
    }

    public static int getNetwork_cache() {
        return VlcEngine.getNetwork_cache();
    }

    public static Map get_liveView_FMT() {
        return MyAe.getLiveViewLinks();
    }

    public static String autoTestDone() {
        // The request goes to whatever address Util.getDeciceIP() returns at call time.
        return MyAe.httpGet("http://" + Util.getDeciceIP() + "/test.htm?custom=1&cmd=3034&par=0");
    }

    public static void setVideoBrokenMapTolerate(int value) {
        MyAe.setHeartbeatLevel(value);
    }

    public static void setWificmdTimeout(int value) {
        MyAe.setTimeoutMillis(value);
    }

    public static void setHBCallback(SocketHBModel hBCallback) {
        MyAe.setHeartbeatModel(hBCallback);
    }

    public static String devAPPSessionOpen() {
        Log.e("3035", "3035");
        return MyAe.checkConnection();
    }

    public static String devAPPSessionClose() {
        return MyAe.setCameraLock();
    }

    public static void sendSockectHB() {
        MyAe.sendHeartbeat();
    }

    public static void closeNotifySocket() {
        MyAe.resetHeartbeat();
    }

    public static boolean devAPPSessionFuncEnabled() {
        return isSocketHeartbeatAble;
    }

    public static boolean devAPPSessionQryIsClosed() {
        String check = devHeartBeat();
        // Only the reply "-22" counts as closed. Any other reply is taken as open.
        return check.equals("-22");
    }

    public static boolean qryDeviceCapForSocketHB() {
        return isHeartbeatAble;
    }


    /**
     * True only when both native libraries exist in the app's native library directory.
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
        return WifiAPUtil.setWifiApEnabled(wifiConfig, enabled);
    }

    /**
     * Aux method used to enable the WiFi Station
     */
    public static  boolean setWifiEnabled(boolean enabled) {
        return WifiAPUtil.setWifiEnabled(enabled);
    }

    public static void startSocketHB() {
        // Each call creates and starts a new SocketHBModel using the current eventHandler.
        SocketHBModel model = new SocketHBModel(eventHandler);
        model.startSocketHB();

    }

    public static String setMovieBRCLevel(int value) {
        return MyAe.setZoom(value);
    }

    public static String setMovieBRCEnableFWAdjust(boolean value) {
        // Same MyAe call as setMovieBRCLevel. Enabling passes 8001 and disabling passes 8000.
        if (value) {
            return MyAe.setZoom(8001);
        } else {
            return MyAe.setZoom(8000);
        }
    }




}
