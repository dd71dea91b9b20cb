/*
 * Downloads a firmware file over HTTP into a directory. It resumes from a partial ".download" file
 * when one exists and renames it to the final name once its length matches the expected size.
 * download stores the URL, directory and size in fields and checks network and free space; then
 * startDownload enqueues an OkHttp call whose callback streams the body through writeStream on a
 * worker thread. Final results are posted to the main thread and reach the listener through
 * notifySuccess or dispatchResult, while progress is reported straight from the worker thread. The
 * cancelled flag and activeCall are shared between cancel and the running download, and
 * setListener must come before download for any result to be delivered.
 */
package com.tuya.sdk.ota.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.FileUtil;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.network.TuyaSmartNetWork;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpFileDownloader implements Downloader {

    public static final String LOG_TAG = "OkHttpDownloader";
    public final Context appContext;
    /**
     * 错误码：无网络 -3
     */
    public static final int ERROR_NO_NETWORK = -3;
    /**
     * Negative codes passed to the listener's onError; dispatchResult appends the HTTP status to
     * some of them.
     */
    public static final int ERROR_OTHER = -4;
    public static final int ERROR_INVALID_URL = -5;
    public static final int ERROR_FILE_WRITE = -6;
    public static final int ERROR_IO = -7;
    public static final int ERROR_NETWORK = -8;
    /**
     * Suffix of the in-progress file; it is dropped by a rename only when the file reaches the
     * expected size.
     */
    public static final String DOWNLOAD_SUFFIX = ".download";
    public OkHttpClient httpClient;
    public Handler mainHandler;

    public String downloadUrl;
    public String saveDirectory;
    /**
     * Expected size in bytes: it decides whether to resume, skip the request or fail, and it is
     * the divisor for progress.
     */
    public long fileSize;

    public final int bufferSize = 8192;
    /**
     * Headroom of 2 MiB (2097152 bytes) that must stay free beyond the file itself, so a 10 MiB
     * file needs 12 MiB available.
     */
    public final long reservedSpace = 2                         * 1024 * 1024;

    /**
     * Volatile because cancel runs on the caller's thread while writeStream polls it on an OkHttp
     * worker thread; download resets it to false.
     */
    public volatile boolean cancelled;
    /**
     * Absolute path of the final file, set before the request is sent so notifySuccess can report
     * it.
     */
    public String localFilePath;
    /**
     * dispatchResult treats 0 as nothing to report and RESULT_SUCCESS (1) as success.
     */
    public final int ERROR_NONE = 0;
    /**
     * The one in-flight call; startDownload cancels any previous one before replacing it.
     */
    public Call activeCall;
    public final int RESULT_SUCCESS = 1;
    public DownloadListener listener;

    public OkHttpFileDownloader(Context context) {
        // Only the application context is kept, and it is used for the network availability check.
        this.appContext = context.getApplicationContext();
        init();
    }

    private void init() {
        // Uses the network layer's shared OkHttpClient, plus a main-looper Handler so that final
        // results from the callback arrive on the UI thread.
        httpClient = TuyaSmartNetWork.getOkHttpClient();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void download(String url, String saveDirectory, long fileSize) {
        L.d(LOG_TAG, "url: " + url);
        this.downloadUrl = url;
        this.saveDirectory = saveDirectory;
        this.fileSize = fileSize;
        // Cleared so that a cancel from an earlier run doesn't stop this one at the first loop
        // check.
        cancelled = false;

        // When this fails, checkPrerequisites has already notified the listener.
        if (!checkPrerequisites()) {
            return;
        }

        startDownload();
    }

    private void startDownload() {
        L.i(LOG_TAG, "startDownload mUrl: " + downloadUrl);
        URL url;
        try {
            url = new URL(downloadUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            dispatchResult(null, ERROR_INVALID_URL);
            return;
        }
        // The saved name is the last segment of the URL's file part: a path ending in /fw/app.bin
        // gives app.bin, with the partial file app.bin.download in saveDirectory.
        final String fileName = new File(url.getFile()).getName();
        final File saveFile = new File(saveDirectory, fileName);
        final File downloadingFile = new File(saveDirectory, fileName + DOWNLOAD_SUFFIX);
        localFilePath = saveFile.getAbsolutePath();
        //设置头部
        Map<String, String> tempHeaders = TuyaSmartNetWork.getRequestHeaders();
        Request request = new Request.Builder()
                .url(url)
                .tag(url)
                .build();

        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> entry : tempHeaders.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        request = builder.build();

        // With fileSize 1000, a 300-byte partial file sends Range bytes=300-. A 1200-byte one is
        // deleted and the whole file is requested without a Range header. Exactly 1000 bytes skips
        // the network.
        long localFileSize = 0;
        if (downloadingFile.exists()) {
            localFileSize = downloadingFile.length();
            if (localFileSize > fileSize) {
                downloadingFile.delete();
                localFileSize = 0;
            } else if (localFileSize < fileSize) {
                request = request.newBuilder()
                        .url(url)
                        .tag(url)
                        .addHeader("Range", "bytes=" + localFileSize + "-")
                        .build();
            }
        }
        // Equal sizes mean the partial file is already complete, so the else branch renames it
        // without any request.
        if (localFileSize != fileSize) {
            cancelCall();
            activeCall = httpClient.newCall(request);
            activeCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    L.e(LOG_TAG, "error: " + e);
                    // OkHttp runs callbacks on its worker threads, so results are posted to the
                    // main handler.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatchResult(null, ERROR_NETWORK);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    // An error status writes nothing: the partial file stays as it was.
                    if (!response.isSuccessful()) {
                        response.close();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dispatchResult(response, ERROR_IO);
                            }
                        });
                        return;
                    }
                    // Opening in rw mode keeps the existing bytes, which a 206 reply then extends
                    // from the current length.
                    InputStream inputStream = response.body().byteStream();
                    RandomAccessFile fileSave = null;
                    try {
                        fileSave = new RandomAccessFile(downloadingFile, "rw");
                        // A whole body, not a range, replaces the partial file.
                        if (response.code() != HttpURLConnection.HTTP_PARTIAL) {
                            fileSave.setLength(0);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        response.close();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dispatchResult(response, ERROR_FILE_WRITE);
                            }
                        });
                        return;
                    }
                    // Runs synchronously on the worker thread and closes both the response stream
                    // and the file before returning.
                    final int errorCode = writeStream(inputStream, fileSave);
                    if (errorCode != RESULT_SUCCESS) {
                        L.d(LOG_TAG, "errorCode: " + errorCode);
                        // Any write, read or size failure, including a cancel, discards the
                        // partial file, so the next attempt starts from zero.
                        FileUtil.deleteFileSafely(downloadingFile);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dispatchResult(response, errorCode);
                            }
                        });
                    } else {
                        // Success needs the renamed file to exist with exactly fileSize bytes;
                        // anything else deletes it and reports ERROR_FILE_WRITE.
                        downloadingFile.renameTo(saveFile);
                        if (saveFile.exists() && fileSize == saveFile.length()) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifySuccess();
                                }
                            });
                        } else {
                            FileUtil.deleteFileSafely(saveFile);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dispatchResult(response, ERROR_FILE_WRITE);
                                }
                            });
                        }
                    }
                }
            });
        } else {
            // This branch runs on the caller's thread, so the listener is notified synchronously
            // rather than through mainHandler.
            downloadingFile.renameTo(saveFile);
            if (saveFile.exists() && fileSize == saveFile.length()) {
                notifySuccess();
            } else {
                dispatchResult(null, ERROR_FILE_WRITE);
            }
        }
    }

    private void notifySuccess() {
        if (listener != null)
            listener.onSuccess(localFilePath);
    }

    /**
     * The message is the code followed by the HTTP status, or " --" when there is no response: a
     * 404 gives "-7 404" and a bad URL gives "-5 --". ERROR_NETWORK carries no status, and any
     * code not in the switch returns without calling the listener.
     */
    private void dispatchResult(Response response, int errorCode) {
        if (errorCode == ERROR_NONE) {
            return;
        }
        if (errorCode == RESULT_SUCCESS) {
            if (listener != null)
                listener.onSuccess(localFilePath);
        } else {
            if (listener != null) {
                String errorMsg = "";
                switch (errorCode) {
                    case ERROR_FILE_WRITE:
                        errorMsg = ERROR_FILE_WRITE + formatResponseCode(response);
                        break;
                    case ERROR_INVALID_URL:
                        errorMsg = ERROR_INVALID_URL + formatResponseCode(response);
                        break;
                    case ERROR_IO:
                        errorMsg = ERROR_IO + formatResponseCode(response);
                        break;
                    case ERROR_NETWORK:
                        errorMsg = ERROR_NETWORK + "";
                        break;
                    default:
                        return;
                }
                listener.onError(errorCode, errorMsg);
            }
        }
    }

    private String formatResponseCode(Response response) {
        String responseCode;
        if (response == null) {
            responseCode = " --";
        } else {
            responseCode = " " + response.code();
        }
        return responseCode;
    }

    /**
     * Builds a TLS socket factory that trusts exactly the given trust manager; a missing TLS
     * implementation becomes an AssertionError.
     */
    private SSLSocketFactory createSslSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            L.e(LOG_TAG, "The system has no SSLSocketFactory");
            throw new AssertionError();
        }
    }

    /**
     * Initialising with a null KeyStore loads the platform's default trusted certificates;
     * anything other than a single X509TrustManager throws IllegalStateException.
     */
    private X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length == 1) {
                TrustManager trustManager = trustManagers[0];
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        } catch (GeneralSecurityException e) {
            L.e(LOG_TAG, "The system has no X509TrustManager");
            throw new AssertionError();
        }
    }

    /**
     * Appends the stream to the end of the partial file and returns RESULT_SUCCESS
     * or an error code; all streams are closed afterwards.
     */
    private int writeStream(InputStream inputStream, RandomAccessFile fileSave) {
        if (inputStream == null || fileSave == null)
            return ERROR_FILE_WRITE;

        final byte[] buf = new byte[bufferSize];
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, bufferSize);
        FileChannel outPutFileChannel = null;
        try {
            try {
                outPutFileChannel = fileSave.getChannel();
                // Writing starts at the current file length: after setLength(0) that is 0, and on
                // a 206 reply it is the offset the Range header asked the server to start from.
                outPutFileChannel.position(fileSave.length());
            } catch (IOException e) {
                e.printStackTrace();
                return ERROR_FILE_WRITE;
            }
            // Checked once per buffer, so a cancel takes effect after at most one more 8192-byte
            // write. A cancelled run ends with a short file and so returns ERROR_IO.
            while (!cancelled) {
                int read;
                try {
                    read = bufferedInputStream.read(buf, 0, bufferSize);
                } catch (IOException e) {
                    e.printStackTrace();
                    return ERROR_IO;
                }
                if (read == -1) {
                    break;
                }
                final long outputFileSize;
                try {
                    outPutFileChannel.write(ByteBuffer.wrap(buf, 0, read));
                    outputFileSize = outPutFileChannel.size();
                } catch (IOException e) {
                    e.printStackTrace();
                    return ERROR_FILE_WRITE;
                }
                L.d("DefaultDownloader", outputFileSize + ":" + fileSize);
                // Percent is taken from the channel size: 4096 of 8192 bytes gives 4096*100/8192 =
                // 50. Because the product is a long, large files don't overflow; this call runs on
                // the worker thread.
                listener.onProgress((int) ((outputFileSize * 100) / fileSize));
            }
            cancelled = true;
            try {
                // A stream that ended early, a cancel, or a server that sent more than expected
                // all leave the length unequal to fileSize.
                if (fileSize != fileSave.length()) {
                    L.d(LOG_TAG, "mFileSize: " + fileSize);
                    return ERROR_IO;
                } else {
                    L.d(LOG_TAG, "mFileSize: success " + fileSize);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return ERROR_IO;
            }
            return RESULT_SUCCESS;
        } finally {
            // The finally block makes every return path release the file and both streams; each
            // close failure is only logged.
            try {
                fileSave.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bufferedInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (outPutFileChannel != null) {
                try {
                    outPutFileChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean checkPrerequisites() {
        // Each failure is reported straight to the listener on the caller's thread and makes this
        // return false.
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            if (listener != null) {
                listener.onError(ERROR_NO_NETWORK, "");
            }
            return false;
        }
        File saveFileDirectory = new File(saveDirectory);
        if (!saveFileDirectory.exists()) {
            saveFileDirectory.mkdirs();
        }

        // If StatFs can't be built, available space stays 0, so the check below always fails.
        StatFs stat = null;
        try {
            stat = new StatFs(saveFileDirectory.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        long totalSpace = 0;
        if (null != stat) {
            totalSpace = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        }
        L.d("totalSpace", String.valueOf(totalSpace));
        L.d("totalSpace", String.valueOf(fileSize));
        // Free space is available blocks times block size; with fileSize 10485760 the directory
        // needs at least 12582912 bytes, otherwise -2 is reported.
        if (totalSpace < fileSize + reservedSpace) {
            if (listener != null) {
                listener.onError(-2, "");
            }
            return false;
        }
        return true;
    }


    @Override
    public void cancel() {
        cancelled = true;
        // The call is cancelled only once a URL has been set. Cancelling a call that has not
        // responded yet makes OkHttp report onFailure, which posts ERROR_NETWORK.
        if (!TextUtils.isEmpty(downloadUrl)) {
            cancelCall();
        }
    }

    private void cancelCall(){
        if (activeCall != null && !activeCall.isCanceled()) {
            activeCall.cancel();
        }
    }

    @Override
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
