/*
 * Drives an MCU firmware update from a binary package in a fixed storage folder, talking to the
 * MCU through the mainboard's write channel. check() reports a package to the listener, and push()
 * parses 7-byte MCU messages whose byte 4 selects the step and byte 5 the sub-code or frame
 * number. On entering update mode the file is loaded into memory and split into 2048-byte frames,
 * and each later frame request is answered with that slice plus a checksum. The loaded data, frame
 * count and update flag are shared between push's branches, and the listener must be set first:
 * the start and notify methods throw without one, and push ignores every message.
 */
package com.velredor.android.driver.mainboard;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * MCU升级类
 */
public class McuUpdater {

    private static final String SCAN_FOLDER = "/storage/sdcard0";
    /**
     * Lazily created by getInstance.
     */
    private static McuUpdater instance = null;
    private IMcuUpdaterEventLisenner lisenner = null;
    private File checkFile = null;
    private File binFile = null;
    /**
     * Whole package read by loadFile; null until loaded, and cleared again when the package has
     * too many frames.
     */
    private byte[] data = null;
    /**
     * Number of 2048-byte frames in data, rounded up; 0 when the package was rejected.
     */
    private int frameSize = 0;
    private boolean isUpdating = false;

    private McuUpdater() {
        checkFile = new File(SCAN_FOLDER + "/CheckSum.txt");
        binFile = new File(SCAN_FOLDER + "/tuqu.BIN");
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static McuUpdater getInstance() {
        if (instance == null) {
            synchronized (McuUpdater.class) {
                if (instance == null) {
                    instance = new McuUpdater();
                }
            }
        }
        return instance;
    }

    /**
     * 检查升级包
     */
    public void check() {
        if (hasUpdatePackage() && lisenner != null) {
            lisenner.onNewVersion();
        }
    }

    private boolean hasUpdatePackage() {
        return binFile.exists();
    }

    /**
     * Sums every byte as an unsigned value and returns the sum as upper-case hex, e.g. bytes 0x01
     * and 0xFF give 1 + 255 = 256, so "100"; returns null if the file cannot be opened.
     */
    private String getBinFileCheckSum(File binFile) {
        FileInputStream in = null;
        long result = 0;
        try {
            in = new FileInputStream(binFile);
            while (true) {
                byte[] buffer = new byte[1024];
                try {
                    int len = in.read(buffer, 0, buffer.length);
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            // A negative Java byte plus 256 gives its unsigned value, e.g. -1
                            // counts as 255.
                            if (buffer[i] < 0) {
                                result += buffer[i] + 256;
                            } else {
                                result += buffer[i];
                            }
                        }
                    } else {
                        break;
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            in.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return Long.toHexString(result).toUpperCase();
    }

    /**
     * Returns the first line in upper case; an empty or missing file ends in an exception, so
     * null.
     */
    private String getCheckString(File checkFile) {
        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(checkFile));
            String ret = reader.readLine().toUpperCase();
            reader.close();
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 请通知MCU发送切换到升级模式请求
     * 
     * @throws Exception
     */
    public void startUpdateMcu() throws Exception {
        if (lisenner == null) {
            throw new Exception("IMcuUpdaterEventLisenner is null");
        }
        writeMcu(new byte[]{});
    }

    /**
     * 主动通知接收到进入升级模式回应
     * 
     * @throws Exception
     */
    public void notifyEnterRightUpdate() throws Exception {
        if (lisenner == null) {
            throw new Exception("IMcuUpdaterEventLisenner is null");
        }
        writeMcu(new byte[]{});
    }

    /**
     * 主动通知升级已放弃,MCU回到正常运行状态
     * 
     * @throws Exception
     */
    public void notifyAbortUpdate() throws Exception {
        if (lisenner == null) {
            throw new Exception("IMcuUpdaterEventLisenner is null");
        }
        writeMcu(new byte[]{});
    }

    /**
     * 通知mcu复位
     * 
     * @throws Exception
     */
    public void notifyMcuReset() throws Exception {
        if (lisenner == null) {
            throw new Exception("IMcuUpdaterEventLisenner is null");
        }
        writeMcu(new byte[]{});
    }

    private void writeMcu(byte[] b) {
        Mainboard.getInstance().writeMcu(b);
    }

    public void setLisenner(IMcuUpdaterEventLisenner lisenner) {
        this.lisenner = lisenner;
    }

    /**
     * Anything but an exactly 7-byte message, or any message while no listener is set, is dropped.
     */
    public void push(byte[] buffer) {
        if (lisenner == null || buffer.length != 7) {
            return;
        }
        // The case labels are cast to byte because Java bytes are signed: 0xE1 as an int is 225,
        // which no byte value equals.
        switch (buffer[4]) {
            case ((byte) 0xE1):
                switch (buffer[5]) {
                    case 0x01:
                        // 进入升级模式

                        lisenner.onEnterUpdateMode();
                        // Loading here makes frameSize ready before the MCU asks for the frame
                        // total; an unreadable file or one over 120 frames reports an error
                        // instead.
                        if (loadFile()) {
                            isUpdating = true;
                            writeMcu(new byte[]{});
                        } else {
                            lisenner.onError();
                        }
                        break;
                    case 0x02:
                        // 错误
                        lisenner.onError();
                        break;
                    case 0x03:
                        lisenner.onUpdateFinished();
                        break;
                }
                break;
            case ((byte) 0xE2):
                if (buffer[5] == 0x01) {
                    responseTotalFrame();
                    // Reports the frame count from the last successful loadFile.
                    lisenner.onFrameSize(this.frameSize);
                }
                break;

            case ((byte) 0xE3):
                int index = 0;
                // Frame numbers are unsigned, e.g. 0x80 arrives as -128 and becomes 128.
                if (buffer[5] < 0) {
                    index = buffer[5] + 256;
                } else {
                    index = buffer[5];
                }
                responseFrame(index);
                lisenner.onCurrentFrame(index);
                break;
        }
    }

    /**
     * Deletes both package files and drops the references to them.
     */
    private void removeUpdateFile() {
        try {
            binFile.delete();
            checkFile.delete();
            binFile = null;
            checkFile = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frame numbers start at 1: frame 1 carries data bytes 0 to 2047, frame 2 bytes 2048 to 4095,
     * and bytes past the end of the file are padded with 0xFF. Frame 0 gives a negative offset,
     * the array access throws, and the catch drops the frame unsent. The file is loaded here if
     * data is still null.
     */
    private void responseFrame(int index) {
        try {
            if (this.data == null) {
                if (!loadFile()) {
                    return;
                }
            }
            // 2055 bytes: a 6-byte header, 2048 payload bytes and 1 checksum byte.
            byte[] bs = new byte[2047 + 8];
            bs[0] = (byte) 0xAA;
            bs[1] = (byte) 0x55;
            bs[2] = (byte) 0xFF;
            bs[3] = (byte) 0xEE;
            bs[4] = (byte) 0xE3;
            bs[5] = (byte) index;
            // The checksum skips the two leading bytes and wraps modulo 256 as bytes are added.
            byte checksum = (byte) (bs[2] + bs[3] + bs[4] + bs[5]);
            for (int i = 0; i < 2048; i++) {

                if ((index - 1) * 2048 + i < this.data.length) {
                    bs[i + 6] = this.data[(index - 1) * 2048 + i];
                    checksum += this.data[(index - 1) * 2048 + i];
                } else {
                    bs[i + 6] = (byte) 0xFF;
                    // Adding 255 has the same effect on the byte sum as adding the 0xFF pad byte.
                    checksum += 255;
                }
            }
            // Index 2054 is the last byte of the packet.
            bs[2048 + 6] = checksum;
            writeMcu(bs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void responseTotalFrame() {
        try {
            writeMcu(new byte[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole package into data and derives frameSize; returns false if the file cannot be
     * read or is too large.
     */
    private boolean loadFile() {
        ByteArrayOutputStream out = null;
        FileInputStream in = null;
        try {
            out = new ByteArrayOutputStream();
            in = new FileInputStream(binFile);
            while (true) {
                byte[] b = new byte[1024];
                int size = in.read(b, 0, b.length);
                if (size > 0) {
                    out.write(b, 0, size);
                } else {
                    break;
                }
            }
            out.flush();
            data = out.toByteArray();
            int lastone = data.length % 2048 > 0 ? 1 : 0;
            // Rounds up, e.g. 5000 bytes gives 2 full frames plus 1 partial, so 3; exactly 4096
            // bytes gives 2.
            this.frameSize = data.length / 2048 + lastone;
            // 120 frames is 245760 bytes; anything larger is rejected and the loaded data
            // discarded.
            if (this.frameSize > 120) {// mcu bin file too big
                this.data = null;
                this.frameSize = 0;
            } else {
                return true;
            }

        } catch (Exception e) {
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
        return false;
    }
}
