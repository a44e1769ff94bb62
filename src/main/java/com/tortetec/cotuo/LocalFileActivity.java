/*
 * Lists the files in the local photo folder and the local movie folder as one list. A tap on a row
 * opens the gallery or the player. A select mode lets the user delete the checked files. Each
 * resume, and each delete, rebuilds both the list and its adapter, and the adapter hands back the
 * checked rows through a callback. Leaving by back or by the header icon always opens another
 * activity and finishes this one.
 */
package com.tortetec.cotuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.MainActivity;
import com.tortetec.album.AlbumListLocalFileAdapter;
import com.tortetec.album.ListItem;
import com.tortetec.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded photos and videos, in one list. Uses activity_list's layout; its filter tabs,
 * loading panel, select-all box and delete-all text are hidden.
 */
public class LocalFileActivity extends Activity {

	private ListView listView;
	private AlbumListLocalFileAdapter mAdapter;
	private ArrayList<ListItem> listData = new ArrayList<ListItem>();
	/**
	 * Replaced by whatever list the adapter reports, and reset to empty each time initList runs.
	 */
	private List<ListItem> mCheckedData = new ArrayList<ListItem>();
	/**
	 * True while the check boxes are shown. Row taps are ignored so that a tap can only toggle a
	 * box.
	 */
	private boolean isShow = false;
	private View mIvBack;
	private View mIvBack2;
	private View ivChoose;
	private View change_phone;
	private View showDelteAll;
	private TextView fileTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// These views are not used for local files, so they are hidden before the remaining views
		// are looked up.
		findViewById(R.id.file_all).setVisibility(View.GONE);
		findViewById(R.id.button_photo).setVisibility(View.GONE);
		findViewById(R.id.button_movie).setVisibility(View.GONE);
		findViewById(R.id.loadingPanel).setVisibility(View.GONE);
		findViewById(R.id.choose_all_delete).setVisibility(View.GONE);
		findViewById(R.id.tv_delete_all).setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.custom_list);
		fileTitle = (TextView) findViewById(R.id.file);
		fileTitle.setText(R.string.label_local_files);
		mIvBack = findViewById(R.id.iv_back);
		mIvBack2 = findViewById(R.id.iv_back2);
		ivChoose = findViewById(R.id.iv_choose);
		change_phone = findViewById(R.id.change_phone);
		showDelteAll = findViewById(R.id.show_delete_all);
		((ImageView) change_phone).setImageResource(R.mipmap.camera_icon);

		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends back navigation through onBackPressed, which opens MainActivity.
				onBackPressed();
			}
		});
		// 切换到设备文件
		change_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finishes this activity so that the two file lists do not stack on top of each
				// other.
				startActivity(new Intent(LocalFileActivity.this, ListActivity.class));
				finish();
			}
		});
		ivChoose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCheck(true);
			}
		});
		mIvBack2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCheck(false);
			}
		});
		// Deletes the checked files from their folder, then lists the folders again.
		findViewById(R.id.delete_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The result of delete() is ignored, so a file that could not be removed shows up
				// again when the list is rebuilt.
				for (ListItem item : mCheckedData) {
					new File(item.getFpath()).delete();
				}
				// Leaves check mode on the old adapter first; initList then builds a fresh adapter
				// that starts without check boxes.
				showCheck(false);
				initList();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isShow) {
					return;
				}
				// position indexes listData directly because the adapter was built from the same
				// list.
				ListItem item = listData.get(position);
				Intent intent;
				Bundle bundle = new Bundle();
				bundle.putString("name", item.getName());
				bundle.putString("url", item.getFpath());
				// Names in which Util.isContainExactWord finds "JPG" open in the gallery with the
				// path, the type "local" and the position. Every other file opens in
				// PlaybackActivity, which gets only the name and the plain path as "url".
				if (Util.isContainExactWord(item.getName(), "JPG")) {
					intent = new Intent(LocalFileActivity.this, GalleryActivity.class);
					bundle.putString("path", item.getFpath());
					bundle.putString("type", "local");
					// The position counts over the combined list, where photos come before videos,
					// so it matches listData and not a folder listing.
					bundle.putInt("position", position);
				} else {
					intent = new Intent(LocalFileActivity.this, PlaybackActivity.class);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listed again on each return, as the gallery may have deleted the photo.
		initList();
	}

	private void initList() {
		// Cleared in place because the adapter that is being replaced holds this same list.
		listData.clear();
		for (String folder : new String[]{Util.local_photo_path, Util.local_movie_path}) {
			File[] files = new File(folder).listFiles();
			// listFiles returns null for a folder that is missing or unreadable; that folder adds
			// no rows.
			if (files == null) {
				continue;
			}
			// listFiles gives no guaranteed order, so rows keep whatever order the file system
			// returns.
			for (File file : files) {
				ListItem item = new ListItem();
				item.setName(file.getName());
				// The image loader needs a file:// uri for the thumbnail.
				item.setUrl("file://" + file.getPath());
				item.setFpath(file.getPath());
				// The length is stored in bytes as a decimal string, for example 2048 becomes
				// "2048".
				item.setSize(String.valueOf(file.length()));
				listData.add(item);
			}
		}
		// A new empty list, because any earlier selection referred to rows that no longer exist.
		mCheckedData = new ArrayList<ListItem>();
		mAdapter = new AlbumListLocalFileAdapter(this, listData);
		mAdapter.setOnCheckedDataListener(new AlbumListLocalFileAdapter.OnCheckedDataListener() {
			@Override
			public void checkedData(List<ListItem> checkedDatas) {
				mCheckedData = checkedDatas;
			}
		});
		listView.setAdapter(mAdapter);
	}

	/**
	 * Enters or leaves the check mode: the delete bar and its back icon replace the title bar.
	 */
	private void showCheck(boolean show) {
		// When true, the delete bar and the second back icon are shown, and the title, the back
		// icon, the choose icon and the switch icon are hidden. When false, the reverse holds.
		isShow = show;
		if (show) {
			mAdapter.showCheck();
		} else {
			mAdapter.noShowCheck();
		}
		showDelteAll.setVisibility(show ? View.VISIBLE : View.GONE);
		mIvBack2.setVisibility(show ? View.VISIBLE : View.GONE);
		mIvBack.setVisibility(show ? View.GONE : View.VISIBLE);
		ivChoose.setVisibility(show ? View.GONE : View.VISIBLE);
		change_phone.setVisibility(show ? View.GONE : View.VISIBLE);
		fileTitle.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	/**
	 * Back always opens MainActivity and finishes this activity, instead of returning to whatever
	 * screen came before.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
