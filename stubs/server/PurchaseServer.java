/*
 * Stand-in for the store's custom purchase server (the url that RemoteServerHelper reads), on
 * 127.0.0.1 with the JDK's HTTP server. generate-nonce gives a nonce and remembers it;
 * get-products lists the product catalog file that its starter gives (status 1 if it cannot be
 * read); verify-purchases returns the orders of the signed data only when the signature verifies
 * (SHA1withRSA, base64) with the market's public key, which its starter gives, over the signed
 * data's text (the app sends it as a JSON object; written out again, it is the text that the
 * market signed) and its nonce is one it gave and not yet used (else status 2).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseServer {

	private final HttpServer server;
	private final File catalog;
	private final PublicKey marketKey;
	private final Set<Long> nonces = new HashSet<Long>();
	private final SecureRandom random = new SecureRandom();

	private PurchaseServer(File catalog, PublicKey marketKey) throws IOException {

		this.catalog = catalog;
		this.marketKey = marketKey;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/v1/", this::handle);
		server.start();
	}

	public static PurchaseServer start(File catalog, PublicKey marketKey) throws IOException {

		return new PurchaseServer(catalog, marketKey);
	}

	public String url() {

		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {

		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {

		String text;
		try {
			JSONObject answer = new JSONObject();
			JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String path = exchange.getRequestURI().getPath();
			if (path.endsWith("/generate-nonce/")) {
				long nonce = random.nextLong() & Long.MAX_VALUE;
				synchronized (nonces) {
					nonces.add(nonce);
				}
				answer.put("status", 0).put("nonce", nonce);
			} else if (path.endsWith("/get-products/")) {
				answer.put("status", 0).put("products", new JSONArray(Files.readString(catalog.toPath())));
			} else {
				JSONObject signedData = body.getJSONObject("signedData");
				boolean verified = signed(signedData.toString(), body.optString("signature"));
				synchronized (nonces) {
					verified = verified && nonces.remove(signedData.optLong("nonce"));
				}
				answer.put("status", verified ? 0 : 2).put("orders", verified ? signedData.optJSONArray("orders") : null);
			}
			text = answer.toString();
		} catch (IOException | JSONException e) {
			text = "{\"status\":1}";
		}
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private boolean signed(String signedData, String signature) {

		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(marketKey);
			verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.getDecoder().decode(signature));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return false;
		}
	}
}
