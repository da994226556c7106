/*
 * Holds a playback position as a FileTime plus a speed value and converts it to and from a
 * fixed-size byte record. serialize writes the FileTime bytes followed by a 4-byte speed, and
 * deserialize reads the same layout back after skipping a prefix the caller gives. getSize is the
 * length both sides share.
 */
package com.cg.media.widget.videoview.bean.request;

import com.zalvoto.f_tvt_base.bean.alarm.FileTime;
import com.zalvoto.f_tvt_db.d.ByteConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PlayControlInfo {
    public FileTime fileTime;
    public int speed;


    public static int getSize() {
        return FileTime.GetStructSize() + 4;

    }

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        ByteConverter byteConvert = ByteConverter.getInstance();
        // Writes exactly GetStructSize bytes; a shorter array from fileTime.serialize throws
        // IndexOutOfBoundsException, and any extra bytes are dropped.
        dos.write(fileTime.serialize(), 0, FileTime.GetStructSize());
        // The swapped value is written without changing speed. writeInt is
        // big-endian, and deserialize reads this int with readIntLittleEndian.
        dos.writeInt(byteConvert.swapIntBytes(speed));

        byte[] buf = baos.toByteArray();
        dos.close();
        baos.close();
        return buf;
    }

    public static PlayControlInfo deserialize(byte[] buf, int length) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        DataInputStream dis = new DataInputStream(bais);
        PlayControlInfo play_control = new PlayControlInfo();
        ByteConverter byteConvert = ByteConverter.getInstance();
        byte buffer[] = new byte[FileTime.GetStructSize()];
        // skips the leading header bytes
        dis.read(buf, 0, length);
        // After the skip this read takes the FileTime bytes; e.g. with length 8 the record starts
        // at byte 8 of buf.
        dis.read(buffer, 0, FileTime.GetStructSize());
        play_control.fileTime = FileTime.deserialize(buffer, 0);
        // Reuses the FileTime buffer: only its first 4 bytes receive the speed, and the rest still
        // hold FileTime data.
        dis.read(buffer, 0, 4);
        play_control.speed = byteConvert.readIntLittleEndian(buffer);
        dis.close();
        bais.close();
        return play_control;
    }
}
