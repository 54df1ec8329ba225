/*
 * Bluetooth driver that exchanges bytes with an MCU over the local socket inherited from
 * AbstractLocalSocketClient. Commands start as strings in ioWrite, are turned into bytes, then
 * wrapped by writeBluetooth into an MCU frame or passed through unchanged, depending on
 * Build.MODEL, before writeMcu sends them. Incoming frames arrive in push, which strips the frame
 * header and checksum and hands the payload to the shared BluetoothProtocolAnalyzer2. That
 * analyzer delivers parsed results to whatever handler setEventHandler installed. Power and
 * call-notification methods pick between writing a file and sending MCU bytes according to the
 * configured device type.
 */
package com.velredor.android.driver.bluetooth;

import android.net.LocalSocketAddress;
import android.os.Build;
import android.util.Log;

import com.velredor.android.driver.AbstractLocalSocketClient;
import com.velredor.android.driver.Config;
import com.velredor.android.driver.LogTool;
import com.velredor.android.driver.Utils;

/**
 * 蓝牙驱动
 * 
 */
public class Bluetooth2 extends AbstractLocalSocketClient {
    
    // 单体
    private static volatile Bluetooth2 instance;

    /**
     * Created in the constructor and kept for the object's lifetime, so push and setEventHandler
     * can both rely on it being non-null.
     */
    private BluetoothProtocolAnalyzer2 analyzer;

    private static final String GPIO_BT = "";

    public Bluetooth2() throws Exception {
        super(new LocalSocketAddress(""));
        analyzer = new BluetoothProtocolAnalyzer2();
    }

    /**
     * Double-checked locking on the class object, paired with the volatile field, builds at most
     * one instance through this method even when several threads race on the first call; a
     * constructor exception propagates and leaves the field null.
     */
    public static Bluetooth2 getInstance() throws Exception {
        if (null == instance) {
            synchronized (Bluetooth2.class) {
                if (null == instance) {
                    instance = new Bluetooth2();
                }
            }
        }

        return instance;
    }

    public void setEventHandler(IBluetoothEventHandler eventHandler) {
        analyzer.setEventHandler(eventHandler);
    }

    @Override
    protected void push(byte[] tmp) {
        // A frame shorter than 6 bytes gives a negative count and is silently dropped. For a
        // 10-byte frame, count is 4 and bytes 5 through 8 are copied, skipping the trailing
        // checksum byte.
        int count = tmp.length - 6; // 去掉5字节包头和1字节校验
        if (count >= 0) {

            byte[] bluetoothBuffer = new byte[count]; // 实际的数据，去掉包头包尾的数据
            System.arraycopy(tmp, 5, bluetoothBuffer, 0, count);

            Log.d("", Utils.byteArrayToHexString(bluetoothBuffer));

            analyzer.push(bluetoothBuffer);
        }
    }

    /**
     * Uses the platform default charset for the conversion, then goes through writeBluetooth's
     * size check and framing.
     */
    private void ioWrite(String cmd) throws Exception {
        LogTool.d("" + cmd);
        writeBluetooth(cmd.getBytes());
    }

    /**
     * 发送数据给蓝牙。
     * 
     * @param buffer 要发送的数据
     */
    public void writeBluetooth(byte[] buffer) throws Exception {
        // Payloads of 255 bytes or more are only logged and not sent.
        if (buffer.length >= 255) {
            LogTool.d("");
            return;
        }

        // The first model branch builds a framed packet, the second sends the raw bytes, and any
        // other model only logs an error without sending.
        if ("".equals(Build.MODEL)) {
            byte checksum = 0;
            byte[] mcuProtocol = new byte[buffer.length + 6];
            mcuProtocol[0] = (byte) 0xAA;
            mcuProtocol[1] = (byte) 0x55;
            mcuProtocol[2] = (byte) (buffer.length + 2);
            mcuProtocol[3] = 1;
            mcuProtocol[4] = 0x0F;
            // The checksum is the byte-truncated sum of bytes 2 to 4 plus every payload byte. For
            // payload {0x01, 0x02}, byte 2 is 4 and the sum is 4 + 1 + 15 + 1 + 2 = 23, or 0x17.
            checksum = (byte) (mcuProtocol[2] + mcuProtocol[3] + mcuProtocol[4]);
            for (int i = 0; i < buffer.length; i++) {
                mcuProtocol[i + 5] = buffer[i];
                checksum += buffer[i];
            }
            mcuProtocol[buffer.length + 5] = checksum;

            writeMcu(mcuProtocol);
        } else if ("".equals(Build.MODEL)) {
            writeMcu(buffer);
        } else {
            LogTool.e("");
        }
    }

