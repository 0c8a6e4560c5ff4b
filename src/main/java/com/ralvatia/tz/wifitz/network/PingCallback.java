package com.ralvatia.tz.wifitz.network;

public interface PingCallback {

    /**
     * 返回ping的结果
     *
     * @param isSuccess 是否成功（命令输出首行非空）
     * @param result    命令的exit值，异常时为特殊值
     * @param message   命令输出的首行，失败时为错误信息
     *
     */
    void onPingResult(boolean isSuccess, int result, String message);

}
