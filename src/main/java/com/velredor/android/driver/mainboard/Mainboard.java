/*
 * Bridges the MCU serial link, a second serial link and Linux input devices to local-socket
 * clients, and sends command frames back to the MCU. Building the singleton starts a serial
 * receive thread and input-device reader threads that feed McuProtocolAnalyzer; the
 * REARVIEW_MIRROR device type also gets a second serial reader and two more input readers. All of
 * these loop while isRecvThreadStarted is true. For each socket name enabled in Config, it binds a
 * LocalServerSocket whose accept thread stores clients in a per-type list and hands each client to
 * a LocalSocketThread. The push methods fan bytes out to one list, writeMcu and writeCarcoder send
 * bytes out, and pushMainboard decodes reply frames by command byte for the registered listener.
 */
package com.velredor.android.driver.mainboard;

import android.app.Instrumentation;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.util.Log;

import com.velredor.android.driver.Config;
import com.velredor.android.driver.LogTool;
import com.velredor.android.driver.Utils;
import com.velredor.android.driver.display.Display;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 主板输入输出类
 */
public class Mainboard {

    /**
     * Single shared instance, created lazily by getInstance and null until the first call.
     */
    private static Mainboard            instance                 = null;

    /** 输入输出 */
    private IMainboardIO                io                       = null;
    /**
     * Second serial link, assigned only for the REARVIEW_MIRROR device type; writeCarcoder does
     * nothing while it is null.
     */
    private IMainboardIO                carcoder                 = null;

    /** 接收线程是否运行 */
    private boolean                     isRecvThreadStarted      = false;
    /**
     * Serial receive thread created and started by the constructor; its loop ends only when
     * isRecvThreadStarted is false.
     */
    private Thread                      recvThread               = null;

    /**
     * Receives every chunk read by the serial and input-device threads, through push,
     * pushCarcoder, pushEvent or pushCheckEvent depending on the source.
     */
    private McuProtocolAnalyzer         mcuProtocolAnalyzer      = null;

    /**
     * Receiver of decoded MCU replies; pushMainboard drops every frame while this is null.
     */
    private IMainboardEventLisenner     mainboardEventLisenner   = null;

    /** 8836版本 */
    private int                         chip8836Version          = -1;

    /* Local Sockets */
    private LocalServerSocket           audioLocalServerSocket;
    /**
     * Each client list stays null unless its socket name is enabled in Config, and every push
     * method tests for null first, so a disabled type is silently skipped.
     */
    private List<LocalSocket>           audioClientList;
    private LocalServerSocket           bluetoothLocalServerSocket;
    private List<LocalSocket>           bluetoothClientList;
    private LocalServerSocket           buttonLocalServerSocket;
    private List<LocalSocket>           buttonClientList;
    private LocalServerSocket           displayLocalServerSocket;
    private List<LocalSocket>           displayClientList;
    private LocalServerSocket           dvdLocalServerSocket;
    private List<LocalSocket>           dvdClientList;
    private LocalServerSocket           radioLocalServerSocket;
    private List<LocalSocket>           radioClientList;
    private LocalServerSocket           reversingLocalServerSocket;
    private List<LocalSocket>           reversingClientList;
    private LocalServerSocket           videoLocalServerSocket;
    private List<LocalSocket>           videoClientList;

    private LocalServerSocket           steeringLocalServerSocket;
    /**
     * Filled by the steering accept thread and read by pushSteering.
     */
    private List<LocalSocket>           steeringClientList;

    /** 系统状态LocalSocket */
    private LocalServerSocket           batteryLocalServerSocket;
    /**
     * Filled by the battery accept thread and read by pushBattery.
     */
    private List<LocalSocket>           batteryClientList;

    /** CANBoxLocalSocket */
    private LocalServerSocket           canboxLocalServerSocket;
    /**
     * Filled by the canbox accept thread and read by pushCANBox.
     */
    private List<LocalSocket>           canboxClientList;

    private LocalServerSocket           carcorderLocalServerSocket;
    /**
     * Filled by the carcorder accept thread and read by pushCarcorder.
     */
    private List<LocalSocket>           carcorderClientList;


