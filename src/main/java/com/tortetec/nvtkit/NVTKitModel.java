/*
 * Gives the rest of the app one static entry point to the device. Most methods forward directly to
 * NvtCommands, to WifiAPUtil for hotspot state and client scanning, or to VlcEngine for playback.
 * Constructing an instance stores the context in a static field, hands itself to WifiAPUtil,
 * checks once whether the VLC native libraries are bundled, and runs InitTask to the end; all
 * later static calls read the shared static fields this leaves behind. The playback methods return
 * early when the libraries are missing and share one static VlcEngine, and the Wi-Fi event methods
 * deliver device notifications to a Handler through either SocketHBModel or a notify socket.
 */
package com.tortetec.nvtkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.tortetec.util.FinishScanListener;
import com.tortetec.util.ParseResult;
import com.tortetec.util.SocketHBModel;
import com.tortetec.util.Util;
import com.tortetec.util.WifiAPUtil;
import com.tortetec.util.WifiListener;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import org.videolan.libvlc.VideoInterface;
import org.videolan.libvlc.VlcEngine;

public class NVTKitModel implements WifiListener {
	private static boolean isValid = true;
	//当前模式
	public static final int MODE_PHOTO = 0;
	public static final int MODE_MOVIE = 1;
	public static final int MODE_PLAYBACK = 2;

	static Context mContext;
	private static VlcEngine mVlcEngine = null;
	static String TAG = "NVTKitModel";
	private static String sdk_version = "1.5.1";
	static boolean isTvFormat = false;
	static boolean isSupGsensor = false;
	/**
	 * Picks the channel in setWifiEventListener and resetWifiEventListener and is what
	 * qryDeviceCapForSocketHB reports; it is public and not assigned in this class.
	 */
	public static boolean isHeartbeatAble = false;  //是否支持Socket心跳包
	/**
	 * Reported by devAPPSessionFuncEnabled, separately from isHeartbeatAble, which
	 * qryDeviceCapForSocketHB and the event methods use.
	 */
	static boolean isSocketHeartbeatAble = false;  //是否支持Socket心跳包
	public static boolean isMacHotSpotAble = true;
	/**
	 * Changed by NotifySocketReader: status "9" sets it true and status "10" sets it false.
	 */
	public static boolean isRecAble = true;
	/**
	 * Holds the last handler passed to setWifiEventListener; removeWifiEventListener leaves it in
	 * place so resetWifiEventListener can install it again. It is null until the first set, and
	 * startSocketHB passes whatever is stored.
	 */
	private static Handler eventHandler = null;
	public static boolean isHeartbeat = true;  //是否socket心跳包
	/**
	 * Starts at connection failure and is returned by getInitState; playback still proceeds in
	 * this state, as videoPlayForLiveView shows.
	 */
	static int state = NVTKitModel.INIT_FAIL_CONNECTION_FAIL;
	/**
	 * Defaults to true, so the playback methods do not bail out before an instance exists; the
	 * constructor replaces it with the result of the library check.
	 */
	private static boolean isNeedVLC=true;


	public static final int INIT_SUCCESS = 0;
	public static final int INIT_FAIL_CONNECTION_FAIL = 1;
	public static final int INIT_FAIL_BAD_COMMAND = 2;
	public static final int INIT_FAIL_UNKNOWN_DEVICE = 3;

