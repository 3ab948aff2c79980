// Stand-in for the invoicing server, which can't be had here: a small HTTPS server that keeps products, invoices
// and clients in memory and answers only the requests that ProductAPI and InvoiceAPI make, computing each answer from
// what it was sent; an unknown id gets 404. Its certificate is self-signed, made with the JDK's keytool at its start.
// Port: system property stub.port (default 8443).
package invoicing;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class InvoicingServer {
	
	static Map<Integer, JSONObject> products = new TreeMap<Integer, JSONObject>();
	static Map<Integer, JSONObject> invoices = new TreeMap<Integer, JSONObject>();
	static Map<Integer, JSONObject> clients = new TreeMap<Integer, JSONObject>();
	static int lastProductId = 0;
	static int lastInvoiceId = 0;
	
	//starts the stand-in on the port of the system property stub.port
	public static void main(String[] argv) throws Exception {
		
		System.out.println("stand-in invoicing server on https://localhost:" + start(Integer.parseInt(System.getProperty("stub.port", "8443"))).getAddress().getPort() + "/api/v1");
		
	}
	
	//starts the stand-in on a port, 0 for a free one
	public static HttpsServer start(int port) throws Exception {
		
		File keystore = File.createTempFile("stand-in", ".p12");
		keystore.delete();
		keystore.deleteOnExit();
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keystore.getPath(), "-storepass", "stand-in", "-keyalg", "RSA", "-alias", "stand-in", "-dname", "CN=localhost").inheritIO().start().waitFor();
		
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new FileInputStream(keystore), "stand-in".toCharArray());
		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagerFactory.init(keyStore, "stand-in".toCharArray());
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
		
		HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		server.createContext("/api/v1/", InvoicingServer::handle);
		server.start();
		return server;
		
	}
	
	//answers one request: {"data":...}, 404 for an unknown id or request, 400 for a body it can't read
	static void handle(HttpExchange exchange) throws java.io.IOException {
		
		int status = 200;
		Object data;
		try {
			String[] path = exchange.getRequestURI().getPath().substring("/api/v1/".length()).split("/");
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			data = answer(exchange.getRequestMethod() + " " + path[0] + (path.length > 1 ? "/id" : ""), path.length > 1 ? Integer.valueOf(path[1]) : null, body.isEmpty() ? null : new JSONObject(body), exchange.getRequestURI().getQuery());
		} catch (RuntimeException e) {
			data = null;
			status = 400;
		}
		if (data == null && status == 200) {
			status = 404;
		}
		
		byte[] answer = (data == null ? new JSONObject().put("error", status == 404 ? "not found" : "bad request") : new JSONObject().put("data", data)).toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
		
	}
	
	//the data of the answer to a request, null when it names nothing known
	static Object answer(String request, Integer id, JSONObject body, String query) {
		
		long now = System.currentTimeMillis() / 1000;
		switch (request) {
		case "GET products":
			return since(products, query);
		case "POST products":
			id = ++lastProductId;
			products.put(id, new JSONObject().put("id", id).put("is_deleted", false));
			//a new product then takes its fields as an update does
		case "PUT products/id":
			if (!products.containsKey(id)) {
				return null;
			}
			return products.get(id).put("product_key", body.getString("product_key")).put("notes", body.getString("notes")).put("cost", body.getString("cost")).put("updated_at", now);
		case "GET products/id":
			return products.containsKey(id) ? new JSONArray().put(products.get(id)) : null;
		case "GET invoices":
			return since(invoices, query);
		case "POST invoices":
			JSONObject invoice = new JSONObject().put("id", ++lastInvoiceId).put("client_id", body.getInt("client_id")).put("invoice_items", body.getJSONArray("invoice_items")).put("updated_at", now).put("invitations", new JSONArray());
			double amount = 0;
			for (Object item : invoice.getJSONArray("invoice_items")) {
				amount += ((JSONObject) item).getDouble("cost") * ((JSONObject) item).getDouble("qty");
			}
			invoices.put(invoice.getInt("id"), invoice.put("amount", amount));
			clients.putIfAbsent(invoice.getInt("client_id"), new JSONObject().put("id", invoice.getInt("client_id")));
			return invoice;
		case "GET invoices/id":
			return invoices.get(id);
		case "DELETE invoices/id":
			return invoices.remove(id);
		case "POST email_invoice":
			id = body.getInt("id");
			return invoices.containsKey(id) ? invoices.get(id).append("invitations", new JSONObject().put("sent_date", now)) : null;
		case "GET clients/id":
		case "DELETE clients/id":
			JSONObject client = request.startsWith("GET") ? clients.get(id) : clients.remove(id);
			if (client == null) {
				return null;
			}
			JSONArray clientInvoices = new JSONArray();
			for (JSONObject each : invoices.values()) {
				if (each.getInt("client_id") == id) {
					clientInvoices.put(each);
				}
			}
			if (request.startsWith("DELETE")) {
				invoices.values().removeIf(each -> each.getInt("client_id") == client.getInt("id"));
			}
			return new JSONObject(client.toMap()).put("invoices", clientInvoices);
		}
		return null;
		
	}
	
	//the entries updated at or after the query's updated_at, all of them without it
	static JSONArray since(Map<Integer, JSONObject> entries, String query) {
		
		long updatedAt = 0;
		for (String parameter : query == null ? new String[0] : query.split("&")) {
			if (parameter.startsWith("updated_at=")) {
				updatedAt = Long.parseLong(parameter.substring("updated_at=".length()));
			}
		}
		JSONArray data = new JSONArray();
		for (JSONObject entry : entries.values()) {
			if (entry.getLong("updated_at") >= updatedAt) {
				data.put(entry);
			}
		}
		return data;
		
	}

}
