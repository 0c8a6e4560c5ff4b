/*
 * Runs the system ping binary on a new thread and reports one line of its output through a
 * PingCallback. ping builds a display command string for logging and for its return value, plus a
 * separate argument array that is what actually runs. Because of the array, the address is passed
 * as a single argument with no shell. The method returns at once, and the callback fires later on
 * the worker thread with the exit code or a sentinel value for failures.
 */
package com.ralvatia.tz.wifitz.network;

import android.text.TextUtils;

import com.ralvatia.tz.wifitz.util.AppLogger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class PingUtil {
    private boolean logEnabled = true;

    /**
     * ping次数
     */
    private final int pingCount = 3;

    private final int interval = 1;

    private final int packetSize = 1;

    private final String countArg = " -c " + pingCount + " ";
    private final String intervalArg = " -i " + interval + " ";
    private final String sizeArg = " -s " + packetSize + " ";


    /**
     * 调用系统命令ping
     *
     */
    public String ping(final String address, int pings, final PingCallback callback) {
        StringBuilder argsBuilder = new StringBuilder();
        // The display string takes its -c count from the pings argument, not from pingCount.
        argsBuilder.append("ping ").append("-c").append(pings).append(" ").append(intervalArg).append(sizeArg).append(address);
        // 最终的命令
        //ping -c3   -i 1  -s 1 192.168.0.1
        final String command = argsBuilder.toString();
        // A null address becomes an empty host, which the worker thread then rejects.
        final String host = address == null ? "" : address.trim();
        // For example, pings 3 gives the arguments ping, -c3, -i, 1, -s, 1 followed by the host.
        final String[] commandArgs = {"ping", "-c" + pings, "-i", String.valueOf(interval),
                "-s", String.valueOf(packetSize), host};
        // 新建线程
        new Thread() {

            @Override
            public void run() {
                Process process = null;
                DataOutputStream os = null;
                BufferedReader outReader = null;
                BufferedReader errReader = null;
                int result = 0;
                AppLogger.logVerbose("NetWorkUtil", "ping : " + command);
                try {
                    // An empty host, or one starting with "-", would otherwise reach ping as an
                    // option. It is reported through the IOException path with code
                    // Integer.MAX_VALUE - 2.
                    if (host.isEmpty() || host.startsWith("-")) {
                        throw new IOException("Invalid host: " + host);
                    }
                    process = Runtime.getRuntime().exec(commandArgs);
                    os = new DataOutputStream(process.getOutputStream());
                    try {
                        os.write(command.getBytes());
                        os.writeBytes("\n");
                        os.flush();
                        os.writeBytes("exit\n");
                        os.flush();
                    } catch (IOException e) {
                        // ping reads no input and may already have ended: its answer is still read below.
                    }
                    // 等待命令结束
                    result = process.waitFor();
                    outReader = new BufferedReader(
                            new InputStreamReader(process.getInputStream()));
                    errReader = new BufferedReader(
                            new InputStreamReader(process.getErrorStream()));
                    String out = outReader.readLine();
                    String resultStr = out;
                    String err = errReader.readLine();
                    // Success means stdout had a non-empty first line, whatever the exit code.
                    // Otherwise the first stderr line is reported, and it may be null.
                    boolean isOk = !TextUtils.isEmpty(out);
                    if (!isOk) {
                        resultStr = err;
                    }
                    deliverResult(callback, isOk, result, resultStr);
                } catch (IOException e) {
                    // The two sentinels, MAX_VALUE - 2 for an I/O failure and MAX_VALUE - 1 for an
                    // interruption, lie far above any process exit code, so callbacks can tell
                    // them apart from real results.
                    deliverResult(callback, false, Integer.MAX_VALUE - 2,
                            "IOException:" + e.getMessage());
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    deliverResult(callback, false, Integer.MAX_VALUE - 1,
                            "InterruptedException:" + e.getMessage());
                    e.printStackTrace();
                } finally {
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (outReader != null) {
                            outReader.close();
                        }
                        if (errReader != null) {
                            errReader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (process != null) {
                        // Destroying the process after the streams close ends it even when an
                        // exception cut the run short.
                        process.destroy();
                    }
                }
            }
        }.start();
        return command;
    }
    /**
     * 发送回调
     *
     */
    final void deliverResult(PingCallback callback, boolean isSuccess, int result,
                              String resultStr) {
        if (logEnabled) {
            AppLogger.logVerbose("NetWorkUtil", "status=" + result + " ; " + resultStr);
        }
        // With a null callback the log line is still written, but nothing is delivered.
        if (callback != null) {
            callback.onPingResult(isSuccess, result, resultStr);
        }
    }
}
