package com.brirenix.hanju.tv_library.downloads.listeners;

/**
 * Download status sink; onProgress takes the current amount first, then the total.
 */
public interface OnDownloadStausListener {
    void onProgress(long current, long total);

    void onSuccess();

    void onError(String msg);
}
