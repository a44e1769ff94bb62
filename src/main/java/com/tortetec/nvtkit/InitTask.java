/*
 * A single blocking heartbeat request whose outcome sets NVTKitModel.state. No answer gives
 * INIT_FAIL_CONNECTION_FAIL. An unparsable answer, or one without a status, gives
 * INIT_FAIL_UNKNOWN_DEVICE. A non-zero status gives INIT_FAIL_BAD_COMMAND. Status "0" gives
 * INIT_SUCCESS.
 */
package com.tortetec.nvtkit;

import com.tortetec.util.ParseResult;
import com.tortetec.util.Util;

/**
 * Asks the camera once (heartbeat, cmd 3016) and sets NVTKitModel.state to an INIT_* code.
 */
class InitTask implements Runnable {

	/**
	 * The model argument is not stored; the result goes into the static NVTKitModel.state.
	 */
	InitTask(NVTKitModel model) {
	}

	@Override
	public void run() {
		// Goes through sendHttpCommand, so with the default timeout the connect and the read may
		// each take up to 5000 ms.
		String xml = NvtCommands.sendHttpCommand("http://" + Util.getDeciceIP() + "/?custom=1&cmd=3016");
		if (xml == null) {
			NVTKitModel.state = NVTKitModel.INIT_FAIL_CONNECTION_FAIL;
			return;
		}
		ParseResult result = NvtCommands.parseResult(xml);
		if (result == null || result.getStatus() == null) {
			NVTKitModel.state = NVTKitModel.INIT_FAIL_UNKNOWN_DEVICE;
		} else if (!result.getStatus().equals("0")) {
			NVTKitModel.state = NVTKitModel.INIT_FAIL_BAD_COMMAND;
		} else {
			NVTKitModel.state = NVTKitModel.INIT_SUCCESS;
		}
	}
}
