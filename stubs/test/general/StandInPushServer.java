package general;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.tutk.Kalay.general.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Plain stand-in for the push server, which can't be had: listens at the address in the
 * tpns_server resource and records the UIDs it is asked to register.
 */
public class StandInPushServer {

	public final BlockingQueue<String> uids = new LinkedBlockingQueue<String>();
	private final HttpServer server;

	public StandInPushServer(Context context) throws IOException {
		URI uri = URI.create(context.getString(R.string.tpns_server));
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext(uri.getPath(), exchange -> {
			for (String pair : exchange.getRequestURI().getQuery().split("&")) {
				if (pair.startsWith("uid="))
					uids.add(pair.substring(4));
			}
			byte[] answer = "OK".getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
