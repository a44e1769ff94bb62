/*
 * Shows one photo or video entry passed in through intent extras and lets the user download, share
 * or delete it. onCreate switches the device to playback mode on a worker thread and reads the
 * extras into fields. It then shows the image remotely through the image loader or decodes a local
 * file, depending on whether the url matches "http". Downloads run in DownloadFileFromURL, which
 * writes into the photo or movie folder and drives the shared CommonDialog built in
 * onCreateDialog. The name, url, cancleFile and downloadFileFromURL fields link the click handlers
 * to the task. Delete removes a local file or asks the device to delete the remote path, then
 * closes the screen.
 */
package com.tortetec.cotuo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetec.CommonDialog;
import com.tortetec.CustomDialogHint;
import com.tortetec.MyApp;
import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.ToastComon;
import com.tortetec.util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class GalleryActivity extends Activity {
	private static final String TAG = GalleryActivity.class.getSimpleName();
	private TextView photoNameTextView;
	private ImageView back_photo, ivDelete, ivDownload, ivShare;
	private ToastComon mToastComon;
	private ProgressDialog pDialog;
	/**
	 * Filled from the starting intent's extras in onCreate; name chooses the folder and MIME type,
	 * url is the download or decode source, path is sent for remote deletion, and type "local"
	 * selects local deletion.
	 */
	String name, url, path, type;
	int position;
	/**
	 * Guards setLoading2 so repeated open requests show only one progress dialog.
	 */
	private boolean isLoading = false;
	private ProgressDialog pausedialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		mToastComon = ToastComon.createToastConfig();
		// 取得標題欄位項目物件
		photoNameTextView = (TextView) findViewById(R.id.photo_name);
		ivDelete = (ImageView) findViewById(R.id.delete_photo);
		ivDownload = (ImageView) findViewById(R.id.download_photo);
		ivShare = (ImageView) findViewById(R.id.share_photo);
		back_photo = (ImageView) findViewById(R.id.back_photo);
		// The mode switch runs on its own thread so onCreate does not wait for the device; the
		// catch only sees failures to start that thread, not exceptions thrown inside run.
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					NVTKitModel.changeMode(NVTKitModel.MODE_PLAYBACK);
				}
			}).start();
		} catch (Exception e) {

		}

		Bundle bundle = this.getIntent().getExtras();
		name = bundle.getString("name");
		url = bundle.getString("url");
		path = bundle.getString("path");
		if (name != null) {
			photoNameTextView.setText(name);
		}
		Log.e("url-------", url);
		position = bundle.getInt("position");
		type = bundle.getString("type");
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		// 初始化点击事件
		initClick();
		// Remote entries can only be downloaded and local ones can only be shared, so exactly one
		// of the two buttons is made visible.
		if (Util.isContainExactWord(url, "http")) {
			ivShare.setVisibility(View.GONE);
			ivDownload.setVisibility(View.VISIBLE);
			MyApp.imageLoader.displayImage(url, imageView);
		} else {
			File folder = new File(Util.local_photo_path);
			String[] list = folder.list();
			ivDownload.setVisibility(View.GONE);
			ivShare.setVisibility(View.VISIBLE);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			String fullFilePathString = url;
			// 获取分辨率
			WindowManager wm = this.getWindowManager();
			Display d = wm.getDefaultDisplay();
			int screenWidth = d.getWidth();
			int imageWidth = 0;
			// 判断分辨率，取恰当值
			if (options.outWidth > screenWidth) {
				imageWidth = options.outWidth / screenWidth;
			}

			// Only this second decode runs, and it uses the fixed subsampling factor whatever the
			// screen width is.
			options.inJustDecodeBounds = false;
			options.inSampleSize = 3;// 设置缩放比例
			Bitmap myBitmap = BitmapFactory.decodeFile(fullFilePathString,
					options);
			imageView.setImageBitmap(myBitmap);
			imageView.setLongClickable(true);
		}
	}

	/**
	 * Id passed to showDialog by the download task; onCreateDialog builds the progress dialog only
	 * for this value.
	 */
	public static final int progress_bar_type = 0;
	private CommonDialog dialog;
	/**
	 * Target file of the current download, deleted when the user cancels the progress dialog.
	 */
	private File cancleFile;
	private DownloadFileFromURL downloadFileFromURL;

	/**
	 * The dialog field built here is also used by the task's onPreExecute, onProgressUpdate and
	 * onPostExecute. Back cannot dismiss it, so the cancel button is the only way out: it cancels
	 * the task, deletes the file and closes the dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case progress_bar_type:
			dialog = new CommonDialog(this);
			dialog.setMessage(name);
			dialog.setTitle(R.string.dowload_title);
			dialog.setCancelable(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMax(100);
			dialog.setOnClickCancel(new CommonDialog.MyOnClickListener() {
				@Override
				public void MyOnclick() {
					downloadFileFromURL.cancel(true);
					cancleFile.delete();
					dialog.dismiss();
				}
			});
			dialog.show();
			return dialog;
		default:
			return null;
		}
	}

	/**
	 * Background Async Task to download file
	 * */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {
		/**
		 * Set in doInBackground only after the name passes isPlainFileName, so deleteFile then
		 * works inside the chosen folder.
		 */
		private String fileName;

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(progress_bar_type);
			dialog.setProgress(0);
		}

		/**
		 * Uses the same "JPG" rule as doInBackground to find the folder, and deletes only a file
		 * that exists.
		 */
		public void deleteFile() {
			if (Util.isContainExactWord(fileName, "JPG")) {
				File f = new File(Util.local_photo_path + "/" + fileName);
				if (f.exists()) {
					f.delete();
				}
			} else {
				File f = new File(Util.local_movie_path + "/" + fileName);
				if (f.exists()) {
					f.delete();
				}
			}
		}

		/**
		 * Downloading file in background thread; returns the saved file's path, or null when the
		 * download failed.
		 * */
		@Override
		protected String doInBackground(String... params) {
			int count;
			OutputStream output = null;
			InputStream input = null;

			try {
				// params[0] is the source URL and params[1] the file name, matching execute(url,
				// name) in initClick.
				String file_name = params[1];
				if (!isPlainFileName(file_name)) {
					throw new IllegalArgumentException("Invalid file name: "
							+ file_name);
				}
				fileName = file_name;
				URL url = new URL(params[0]);
				URLConnection connection = url.openConnection();
				String path;
				// When the name matches "JPG" the file goes to the photo folder, otherwise to the
				// movie folder; for example "IMG0001.JPG" becomes local_photo_path +
				// "/IMG0001.JPG".
				if (Util.isContainExactWord(file_name, "JPG")) {
					path = Util.local_photo_path + "/" + file_name;
				} else {
					path = Util.local_movie_path + "/" + file_name;
				}
				File fileThatExists = new File(path);
				// Append mode plus the Range header below resume a download: with 300 bytes on
				// disk the request asks for "bytes=300-" and new bytes are written after the
				// existing ones. The header must be set before connect().
				output = new FileOutputStream(path, true);
				// resume from the bytes already on disk
				connection.setRequestProperty("Range",
						"bytes=" + fileThatExists.length() + "-");
				// getting file length
				connection.connect();
				// Length of the body actually sent; when the server honours the range this is only
				// the remaining bytes.
				int lenghtOfFile = connection.getContentLength();

				// input stream to read file - with 8k buffer
				input = new BufferedInputStream(
						connection.getInputStream());

				byte data[] = new byte[1024];

				long total = 0;
				// Starting from the bytes already on disk keeps the percentage relative to the
				// whole file.
				total += fileThatExists.length();
				int progress = 0;
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					publishProgress(""
							+ (int) ((total * 100) / (lenghtOfFile)));

					// writing data to file
					output.write(data, 0, count);
					// Logged only when the percentage rises; with 500 bytes on disk, 1500
					// remaining and total 1100, it becomes 1100 * 100 / 2000 = 55.
					if (progress < (int) ((total * 100) / (lenghtOfFile + fileThatExists
							.length()))) {
						progress = (int) ((total * 100) / (lenghtOfFile + fileThatExists
								.length()));
						Log.e("progress", progress + "");
					}
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();
				// A non-null path tells onPostExecute that the download succeeded.
				return path;
			} catch (Exception e) {
				// Every failure ends here: the streams are closed and the task returns null, which
				// onPostExecute reports.
				Log.e("Error: ", e.getMessage());
				try {
					if (output != null) output.close();
					if (input != null) input.close();
				} catch (IOException closing) {
				}
			}

			return null;
		}

		/**
		 * Updating progress bar
		 * */
		@Override
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			dialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task show a toast and close the activity; a failed download
		 * leaves no partial file, which would pass for the whole file, and the screen stays open.
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// A null result means doInBackground failed or validation rejected the name.
			if (file_url == null) {
				deleteFile();
				dialog.dismiss();
				Toast.makeText(getApplicationContext(),
						R.string.toast_download_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(getApplicationContext(),
					R.string.toast_download_success, Toast.LENGTH_SHORT).show();
			// On success the screen closes and the dialog is not dismissed here.
			finish();
		}

	}

	/**
	 * 初始化组件点击事件
	 */
	private void initClick() {
		// Asks for confirmation first; an existing file is reported and not downloaded again,
		// otherwise the task starts with (url, name).
		ivDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialogHint.Builder builder = new CustomDialogHint.Builder(
						GalleryActivity.this);
				builder.setMessage(R.string.dowload_message);
				builder.setTitle(R.string.dowload_title);
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The folder follows the same "JPG" rule as doInBackground.
								File f = new File((Util.isContainExactWord(name, "JPG")
										? Util.local_photo_path : Util.local_movie_path) + "/" + name);
								// Recorded even when the file already exists, so the dialog's
								// cancel always knows which file to delete.
								cancleFile = f;
								if (f.exists()) {
									Toast.makeText(getApplicationContext(),
											R.string.toast_file_exit,
											Toast.LENGTH_SHORT).show();
								} else {
									downloadFileFromURL = new DownloadFileFromURL();
									downloadFileFromURL.execute(url, name);
								}
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
		// 返回按钮关闭当前窗体
		back_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isContainExactWord(name, "JPG")) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");
					intent.putExtra(
							Intent.EXTRA_STREAM,
							Uri.parse("file://" + Util.local_photo_path + "/"
									+ name));
					startActivity(Intent.createChooser(intent,
							getString(R.string.local_share_photo)));
				} else {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("video/*");
					intent.putExtra(
							Intent.EXTRA_STREAM,
							Uri.parse("file://" + Util.local_movie_path + "/"
									+ name));
					startActivity(Intent.createChooser(intent,
							getString(R.string.local_share_video)));
				}
			}
		});
		// After confirmation, deletion is chosen by type; the screen closes whichever branch runs.
		ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialogHint.Builder builder = new CustomDialogHint.Builder(
						GalleryActivity.this);
				builder.setMessage(R.string.delete_message);
				builder.setTitle(R.string.delete_title);
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								File f = new File((Util.isContainExactWord(name, "JPG")
										? Util.local_photo_path : Util.local_movie_path) + "/" + name);
								// Local items are deleted from their folder, by the same "JPG" rule
								// as the download. Remote items are deleted on the device via
								// NVTKitModel.
								if ("local".equals(type)) {
									// The plain-name check keeps the delete inside its folder.
									if (isPlainFileName(name)) {
										// A name with a directory part or "." or ".." is not
										// deleted, and the screen still closes.
										f.delete();
									}
								} else {
									new Thread(new Runnable() {
										@Override
										public void run() {
											// Java platforms must support ISO-8859-1, so this
											// catch is not expected to run and encodedurl is
											// normally set.
											String encodedurl = null;
											try {
												encodedurl = URLEncoder.encode(
														path, "ISO-8859-1");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											NVTKitModel.delFileFromUrl(encodedurl);
										}
									}).start();
								}
								// Runs right after the thread starts and does not wait for the
								// device to finish deleting.
								finish();
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
	}

	/**
	 * 显示或关闭加载框
	 * 
	 * @param isOpen
	 */
	private void setLoading2(boolean isOpen) {
		// Posting to the UI thread lets callers on any thread use this; closing clears the flag
		// even when no dialog is open.
		runOnUiThread(new Runnable() {
			public void run() {
				if (isOpen == true) {
					if (isLoading == false) {
						pausedialog = ProgressDialog.show(GalleryActivity.this,
								"Processing", "Please wait...", true);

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

	/**
	 * Accepts only a bare name: "IMG1.JPG" passes, while "a/IMG1.JPG" fails because getName
	 * returns "IMG1.JPG"; null, empty, "." and ".." also fail.
	 */
	private static boolean isPlainFileName(String fileName) {
		return fileName != null && !fileName.isEmpty()
				&& !".".equals(fileName) && !"..".equals(fileName)
				&& fileName.equals(new File(fileName).getName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
