/*
 * Watches logcat while VlcEngine reports playback and restarts the player when stream trouble
 * persists or a periodic restart falls due. Every tenth 100 ms tick it dumps the log, searches it
 * for three phrases, and then clears logcat with "logcat -c". A drop phrase passes false to
 * VlcEngine.setBrcUp, and passes true when absent. Once a device heartbeat answers, a phrase hit
 * counts toward a restart gated by the static StreamRecovery.restartCountdown, while a pending
 * periodic request restarts at once.
 */
package com.tortetec.nvtkit;

import com.tortetec.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.videolan.libvlc.VlcEngine;

/**
 * 定时查看日志信息
 */
class LogcatMonitor implements Runnable {
	@Override
    public void run() {
		// Each run starts a fresh countdown, so the budget left by an earlier monitor does not
		// carry over.
		StreamRecovery.restartCountdown = StreamRecovery.restartTolerance;
		// logCheckTicks and periodicRestartTicks count 100 ms sleeps, problemChecks counts
		// one-second checks that found trouble, and periodicRestartPending is a 0/1 flag.
		int problemChecks = 0, periodicRestartPending = 0, periodicRestartTicks = 0, logCheckTicks = 0;

		while (VlcEngine.isPlay()) {
			try {
				Thread.sleep(100);
				logCheckTicks += 1;

				periodicRestartTicks += 1;
				if (periodicRestartTicks >= 600) { // request a player restart about once a minute
					periodicRestartPending = 1;
					periodicRestartTicks = 1;
				}

				if (logCheckTicks >= 10) { // check logcat every 1s
					logCheckTicks = 0;

					// Playback may have stopped during the sleep; the else branch ends run rather
					// than waiting for the loop test.
					if (VlcEngine.isPlay()) {
						Process p = Runtime.getRuntime().exec("logcat -d *:V");
						BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
						String line;
						StringBuilder log = new StringBuilder();

						// lines are kept apart, so a phrase at a line's end stays a whole word
						while ((line = br.readLine()) != null) {
							log.append(line).append('\n');
						}
						br.close();
						p.destroy();

                        // The same joined text is searched for each phrase; the PCR phrase has two
                        // spaces and must match the log exactly.
                        boolean haveDrop = Util.isContainExactWord(log.toString(), "dropping frame");
                        boolean haveProbArise = Util.isContainExactWord(log.toString(), "PCR  is called too late");
                        boolean haveFailedToConnect = Util.isContainExactWord(log.toString(), "Failed to connect with");

						VlcEngine.setBrcUp(!haveDrop);

                        if (haveDrop || haveProbArise || haveFailedToConnect || periodicRestartPending != 0) {
                            // The continue skips the "logcat -c" step, so the same lines are
                            // searched again a second later, and a pending periodic restart stays
                            // pending until a heartbeat answers.
                            if (NVTKitModel.devHeartBeat() == null) { // device does not answer, keep the log
                                continue;
                            }

                            if (periodicRestartPending != 0) { // periodic player restart
                                periodicRestartPending = 0;
                                VlcEngine.restartPlayer();
                                continue;
                            }

                            problemChecks += 1;
                            // With restartTolerance T, every fifth problem check lowers the
                            // countdown, and the restart comes on the (T+1)th such check; for T =
                            // 2 that is 15 problem checks.
                            if (problemChecks >= 5) { // repeated problems: count down, then restart the player
                                problemChecks = 0;
                                if (StreamRecovery.restartCountdown > 0) {
                                    StreamRecovery.restartCountdown--;
                                } else {
                                    StreamRecovery.restartCountdown = StreamRecovery.restartTolerance;
                                    VlcEngine.restartPlayer();
                                }
                            }
                        }

                        // clear the log that has been checked
                        Process c = Runtime.getRuntime().exec("logcat -c");
                        c.waitFor();
                        c.destroy();
                    } else {
                        return;
                    }
				}
			} catch (IOException e) {
				// An exec or read failure skips the "logcat -c" step, so the next check sees the
				// same log again.
				logCheckTicks = 0;
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