    /**
     * Starts every reader and accept thread, so it runs once, through getInstance.
     */
    private Mainboard() {
        // With no sockets enabled, the constructor returns before any thread starts: io stays
        // null, so writeMcu is a no-op, and every client list stays null, so every push method is
        // a no-op.
        if (Config.getInstance().getEnableLocalSockets().size() == 0) {
            return;
        }
        // On the mirror device, the current brightness is saved into Display.DEFAULT_LIGHT before
        // any thread starts.
        if (Config.getInstance().getDeviceType() == Config.EDeviceType.REARVIEW_MIRROR) {

            // 记录默认亮度
            Display.DEFAULT_LIGHT = Display.getBrightness();
        }
        // Serial object for the MCU; writeMcu sends through it and the receive thread reads from
        // it.
        io = SerialPortMainboardIO.getInstance();
        mcuProtocolAnalyzer = McuProtocolAnalyzer.getInstance();

        // 创建接收数据的线程
        recvThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Urgent-audio priority keeps this reader scheduled ahead of ordinary threads; the
                // other reader and accept threads use the same priority.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                // The 200-byte buffer is reused on every pass, and only its first len bytes go to
                // the analyzer, so bytes left from an earlier, longer read are never resent.
                byte[] buffer = new byte[200];
                int len = 0;
                while (isRecvThreadStarted) {
                    try {
                        len = io.read(buffer);
                        // A read that returns zero or a negative count sends nothing to the
                        // analyzer.
                        if (len > 0) {
                            mcuProtocolAnalyzer.push(buffer, 0, len);
                        }

                    } catch (IOException e) {
                        // An IOException is logged and the loop reads again at once, with no delay
                        // between attempts.
                        e.printStackTrace();
                    }
                }
            }
        }, "recvThread");
        // The flag must be true before start; otherwise the while test could see false and the
        // thread would exit at once. The carcorder and input threads started below test the same
        // flag.
        isRecvThreadStarted = true;
        recvThread.start();
        if (Config.getInstance().getDeviceType() == Config.EDeviceType.REARVIEW_MIRROR) {
            // Only the mirror device opens this second link, so carcoder is non-null only in that
            // case.
            carcoder = SerialPortCarcorder.getInstance();
            Thread carcorderRecvThread = new Thread(new Runnable() {

                @Override
                public void run() {

                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                    byte[] buffer = new byte[200];
                    int len = 0;
                    while (isRecvThreadStarted) {
                        try {
                            len = carcoder.read(buffer);
                            if (len > 0) {
                                // Chunks from this link go to pushCarcoder, which keeps them apart
                                // from MCU data.
                                mcuProtocolAnalyzer.pushCarcoder(buffer, 0, len);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, "carcoderThread");
            carcorderRecvThread.start();
        }
        // input event thread

        Thread event2Thread = new Thread(new Runnable() {

            @Override
            public void run() {

                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                // Input-device data is read in chunks of up to 16 bytes, and each chunk is handed
                // on with the count c from that read.
                byte[] buffer = new byte[16];
                while (isRecvThreadStarted) {
                    try {
                        // The File is re-created on each outer pass, so a device node that appears
                        // or becomes readable later is picked up on the next pass.
                        File file = new File("/dev/input/event2");
                        if (file.exists() && file.canRead()) {
                            FileInputStream in = new FileInputStream(file);
                            int c;
                            // The inner loop keeps one stream open; after an IOException it sleeps
                            // 2 s and reads the same stream again rather than reopening it.
                            while (isRecvThreadStarted) {
                                try {
                                    c = in.read(buffer, 0, buffer.length);
                                    mcuProtocolAnalyzer.pushEvent(buffer, 0, c);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                            // The stream is closed only when the inner loop exits, which happens
                            // once isRecvThreadStarted is false.
                            in.close();
                        } else {
                            // A missing or unreadable device is logged, and the thread waits 3 s
                            // before checking again.
                            LogTool.e("cannot read target file");
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        // Any other exception, such as a failure opening the stream or a runtime
                        // error thrown from the analyzer, is logged. The thread then waits 2 s,
                        // and the outer loop reopens the device.
                        e.printStackTrace();
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }

                }
            }
        }, "");
        event2Thread.start();
        if (Config.getInstance().getDeviceType() == Config.EDeviceType.REARVIEW_MIRROR) {
            Thread event3Thread = new Thread(new Runnable() {

                @Override
                public void run() {

                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                    byte[] buffer = new byte[16];
                    while (isRecvThreadStarted) {
                        try {
                            // Same loop as the event2 reader, except the chunks go to
                            // pushCheckEvent instead of pushEvent.
                            File file = new File("/dev/input/event3");
                            if (file.exists() && file.canRead()) {
                                FileInputStream in = new FileInputStream(file);
                                int c;
                                while (isRecvThreadStarted) {
                                    try {
                                        c = in.read(buffer, 0, buffer.length);
                                        mcuProtocolAnalyzer.pushCheckEvent(buffer, 0, c);

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        try {
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e1) {
                                        }
                                    }
                                }
                                in.close();
                            } else {
                                LogTool.e("cannot read target file");
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e1) {
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e1) {
                            }
                        }

                    }
                }
            }, "");
            event3Thread.start();
            Thread event0Thread = new Thread(new Runnable() {

                @Override
                public void run() {

                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                    byte[] buffer = new byte[16];
                    while (isRecvThreadStarted) {
                        try {
                            // Same loop as the event2 reader, and it also feeds pushEvent, so both
                            // devices share one analyzer entry point.
                            File file = new File("/dev/input/event0");
                            if (file.exists() && file.canRead()) {
                                FileInputStream in = new FileInputStream(file);
                                int c;
                                while (isRecvThreadStarted) {
                                    try {
                                        c = in.read(buffer, 0, buffer.length);
                                        mcuProtocolAnalyzer.pushEvent(buffer, 0, c);

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        try {
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e1) {
                                        }
                                    }
                                }
                                in.close();
                            } else {
                                LogTool.e("cannot read target file");
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e1) {
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e1) {
                            }
                        }

                    }
                }
            }, "");
            event0Thread.start();
        }

        /* 打开Local Socket */
        try {
            // Each socket type has its own try block, so a bind failure for one name does not stop
            // the later types from being set up.
            if (Config.getInstance().isEnableSocket("audioLocalServerSocket")) {
                // The server binds under the same string that Config uses as the enable key;
                // clients must connect with exactly that name.
                audioLocalServerSocket = new LocalServerSocket("audioLocalServerSocket");
                audioClientList = new ArrayList<LocalSocket>();
                // The accept loop runs forever and is not tied to isRecvThreadStarted.
                Thread audio = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                        while (true) {
                            try {
                                LocalSocket clientSocket = audioLocalServerSocket.accept();
                                // The client is added to the list before its LocalSocketThread
                                // starts, so a push made right after accept already reaches it;
                                // removeLocalSocket takes it out again.
                                audioClientList.add(clientSocket);
                                new LocalSocketThread(clientSocket, ELocalSocketType.AUDIO).start();
                            } catch (Exception e) {
                                // A failed accept is logged and the loop calls accept again
                                // straight away.
                                e.printStackTrace();
                            }
                        }
                    }
                });
                audio.start();
            }

        } catch (IOException e1) {
            // If the bind throws, the server field and audioClientList both stay null, so
            // pushAudio skips this type.
            e1.printStackTrace();
        }

        try {
            if (Config.getInstance().isEnableSocket("bluetoothLocalServerSocket")) {
                // Same setup as the audio socket, for Bluetooth clients served by pushBluetooth.
                bluetoothLocalServerSocket = new LocalServerSocket("bluetoothLocalServerSocket");
                bluetoothClientList = new ArrayList<LocalSocket>();
                Thread writeBTThread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                        while (true) {
                            try {
                                LocalSocket clientSocket = bluetoothLocalServerSocket.accept();
                                bluetoothClientList.add(clientSocket);
                                new LocalSocketThread(clientSocket, ELocalSocketType.BLUETOOTH).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                writeBTThread.start();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        try {
            if (Config.getInstance().isEnableSocket("buttonLocalServerSocket")) {
                // Same setup as the audio socket, for button clients served by pushButton.
                buttonLocalServerSocket = new LocalServerSocket("buttonLocalServerSocket");
                buttonClientList = new ArrayList<LocalSocket>();
                Thread writeButtonThread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                        while (true) {
                            try {
                                LocalSocket clientSocket = buttonLocalServerSocket.accept();
                                buttonClientList.add(clientSocket);
                                new LocalSocketThread(clientSocket, ELocalSocketType.BUTTON).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                writeButtonThread.start();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        try {
            if (Config.getInstance().isEnableSocket("displayLocalServerSocket")) {
                displayLocalServerSocket = new LocalServerSocket("displayLocalServerSocket");
                displayClientList = new ArrayList<LocalSocket>();
                Thread displaySocketThread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        while (true) {
                            // This thread sets its priority at the start of every accept pass
                            // rather than once; the effect is the same, because the value never
                            // changes.
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                            try {
                                LocalSocket clientSocket = displayLocalServerSocket.accept();
                                displayClientList.add(clientSocket);
                                new LocalSocketThread(clientSocket, ELocalSocketType.DISPLAY).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                displaySocketThread.start();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        try {
            if (Config.getInstance().isEnableSocket("dvdLocalServerSocket")) {
                // Same pattern as the display socket, for DVD clients served by pushDVD.
                dvdLocalServerSocket = new LocalServerSocket("dvdLocalServerSocket");
                dvdClientList = new ArrayList<LocalSocket>();
                Thread dvdSocketThread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        while (true) {
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                            try {
                                LocalSocket clientSocket = dvdLocalServerSocket.accept();
                                dvdClientList.add(clientSocket);
                                new LocalSocketThread(clientSocket, ELocalSocketType.DVD).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                dvdSocketThread.start();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        try {
            if (Config.getInstance().isEnableSocket("radioLocalServerSocket")) {
                // Same pattern as the display socket, for radio clients served by pushRadio.
                radioLocalServerSocket = new LocalServerSocket("radioLocalServerSocket");
                radioClientList = new ArrayList<LocalSocket>();
                Thread radioSocketThread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        while (true) {
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                            try {
                                LocalSocket clientSocket = radioLocalServerSocket.accept();
                                radioClientList.add(clientSocket);
                                new LocalSocketThread(clientSocket, ELocalSocketType.RADIO).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                radioSocketThread.start();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        try {
            if (Config.getInstance().isEnableSocket("reversingLocalServerSocket")) {
                // Same setup as the audio socket, for reversing clients served by pushReversing.
                reversingLocalServerSocket = new LocalServerSocket("reversingLocalServerSocket");
                reversingClientList = new ArrayList<LocalSocket>();
                Thread reversingSocketThread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                        while (true) {
                            try {
                                LocalSocket clientSocket = reversingLocalServerSocket.accept();
                                reversingClientList.add(clientSocket);
                                new LocalSocketThread(clientSocket, ELocalSocketType.REVERSING).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                reversingSocketThread.start();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        try {
            if (Config.getInstance().isEnableSocket("videoLocalServerSocket")) {
                // Same setup as the audio socket, for video clients served by pushVideo.
                videoLocalServerSocket = new LocalServerSocket("videoLocalServerSocket");
                videoClientList = new ArrayList<LocalSocket>();
                Thread videoSocketThread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                        while (true) {
                            try {
                                LocalSocket clientSocket = videoLocalServerSocket.accept();
                                videoClientList.add(clientSocket);
                                new LocalSocketThread(clientSocket, ELocalSocketType.VIDEO).start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                videoSocketThread.start();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        try {
            if (Config.getInstance().isEnableSocket("steeringLocalServerSocket")) {
                // Same setup as the audio socket, for steering clients served by pushSteering.
                steeringLocalServerSocket = new LocalServerSocket("steeringLocalServerSocket");
                steeringClientList = new ArrayList<LocalSocket>();
                Thread steeringSocketThread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                        while (true) {
                            try {
                                LocalSocket clientSocket = steeringLocalServerSocket.accept();
                                steeringClientList.add(clientSocket);
                                new LocalSocketThread(clientSocket, ELocalSocketType.STEERING).start();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                steeringSocketThread.start();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            if (Config.getInstance().isEnableSocket("batteryLocalServerSocket")) {
                // Same setup as the audio socket, for battery clients served by pushBattery.
                batteryLocalServerSocket = new LocalServerSocket("batteryLocalServerSocket");
                batteryClientList = new ArrayList<LocalSocket>();
                Thread batterySocketThread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                        while (true) {
                            try {
                                LocalSocket clientSocket = batteryLocalServerSocket.accept();
                                batteryClientList.add(clientSocket);
                                new LocalSocketThread(clientSocket, ELocalSocketType.BATTERY).start();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                batterySocketThread.start();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            if (Config.getInstance().isEnableSocket("canboxLocalServerSocket")) {
                // Same setup as the audio socket, for canbox clients served by pushCANBox.
                canboxLocalServerSocket = new LocalServerSocket("canboxLocalServerSocket");
                canboxClientList = new ArrayList<LocalSocket>();
                Thread canboxSocketThread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                        while (true) {
                            try {
                                LocalSocket clientSocket = canboxLocalServerSocket.accept();
                                canboxClientList.add(clientSocket);
                                new LocalSocketThread(clientSocket, ELocalSocketType.CANBOX).start();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                canboxSocketThread.start();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            if (Config.getInstance().isEnableSocket("carcorderLocalServerSocket")) {
                // Same setup as the audio socket, for carcorder clients served by pushCarcorder.
                carcorderLocalServerSocket = new LocalServerSocket("carcorderLocalServerSocket");
                carcorderClientList = new ArrayList<LocalSocket>();
                Thread carcorderSocketThread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                        while (true) {
                            try {
                                LocalSocket clientSocket = carcorderLocalServerSocket.accept();
                                carcorderClientList.add(clientSocket);
                                new LocalSocketThread(clientSocket, ELocalSocketType.CARCORDER).start();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                carcorderSocketThread.start();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Double-checked creation: the outer test avoids locking once the instance exists, and the
     * second test inside the class lock stops two first callers from both running the constructor.
     */
    public static Mainboard getInstance() {
        if (instance == null) {
            synchronized (Mainboard.class) {
                if (instance == null) {
                    // The constructor starts threads and binds sockets, so the first call to
                    // getInstance is slow and its side effects happen once.
                    instance = new Mainboard();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when io is null, which is the case when the constructor returned early.
     */
    public void writeMcu(byte[] mcuProtocol) {
        if (io != null) {
            io.write(mcuProtocol);
            // The frame is logged as hex only after io.write returns, so the log shows frames
            // already handed to the serial object.
            LogTool.getInstance().logMcu("mainboard_mcu send:<[" + Utils.byteArrayToHexString(mcuProtocol) + "]>");
        }
    }
    /**
     * Sends to the second serial link and logs the bytes as hex; outside the mirror device
     * carcoder is null and nothing is sent.
     */
    public void writeCarcoder(byte[] protocol) {
        if (carcoder != null) {
            carcoder.write(protocol);
            Log.d("mainboard_carcoder", Utils.byteArrayToHexString(protocol) + "]>");
        }
    }

    /**
     * Called to drop a client from its type's list. Only the ten types listed have a case; any
     * other type reaches default and removes nothing.
     */
    public void removeLocalSocket(ELocalSocketType socketType, LocalSocket localSocket) {
        switch (socketType) {
        case AUDIO:
            // List.remove(Object) removes the first matching entry and does nothing if the socket
            // is not in the list.
            audioClientList.remove(localSocket);
            break;
        case BLUETOOTH:
            bluetoothClientList.remove(localSocket);
            break;

        case BUTTON:
            buttonClientList.remove(localSocket);
            break;

        case DISPLAY:
            displayClientList.remove(localSocket);
            break;
        case DVD:
            dvdClientList.remove(localSocket);
            break;
        case RADIO:
            radioClientList.remove(localSocket);
            break;
        case REVERSING:
            reversingClientList.remove(localSocket);
            break;
        case VIDEO:
            videoClientList.remove(localSocket);
            break;
        case STEERING:
            steeringClientList.remove(localSocket);
            break;
        case BATTERY:
            batteryClientList.remove(localSocket);
            break;
        default:
            break;

        }
    }

    /**
     * Writes the whole array to each Bluetooth client in list order and flushes after each write.
     * A failing client is logged and skipped, so the clients after it still receive the data.
     */
    public void pushBluetooth(byte[] bluetoothBuffer) {
        if (bluetoothClientList != null) {
            for (int i = 0; i < bluetoothClientList.size(); i++) {
                try {
                    bluetoothClientList.get(i).getOutputStream().write(bluetoothBuffer);
                    bluetoothClientList.get(i).getOutputStream().flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Synchronized on the instance, so two pushButton calls cannot interleave their writes on one
     * client stream; it also excludes a concurrent pushMainboard.
     */
    public synchronized void pushButton(byte[] buffer) {
        if (buttonClientList != null) {
            for (int i = 0; i < buttonClientList.size(); i++) {
                try {
                    buttonClientList.get(i).getOutputStream().write(buffer);
                    buttonClientList.get(i).getOutputStream().flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same fan-out as pushBluetooth, for display clients, with no locking.
     */
    public void pushDisplay(byte[] buffer) {
        if (displayClientList != null) {
            for (int i = 0; i < displayClientList.size(); i++) {
                try {
                    displayClientList.get(i).getOutputStream().write(buffer);
                    displayClientList.get(i).getOutputStream().flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same fan-out as pushBluetooth, for DVD clients.
     */
    public void pushDVD(byte[] buffer) {

        if (dvdClientList != null) {
            for (int i = 0; i < dvdClientList.size(); i++) {
                try {
                    dvdClientList.get(i).getOutputStream().write(buffer);
                    dvdClientList.get(i).getOutputStream().flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same fan-out as pushBluetooth, for radio clients.
     */
    public void pushRadio(byte[] buffer) {

        if (radioClientList != null) {
            for (int i = 0; i < radioClientList.size(); i++) {
                try {
                    radioClientList.get(i).getOutputStream().write(buffer);
                    radioClientList.get(i).getOutputStream().flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same fan-out as pushBluetooth, for reversing clients.
     */
    public void pushReversing(byte[] buffer) {

        if (reversingClientList != null) {
            for (int i = 0; i < reversingClientList.size(); i++) {
                try {
                    reversingClientList.get(i).getOutputStream().write(buffer);
                    reversingClientList.get(i).getOutputStream().flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same fan-out as pushBluetooth, for audio clients.
     */
    public void pushAudio(byte[] buffer) {
        if (audioClientList != null) {
            for (int i = 0; i < audioClientList.size(); i++) {
                try {
                    audioClientList.get(i).getOutputStream().write(buffer);
                    audioClientList.get(i).getOutputStream().flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same fan-out as pushBluetooth, for video clients.
     */
    public void pushVideo(byte[] buffer) {
        if (videoClientList != null) {
            for (int i = 0; i < videoClientList.size(); i++) {
                try {
                    videoClientList.get(i).getOutputStream().write(buffer);
                    videoClientList.get(i).getOutputStream().flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Same fan-out as pushBluetooth, for steering clients.
     */
    public void pushSteering(byte[] buffer) {
        if (steeringClientList != null) {
            for (int i = 0; i < steeringClientList.size(); i++) {
                try {
                    steeringClientList.get(i).getOutputStream().write(buffer);
                    steeringClientList.get(i).getOutputStream().flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Same fan-out as pushBluetooth, for battery clients.
     */
    public void pushBattery(byte[] buffer) {
        if (batteryClientList != null) {
            for (int i = 0; i < batteryClientList.size(); i++) {
                try {
                    batteryClientList.get(i).getOutputStream().write(buffer);
                    batteryClientList.get(i).getOutputStream().flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Same fan-out as pushBluetooth, for canbox clients.
     */
    public void pushCANBox(byte[] buffer) {
        if (canboxClientList != null) {
            for (int i = 0; i < canboxClientList.size(); i++) {
                try {
                    canboxClientList.get(i).getOutputStream().write(buffer);
                    canboxClientList.get(i).getOutputStream().flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Same fan-out as pushBluetooth, for carcorder clients; failures are also written to the
     * Android log with the exception attached.
     */
    public void pushCarcorder(byte[] buffer) {
        if (carcorderClientList != null) {
            for (int i = 0; i < carcorderClientList.size(); i++) {
                try {
                    carcorderClientList.get(i).getOutputStream().write(buffer);
                    carcorderClientList.get(i).getOutputStream().flush();
                } catch (IOException e) {
                    Log.d("tttt", "pushCarcorder error", e);
                    e.printStackTrace();
                }
            }
        }
    }


    /** 关闭音响 "AA 55 03 01 00 01 05" */
    public void readyToStandby() {
        // The mirror device skips this frame entirely; it uses enterStandbyMode instead.
        if (Config.getInstance().getDeviceType() != Config.EDeviceType.REARVIEW_MIRROR) {
            byte[] protocol = new byte[] {
                (byte) 0xAA, (byte) 0x55, (byte) 0x03, (byte) 0x01, (byte) 0x00, (byte) 0x01, (byte) 0x05
            };
            // Sent through writeMcu, so the frame is also dropped when io is null.
            writeMcu(protocol);
        }


    }

    /** 开启音响 "AA 55 03 01 00 02 06" */
    public void readyToWork() {
        // This frame differs from the readyToStandby frame only in its last two bytes; the mirror
        // device skips it and uses wakeUp instead.
        if (Config.getInstance().getDeviceType() != Config.EDeviceType.REARVIEW_MIRROR) {
            byte[] protocol = new byte[] {
                (byte) 0xAA, (byte) 0x55, (byte) 0x03, (byte) 0x01, (byte) 0x00, (byte) 0x02, (byte) 0x06
            };
            writeMcu(protocol);
        }

    }

    /** 获取MCU版本日期 */
    public void getMCUVersionDate() {
        // The reply is handled asynchronously: pushMainboard decodes a frame with command byte
        // 0x10 and passes the result to obtainVersionDate.
        if (Config.getInstance().getDeviceType() != Config.EDeviceType.REARVIEW_MIRROR) {
            byte[] protocol = new byte[] {};
            writeMcu(protocol);
        }

    }

    /**
     * 获取MCU版本号
     */
    public void getMCUVersionNumber() {
        // A reply with command byte 0x11 is turned by pushMainboard into a dotted string for
        // obtainVersionNumber.
        if (Config.getInstance().getDeviceType() != Config.EDeviceType.REARVIEW_MIRROR) {
            byte[] protocol = new byte[] {};
            writeMcu(protocol);
        }

    }

    /**
     * 获取8836版本号
     */
    public void get8836VersionAsync() throws Exception {
        // Declares throws Exception, so callers must catch or declare it. A reply with command
        // byte 0x17 sets chip8836Version and reaches on8836Version.
        if (Config.EDeviceType.REARVIEW_MIRROR != Config.getInstance().getDeviceType()) {
            byte[] protocol = new byte[] {};
            writeMcu(protocol);
        }

    }


    /**
     * 升级程序升级开始的时候通知MCU
     */
    public void notify8836Updating() {
        // Like the other MCU requests, this is sent only when the device type is not
        // REARVIEW_MIRROR.
        if (Config.getInstance().getDeviceType() != Config.EDeviceType.REARVIEW_MIRROR) {
            byte[] protocol = new byte[] {};
            writeMcu(protocol);
        }

    }

    /**
     * 升级程序升级结束的时候通知MCU
     */
    public void notify8836Updated() {
        // Sent under the same device-type check as notify8836Updating.
        if (Config.getInstance().getDeviceType() != Config.EDeviceType.REARVIEW_MIRROR) {
            byte[] protocol = new byte[] {};
            writeMcu(protocol);
        }

    }

    /**
     * 获取MCU ID号
     */
    public void getMcuId() {
        // A reply with command byte 0x23, at least 18 bytes long, is turned by pushMainboard into
        // a hex id for obtainId.
        if (Config.getInstance().getDeviceType() != Config.EDeviceType.REARVIEW_MIRROR) {
            byte[] protocol = new byte[] {};
            writeMcu(protocol);
        }

    }

    @Deprecated
    public void getHandbrakeStatus() {
        // Unlike the other MCU requests, this has no device-type check and goes to writeMcu on
        // every device.
        byte[] protocol = new byte[] {};
        writeMcu(protocol);
    }

    /**
     * On the mirror device, this injects key code 221 as a down and up pair through
     * Instrumentation; on any other device it does nothing.
     */
    public void enterStandbyMode() {
        if (Config.getInstance().getDeviceType() == Config.EDeviceType.REARVIEW_MIRROR) {
            Instrumentation mInst = new Instrumentation();
            // sendKeyDownUpSync blocks until both key events are injected, so this method returns
            // only after the injection.
            mInst.sendKeyDownUpSync(221);
            Log.d("tttt", "send 221 finished");
        }
    }

    /**
     * Injects key code 220 the same way on the mirror device; pushMainboard also calls this when
     * the status byte is 2.
     */
    public void wakeUp() {
        if (Config.getInstance().getDeviceType() == Config.EDeviceType.REARVIEW_MIRROR) {
            Instrumentation mInst = new Instrumentation();
            mInst.sendKeyDownUpSync(220);
            Log.d("tttt", "send 220 finished");
        }
    }

    /**
     * Replaces any earlier listener; passing null makes pushMainboard ignore every frame.
     */
    public void setMainboardEventLisenner(IMainboardEventLisenner mainboardEventLisenner) {
        this.mainboardEventLisenner = mainboardEventLisenner;
    }

    /**
     * Decodes one MCU reply frame. Byte 4 selects the command, and frames with any other command
     * are dispatched on byte 5. Synchronized on the instance, so frames are handled one at a time.
     */
    public synchronized void pushMainboard(byte[] array) {
        // Any frame shorter than 7 bytes is rejected below, which covers the reads of indexes 4 to
        // 6.
        int len = array.length;

        if (mainboardEventLisenner != null) {
            // 检查协议命令
            if (len < 7) return;
            // The version-date branch reads bytes 25 to 39 outside any try block, so it needs a
            // frame of at least 40 bytes.
            if (array[4] == 0x10) {
                // 版本日期

                byte[] versiondate = new byte[15];
                // Copies the 15 bytes at indexes 25 to 39 into versiondate, from index 0 up.
                for (int i = 25; i < 40; i++) {
                    versiondate[i - 25] = array[i];
                }
                String versionDateStr = "";
                String version = "";
                // The date starts as the current time, and only its year, month and day are
                // replaced below, so the time-of-day fields stay as they were.
                Date date = new Date();
                try {
                    versionDateStr = new String(versiondate, "");
                    Log.d("", "wsy pushMainborad versiondate= " + versionDateStr);
                    // The text is split on "-". The first piece, minus its first character,
                    // becomes the version, and the second piece is split on "/" into year, month
                    // and day.
                    String[] split = versionDateStr.split("-");
                    version = split[0];
                    version = version.substring(1);
                    String dateStr = split[1];
                    String[] split2 = dateStr.split("/");
                    // Date.setYear takes years since 1900 and setMonth counts from 0, hence the
                    // subtractions; setDate takes the day as written.
                    date.setYear(Integer.parseInt(split2[0]) - 1900);
                    date.setMonth(Integer.parseInt(split2[1]) - 1);
                    date.setDate(Integer.parseInt(split2[2]));
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // On any parse failure, the date falls back to year offset 0, month 0 and day
                    // 1. version keeps whatever was assigned before the failure, which may still
                    // be the empty string.
                    date.setYear(0);
                    date.setMonth(0);
                    date.setDate(1);
                }

                // The listener is called even after a parse failure, with the fallback date.
                mainboardEventLisenner.obtainVersionDate(date, version);
            } else if (array[4] == 0x11) {
                // 版本号
                byte[] versionNumberBytes = new byte[2];
                String versionNumber = "";
                try {
                    // Bytes 5 and 6 are joined with a dot. They are signed Java bytes: 0x01 and
                    // 0x03 give "1.3", but 0x85 prints as -123.
                    for (int i = 5; i < 7; i++) {
                        versionNumberBytes[i - 5] = array[i];
                    }
                    versionNumber = versionNumberBytes[0] + "." + versionNumberBytes[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mainboardEventLisenner.obtainVersionNumber(versionNumber);
            } else if (array[4] == 0x17) {
                // 读取8836的版本号
                if (array.length >= 7) {
                    // The byte is converted to an unsigned value in the range 0 to 255. For
                    // example, 0xF0 reads as -16, and adding 256 gives 240, which is stored and
                    // passed to on8836Version.
                    chip8836Version = array[5] < 0 ? array[5] + 256 : array[5];
                    mainboardEventLisenner.on8836Version(chip8836Version);
                }

            } else if (array[4] == 0x23) {
                // 获取MCU ID
                if (array.length >= 18) {
                    // The id text starts at index 5 of the frame; the frame must hold at least 18
                    // bytes before the conversion runs.
                    String id = Utils.byteArrayToHexString(array, 5, 12);
                    mainboardEventLisenner.obtainId(id);
                }
            } else {
                // Any other command is dispatched on byte 5: 1 reports standby, 2 handles a
                // wake-up, and every other value is ignored.
                switch (array[5]) {
                case 1:
                    Log.d("", " onEnterStandbyMode");
                    mainboardEventLisenner.onEnterStandbyMode();
                    break;

                case 2:
                    // The whole frame goes to McuUpdater before the wake-up steps run.
                    McuUpdater.getInstance().push(array);
                    Log.d("", "");
                    // wakeUp acts only on the mirror device; elsewhere it does nothing.
                    wakeUp();
                    // onWakeUp runs on a new thread, so pushMainboard returns and releases its
                    // lock without waiting for the listener.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mainboardEventLisenner.onWakeUp();
                        }
                    }).start();
                    break;
                default:

                    break;
                }
            }

        }
    }
}
