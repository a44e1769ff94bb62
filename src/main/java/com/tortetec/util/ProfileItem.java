package com.tortetec.util;

import com.tortetec.nvtkit.NVTKitModel;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The camera's menu options (cmd 3031), one list of labels per menu cmd in option index order.
 * An _index list holds the value sent for the label at the same position.
 */
public class ProfileItem {

	public static ArrayList<String> list_capturesize = new ArrayList<String>();
	public static ArrayList<String> list_capturesize_index = new ArrayList<String>();
	public static ArrayList<String> list_cyclic_rec = new ArrayList<String>();
	public static ArrayList<String> list_cyclic_rec_index = new ArrayList<String>();
	public static ArrayList<String> list_movie_ev = new ArrayList<String>();
	public static ArrayList<String> list_movie_ev_index = new ArrayList<String>();
	public static ArrayList<String> list_movie_gsensor_sens = new ArrayList<String>();
	public static ArrayList<String> list_auto_power_off = new ArrayList<String>();
	public static ArrayList<String> list_language = new ArrayList<String>();
	public static ArrayList<String> list_tvformat = new ArrayList<String>();
	public static ArrayList<String> list_tvformat_index = new ArrayList<String>();
	public static ArrayList<String> list_continue_shot = new ArrayList<String>();
	public static ArrayList<String> list_on_timeCaptrue = new ArrayList<String>();

	public ProfileItem() {
		get_pofile();
	}

	/**
	 * Reads the menu list from the camera. Without an answer the lists stay as they are.
	 */
	public void get_pofile() {
		TreeMap menus = NVTKitModel.qryMenuItemList();
		if (menus == null)
			return;
		list_capturesize = labels(menus, "1002");
		list_capturesize_index = indexes(menus, "1002");
		list_cyclic_rec = labels(menus, "2003");
		list_cyclic_rec_index = indexes(menus, "2003");
		list_movie_ev = labels(menus, "2005");
		list_movie_ev_index = indexes(menus, "2005");
		list_movie_gsensor_sens = labels(menus, "2011");
		list_auto_power_off = labels(menus, "3007");
		list_language = labels(menus, "3008");
		list_tvformat = labels(menus, "3009");
		list_tvformat_index = indexes(menus, "3009");
		list_continue_shot = labels(menus, "9988");
		list_on_timeCaptrue = labels(menus, "9989");
	}

	// The option ids of one menu; its map runs from zero-padded option index to option id.
	private static ArrayList<String> labels(TreeMap menus, String cmd) {
		ArrayList<String> list = new ArrayList<String>();
		Map options = (Map) menus.get(cmd);
		if (options != null)
			list.addAll(options.values());
		return list;
	}

	// The option indexes of one menu, without the zero padding.
	private static ArrayList<String> indexes(TreeMap menus, String cmd) {
		ArrayList<String> list = new ArrayList<String>();
		Map options = (Map) menus.get(cmd);
		if (options != null)
			for (Object index : options.keySet())
				list.add(String.valueOf(Integer.valueOf((String) index)));
		return list;
	}
}
