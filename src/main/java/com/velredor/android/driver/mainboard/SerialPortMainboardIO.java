/*
 * Serial link to the mainboard at 115200 baud, with the port picked by the device model; on an
 * unrecognised model it logs and leaves both streams null. init retries every 2 seconds only while
 * opening throws, and returns after a single pass otherwise. read and write retry init whenever
 * their stream is null, and write holds the class lock and pauses 40 ms after each packet, a lock
 * shared with SerialPortCarcorder.
 */
package com.velredor.android.driver.mainboard;

import android.os.Build;

import com.velredor.android.driver.LibSerialPort;
import com.velredor.android.driver.LogTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 主板通讯串口实现类<br>
 * 实现{@link IMainboardIO}主板通讯
 */
public class SerialPortMainboardIO implements IMainboardIO {
    private static SerialPortMainboardIO instance = null;
    private FileInputStream mFileInputStream = null;
    private FileOutputStream mFileOutputStream = null;

    public static SerialPortMainboardIO getInstance() {
        if (instance == null) {
            synchronized (SerialPortMainboardIO.class) {
                if (instance == null) {
                    instance = new SerialPortMainboardIO();
                }
            }
        }
        return instance;
    }

    public SerialPortMainboardIO() {
        init();
    }

    /**
     * Repeated by read and write whenever their stream is null, so it must return without blocking
     * on an unknown model.
     */
    private void init() {
        for (;;) {
            try {
                if ("".equals(Build.MODEL)) {
                    LibSerialPort serialPort = new LibSerialPort(new File(""), 115200, 0);
                    this.mFileInputStream = serialPort.getmFileInputStream();
                    this.mFileOutputStream = serialPort.getmFileOutputStream();
                } else if ("".equals(Build.MODEL)) {
                    LibSerialPort serialPort = new LibSerialPort(new File(""), 115200, 0);
                    this.mFileInputStream = serialPort.getmFileInputStream();
                    this.mFileOutputStream = serialPort.getmFileOutputStream();
                } else {
                    LogTool.e("unknown device");
                }
                // Returns after one successful pass whether or not a port was opened, so an
                // unknown model does not loop here.
                return;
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
        if (mFileInputStream == null) {
            init();
        }
        // No port on another model: nothing is read, and init is tried again after init's own wait
        if (mFileInputStream == null) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return -1;
        }
        // Reads straight from the port stream and returns whatever count that stream reports.
        return mFileInputStream.read(buffer);
    }

    @Override
    public void write(byte[] responseBuffer) {
        // Locks the class object, which SerialPortCarcorder also uses, so packets from the two
        // ports never interleave.
        synchronized (SerialPortMainboardIO.class) {
            if (mFileOutputStream == null) {
                init();
            }
            // Still null after init means no port exists for this model, so the packet is dropped.
            if (mFileOutputStream == null) {
                return;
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
