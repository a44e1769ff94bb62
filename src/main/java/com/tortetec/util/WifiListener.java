/*
 * A single callback that receives a text message; WifiAPUtil keeps one such listener.
 */
package com.tortetec.util;

public interface WifiListener {
	void onWpsCallback(String message);
}
