/*
 * Stand-in for the mediator's configuration server, which is not rebuilt here: an HTTPS server on
 * 127.0.0.1:443 that answers GET /<key>/play/<package> with the file stubs/config/<key>/play/<package>,
 * and 404 when there is none. Runs reach it through stubs/hosts and trust it through stubs/keystore.p12.
 */
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.net.ssl.SSLContext;

public class ConfigServer {
	public static HttpsServer start() throws Exception {
		HttpsServer server=HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File file=new File("stubs/config", exchange.getRequestURI().getPath());
				int status=file.isFile() ? 200 : 404;
				byte[] body=status==200 ? Files.readAllBytes(file.toPath()) : "Not found\n".getBytes("UTF-8");
				System.out.println("ConfigServer: GET " + exchange.getRequestURI() + " " + status);
				exchange.sendResponseHeaders(status, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
