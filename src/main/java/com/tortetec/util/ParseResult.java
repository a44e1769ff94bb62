/*
 * Plain holder with one getter and setter per field, passed from a parser to whoever reads the
 * answer; a field whose setter was never called stays null.
 */
package com.tortetec.util;

import java.util.ArrayList;
import java.util.Map;

/**
 * What NvtCommands' parsers read from one camera answer.
 */
public class ParseResult {

	private String cmd;
	private String status;
	private String value;
	private String string;
	/**
	 * The list setters store the caller's list itself and the getters hand that same list back, so
	 * a change made through either reference shows in both.
	 */
	private ArrayList<String> recIndexList;
	private ArrayList<String> recInfoList;
	private ArrayList<FileItem> fileItemList;
	private String SSID;
	private String PASSPHRASE;
	/**
	 * Like the lists, the status map is kept by reference, not copied.
	 */
	private Map<String, String> deviceStatusMap;

	/**
	 * Each getter returns exactly what the matching setter stored, with no parsing or defaults.
	 */
	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
	}

	public ArrayList<String> getRecIndexList() {
		return recIndexList;
	}

	public void setRecIndexList(ArrayList<String> recIndexList) {
		this.recIndexList = recIndexList;
	}

	public ArrayList<String> getRecInfoList() {
		return recInfoList;
	}

	public void setRecInfoList(ArrayList<String> recInfoList) {
		this.recInfoList = recInfoList;
	}

	public ArrayList<FileItem> getFileItemList() {
		return fileItemList;
	}

	public void setFileItemList(ArrayList<FileItem> fileItemList) {
		this.fileItemList = fileItemList;
	}

	public String getSSID() {
		return SSID;
	}

	public void setSSID(String SSID) {
		this.SSID = SSID;
	}

	public String getPASSPHRASE() {
		return PASSPHRASE;
	}

	public void setPASSPHRASE(String PASSPHRASE) {
		this.PASSPHRASE = PASSPHRASE;
	}

	public Map<String, String> getDeviceStatusMap() {
		return deviceStatusMap;
	}

	public void setDeviceStatusMap(Map<String, String> deviceStatusMap) {
		this.deviceStatusMap = deviceStatusMap;
	}
}
