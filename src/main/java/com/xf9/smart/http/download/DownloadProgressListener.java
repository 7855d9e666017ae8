/*
 * Callback for file downloads, reporting a size count and the saved file's path.
 */
package com.xf9.smart.http.download;

/**
 * 文件下载进度监听
 */
public interface DownloadProgressListener {

    void onDownloadSize(int size);

    void onDownloadSuccess(String filePath);
}
