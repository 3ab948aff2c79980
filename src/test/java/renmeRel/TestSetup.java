package renmeRel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.json.JSONObject;

import invoicing.InvoicingServer;

//what the tests share: the stand-in invoicing server, purchase rows in PostgreSQL, and posted products
class TestSetup {
	
	static boolean started = false;
	
	//starts the stand-in once on a free port and points api.url at it
	static synchronized void startStandIn() throws Exception {
		if (!started) {
			System.setProperty("api.url", "https://localhost:" + InvoicingServer.start(0).getAddress().getPort() + "/api/v1");
			started = true;
		}
	}
	
	//a new client id with purchases given as product id, quantity, product id, quantity...
	static long clientWithPurchases(long... productIdsAndQuantities) throws Exception {
		long clientId = 1 + (long) (Math.random() * Integer.MAX_VALUE);
		try (Connection connection = DriverManager.getConnection(System.getProperty("db.url", "jdbc:postgresql://localhost:5432/backend"), System.getProperty("db.user", "backend"), System.getProperty("db.password", "backend"))) {
			PreparedStatement statement = connection.prepareStatement("INSERT INTO purchase (client_id, product_id, quantity) VALUES (?, ?, ?)");
			for (int i = 0; i < productIdsAndQuantities.length; i += 2) {
				statement.setLong(1, clientId);
				statement.setLong(2, productIdsAndQuantities[i]);
				statement.setLong(3, productIdsAndQuantities[i + 1]);
				statement.executeUpdate();
			}
		}
		return clientId;
	}
	
	//posts a product through ProductAPI and gives back the stand-in's answer
	static JSONObject postProduct(String name, double price) {
		return new JSONObject(ProductAPI.PostProduct(name, name + " notes", price)).getJSONObject("data");
	}
	
	//whether an answer's "data" array holds an entry with this id
	static boolean lists(String answer, int id) {
		for (Object entry : new JSONObject(answer).getJSONArray("data")) {
			if (((JSONObject) entry).getInt("id") == id) {
				return true;
			}
		}
		return false;
	}

}
