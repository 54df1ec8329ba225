// Stand-in: Robolectric shadow of android.net.LocalSocket over a Java Unix-domain socket channel
// (Robolectric has no local sockets); a socket name maps to a socket file in a temp folder.
package shadows;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Connects android.net.LocalSocket through a Java Unix-domain SocketChannel. The endpoint name
 * becomes a socket file in one temp folder shared by the process. The address namespace is
 * ignored, whereas Android's default abstract namespace uses no file. The streams read and write
 * that channel directly.
 */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {
	private static Path dir;
	SocketChannel channel;

	static synchronized UnixDomainSocketAddress address(String name) throws IOException {
		if (dir == null) {
			dir = Files.createTempDirectory("localsocket");
			dir.toFile().deleteOnExit();
		}
		dir.resolve(name).toFile().deleteOnExit();
		return UnixDomainSocketAddress.of(dir.resolve(name));
	}

	@Implementation
	protected void connect(LocalSocketAddress endpoint) throws IOException {
		SocketChannel ch = SocketChannel.open(StandardProtocolFamily.UNIX);
		try {
			ch.connect(address(endpoint.getName()));
		} catch (IOException e) {
			ch.close();
			throw e;
		}
		channel = ch;
	}

	@Implementation
	protected synchronized boolean isConnected() {
		return channel != null && channel.isConnected();
	}

	@Implementation
	protected InputStream getInputStream() throws IOException {
		check();
		return new InputStream() {
			@Override
			public int read() throws IOException {
				byte[] b = new byte[1];
				return read(b, 0, 1) == 1 ? b[0] & 0xff : -1;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return len == 0 ? 0 : channel.read(ByteBuffer.wrap(b, off, len));
			}
		};
	}

	@Implementation
	protected OutputStream getOutputStream() throws IOException {
		check();
		return new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				ByteBuffer buf = ByteBuffer.wrap(b, off, len);
				while (buf.hasRemaining())
					channel.write(buf);
			}
		};
	}

	@Implementation
	protected void close() throws IOException {
		if (channel != null)
			channel.close();
	}

	private void check() throws IOException {
		if (channel == null)
			throw new IOException("not connected");
	}
}
