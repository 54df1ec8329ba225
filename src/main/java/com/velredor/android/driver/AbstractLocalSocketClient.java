/*
 * Manages one client connection to a named local socket and splits the incoming byte stream into
 * frames, each handed to the subclass through push. The constructor connects only when Config
 * enables the socket's name, blocks until the connection succeeds, and then starts a receive
 * thread that reconnects whenever the link drops. writeMcu sends outgoing bytes on the same socket
 * and pauses after each write.
 */
package com.velredor.android.driver;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 抽象的socket接口
 */
public abstract class AbstractLocalSocketClient {
	private LocalSocket localSocket = null;
	private LocalSocketAddress localSocketAddress;
	// 是否成功连接
	private volatile boolean isConnected = false;
	/**
	 * Receive loop that runs for the life of the object. Parser state lives in local variables, so
	 * a frame split across two reads is still assembled correctly.
	 */
	private Thread recvThread = new Thread(new Runnable() {
		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			ByteArrayOutputStream protocolBuffer = new ByteArrayOutputStream();
			// protocolLength is the expected total frame size, and currentProtocolLength is how
			// many bytes of the current frame have been stored so far.
			int protocolLength = 0;
			int currentProtocolLength = 0;
			while (true) {
				// While disconnected the loop only retries the connection and reads nothing.
				if (!isConnected) {
					try {
						connectToMainBoard();
					} catch (Exception e) {
						e.printStackTrace();
					}
					continue;
				} 
				byte[] buffer = new byte[255];
				try {
					int r = localSocket.getInputStream().read(buffer, 0, buffer.length);
					LogTool.d("mcu recv:[" + r + "]<" + Utils.byteArrayToHexString(buffer, 0, r) + ">");
					if (r > 0) {
						for (int i = 0; i < r; i++) {
							try {
								byte b = buffer[i];
								// Frame layout: 0xaa, 0x55, one length byte, then more bytes until
								// the total reaches the length value plus 4. Bytes before a valid
								// header are dropped.
								switch (currentProtocolLength) {
								case 0:
									if (b == (byte) 0xaa) {
										protocolBuffer.write(new byte[] { b }, 0, 1);
										currentProtocolLength++;
									}
									break;
								case 1:
									if (b == (byte) 0x55) {
										protocolBuffer.write(new byte[] { b }, 0, 1);
										currentProtocolLength++;
									} else {
										// A 0xaa after 0xaa leaves the count at 1 and keeps that
										// byte as the start of a new header.
										protocolBuffer.reset();
										// look for 0xaa again; a wrong byte that is 0xaa starts the next frame
										if (b == (byte) 0xaa)
											protocolBuffer.write(new byte[] { b }, 0, 1);
										else
											currentProtocolLength = 0;
									}
									break;
								case 2:
									// The length byte is read as unsigned, so 0xff gives -1 + 256
									// = 255, and the frame is 255 + 4 = 259 bytes. A length byte
									// of 0x03 gives a 7-byte frame.
									protocolLength = b;
									if (protocolLength < 0)
										protocolLength += 256;
									protocolLength = protocolLength + 4;
									protocolBuffer.write(new byte[] { b }, 0, 1);
									currentProtocolLength++;
									break;
								default:
									if (currentProtocolLength < protocolLength) {
										protocolBuffer.write(new byte[] { b }, 0, 1);
										currentProtocolLength++;
										if (currentProtocolLength == protocolLength) {
											// receive protocol finished
											try {
												LogTool.d("mcu push:<"+Utils.byteArrayToHexString(protocolBuffer.toByteArray())+">");
												// The finally block resets the parser even when push
												// throws, so one bad frame does not stall the
												// parser.
												push(protocolBuffer.toByteArray());
											} catch (Exception e) {
												e.printStackTrace();
											}finally{
												protocolBuffer.reset();
												currentProtocolLength=0;
												protocolLength=0;
											}
										}
									}
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (r == -1) {
						try {
							// A read of -1 means end of stream. A read of 0 falls through and
							// changes nothing.
							isConnected = false;
							connectToMainBoard();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					isConnected = false;
				}
			}
		}
	});

	/**
	 * 初始化本地对象并连接服务器
	 * 
	 * @param localSocketAddress
	 * @throws Exception
	 */
	public AbstractLocalSocketClient(LocalSocketAddress localSocketAddress) throws Exception {
		// For a name that is not enabled, no socket is created and the thread never starts, so the
		// object stays inert.
		if (Config.getInstance().isEnableSocket(localSocketAddress)) {
			this.localSocketAddress = localSocketAddress;
			this.localSocket = new LocalSocket();
			connectToMainBoard();
			// 单线程去自动接收消息
			recvThread.start();
		}
	}

	// 实现此方法，原样将数据包push进去
	protected abstract void push(byte[] data);

	/**
	 * 自动连接，无限循环
	 */
	protected void connectToMainBoard() throws Exception {
		// Locks on the class, so connection attempts by all clients run one at a time.
		synchronized (AbstractLocalSocketClient.class) {
			while (!isConnected) {
				try {
					System.out.println("try to connect to mainboard:" + localSocketAddress.getNamespace() + "\t" + localSocketAddress.getName());
					// Closes and replaces the socket before each attempt, and retries every 1000
					// ms until one succeeds.
					localSocket.close();
					localSocket = new LocalSocket();
					localSocket.connect(localSocketAddress);
					isConnected = true;
				} catch (IOException e1) {
					e1.printStackTrace();
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 发送数据到mtk中去
	 * 
	 * @param finallyBytes
	 */
	protected void writeMcu(byte[] finallyBytes) throws Exception {
		// A disabled socket passes this check only if connected, and then the write is skipped
		// without an error.
		if (!isConnected)
			throw new Exception("lose connection");
		if (Config.getInstance().isEnableSocket(localSocketAddress)) {
			LogTool.d("writeMcu:<"+Utils.byteArrayToHexString(finallyBytes)+">");
			// On the MODEL_AUTO_CONTROL model, the bytes sent are the result of Utils.calcCheckSum
			// instead of the caller's array.
			if(Config.MODEL_AUTO_CONTROL.equals(Build.MODEL)){
				finallyBytes = Utils.calcCheckSum(finallyBytes);
			}
			localSocket.getOutputStream().write(finallyBytes, 0, finallyBytes.length);
			localSocket.getOutputStream().flush();
			// The 40 ms pause after every write spaces out consecutive sends.
			Thread.sleep(40);
		}
	}

};
