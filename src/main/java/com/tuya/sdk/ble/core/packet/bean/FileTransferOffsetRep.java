/*
 * Reads a reply of at least 7 big-endian bytes: a 1-byte file type, a 2-byte file id and a 4-byte
 * file offset.
 */
package com.tuya.sdk.ble.core.packet.bean;

import java.nio.ByteBuffer;

public class FileTransferOffsetRep extends FileTransferBaseRep {

    public int fileOffset;

    @Override
    public void parseRep(byte[] rep) {
        boolean success = false;
        // A null or shorter reply leaves the fields untouched and sets success to false.
        if (null != rep && rep.length >= 7) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(rep);
            fileType = byteBuffer.get();
            fileId = byteBuffer.getShort();
            fileOffset = byteBuffer.getInt();
            success = true;
        }
        this.success = success;
    }
}
