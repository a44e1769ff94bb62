package com.tortetec.album;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tortetec.nvtkit.NVTKitModel;
import com.tortetec.util.Util;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * params[0] is the camera file's url, params[1] its name. Fetches the camera's thumbnail of that
 * file, saves it as Util.local_thumbnail_path/name and shows it in the ImageView.
 */
public class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

	private ImageView imageView;

	public ImageDownloaderTask(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = NVTKitModel.getThumbnailImageFromURL(params[0]);
		if (bitmap != null) {
			try {
				FileOutputStream output = new FileOutputStream(Util.local_thumbnail_path + "/" + params[1]);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
