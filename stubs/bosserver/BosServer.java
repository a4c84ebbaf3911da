package bosserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Baidu's BOS object storage, which can't be reached here: a small object server on
 * this machine, for BosController's client (path-style requests, query strings ignored).
 * PUT /v1/{bucket}/{key} keeps the body and answers its MD5, in hex, as the ETag header;
 * GET /v1/{bucket}/{key} answers the body with that ETag, or 404 with a JSON error (NoSuchKey).
 * Run on its own: java bosserver.BosServer [port], then -Dbos.endpoint=http://127.0.0.1:port.
 */
public class BosServer {
	private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
	private final HttpServer server;

	public BosServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/v1/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String key = exchange.getRequestURI().getPath();
		byte[] body;
		try (InputStream in = exchange.getRequestBody()) {
			body = in.readAllBytes();
		}
		// Only PUT and GET are told apart here. HEAD, DELETE and any other method fall to the 404
		// NoSuchKey answer, where BOS serves object metadata and deletion. No request signature is
		// checked either, where BOS requires a signed Authorization header for private objects.
		if ("PUT".equals(exchange.getRequestMethod())) {
			objects.put(key, body);
			exchange.getResponseHeaders().set("ETag", md5Hex(body));
			exchange.sendResponseHeaders(200, -1);
		} else if ("GET".equals(exchange.getRequestMethod()) && objects.containsKey(key)) {
			byte[] object = objects.get(key);
			exchange.getResponseHeaders().set("ETag", md5Hex(object));
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, object.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(object);
			}
		} else {
			String json = "{\"code\":\"NoSuchKey\",\"message\":\"The specified key does not exist.\",\"requestId\":\""
					+ UUID.randomUUID() + "\"}";
			byte[] error = json.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(404, error.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(error);
			}
		}
		exchange.close();
	}

	private static String md5Hex(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		BosServer server = new BosServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("BOS stand-in on http://127.0.0.1:" + server.getPort());
	}
}
