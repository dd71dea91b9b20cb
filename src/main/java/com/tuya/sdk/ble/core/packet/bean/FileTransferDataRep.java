/*
 * Reads a reply of at least 4 big-endian bytes: a 1-byte file type, a 2-byte file id and a 1-byte
 * status, each sign-extended.
 */
package com.tuya.sdk.ble.core.packet.bean;

import java.nio.ByteBuffer;

public class FileTransferDataRep extends FileTransferBaseRep {

    public int status;

    @Override
    public void parseRep(byte[] rep) {
        boolean success = false;
        // A null or shorter reply leaves the fields as they were and sets success to false.
        if (null != rep && rep.length >= 4) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(rep);
            fileType = byteBuffer.get();
            fileId = byteBuffer.getShort();
            status = byteBuffer.get();
            success = true;
        }
        this.success = success;
    }
}
