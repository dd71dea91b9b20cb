/*
 * Tests the byte parsing of two file transfer reply beans and the validity check of
 * FileTransferInfo, as plain JUnit without an Android runtime.
 */
package com.tuya.sdk.ble.core.packet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tuya.sdk.ble.core.bean.FileTransferInfo;

import org.junit.Test;

public class FileTransferPacketsTest {
    @Test
    public void repliesParseTheirBigEndianPackets() {
        FileTransferDataRep data = new FileTransferDataRep();
        // Type 2, then id bytes 0x01 0x02 read big-endian as 0x0102, then status 0xFF read as a
        // signed byte, giving -1.
        data.parseRep(new byte[]{2, 0x01, 0x02, (byte) 0xFF});
        assertTrue(data.success);
        assertEquals(2, data.fileType);
        assertEquals(0x0102, data.fileId);
        assertEquals(-1, data.status);

        FileTransferOffsetRep offset = new FileTransferOffsetRep();
        // After the first byte, the id bytes 0 7 give 7 and the four bytes 0 1 0 0 give
        // 0x00010000.
        offset.parseRep(new byte[]{1, 0, 7, 0, 1, 0, 0});
        assertTrue(offset.success);
        assertEquals(7, offset.fileId);
        assertEquals(0x10000, offset.fileOffset);
    }

    @Test
    public void shortOrMissingPacketsAreNotSuccess() {
        FileTransferDataRep data = new FileTransferDataRep();
        // Three bytes are one short of the data reply's four.
        data.parseRep(new byte[]{2, 0, 1});
        assertFalse(data.success);
        FileTransferOffsetRep offset = new FileTransferOffsetRep();
        // A failed parse after a successful one clears success. Six bytes are one short of seven,
        // and null also fails.
        offset.parseRep(new byte[]{1, 0, 7, 0, 1, 0, 0});
        offset.parseRep(new byte[6]);
        assertFalse(offset.success);
        offset.parseRep(null);
        assertFalse(offset.success);
    }

    @Test
    public void infoIsValidOnlyWithIdIdentifierAndData() {
        // Without a file id the info is invalid. setFileId(9) makes it valid, and the length is
        // the data's byte count.
        FileTransferInfo.Builder builder = new FileTransferInfo.Builder().setFileIdentifier("font")
                .setData(new byte[]{1, 2, 3});
        assertFalse(builder.build().checkParamValid());
        FileTransferInfo info = builder.setFileId(9).build();
        assertTrue(info.checkParamValid());
        assertEquals(3, info.getFileLength());
        // The builder keeps earlier settings between builds; empty data, or an empty identifier,
        // makes the info invalid again.
        assertFalse(builder.setData(new byte[0]).build().checkParamValid());
        assertFalse(builder.setData(new byte[1]).setFileIdentifier("").build().checkParamValid());
    }
}
