/*
 * A mutable holder with a getter and a setter for each text field. The text fields start as null
 * and the checked flag starts as false. LocalFileActivity fills the name, url, path and size from
 * each File.
 */
package com.tortetec.album;

/**
 * One row of a file list: a camera file or a downloaded one.
 */
public class ListItem {

	private String name;
	private String url;
	/**
	 * The local file path. LocalFileActivity deletes and opens files by this path.
	 */
	private String fpath;
	private String time;
	private String size;
	/**
	 * Only a setter exists for this field.
	 */
	private String timeCode;
	/**
	 * Starts false and is read through getIsChoose.
	 */
	private boolean isChoose;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFpath() {
		return fpath;
	}

	public void setFpath(String fpath) {
		this.fpath = fpath;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setTimeCode(String timeCode) {
		this.timeCode = timeCode;
	}

	public boolean getIsChoose() {
		return isChoose;
	}

	public void setIsChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}
}
