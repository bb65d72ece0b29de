package com.brirenix.hanju.tv_library.downloads.listeners;

/**
 * Download status sink; onProgress takes total bytes first, then sent bytes.
 */
public interface OnDownloadStausListener {
    void onProgress(long totalBytes, long sentBytes);

    void onSuccess();

    void onError(String msg);
}