	public NVTKitModel(Context context){
		mContext = context;
		// Hands this instance to WifiAPUtil as its WifiListener, which is the interface
		// onWpsCallback implements.
		new WifiAPUtil(mContext, this);
		// Must run after mContext is set, because isNeedVlc reads the native library directory
		// from it.
		isNeedVLC=isNeedVlc();
		Thread initThread = new Thread(new InitTask(this));
		initThread.start();
		try {
			// Blocks until the run method of InitTask returns; an interrupt cuts the wait short
			// and is only printed, so construction can then finish while InitTask is still
			// running.
			initThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	public static void releaseNVTKitModel(){
		// Does nothing when the libraries were missing, since the playback methods never create an
		// engine in that case.
		if(isNeedVLC==true) {
			VlcEngine.releasePlayer();
			mVlcEngine=null;
		}
	}


	/**
	 * 视频
	 */
	public static String recordStart() {
		return NvtCommands.setRecord("1");
	}

	public static String recordStop() {
		return NvtCommands.setRecord("0");
	}


	public static void sendSockectHB() {
		NvtCommands.sendSocketHB();
	}
	
	public static void startSocketHB() {
		// Passes the handler stored by setWifiEventListener, which is null if none has been set
		// yet.
		new SocketHBModel(eventHandler);
		SocketHBModel.startSocketHB();
	}


	public static  Map takePhoto() {
		return NvtCommands.takePhoto();
	}

	public static  InputStream takePicOnrecord(){
		return NvtCommands.takePicOnrecord();
	}

	public static String movie_rec_trigger_rawenc(){
		return NvtCommands.movie_rec_trigger_rawenc();
	}



	public static ParseResult getFileList(){
		return NvtCommands.getFileList();
	}

	public static String qryStatus() {
		return NvtCommands.qryStatus();
	}

	public static String qryMode() {
		return NvtCommands.qryMode();
	}

	public static String changeMode(int mode){
        return NvtCommands.setModeCommand(mode);
    }

	

	/**
	 * 系统
	 */
	public static String qryFWVersion() {
		return NvtCommands.qryFWVersion();
	}

	public static String qryDiskSpace() {
		return NvtCommands.qryDiskSpace();
	}

	public static String qryRecTime() {
		return NvtCommands.qryRecTime();
	}

	public static ParseResult qryDeviceRecSizeList() {
		return NvtCommands.qryDeviceRecSizeList();
	}

	public static Map qryDeviceStatus() {
		return NvtCommands.qryDeviceStatus();
	}

	public static String qryMaxRecSec() {
		return NvtCommands.qryMaxRecSec();
	}

	public static String qryMaxPhotoNum() {
		return NvtCommands.qryMaxPhotoNum();
	}

	public static String qryCardStatus() {
		return NvtCommands.qryCardStatus();
	}

	public static String qryBatteryStatus() {
		return NvtCommands.qryBatteryStatus();
	}

	public static Bitmap getThumbnailImageFromURL(String url) {
		return NvtCommands.getThumbnailImageFromURL(url);
	}

	public static Bitmap getScreenImageFromURL(String url) {
		return NvtCommands.getScreenImageFromURL(url);
	}

	public static String getFileInfoFromUrl(String url) {
		return NvtCommands.getFileInfoFromUrl(url);
	}

	public static String delFileFromUrl(String url) {
		return NvtCommands.delFileFromUrl(url);
	}

	public static String delAllDeviceFile() {
		return NvtCommands.delAllDeviceFile();
	}

	public static String customFunctionForCommand(String command) {
		return NvtCommands.sendHttpCommand(command);
	}

	//3034
	public static String autoTestDone() {
		// Sends a raw custom command URL built from the device IP with cmd=3034 and par=0, instead
		// of going through a dedicated NvtCommands method.
		return NvtCommands.sendHttpCommand("http://"+Util.getDeciceIP()+"/test.htm?custom=1&cmd=3034&par=0");
	}

	public static String devSaveAllSettings() {
		return NvtCommands.devSaveAllSettings();
	}

	public static String devFormatStorage(String mode) {
		return NvtCommands.devFormatStorage(mode);
	}

	public static String devSysReset() {
		return NvtCommands.devSysReset();
	}

	//3035
	public static String devAPPSessionOpen() {
		Log.e("3035", "3035");
		return NvtCommands.devAPPSessionOpen();
	}

	public static String devAPPSessionClose() {
		return NvtCommands.devAPPSessionClose();
	}

	public static String devExeFWUpdate() {
		return NvtCommands.devExeFWUpdate();
	}

	public static boolean devAPPSessionFuncEnabled() {
		return isSocketHeartbeatAble;
	}

	public static boolean devAPPSessionQryIsClosed() {
		// Compares the heartbeat reply with the literal "-22"; any other reply counts as open.
		return devHeartBeat().equals("-22");
	}

	public static String devQryFWUploadURL() {
		return NvtCommands.devQryFWUploadURL();
	}

	public static String devHeartBeat() {
		return NvtCommands.devHeartBeat();
	}

	public static String setDeviceLanguage(String language) {
		return NvtCommands.setDeviceLanguage(language);
	}

	public static void setHBCallback(SocketHBModel cb) {
		NvtCommands.setHBModel(cb);
	}

	public static Util.WIFI_AP_STATE getWifiApState() {
		return WifiAPUtil.getWifiApState();
	}

	public static boolean setWifiEnabled(boolean enabled){
		return WifiAPUtil.setWifiEnabled(enabled);
	}

	public static boolean setWifiApEnabled(WifiConfiguration configuration, boolean enabled) {
		return WifiAPUtil.setWifiApEnabled(configuration, enabled);
	}

	public static String getWifiApSSID() {
		return WifiAPUtil.getWifiApSSID();
	}

	public static String getWifiApPWD() {
		return WifiAPUtil.getWifiApPWD();
	}

	public static int getInitState() {
		return state;
	}

	public static void setWificmdTimeout(final int sec) {
		NvtCommands.setWificmdTimeout(sec);
	}

	public static String send_hotspot_ssid_pwd(final String ssid , final String password){
		return NvtCommands.sendHotspotSsidPwd(ssid,password);
	}
	
	public static Map qrySSID() {
		return NvtCommands.qrySSID();
	}
	
	public static String netSetSSID(final String ssid) {
		return NvtCommands.netSetSSID(ssid);
	}
	
	public static String netSetPassword(final String pwd) {
		return NvtCommands.netSetPassword(pwd);
	}
	
	public static void netReConnect() {
		NvtCommands.netReConnect();
	}

	public static String netRemoveLast() {
		return NvtCommands.netRemoveLast();
	}
	
	public static TreeMap qryMenuItemList() {
		return NvtCommands.qryMenuItemList();
	}
	
	public static String qryDeviceCapForTVOut() {
		return NvtCommands.qryDeviceCapForTVOut();
	}
	
	public static boolean qryDeviceCapForSocketHB() {
		return isHeartbeatAble;
	}
	
	public static String setPowerOffTime(String mode) {
		return NvtCommands.setPowerOffTime(mode);
	}
	
	public static String setTVFormat(String mode) {
		return NvtCommands.setTVFormat(mode);
	}

	public static String setPhotoSize(String mode) {
		return NvtCommands.setPhotoSize(mode);
	}

	public static void setVideoBrokenMapTolerate(int size){
		NvtCommands.setVideoBrokenMapTolerate(size);
	}

	/**
	 * 视频播放器
	 */
	private boolean isNeedVlc(){
		String soPath = mContext.getApplicationInfo().nativeLibraryDir;
		Log.e("Files", "Path: " + soPath);
		// Both libcompat.7.so and libvlcjni.so must be in the app's native library directory; if
		// either is missing, every method below that checks isNeedVLC becomes a no-op.
		File compatFile = new File(soPath + "/libcompat.7.so");
		File vlcjniFile = new File(soPath + "/libvlcjni.so");
		return compatFile.exists() && vlcjniFile.exists();
	}

	public static void videoPlayForLiveView(Context context,
											VideoInterface videoInterface, Handler handler,
											SurfaceHolder surfaceHolder, SurfaceView mLiveView) {
		if (isNeedVLC==false){
			return;
		}
		// Proceeds only for INIT_SUCCESS and INIT_FAIL_CONNECTION_FAIL; INIT_FAIL_BAD_COMMAND and
		// INIT_FAIL_UNKNOWN_DEVICE skip playback without any signal.
		if (state == INIT_SUCCESS || state == INIT_FAIL_CONNECTION_FAIL) {
			// The first call creates the shared engine and starts the live view on a background
			// thread. Later calls reuse the engine, stop any current player and recreate it on
			// Util.movie_url on the calling thread.
			if(mVlcEngine == null){
				mVlcEngine = new VlcEngine(context);
				videoPlayForLiveViewTask mVideoPlayTask = new videoPlayForLiveViewTask(surfaceHolder,
						handler, mLiveView);
				Thread vlcThread = new Thread(mVideoPlayTask);
				vlcThread.start();
			}else{
				if(mVlcEngine.getMediaPlayer()!=null){
					mVlcEngine.getMediaPlayer().stop();
				}
				// Unlike the photo-capture path, the restart sets getAlive(true) and passes true
				// as the createPlayer flag.
				VlcEngine.getAlive(true);
				VlcEngine.createPlayer(Util.movie_url,surfaceHolder,true,handler,mLiveView);
			}
		}
	}

	/**
	 * Photo capture
	 */
	public static void videoPlayForPhotoCapture(Context context,
												VideoInterface videoInterface, Handler handler,
												SurfaceHolder surfaceHolder, SurfaceView photoCaptureView) {
		if (isNeedVLC==false){
			return;
		}
		if (state == INIT_SUCCESS || state == INIT_FAIL_CONNECTION_FAIL) {
			// Uses the same split between first call and reuse as the live view, but streams
			// Util.photo_url with the createPlayer flag set to false.
			if(mVlcEngine == null){
				mVlcEngine = new VlcEngine(context);
				videoPlayForPhotoCaptureTask mVideoPlayTask = new videoPlayForPhotoCaptureTask(surfaceHolder,
						handler, photoCaptureView);
				Thread vlcThread = new Thread(mVideoPlayTask);
				vlcThread.start();
			}else{
				if(mVlcEngine.getMediaPlayer()!=null){
					mVlcEngine.getMediaPlayer().stop();
				}
				VlcEngine.createPlayer(Util.photo_url,surfaceHolder,false,handler,photoCaptureView);

			}
		}
	}

	public static void videoPlayForFile(final String mVideoUrl,Context context,
										VideoInterface videoInterface, Handler handler,
										SurfaceHolder surfaceHolder, SurfaceView mSurfaceView) {
		if (isNeedVLC==false){
			return;
		}
		// Always builds a fresh engine, whatever the init state and whether one already exists,
		// and plays the given URL on the calling thread.
		mVlcEngine = new VlcEngine(context);
		VlcEngine.createPlayer(mVideoUrl,surfaceHolder,false,handler,mSurfaceView);
	}

	public static void videoStop() {
		if (isNeedVLC==false){
			return;
		}
		// Returns quietly when no engine exists. Otherwise it stops the player, if one is left, then
		// releases it and clears isPlay, in that order.
		if(mVlcEngine == null)
			return;
		if(mVlcEngine.getMediaPlayer() != null)
			mVlcEngine.getMediaPlayer().stop();
		VlcEngine.releasePlayer();
        VlcEngine.isPlay = false;
	}
	
	public static boolean isVideoEngineNull() {
		if (isNeedVLC==false){
			return false;
		}
		// Returns false when the libraries are missing, so every caller in this class tests
		// isNeedVLC before relying on it.
		return mVlcEngine == null || mVlcEngine.getMediaPlayer() == null;
	}
	
	public static void videoStopPlay() {
		if (isNeedVLC==false){
			return ;
		}
		if(!isVideoEngineNull())
			mVlcEngine.getMediaPlayer().stop();
	}
	
	public static boolean videoQryisPlaying() {
		if (isNeedVLC==false || isVideoEngineNull()){
			return false;
		}
		return mVlcEngine.getMediaPlayer().isPlaying();
	}

	public static void videoPause() {
		if (isNeedVLC==false || isVideoEngineNull()){
			return ;
		}
		mVlcEngine.getMediaPlayer().pause();
	}
	
	public static void videoResumePlay() {
		if (isNeedVLC==false){
			return ;
		}
		if(!isVideoEngineNull())
			mVlcEngine.getMediaPlayer().play();
	}
	
	public static float videoQryCurtime() {
		// Returns -1.0f when VLC is unavailable or no engine or player exists, so callers can tell
		// this apart from a real position.
		if(isNeedVLC==false || isVideoEngineNull()) {
			return -1.0f;
		}
		return mVlcEngine.getMediaPlayer().getTime();
	}
	
	public static float videoQryLenth() {
		if (isNeedVLC == false || isVideoEngineNull()) {
			return -1.0f;
		}
		// Uses the same -1.0f sentinel as videoQryCurtime when there is nothing to query.
		return mVlcEngine.getMediaPlayer().getLength();
	}
	
	public static void videoSetSpeed(int rate) {
		if (isNeedVLC == false || isVideoEngineNull()) {
			return;
		}
		mVlcEngine.getMediaPlayer().setRate(rate);
	}
	
	public static void videoSetPosition(long position) {
		if (isNeedVLC == false || isVideoEngineNull()) {
			return;
		}
		mVlcEngine.getMediaPlayer().setTime(position);
	}
	
	public static void setVideoAspectRatio(int ratio) {
		// Forwarded without the isNeedVLC check that the playback methods make, and the same holds
		// for setAndroidWindowChroma.
		VlcEngine.setVideoAspectRatio(ratio);
	}

	public static void setAndroidWindowChroma(String chromaNum) {
		VlcEngine.setAndroidWindowChroma(chromaNum);
	}

	/**
	 * Wifi event.
	 */
	//设置远端出发的wifi事件
	public static void setWifiEventListener(Handler handler) {
		Log.e("WifiEvent", "set eventHandler");
		eventHandler = handler;
		// NotifySocketReader posts through NvtCommands.eventHandler, so the handler is placed
		// there before either channel is started.
		NvtCommands.setEventHandler(handler);
		// With heartbeat support, a SocketHBModel is built with this handler and started;
		// otherwise only the notify socket is opened.
		if (isHeartbeatAble) {
			Log.e(TAG, "SocketHBModel.startSocketHB");
			new SocketHBModel(eventHandler);
			SocketHBModel.startSocketHB();
		}else {
			initNotifySocket();
		}
	}

	public static void removeWifiEventListener() {
		Log.e("WifiEvent", "remove eventHandler");
		// Closes the socket before releasing the handler in NvtCommands; the static eventHandler
		// in this class is kept for resetWifiEventListener.
		NvtCommands.closeNotifySocket();
		NvtCommands.releaseEventHandler();
	}

	public static void resetWifiEventListener() {
		Log.e("WifiEvent", "reset eventHandler");
		// Reuses the stored handler, so it depends on an earlier setWifiEventListener; without one
		// it installs null.
		NvtCommands.setEventHandler(eventHandler);
		if (isHeartbeatAble) {
			Log.e(TAG, "SocketHBModel.startSocketHB");
			new SocketHBModel(eventHandler);
			SocketHBModel.startSocketHB();
		}else {
			initNotifySocket();
		}
	}

	public static void initNotifySocket() {
		 NvtCommands.initNotifySocket();
	}
	
	public static void closeNotifySocket() {
		NvtCommands.closeNotifySocket();
	}

	public static Map get_liveView_FMT(){
		return NvtCommands.get_liveView_FMT();
	}

	public static void getClientList(boolean onlyReachables, final int reachableTimeout, FinishScanListener listener) {
		WifiAPUtil.getClientList(onlyReachables, reachableTimeout, listener); 
	}
	
	public static void checkDeviceConnect(String mac, final boolean onlyReachables, FinishScanListener listener) {
		WifiAPUtil.checkDeviceConnect(mac, onlyReachables, listener); 
	}
	
	public static String getVersion(){
		return sdk_version;
	}

	public static int getNetwork_cache(){
		return VlcEngine.getNetwork_cache();
	}

	public static void setNetwork_cache(final int timeout){
		VlcEngine.setNetwork_cache(timeout);
	}

	public static String getDeviceMac() {
		return WifiAPUtil.getDeviceMac();
	}
	
	public static String set_station_mode(final boolean enable) {
		return NvtCommands.set_station_mode(enable);
	}
	
	@Override
	public void onWpsCallback(String message) {
		// Uses the static context from the most recently constructed instance.
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	public static String setMovieDTOSD(final boolean enable) {
		return NvtCommands.setMovieDTOSD(enable);
	}

	public static String setMovieRecordSize(final String size) {
		return NvtCommands.setMovieRecordSize(size);
	}

	public static String setMovieEV(final String ev) {
		return NvtCommands.setMovieEV(ev);
	}

	public static String setMovieDate(final String year, final String month, final String day) {
		return NvtCommands.setMovieDate(year, month, day);
	}

	public static String setMovieTime(final String hour, final String min, final String sec) {
		return NvtCommands.setMovieTime(hour, min, sec);
	}

	public static String setMovieBRCLevel(final int level) {
		return NvtCommands.setMovieBRCLevel(level);
	}

	public static String setMovieCyclicRec(final String recMinute) {
		return NvtCommands.setMovieCyclicRec(recMinute);
	}

	public static String setMovieRecOnConnect(final boolean enable) {
		return NvtCommands.setMovieRecOnConnect(enable);
	}

	public static String setMovieGSensorSens(final String level) {
		return NvtCommands.setMovieGSensorSens(level);
	}

	public static String setMovieMotionDet(final boolean enable) {
		return NvtCommands.setMovieMotionDet(enable);
	}

	public static String setMovieAudio(final boolean enable) {
		return NvtCommands.setMovieAudio(enable);
	}

	public static String setMovieWDR(final boolean enable) {
		return NvtCommands.setMovieWDR(enable);
	}

	public static String setMovieBRCEnableFWAdjust(final boolean enable) {
		// Enabling maps to level 8001 and disabling maps to 8000, both sent through
		// setMovieBRCLevel.
		if (enable)
			return NvtCommands.setMovieBRCLevel(8001);
		else
			return NvtCommands.setMovieBRCLevel(8000);
	}
}
