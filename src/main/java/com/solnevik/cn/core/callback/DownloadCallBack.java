package com.solnevik.cn.core.callback;

/**
 * Callback contract for a file download; progress is reported through onProgress alongside the
 * lifecycle events.
 */
public interface DownloadCallBack {

    /**
     * 下载开始
     */
    void onStart();

    /**
     * 下载结束
     * @param path
     */
    void onFinish(String path);

    /**
     * 下载异常
     * @param e
     */
    void onException(Exception e);

    /**
     * 下载取消
     */
    void onCancel();

    /**
     * 下载结束
     */
    void onEnd();

    /**
     * 当前进度
     *
     * @param percent       进度百分比
     * @param completedSize 当前下载的字节数
     * @param totalSize     总共字节数
     */
    void onProgress(int percent, long completedSize, long totalSize);

}
