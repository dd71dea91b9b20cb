/*
 * Describes one file for transfer: its type, id, identifier, version, byte payload and a length
 * taken from that payload. Instances come only from the nested Builder, and checkParamValid tells
 * whether the collected values are usable.
 */
package com.tuya.sdk.ble.core.bean;

import android.text.TextUtils;

public class FileTransferInfo {

    public static final int DEFAULT_FILE_TYPE = 0;
    int fileType = DEFAULT_FILE_TYPE;
    int fileId;
    String fileIdentifier;
    int fileVersion;
    byte[] data;
    /**
     * Set once in the constructor from data.length, or 0 when data is null; there is no setter, so
     * it cannot drift from data.
     */
    int fileLength;

    /**
     * Private, so Builder.build() is the only way to create an instance.
     */
    private FileTransferInfo(int fileType, int fileId, String fileIdentifier, int fileVersion, byte[] data) {
        this.fileId = fileId;
        this.fileIdentifier = fileIdentifier;
        this.fileVersion = fileVersion;
        this.data = data;
        this.fileLength = this.data != null ? this.data.length : 0;
        this.fileType = fileType;
    }

    /**
     * Passes only when fileId and fileVersion differ from the -1 sentinel, the identifier is
     * non-empty and data holds at least one byte; a Builder used without setFileId keeps fileId at
     * -1 and fails here.
     */
    public boolean checkParamValid() {
        if (fileId != -1
                && !TextUtils.isEmpty(fileIdentifier)
                && fileVersion != -1
                && data != null && data.length > 0)
            return true;
        return false;
    }


    public byte[] getData() {
        return data;
    }

    public int getFileId() {
        return fileId;
    }

    public String getFileIdentifier() {
        return fileIdentifier;
    }

    public int getFileLength() {
        return fileLength;
    }

    public int getFileType() {
        return fileType;
    }

    public int getFileVersion() {
        return fileVersion;
    }

    public static class Builder {

        int fileType = DEFAULT_FILE_TYPE;
        /**
         * -1 marks an id that was never set, which checkParamValid rejects; fileVersion defaults
         * to 0 instead and so passes unless set to -1.
         */
        int fileId = -1;
        String fileIdentifier;
        String fileMd5;
        int fileVersion;
        byte[] data;

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder setFileId(int fileId) {
            this.fileId = fileId;
            return this;
        }

        public Builder setFileIdentifier(String fileIdentifier) {
            this.fileIdentifier = fileIdentifier;
            return this;
        }

        public Builder setFileMd5(String fileMd5) {
            this.fileMd5 = fileMd5;
            return this;
        }

        public Builder setFileType(int fileType) {
            this.fileType = fileType;
            return this;
        }

        public Builder setFileVersion(int fileVersion) {
            this.fileVersion = fileVersion;
            return this;
        }

        /**
         * The data array reference is handed over as is, so later changes to the caller's array
         * show through getData.
         */
        public FileTransferInfo build() {
            return new FileTransferInfo(fileType, fileId, fileIdentifier, fileVersion, data);
        }
    }
}
