package com.tortetec.util;

/**
 * One client of the phone's hotspot, from the ARP table.
 */
public class ClientScanResult {

	private String IpAddr;
	private String HWAddr;

	public ClientScanResult(String ipAddr, String hWAddr) {
		IpAddr = ipAddr;
		HWAddr = hWAddr;
	}

	public String getIpAddr() {
		return IpAddr;
	}

	public String getHWAddr() {
		return HWAddr;
	}
}
