/*
 * Reads a client's purchase rows from PostgreSQL into Purchase objects, opening a new connection
 * for each call.
 */
package database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import models.Purchase;

public class PurchaseDAO {
	
	//get all purchases of a client, from the database that the system properties db.url, db.user and db.password name
	public static List<Purchase> getPurchasesOfClient(long clientId){
		
		List<Purchase> purchases = new ArrayList<Purchase>();
		
		// Try-with-resources closes the connection; any failure, such as a bad URL or an SQL
		// error, is printed and the list is returned with whatever rows were read before it, or
		// empty if none were.
		try (Connection connection = DriverManager.getConnection(System.getProperty("db.url", "jdbc:postgresql://localhost:5432/backend"), System.getProperty("db.user", "backend"), System.getProperty("db.password", "backend"))) {
			
			// ORDER BY id keeps the returned list in ascending id order.
			PreparedStatement statement = connection.prepareStatement("SELECT id, product_id, quantity FROM purchase WHERE client_id = ? ORDER BY id");
			statement.setLong(1, clientId);
			ResultSet resultSet = statement.executeQuery();
			
			while (resultSet.next()) {
				purchases.add(new Purchase(resultSet.getLong("id"), resultSet.getLong("product_id"), resultSet.getInt("quantity")));
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		return purchases;
		
	}

}