    public void clearPairingList() throws Exception {
        ioWrite("");
    }

    public void readVersionSync() throws Exception {
        ioWrite("");
    }

    public void readDeviceNameSync() throws Exception {
        ioWrite("");
    }

    public void readPairingListSync() throws Exception {
        ioWrite("");
    }

    public void enterPairingModeSync() throws Exception {
        ioWrite("");
    }

    public void leavePairingModeSync() throws Exception {
        ioWrite("");
    }
    
    public void hangUpThePhone() throws Exception {
        ioWrite("");
    }

    public void answerThePhone() throws Exception {
        ioWrite("");
    }

    public void rejectThePhone() throws Exception {
        ioWrite("");
    }

    public void call(String phone) throws Exception {
        ioWrite(String.format("", phone));
    }

    public void pausePlaySync() throws Exception {
        ioWrite("");
    }

    public void stopPlay() throws Exception {
        ioWrite("");
    }

    public void playNext() throws Exception {
        ioWrite("");
    }

    public void playPrev() throws Exception {
        ioWrite("");
    }

    public void downloadPhoneBookSync() throws Exception {
        ioWrite("");
    }

    public void cancelDownloadPhoneBook() throws Exception {
        ioWrite("");
    }

    public void connectDeviceSync(String address) throws Exception {
        ioWrite(String.format("", address));
    }

    public void disconnectCurrentDevice() throws Exception {
        ioWrite("");
    }

    public void removeDevice(String address) throws Exception {

    }

    public void switchDevice() throws Exception {
        ioWrite("");
    }

    public void tryToDownloadPhoneBook() throws Exception {
    }

    public void readPhoneStatusSync() throws Exception {
        ioWrite("");

    }

    public void queryPhoneStatus() throws Exception {
        ioWrite("");
    }

    public void setDeviceName(String name) throws Exception {
        ioWrite(String.format("", name));
    }

    public void queryA2dpInfo() throws Exception {
        ioWrite("");
    }

    public void powerOn() throws Exception {
        // Rearview mirror devices switch power through a file write; every other device type goes
        // through the MCU.
        if (Config.EDeviceType.REARVIEW_MIRROR == Config.getInstance().getDeviceType()) {// 倒车镜
            Utils.echoFile("", "");
        } else {
            writeMcu(new byte[] {});
        }
    }

    public void powerOff() throws Exception {
        if (Config.EDeviceType.REARVIEW_MIRROR == Config.getInstance().getDeviceType()) {// 倒车镜
            Utils.echoFile("", "");
        } else {
            writeMcu(new byte[] {});
        }
    }

    public void notifyBtCallIncoming() throws Exception {
        // Rearview mirror devices get no notification at all; other types receive a fixed
        // pre-built frame.
        if (Config.EDeviceType.REARVIEW_MIRROR != Config.getInstance().getDeviceType()) {
            writeMcu(new byte[] { (byte) 0xAA, (byte) 0x55, (byte) 0x03, (byte) 0x01, (byte) 0x22, (byte) 0x00,
                    (byte) 0x26 });
        }
    }

    public void notifyBtCallHungUp() throws Exception {
        if (Config.EDeviceType.REARVIEW_MIRROR != Config.getInstance().getDeviceType()) {
            writeMcu(new byte[] {});
        }
    }
}
