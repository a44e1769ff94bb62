/*
 * Callbacks of WifiAPUtil's client scan, called on the scanning thread.
 */
package com.tortetec.util;

import java.util.ArrayList;

public interface FinishScanListener {

	void onFinishScan(ArrayList<ClientScanResult> clients);

	void onDeviceConnect(String ip);
}
