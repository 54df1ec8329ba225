// Stand-in: Robolectric shadow of android.net.LocalServerSocket over a Java Unix-domain server
// channel bound to the socket file that ShadowLocalSocket maps the name to.
package shadows;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.file.Files;

@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
	private ServerSocketChannel channel;

	@Implementation
	protected void __constructor__(String name) throws IOException {
		channel = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
		// Android's abstract-namespace name dies with the process; this socket file stays unless
		// close runs, and a later bind to it fails.
		channel.bind(ShadowLocalSocket.address(name));
	}

	@Implementation
	protected LocalSocket accept() throws IOException {
		LocalSocket socket = new LocalSocket();
		((ShadowLocalSocket) Shadow.extract(socket)).channel = channel.accept();
		return socket;
	}

	@Implementation
	protected void close() throws IOException {
		// Android frees the name on close
		Files.deleteIfExists(((UnixDomainSocketAddress) channel.getLocalAddress()).getPath());
		channel.close();
	}
}
