/*
 * Binds ListItem rows to list_row_layout views and, when a row's button is tapped, downloads its
 * photo or movie into a local folder. A second list of maps, read by the same position, supplies
 * each video's width, height, frame rate and seconds. Check mode (showCheck, noShowCheck) swaps
 * the download buttons for a checkbox, and checkMap (keyed by position) plus mCheckedData record
 * the choices for one listener. A download runs as a DownloadFileFromURL task that shares the
 * dialog field with the click handlers, resumes a partial file with an HTTP Range request and
 * rebinds the list when it ends.
 */
package com.tortetec.album;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetec.CommonDialog;
import com.tortetec.cotuo.R;
import com.tortetec.util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AlbumListAdapter extends BaseAdapter {
	

	private Context context;
	private ArrayList<ListItem> listData;
	/**
	 * Maps read by the same position as listData; each "String" entry holds the comma-separated
	 * video info parsed in getView.
	 */
	private List<HashMap<String, String>> list;
	/**
	 * Row bound most recently by getView; click handlers read their row from the button tag
	 * instead, since this changes with every bind.
	 */
	private ListItem item;
	/**
	 * Latest download task; the cancel button cancels whatever this holds when pressed.
	 */
	private DownloadFileFromURL downloadFileFromURL;
	/**
	 * Progress dialog of the latest download, used by the click handlers and by the task's
	 * callbacks.
	 */
	private CommonDialog dialog;
	/**
	 * Local file of the latest download, deleted if the user cancels it.
	 */
	private File cancleFile;
	private boolean isItemEnable = true;//Item的状态
	private boolean showCh = false;//checkBox的显示状态
	private Map<Integer, Boolean> checkMap = new HashMap<Integer,Boolean>();//checkBox选中状态集合
	/**
	 * Items in the order the user checked them; the listener receives this list itself, not a
	 * copy.
	 */
	private List<ListItem> mCheckedData = new ArrayList<ListItem>();
	private OnCheckedDataListener mOnCheckedDataListener;


	public AlbumListAdapter(Context context,ArrayList<ListItem> listData,List<HashMap<String, String>> list) {
		this.listData = listData;
		this.context=context;
		this.list=list;
		Util.checkLocalFolder();
		// Every starting row begins unchecked; a row without an entry also reads as unchecked in
		// getView.
		for (int i = 0; i < listData.size(); i++) {
			checkMap.put(i, false);
		}
	}

	/**
	 * All rows share one enabled flag, set by disableItem and enableItem.
	 */
	@Override
	public boolean isEnabled(int position) {
		return isItemEnable;
	}

	public void showCheck() {
		showCh = true;
		notifyDataSetChanged();
	}

	public void noShowCheck() {
		showCh = false;
		notifyDataSetChanged();
	}

	public void disableItem() {
		isItemEnable = false;
		notifyDataSetChanged();
	}

	/**
	 * Resets only the check states; mCheckedData keeps its items.
	 */
	public void clearCheckedMap() {
		checkMap.clear();
	}

	public void enableItem() {
		isItemEnable = true;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Holds a row's child views in the row's tag so a recycled row skips findViewById.
	 */
	public class ViewHolder{
		TextView reslution;
		TextView headlineView;
		ImageView imageView;
		TextView tv_size;
		ImageView dowMovie;
		ImageView dowPhoto;
		TextView time;
		TextView movie_time;
		CheckBox showChoose;
	}
	
	/**
	 * The removed item leaves mCheckedData, and the check states of the later rows move up with
	 * them, as checkMap keys are positions.
	 */
	public void removeItem(int position){
		if(!listData.isEmpty()){
			mCheckedData.remove(listData.remove(position));
			for (int i = position; i < listData.size(); i++) {
				checkMap.put(i, checkMap.get(i + 1));
			}
			// After the shift the last key has no row: with 3 rows, removing 1 moves key 2's value
			// to key 1 and then drops key 2.
			checkMap.remove(listData.size());
			notifyDataSetChanged();
		}
	}
	/**
	 * Clears only the rows; checkMap and mCheckedData keep their entries.
	 */
	public void removeAll(){
		if(!listData.isEmpty()){
			listData.clear();
			notifyDataSetChanged();
		}
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;

		// Only a new row is inflated and looked up; a recycled one reuses its holder.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.list_row_layout, null);
			holder=new ViewHolder();
			holder.headlineView = (TextView) convertView.findViewById(R.id.title);
			holder.imageView =(ImageView) convertView.findViewById(R.id.thumbImage);
			holder.tv_size = (TextView) convertView.findViewById(R.id.size);
			holder.time=(TextView) convertView.findViewById(R.id.tii);
			holder.movie_time=(TextView) convertView.findViewById(R.id.movie_time);
			holder.reslution = (TextView) convertView.findViewById(R.id.reslution);
			holder.dowMovie = (ImageView) convertView.findViewById(R.id.dow_movie);
			holder.dowPhoto = (ImageView) convertView.findViewById(R.id.dow_photo);
			holder.showChoose = (CheckBox) convertView.findViewById(R.id.show_choose);		
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		item = listData.get(position);
		holder.headlineView.setText(item.getName());
		holder.time.setText(item.getTime());
		// getSize is read as a decimal byte count for formatting.
		String size = Formatter.formatFileSize(context, Long.valueOf(item.getSize()));
		if(!TextUtils.isEmpty(size)){
			holder.tv_size.setText(size);		
		}
		// This setting is overridden by checkMap just below, where a missing entry counts as
		// unchecked.
		if(item.getIsChoose()){
			holder.showChoose.setChecked(true);
		}else{
			holder.showChoose.setChecked(false);
		}
		holder.showChoose.setChecked(checkMap.get(position)==null?false: checkMap.get(position));
		// The listener is replaced on each bind so it captures this position; the isPressed test
		// lets the setChecked calls above, which reach the previous bind's listener on a recycled
		// row, pass without touching the selection.
		holder.showChoose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (buttonView.isPressed()) {
					checkMap.put(position, isChecked);
					if(isChecked){
						mCheckedData.add(listData.get(position));
					}else{
						mCheckedData.remove(listData.get(position));
					}
					
					// The listener must have been set before the first user check, as it is used
					// here without a null test.
					mOnCheckedDataListener.checkedData(mCheckedData);
				}
			}
		});
		// Outside check mode the checkbox is hidden, and Util.isContainExactWord(name, "JPG")
		// picks the photo button, otherwise the movie button.
		if(!showCh){

			holder.showChoose.setVisibility(View.GONE);
			// Unchecking here is visual only, since the box is not pressed and checkMap is
			// unchanged.
			holder.showChoose.setChecked(false);

			if(Util.isContainExactWord(item.getName(), "JPG")){
				
				holder.dowMovie.setVisibility(View.GONE);
				holder.dowPhoto.setVisibility(View.VISIBLE);
			}else{
				holder.dowMovie.setVisibility(View.VISIBLE);
				holder.dowPhoto.setVisibility(View.GONE);
			}			
		}else{

			holder.dowMovie.setVisibility(View.GONE);
			holder.dowPhoto.setVisibility(View.GONE);
			holder.showChoose.setVisibility(View.VISIBLE);
		}

		// The download buttons follow the shared enabled flag.
		if(isItemEnable){
			holder.dowMovie.setEnabled(true);
			holder.dowPhoto.setEnabled(true);
		}else{
			holder.dowMovie.setEnabled(false);
			holder.dowPhoto.setEnabled(false);
		}
		// The tag holds the position so the handler acts on the row this view was last bound to.
		holder.dowMovie.setTag(position);
		holder.dowMovie.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final int pos = (Integer) v.getTag();
				// Movie path in local_movie_path that cancel deletes, partial data included.
				cancleFile = new File(Util.local_movie_path+"/"+listData.get(pos).getName());
				dialog=new CommonDialog(context);
				dialog.setMessage(listData.get(pos).getName());
				dialog.setTitle(R.string.dowload_title);
				dialog.setCancelable(false);
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setMax(100);
				// Cancel stops the task, deletes the file and closes the dialog; a cancelled
				// AsyncTask skips onPostExecute, so no toast or rebind follows.
				dialog.setOnClickCancel(new CommonDialog.MyOnClickListener() {
					
					@Override
					public void MyOnclick() {
						 downloadFileFromURL.cancel(true);
						 cancleFile.delete();
						 dialog.dismiss();
					}
				});
				// The dialog must exist before execute, since onPreExecute resets its progress.
				dialog.show();
				downloadFileFromURL = new DownloadFileFromURL();
				// Url then file name, the order doInBackground reads them.
				downloadFileFromURL.execute(listData.get(pos).getUrl(),
						listData.get(pos).getName());

			}
		});
		holder.dowPhoto.setTag(position);
		holder.dowPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final int pos = (Integer) v.getTag();
				// Same flow as the movie button but with the photo folder; the task still picks
				// its own folder from the name, not from the button tapped.
				cancleFile = new File(Util.local_photo_path+"/"+listData.get(pos).getName());
				dialog=new CommonDialog(context);
				dialog.setMessage(listData.get(pos).getName());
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
				downloadFileFromURL = new DownloadFileFromURL();
				downloadFileFromURL.execute(listData.get(pos).getUrl(),
						listData.get(pos).getName());

			}
		});		
		// A file already saved whole hides both buttons, whatever the check mode; a partial one
		// keeps its button, which resumes it.
		File photoFile = new File(Util.local_photo_path+"/"+item.getName());
		File movieFile = new File(Util.local_movie_path+"/"+item.getName());
		// For example, a size of "5000" with 5000 bytes on disk hides them, while 3000 bytes
		// leaves the button to resume the rest.
		if(photoFile.exists() && photoFile.length() >= Long.valueOf(item.getSize())){
			holder.dowMovie.setVisibility(View.GONE);
			holder.dowPhoto.setVisibility(View.GONE);
		}
		if(movieFile.exists() && movieFile.length() >= Long.valueOf(item.getSize())){
			holder.dowMovie.setVisibility(View.GONE);
			holder.dowPhoto.setVisibility(View.GONE);
		}
		
		// A missing thumbnail is fetched in the background; an exception while starting the task
		// is ignored.
		if(holder.imageView!=null){
			File f = new File(Util.local_thumbnail_path+"/"+item.getName());
			if (!f.exists()) {
				try {
					new ImageDownloaderTask(holder.imageView).execute(item.getUrl(), item.getName());
				} catch (Exception e) {
				}
			}else{
				// A file that does not decode gives a null bitmap and an empty image.
				Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
				holder.imageView.setImageBitmap(myBitmap);
			}
		}

		
		// Expects "width,height,fps,seconds" and strips every non-digit character; e.g.
		// "1920,1080,30,125" gives "1920x1080 p30" and "02:05". Any failure hides both.
		try {
			HashMap<String, String> map = list.get(position);
			String videoInfo = map.get("String");
			String[] split = videoInfo.split(",");
			String width=split[0];
			String height=split[1];
			String fps =split[2];
			String time =split[3];
			
			// Photos are judged here by url suffix, not by the name test used for the buttons.
			if(!item.getUrl().endsWith(".jpg")&&!item.getUrl().endsWith(".JPG")){
				holder.reslution.setVisibility(View.VISIBLE);
				holder.movie_time.setVisibility(View.VISIBLE);
				
				Pattern p = Pattern.compile("[^0-9]");
				Matcher matcherWidth = p.matcher(width);
				Matcher matcherHeight = p.matcher(height);
				Matcher matcherFps = p.matcher(fps);
				Matcher matcherTime = p.matcher(time);
				holder.reslution.setText(matcherWidth.replaceAll("").trim()+"x"+matcherHeight.replaceAll("")
						.trim()+" p"+matcherFps.replaceAll("")
								.trim());
				
				int movic_time=Integer.parseInt(matcherTime.replaceAll("")
						.trim());
				// Minutes are not capped at 59: 3725 seconds shows "62:05".
				int seconds=movic_time%60;
				int minute=movic_time/60;
				
				holder.movie_time.setText(String.format("%02d", minute)+":"+String.format("%02d", seconds));

				}else {
					holder.reslution.setVisibility(View.GONE);
					holder.movie_time.setVisibility(View.GONE);
					
				}
		} catch (Exception e) {
			holder.reslution.setVisibility(View.GONE);
			holder.movie_time.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Sends a GET to url with the custom query appended and reports whether the body contains
	 * "xml"; an IOException gives false. It blocks on the network, so it must run off the UI
	 * thread.
	 */
	private boolean checkThumbnailGetAble(String url) {
		boolean  is = false;
		String URL = url + "?custom=1&cmd=4001";
		HttpGet httpget1 = new HttpGet(URL);
		HttpClient client1 = new DefaultHttpClient();
		try {
			HttpResponse response1 = client1.execute(httpget1);
			String responseString = EntityUtils.toString(response1.getEntity(),
					"UTF-8");
			is = responseString.contains("xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}
	
	/**
	 * Downloads params[0] under the name params[1], resuming after the bytes already on disk, and
	 * reports whole-file percentages to the shared dialog.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		/**
		 * Set by doInBackground; deleteFile depends on it being set first.
		 */
		private String fileName;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setProgress(0);
		}
		public void deleteFile() {
			// Chooses the folder by the same name test as doInBackground, so it deletes the file
			// that download wrote.
			if(Util.isContainExactWord(fileName, "JPG")){
				File f=new File(Util.local_photo_path+"/"+fileName);
				if(f.exists()){
					f.delete();
				}
			}else{
				File f=new File(Util.local_movie_path+"/"+fileName);
				if(f.exists()){
					f.delete();
				}
			}
		}
		/**
		 * Returns the saved file's path, or null when the download failed.
		 */
		@Override
		protected String doInBackground(String... params) {
			OutputStream output = null;
			InputStream input = null;
			try {
				String file_name=params[1];
				fileName=file_name;
				URL url = new URL(params[0]);				
				URLConnection connection = url.openConnection();
				
				String path;
				// Names matching "JPG" by Util.isContainExactWord go to the photo folder, all
				// others to the movie folder.
				if(Util.isContainExactWord(file_name, "JPG")){
					path = Util.local_photo_path+"/"+file_name;
				}else{
					path = Util.local_movie_path+"/"+file_name;
				}
				File fileThatExists=new File(path);
				String folder = Util.isContainExactWord(file_name, "JPG") ? Util.local_photo_path : Util.local_movie_path;
				// Canonical paths stop a name such as "../x" from writing outside the chosen
				// folder; the check runs before any file is opened.
				if (!isInsideFolder(folder, fileThatExists)) {
					throw new IOException("Invalid file name: " + file_name);
				}
				// Append mode keeps the bytes already on disk; the Range offset below uses that
				// same length.
				output = new FileOutputStream(path, true);	
				// resume from the bytes already on disk
				connection.setRequestProperty("Range", "bytes="+fileThatExists.length()+"-");	
				// Request properties must be set before connect, which is why Range comes first.
				connection.connect();
				
				
				// With a Range request the answer holds only the remaining bytes; adding those on disk
				// (nothing is written yet) gives the whole file.
				long lenghtOfFile = connection.getContentLength() + fileThatExists.length();  //对应bytes
				// An answer without a length (-1) gives no percentage.
				boolean lengthKnown = connection.getContentLength() > 0;
				 
				input = new BufferedInputStream(connection.getInputStream());

				byte data[] = new byte[1024];

				long total = 0;
				
				// Counting from the bytes on disk makes percentages cover the whole file: with
				// 3000 on disk and 2000 to fetch, the first 1024-byte read gives 4024 * 100 / 5000
				// = 80.
				total +=fileThatExists.length();
				int progress=0;
				int count;

				// A percentage is published for every chunk, even an unchanged one; progress only
				// tracks increases for the log.
				while ((count = input.read(data)) != -1) {
					total += count;				
					if (lengthKnown) {
						publishProgress(""
								+ (int) ((total * 100) / lenghtOfFile));
					}
					output.write(data, 0, count);
					if(lengthKnown && progress<(int) ((total * 100) / lenghtOfFile)){
						progress=	(int) ((total * 100) / lenghtOfFile);
						Log.e("progress",progress+"");
					}
				}
				
				// Success closes the streams here; on any exception the catch closes them and the
				// method returns null.
				output.flush();
				output.close();
				input.close();
				return path;
			} catch (Exception e) {
				Log.e("Error: ", e.getMessage());
				try {
					if (output != null) output.close();
					if (input != null) input.close();
				} catch (IOException closing) {
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// Runs on the UI thread with the integer text from publishProgress.
			dialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String file_url) {
			// Shows success or failure by whether a path came back.
			Toast.makeText(context, file_url != null ? R.string.toast_download_success
					: R.string.toast_download_fail, Toast.LENGTH_SHORT).show();
			dialog.dismiss();
			// Rebind so rows whose file is now whole hide their buttons.
			notifyDataSetChanged();
		}

	}
	private static boolean isInsideFolder(String folder, File file) throws IOException {
		// The trailing separator keeps a sibling from passing: with folder /a/photo, /a/photo2/x
		// does not start with /a/photo/. Canonical paths also resolve .. and symbolic links.
		String base = new File(folder + "/").getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	public void setOnCheckedDataListener(OnCheckedDataListener listener) {
		// Only the first listener is kept; later calls are ignored.
		if (mOnCheckedDataListener == null) {
			mOnCheckedDataListener = listener;
		}
	}
	/**
	 * Receives the adapter's own checked list after each user change.
	 */
	public interface OnCheckedDataListener {

		public void checkedData(List<ListItem> checkedDatas);
	}
}
