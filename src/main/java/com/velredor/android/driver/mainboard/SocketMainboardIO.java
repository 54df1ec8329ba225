/*
 * Talks to the mainboard over an Android local socket in the reserved namespace. The constructor
 * starts a background thread that retries the connect every second until it succeeds. Until then
 * read returns 0 without blocking, so callers must treat 0 as no data yet rather than as end of
 * stream.
 */
package com.velredor.android.driver.mainboard;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;

public class SocketMainboardIO implements IMainboardIO {
    private static final String SOCKET_NAME = "mainboard_socket";
    private static SocketMainboardIO instance = null;
    private LocalSocket localSocket = new LocalSocket();
    private LocalSocketAddress localSocketAddress = new LocalSocketAddress(SOCKET_NAME, LocalSocketAddress.Namespace.RESERVED);

    /**
     * Set only while a connect attempt is in flight, so a second loop that finds it true stops
     * instead of connecting in parallel.
     */
    private boolean isConnecting = false;

    private SocketMainboardIO() {
        initConnection();
    }

    /**
     * Connecting on its own thread keeps getInstance from blocking while the socket is
     * unavailable.
     */
    private void initConnection() {
        Thread connThread = new Thread(new Runnable() {

            @Override
            public void run() {
                connect();
            }
        });
        connThread.start();
    }

    private void connect() {
        while (true) {
            // Once connected, the loop ends and is not restarted by anything else in this class.
            if (isConnecting || localSocket.isConnected()) {
                // 正在连接中或已完成连接
                break;
            }
            isConnecting = true;
            try {
                localSocket.connect(localSocketAddress);
                isConnecting = false;
                break;
            } catch (IOException e) {
                e.printStackTrace();
                isConnecting = false;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public static SocketMainboardIO getInstance() {
        if (instance == null) {
            synchronized (SocketMainboardIO.class) {
                if (instance == null) {
                    instance = new SocketMainboardIO();
                }
            }
        }
        return instance;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        if (localSocket.isConnected()) {
            // Reads from the socket's input stream once the connection exists.
            return localSocket.getInputStream().read(buffer);
        }
        return 0;
    }

    @Override
    public void write(byte[] b) {
        // A null packet is ignored.
        if (b != null) {
            try {
                // Each packet is flushed as it is written; any IOException is only printed, so the
                // packet is dropped with no retry.
                localSocket.getOutputStream().write(b);
                localSocket.getOutputStream().flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
