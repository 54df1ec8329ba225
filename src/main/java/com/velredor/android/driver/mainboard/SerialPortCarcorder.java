/*
 * Serial link to the dash recorder at 38400 baud, opened only when the device model check passes;
 * on other models reads return -1 and writes do nothing. Opening is retried every 2 seconds while
 * it throws. Writes lock on the same class object as SerialPortMainboardIO, so writes through the
 * two classes never overlap, and each write is followed by a 40 ms pause.
 */
package com.velredor.android.driver.mainboard;

import android.os.Build;

import com.velredor.android.driver.LibSerialPort;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 行车记录仪通讯实现类
 */
public class SerialPortCarcorder implements IMainboardIO {
    private static SerialPortCarcorder instance = null;
    private FileInputStream mFileInputStream = null;
    private FileOutputStream mFileOutputStream = null;

    public static SerialPortCarcorder getInstance() {
        if (instance == null) {
            synchronized (SerialPortCarcorder.class) {
                if (instance == null) {
                    instance = new SerialPortCarcorder();
                }
            }
        }
        return instance;
    }

    /**
     * Public, so each direct construction opens the port again besides the shared instance.
     */
    public SerialPortCarcorder() {
        init();
    }

    private void init() {
        // Loops until the port opens or the model check returns; a failed open waits 2 seconds and
        // tries again.
        for (;;) {
            try {
                // 设备型号不匹配时不打开串口
                if (!"".equals(Build.MODEL)) {
                    return;
                }
                LibSerialPort serialPort = new LibSerialPort(new File(""), 38400, 0);
                this.mFileInputStream = serialPort.getmFileInputStream();
                this.mFileOutputStream = serialPort.getmFileOutputStream();
                break;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // -1 tells callers there is nothing to read on this model.
        if (!"".equals(Build.MODEL)) {
            return -1;
        }
        if (mFileInputStream == null) {
            // Reopens lazily if construction never got the streams.
            init();
        }
        return mFileInputStream.read(buffer);
    }

    @Override
    public void write(byte[] responseBuffer) {
        if ("".equals(Build.MODEL)) {

            // Holding the shared lock through the pause spaces out consecutive packets from both
            // port classes.
            synchronized (SerialPortMainboardIO.class) {
                if (mFileOutputStream == null) {
                    init();
                }
                try {
                    mFileOutputStream.write(responseBuffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
