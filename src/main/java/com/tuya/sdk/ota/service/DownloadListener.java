/*
 * Receives a Downloader's progress, the saved file's path, or an error.
 */
package com.tuya.sdk.ota.service;

public interface DownloadListener {

    /** Percent of the file that is on the phone. */
    void onProgress(int progress);

    void onSuccess(String filePath);

    void onError(int code, String message);
}
