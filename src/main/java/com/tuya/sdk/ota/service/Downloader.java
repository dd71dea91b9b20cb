/*
 * Reports go to the DownloadListener passed to setListener.
 */
package com.tuya.sdk.ota.service;

/**
 * Downloads a firmware file into a folder, telling its DownloadListener how it goes.
 */
public interface Downloader {

    void download(String url, String saveDirectory, long fileSize);

    void cancel();

    void setListener(DownloadListener listener);
}
