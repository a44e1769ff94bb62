package com.tortetec.util;

/**
 * One entry of the camera's file list (cmd 3015).
 */
public class FileItem {

	public String NAME;
	public String FPATH;
	public String SIZE;
	public String TIMECODE;
	public String TIME;

	public FileItem(String NAME, String FPATH, String SIZE, String TIMECODE, String TIME) {
		this.NAME = NAME;
		this.FPATH = FPATH;
		this.SIZE = SIZE;
		this.TIMECODE = TIMECODE;
		this.TIME = TIME;
	}
}
