package com.tortetec.nvtkit;

/**
 * Player restart budget shared with LogcatMonitor.
 */
class StreamRecovery {
	// problem rounds still allowed before the player is restarted
	static int restartCountdown;
	static int restartTolerance = 2;
}
