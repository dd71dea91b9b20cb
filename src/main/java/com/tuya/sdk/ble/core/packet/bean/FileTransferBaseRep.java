/*
 * Until parseRep runs, fileType and fileId hold 0 and success holds false.
 */
package com.tuya.sdk.ble.core.packet.bean;

/**
 * A device's reply to a file transfer packet: the file it is about and whether the reply could be
 * read. Each kind of reply reads its own layout in parseRep.
 */
public abstract class FileTransferBaseRep {

    public int fileType;
    public int fileId;
    public boolean success;

    public abstract void parseRep(byte[] rep);
}
