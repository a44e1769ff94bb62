package com.tortetec.util;

import java.text.DecimalFormat;

public class FormatSpace {

	/**
	 * bytes is a byte count. It is shown in the largest of KB, MB and GB that gives at least 1,
	 * with at most two decimals: 1610612736 gives "1.5 GB", 512000 gives "500 KB".
	 */
	public static String getSpace(String bytes) {
		Double space = Double.parseDouble(bytes);
		Double space_in_kb = space / 1024;
		Double space_in_mb = space_in_kb / 1024;
		Double space_in_gb = space_in_mb / 1024;
		String final_value;
		if (space_in_gb < 1) {
			if (space_in_mb < 1) {
				final_value = new DecimalFormat("#.##").format(space_in_kb) + " KB";
			} else {
				final_value = new DecimalFormat("#.##").format(space_in_mb) + " MB";
			}
		} else {
			final_value = new DecimalFormat("#.##").format(space_in_gb) + " GB";
		}
		return final_value;
	}
}
