/*
 * Binds ListItem rows of local files to the same row layout as the album list, without download
 * buttons or video info. Check mode shows a checkbox on each row; checks are kept by position in
 * checkMap and as items in mCheckedData, which goes to an optional listener after each user
 * change. Thumbnails come from the local thumbnail folder or, when absent there, from
 * MyApp.imageLoader.
 */
package com.tortetec.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.MyApp;
import com.tortetec.cotuo.R;
import com.tortetec.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumListLocalFileAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ListItem> listData;
	private boolean showCh = false;// checkBox的显示状态
	private Map<Integer, Boolean> checkMap = new HashMap<Integer, Boolean>();// checkBox选中状态集合
	private List<ListItem> mCheckedData = new ArrayList<ListItem>();
	private OnCheckedDataListener mOnCheckedDataListener;

	public AlbumListLocalFileAdapter(Context context,
			ArrayList<ListItem> listData) {
		this.listData = listData;
		this.context = context;
		Util.checkLocalFolder();
		// Every starting row begins unchecked; a row added later reads as unchecked too, having no
		// entry.
		for (int i = 0; i < listData.size(); i++) {
			checkMap.put(i, false);
		}
	}

	public void showCheck() {
		showCh = true;
		notifyDataSetChanged();
	}

	public void noShowCheck() {
		showCh = false;
		notifyDataSetChanged();
	}

	/**
	 * Empties both selection records without telling the listener.
	 */
	public void clearCheckedMap() {
		checkMap.clear();
		mCheckedData.clear();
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
	 * The removed item leaves mCheckedData, and the check states of the later rows move up with
	 * them, as checkMap keys are positions.
	 */
	public void removeItem(int position) {
		if (!listData.isEmpty()) {
			mCheckedData.remove(listData.remove(position));
			for (int i = position; i < listData.size(); i++) {
				checkMap.put(i, checkMap.get(i + 1));
			}
			// With 4 rows, removing 1 moves the values of keys 2 and 3 up to 1 and 2, then drops
			// key 3.
			checkMap.remove(listData.size());
			notifyDataSetChanged();
		}
	}

	/**
	 * Clears only the rows; checkMap and mCheckedData keep their entries.
	 */
	public void removeAll() {
		if (!listData.isEmpty()) {
			listData.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated and only the views this adapter uses are looked up; a recycled one
		// reuses its holder.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_row_layout, null);
			holder = new ViewHolder();
			holder.headlineView = (TextView) convertView
					.findViewById(R.id.title);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.thumbImage);
			holder.tv_size = (TextView) convertView.findViewById(R.id.size);
			holder.dowMovie = (ImageView) convertView
					.findViewById(R.id.dow_movie);
			holder.dowPhoto = (ImageView) convertView
					.findViewById(R.id.dow_photo);
			holder.showChoose = (CheckBox) convertView
					.findViewById(R.id.show_choose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ListItem item = listData.get(position);
		// Download buttons are hidden on every bind, since this adapter starts no downloads and
		// rows may be recycled.
		holder.dowMovie.setVisibility(View.GONE);
		holder.dowPhoto.setVisibility(View.GONE);
		holder.headlineView.setText(item.getName());
		// A non-numeric size shows no size.
		try {
			String size = Formatter.formatFileSize(context,
					Long.valueOf(item.getSize()));
			if (!TextUtils.isEmpty(size)) {
				holder.tv_size.setText(size);
			}
		} catch (Exception e) {
			holder.tv_size.setText("");
		}
		// Overridden by checkMap just below, where a missing entry counts as unchecked.
		if (item.getIsChoose()) {
			holder.showChoose.setChecked(true);
		} else {
			holder.showChoose.setChecked(false);
		}
		holder.showChoose.setChecked(checkMap.get(position) == null ? false
				: checkMap.get(position));
		// Replaced on each bind to capture this position; isPressed lets the setChecked calls
		// above, which reach the previous bind's listener on a recycled row, pass without changing
		// the selection.
		holder.showChoose
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (buttonView.isPressed()) {
							checkMap.put(position, isChecked);
							if (isChecked) {
								mCheckedData.add(listData.get(position));
							} else {
								mCheckedData.remove(listData.get(position));
							}
							// The listener is optional here.
							if (mOnCheckedDataListener != null) {
								mOnCheckedDataListener
										.checkedData(mCheckedData);
							}

						}
					}
				});
		// Hiding the checkbox keeps its checked state and checkMap as they are.
		if (!showCh) {

			holder.showChoose.setVisibility(View.GONE);

		} else {

			holder.showChoose.setVisibility(View.VISIBLE);
		}
		if (holder.imageView != null) {
			File f = new File(Util.local_thumbnail_path + "/"
					+ item.getName());
			// Missing local thumbnails load from the item url through MyApp.imageLoader with
			// MyApp.options.
			if (!f.exists()) {
				MyApp.imageLoader.displayImage(item.getUrl(),
						holder.imageView, MyApp.options);
			} else {
				// A file that does not decode gives a null bitmap and an empty image.
				Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
				holder.imageView.setImageBitmap(myBitmap);
			}
		}
		return convertView;
	}

	/**
	 * Caches a row's child views in its tag for reuse.
	 */
	public class ViewHolder {
		TextView headlineView;
		ImageView imageView;
		TextView tv_size;
		ImageView dowMovie;
		ImageView dowPhoto;
		CheckBox showChoose;
	}

	/**
	 * Only the first listener is kept; later calls are ignored.
	 */
	public void setOnCheckedDataListener(OnCheckedDataListener listener) {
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
