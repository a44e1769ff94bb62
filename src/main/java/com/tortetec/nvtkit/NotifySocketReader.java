/*
 * A Runnable that reads device notifications from a socket and shares state with NvtCommands
 * through its static socket, isRunning flag and eventHandler. It connects to port 3333 on the
 * device IP, then loops while isRunning, posting each chunk it reads to the handler as a Message
 * with what 1. At the end it closes the socket and clears isRunning, and a connect failure posts
 * an error text instead and returns at once.
 */
package com.tortetec.nvtkit;

import android.os.Message;
import android.util.Log;

import com.tortetec.util.ParseResult;
import com.tortetec.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * Socket通信包
 */
class NotifySocketReader implements Runnable {
    @Override
    public void run() {
        byte[] data = new byte[1024];
        try {
            NvtCommands.socket = new Socket("" + Util.getDeciceIP(), 3333);
        } catch (IOException e1) {
            if (NvtCommands.eventHandler != null) {
                // Reports the failed connection with what 1, the same as every notification, so
                // the handler sees it on the same path.
                Message message = NvtCommands.eventHandler.obtainMessage(1,
                        "qwer HB init fail");
                NvtCommands.eventHandler.sendMessage(message);
            }
            e1.printStackTrace();
            NvtCommands.isRunning = false;
            return;
        }
        try {
            NvtCommands.socket.setSendBufferSize(20);
        } catch (SocketException e1) {
            e1.printStackTrace();
            // A failure here only clears isRunning, so the read loop is skipped and control falls
            // through to the close block.
            NvtCommands.isRunning = false;
        }
        try {
            int size = 0;
            InputStream input = NvtCommands.socket.getInputStream();
            // polls the notify socket until stopped or an unparsable message arrives
            while (NvtCommands.isRunning) {
                // Reads only when bytes are waiting, at most 1024 per read, decoded with the
                // platform charset; a longer burst arrives as several notifications.
                if (input.available() > 0) {
                    size = input.read(data);
                    String notification = new String(data, 0, size);
                    // With no handler set, the bytes are still read but discarded.
                    if (NvtCommands.eventHandler != null) {
                        if (Util.isContainExactWord(notification, "AutoTest")) {
                            String msg = NvtCommands.handleAutoTest(notification);
                            Message autoTestMessage = NvtCommands.eventHandler.obtainMessage(1,
                                    msg);
                            NvtCommands.eventHandler.sendMessage(autoTestMessage);
                        } else {
                            ParseResult parseResult = NvtCommands.parseNotify(notification);
                            if (parseResult == null || parseResult.getStatus() == null) {
                                // Leaves the loop with isRunning still true; the closing block
                                // runs next, and the last statement clears the flag.
                                break;
                            }
                            Message message = NvtCommands.eventHandler.obtainMessage(1,
                                    parseResult.getStatus());
                            NvtCommands.eventHandler.sendMessage(message);
                            // The status is posted first, then "9" sets NVTKitModel.isRecAble true
                            // and "10" sets it false; any other status leaves the flag unchanged.
                            if (parseResult.getStatus().equals("9")) {
                                NVTKitModel.isRecAble = true;
                            } else if (parseResult.getStatus().equals(
                                    "10")) {
                                NVTKitModel.isRecAble = false;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            NvtCommands.isRunning = false;
        }

        try {
            // Shuts down both directions before closing the streams and the socket.
            // The streams are taken first: once shut down, getInputStream throws.
            InputStream input = NvtCommands.socket.getInputStream();
            OutputStream output = NvtCommands.socket.getOutputStream();
            NvtCommands.socket.shutdownInput();
            NvtCommands.socket.shutdownOutput();
            input.close();
            output.close();
            NvtCommands.socket.close();
        } catch (IOException e) {
            e.printStackTrace();
            NvtCommands.isRunning = false;
        }
        Log.e("NotifySocket", " NotifySocket closed: " + NvtCommands.socket.isClosed());
        // Reached on every path except the failed connect, which has already cleared the flag and
        // returned.
        NvtCommands.isRunning = false;
    }
}
