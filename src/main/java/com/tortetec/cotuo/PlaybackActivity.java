/*
 * Plays the video named by the intent's "url" extra with a MediaPlayer drawn on a SurfaceView,
 * under a title, play button, seek bar, time labels and back button that a tap shows or hides.
 * onResume builds a player through videoPlayForLocal and playVideo, which prepare it
 * asynchronously. onPrepared stores the duration, starts playback and posts message 268 to
 * videoHandler. videoHandler then refreshes the seek bar and the time labels every 300 ms while
 * the player is playing, and closes the buffering dialog. onPause releases the player. The player,
 * handler, holder and views sit in static fields that the listeners and handlers read directly.
 */
package com.tortetec.cotuo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.Util;

import java.io.IOException;

import org.videolan.libvlc.VideoInterface;

public class PlaybackActivity extends Activity implements SurfaceHolder.Callback,
		VideoInterface {

	public static final String TAG = "PlaybackActivity";
	private SurfaceView mSurface;
	private static SurfaceHolder holder;

	/* media meta */
	public static final int POSITION_INTERVAL = 300;

	/**
	 * Shared by every listener and handler. onPause releases it and sets it to null, and onResume
	 * or a tap on play creates the next one.
	 */
	private static MediaPlayer mMediaPlayer = null;
	private static String videoPath;

	private static Button button_play;
	private static TextView textView_time;
	private static TextView textView_length;
	private static SeekBar seekBar_videotime;
	private long videoLength;

	private boolean mIsLandscape = false;
	// 展示按钮
	private boolean hidePanel = true;
	// 视频长度
	private static int mDuration = -1;

	private RelativeLayout relativeLayout;
	private static Context mContext;
	private static VideoInterface mVideoInterface;
	private ProgressDialog pausedialog;
	private ProgressDialog psDialog;
	// The callback of the current player; surfaceAlive holds between its surfaceCreated and
	// surfaceDestroyed, so also over a pause that keeps the surface.
	private SurfaceHolder.Callback surfaceCallback;
	private boolean surfaceAlive = false;
	private static Handler mVideoHandler;

	private ImageView back;
	private String name;
	private TextView movieName;
	private Long lastTimeMillis;
	private int orientation;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each finger lift flips hidePanel and shows or hides the title, play button, control bar
		// and back button together. hidePanel starts true, so the first tap makes them visible.
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
			if (hidePanel) {
				hidePanel = false;
				movieName.setVisibility(View.VISIBLE);
				button_play.setVisibility(View.VISIBLE);
				relativeLayout.setVisibility(View.VISIBLE);
				back.setVisibility(View.VISIBLE);
			} else {
				hidePanel = true;
				movieName.setVisibility(View.GONE);
				button_play.setVisibility(View.GONE);
				relativeLayout.setVisibility(View.GONE);
				back.setVisibility(View.GONE);
			}

			break;
		default:
			break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playback);

		// changeMode(MODE_PLAYBACK) runs on a background thread so onCreate does not wait for it.
		try {
             new Thread(new Runnable() {
				@Override
				public void run() {
					 NVTKitModel.changeMode(NVTKitModel.MODE_PLAYBACK);
				}
			}).start();
        } catch (Exception e) {

        }

		relativeLayout = (RelativeLayout) this
				.findViewById(R.id.RelativeLayout2);
		
		back = (ImageView) this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		
		Bundle bundle = getIntent().getExtras();
		name = bundle.getString("name");
		 movieName = (TextView) findViewById(R.id.movie_name);
		if (name != null) {
			movieName.setText(name);
		}

		mSurface = (SurfaceView) findViewById(R.id.surface);
		holder = mSurface.getHolder();
		holder.setKeepScreenOn(true);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(this);
		mContext = this;
		mVideoInterface = this;

		textView_time = (TextView) findViewById(R.id.textView_time);
		textView_length = (TextView) findViewById(R.id.textView_length);

		videoPath = bundle.getString("url");

		button_play = (Button) findViewById(R.id.button_play);
		seekBar_videotime = (SeekBar) findViewById(R.id.seekBar_videotime);
		
		// When Util.isContainExactWord finds "http" in the path, the buffering dialog opens at
		// once. It closes once playback passes its first second, or on an error.
		if (Util.isContainExactWord(videoPath, "http")) {
			setLoading2(true);
		}else{
			setLoading2(false);
		}
		
		button_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// With no player, a tap builds one the same way onResume does. Playback then
				// starts from onPrepared, so the button shows the pause icon straight away.
				if (null == mMediaPlayer) {
					videoPlayForLocal(videoPath, mContext, videoHandler,
							holder, null);
					button_play.setBackgroundResource(R.drawable.control_pause);
				} else {
					if (mMediaPlayer.isPlaying()) {
						if (mMediaPlayer != null) {
							mMediaPlayer.pause();
						}

						button_play
								.setBackgroundResource(R.drawable.control_playing);
					} else {
						if (mMediaPlayer != null) {
							// Resuming must post 268 again, because the polling loop in
							// videoHandler stops itself once the player is no longer playing.
							mMediaPlayer.start();
							// 268: position changed
							Message message = mVideoHandler.obtainMessage(1,
									268);
							mVideoHandler.sendMessage(message);
						}

						button_play
								.setBackgroundResource(R.drawable.control_pause);
					}
				}
			}
		});

		seekBar_videotime
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The bar runs from 0 to 100 and maps linearly onto mDuration. For
						// example, progress 25 of a 120000 ms video seeks to 25 / 100 × 120000 =
						// 30000 ms.
						float progress = seekBar.getProgress();
						mMediaPlayer.seekTo((int) (progress / 100f * mDuration));
						int positionSec = mMediaPlayer.getCurrentPosition() / 1000;
	                    // Shows minutes and seconds, each padded to two digits. For example, 125 s
	                    // becomes "02:05", and minutes go above 99 without wrapping.
	                    textView_time.setText(String.format("%02d", positionSec
										/ 60)
								+ ":"
								+ String.format("%02d", positionSec
										% 60));
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						videoLength = mDuration;

					}
				});
	}

	/**
	 * Runs on the main thread and drives the seek bar and time labels from the 268 and 265
	 * messages posted by the listeners and the play button.
	 */
	private Handler videoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String info = msg.obj.toString();
			// 268: position changed
			if (info.equals("268")) {
				if (mMediaPlayer != null) {
					// The multiplication and division happen in int before the float conversion.
					// For example, 30500 ms of 120000 gives 3050000 / 120000 = 25, with the
					// fraction dropped.
					float progress = (mMediaPlayer.getCurrentPosition() * 100)
							/ mDuration;
					seekBar_videotime.setProgress((int) progress);

					int durationSec = mDuration / 1000;
					textView_length.setText(String.format("%02d", durationSec
							/ 60)
							+ ":"
							+ String.format("%02d", durationSec
									% 60));

					int positionSec = mMediaPlayer.getCurrentPosition()
							/ 1000;
					textView_time.setText(String.format("%02d", positionSec
							/ 60)
							+ ":"
							+ String.format("%02d", positionSec
									% 60));
					// The buffering dialog stays open until the reported position reaches a whole
					// second.
					if (positionSec > 0) {
						setLoading2(false);
					}

					// Reposts itself every POSITION_INTERVAL ms only while the player is playing.
					// A pause ends the loop until something posts 268 again.
					if (mMediaPlayer.isPlaying()) {
						Message message = obtainMessage(1,
								268);
						sendMessageDelayed(message, POSITION_INTERVAL);
					}
				}
			// 265: end reached
			} else if (info.equals("265")) {
				// Resets the elapsed label and the play icon. The seek bar keeps its last value
				// until the next 268 update.
				textView_time.setText("00:00");
				button_play.setBackgroundResource(R.drawable.control_playing);
			}
		}
	};

	/**
	 * Reacts to message "6" with a dialog whose button dismisses it and finishes the activity.
	 * Messages "1" and "-9" each show a short toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String info = msg.obj.toString();
			if (info.equals("6")) {
				psDialog.setMessage("相机停止工作!");
				psDialog.setCancelable(false);
				psDialog.setButton(
						DialogInterface.BUTTON_NEGATIVE,
						"确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						});
				psDialog.show();
			} else if (info.equals("1")) {
				Toast.makeText(PlaybackActivity.this, "Motion Detect!!!!!",
						Toast.LENGTH_SHORT).show();
			} else if (info.equals("-9")) {
				Toast.makeText(PlaybackActivity.this, "Slow Card!!!!!",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 视频播放资源的已准备监听器
	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// The duration is only known once the player is prepared, so mDuration holds -1 until
			// this callback runs.
			Log.i(TAG, "Prepared");
			// 获得视频的总长度
			mDuration = mMediaPlayer.getDuration();
			mMediaPlayer.start();
			Message message = mVideoHandler.obtainMessage(1,
					268);
			mVideoHandler.sendMessage(message);
		}
	};

	// 视频播放完成的监听器
	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			Log.i(TAG, "Completion");
			// 播放完成后发消息 (265)
			Message message = mVideoHandler.obtainMessage(1,
					265);
			// The 265 message is handled later on the main thread, after seekTo(0) below has
			// already rewound the player.
			mVideoHandler.sendMessage(message);
			// 回到开头
			mMediaPlayer.seekTo(0);
		}
	};
	/**
	 * True while the dialog opened by setLoading2 is on screen. It keeps repeated calls from
	 * stacking a second dialog.
	 */
	private boolean isLoading = false;

	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
			Log.e(TAG, "Buffering Update  " + percent + " %");
		}
	};

	/**
	 * Posts to the UI thread, so any thread may call it. Closing it when no dialog exists only
	 * clears the flag.
	 */
	public void setLoading2(final boolean isOpen) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isOpen) {
					if (isLoading == false) {
						pausedialog = ProgressDialog.show(PlaybackActivity.this, "视频缓冲中", "请耐心等待...",
								true);
						isLoading = true;
					}
				} else {
					isLoading = false;
					if (pausedialog != null) {
						pausedialog.dismiss();
					}
				}
			}
		});

	}
	
	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Handles every error code the same way: it closes the buffering dialog, shows the
			// toast and ends the activity.
			setLoading2(false);
			Toast.makeText(PlaybackActivity.this, "视频解析度太高，手机不支持该视频或请下载后播放", Toast.LENGTH_SHORT).show();
			finish();
			return false;
		}
	};

	/**
	 * Replaces the static player and handler, and the surface callback that binds the display when
	 * the surface is created. A surface kept over a pause is not created again, so the new player
	 * draws on it at once.
	 */
	private void videoPlayForLocal(String videoPath, Context context,
			final Handler handler, SurfaceHolder holder, SurfaceView surfaceView) {
		mVideoHandler = handler;
		mMediaPlayer = new MediaPlayer();
		
		playVideo(videoPath, holder);
		// On the first onResume the surface has not been created yet, so surfaceAlive is false and
		// the display is bound later in surfaceCreated.
		if (surfaceAlive) {
			mMediaPlayer.setDisplay(holder);
			mMediaPlayer.setScreenOnWhilePlaying(true);
		}
		// The previous callback is dropped first so that only one callback is registered on the
		// holder, and surfaceCreated binds the current player once.
		holder.removeCallback(surfaceCallback);
		holder.addCallback(surfaceCallback = new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
				surfaceAlive = false;
			}

			@Override
			public void surfaceCreated(SurfaceHolder surfaceHolder) {
				surfaceAlive = true;
				mMediaPlayer.setDisplay(surfaceHolder);
				mMediaPlayer.setScreenOnWhilePlaying(true);
			}

			@Override
			public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width,
					int height) {
			}
		});
	}

	private void playVideo(String path, SurfaceHolder holder) {
		try {
			if (path != "") {
				// A failure here goes to the player's error listener, as a failed prepare does.
				mMediaPlayer.reset();
				mMediaPlayer.setDataSource(path);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

				// 需要进行异步加载，如果加载本地文件，使用prepare());
				mMediaPlayer.prepareAsync();
				mMediaPlayer.setOnPreparedListener(mPreparedListener);
				mMediaPlayer
						.setOnBufferingUpdateListener(mBufferingUpdateListener);
				mMediaPlayer.setOnCompletionListener(mCompletionListener);
				
				mMediaPlayer.setOnErrorListener(mOnErrorListener);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Every exception type is reported through the same listener with MEDIA_ERROR_UNKNOWN,
			// so any setup failure also finishes the activity after the toast.
			mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (SecurityException e) {
			e.printStackTrace();
			mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IOException e) {
			e.printStackTrace();
			mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new player is built each time the activity resumes, because onPause released the
		// previous one.
		Log.e("url", videoPath);
		videoPlayForLocal(videoPath, mContext, videoHandler, holder,
				mSurface);

		videoLength = mDuration;
		// prepareAsync has only just been called, and its onPrepared callback cannot run until
		// this method returns. The player is therefore not playing yet, so the pause icon is shown
		// here.
		if (mMediaPlayer.isPlaying()) {
			button_play.setBackgroundResource(R.drawable.control_playing);
		} else {
			button_play.setBackgroundResource(R.drawable.control_pause);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "Video Stop");
		if (null != mMediaPlayer) {
			// After release the player cannot be reused, so the field is cleared. The surface
			// callback stays registered for the next player.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
	}

	@Override
	public void setSize(int width, int height) {
		// Resizes the video surface to the given width and height through its layout parameters,
		// then redraws it.
		ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
		lp.width = width;
		lp.height = height;
		mSurface.setLayoutParams(lp);
		mSurface.invalidate();
	}

}
