/*
 * Static helpers that talk to the remote product endpoints, plus one client endpoint, over HTTPS
 * and return each raw response body as a string, using the same request pattern as InvoiceAPI: set
 * the process-wide default socket factory and hostname verifier, open a connection under
 * ApiConnector.GetApiUrl(), add the JSON content type and token header, optionally write a JSON
 * body, then read the reply. Failures are printed and become an empty or partial string instead of
 * an exception. GetProductModelById is the one typed accessor: it parses the string from
 * GetProductById into a Product and returns null when anything goes wrong, a null that
 * InvoiceAPI.GenerateInvoice uses to skip items.
 */
package renmeRel;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import models.Product;

import org.json.JSONObject;

public class ProductAPI {
	
	//get all products
	public static String GetAllProducts(){
		
		String rawOutputstring = "";
		
		try {
			
			// These static defaults govern every later HTTPS connection in the process, including
			// InvoiceAPI's, and each method installs them again before opening its own connection.
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
            URL url = new URL(ApiConnector.GetApiUrl() + "/products");
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_API_TOKEN");
            
            // getInputStream throws on an error status, which ends in the catch with an empty
            // result.
            Reader reader = new InputStreamReader(con.getInputStream());
            int ch;
            while((ch = reader.read()) != -1){
            	rawOutputstring += (char)ch;
            }
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		return rawOutputstring;
		
	}
	
	//get all products since last check
	public static String GetAllProductsSinceLastCheck(long UnixTimeLastCheck){
		
		String rawOutputstring = "";
		
		try {
			
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
            // updated_at carries the caller's timestamp verbatim; unlike the invoice variant, no
            // include parameter is added.
            URL url = new URL(ApiConnector.GetApiUrl() + "/products?updated_at=" + UnixTimeLastCheck);
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_API_TOKEN");
            
            Reader reader = new InputStreamReader(con.getInputStream());
            int ch;
            while((ch = reader.read()) != -1){
            	rawOutputstring += (char)ch;
            }
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		return rawOutputstring;
		
	}
	
	//post products, needs name description and price of products
	public static String PostProduct(String name, String description, double price){
		
		String rawOutputstring = "";
		
		try {
			
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
            URL url = new URL(ApiConnector.GetApiUrl() + "/products");
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_API_TOKEN");
            
            con.setDoOutput(true);
            // quote escapes and wraps name and description; price goes through Double.toString, so
            // 12.5 becomes "12.5" but 10000000.0 becomes "1.0E7", sent inside quotes.
            String productdata = "{\"product_key\": "+JSONObject.quote(name)+"," +
                    "\"notes\": " + JSONObject.quote(description) + "," + 
                    "\"cost\": \"" + price + "\"" +
                    "}";

            System.out.print(productdata);
            
            DataOutputStream wr = new DataOutputStream(con.getOutputStream()); 
            // UTF-8 bytes keep non-ASCII names intact; the setDoOutput call above is required
            // before getOutputStream.
            wr.write(productdata.getBytes("UTF-8"));
            wr.flush();
            wr.close();
            
            Reader reader = new InputStreamReader(con.getInputStream());
            int ch;
            while((ch = reader.read()) != -1){
            	rawOutputstring += (char)ch;
            }
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		return rawOutputstring;
		
	}
	
	
	//get product by its ID
	public static String GetProductById(String productId){
		
		String rawOutputstring = "";
		
		try {
			
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
            URL url = new URL(ApiConnector.GetApiUrl() + "/products/" + productId);
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_API_TOKEN");
            
            Reader reader = new InputStreamReader(con.getInputStream());
            int ch;
            while((ch = reader.read()) != -1){
            	rawOutputstring += (char)ch;
            }
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		return rawOutputstring;
		
	}
	
	//update product by its ID
	public static String UpdateProductById(String productId, String name, String description, double price){
		
		String rawOutputstring = "";
		
		try {
			
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
            URL url = new URL(ApiConnector.GetApiUrl() + "/products/" + productId);
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            // PUT to the product's own path carries the same three fields, built the same way as
            // in PostProduct.
            con.setRequestMethod("PUT");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_API_TOKEN");
            
            con.setDoOutput(true);
            String productdata = "{\"product_key\": "+JSONObject.quote(name)+"," +
                    "\"notes\": " + JSONObject.quote(description) + "," + 
                    "\"cost\": \"" + price + "\"" +
                    "}";
			
            DataOutputStream wr = new DataOutputStream(con.getOutputStream()); 
            wr.write(productdata.getBytes("UTF-8"));
            wr.flush();
            wr.close();
            
            Reader reader = new InputStreamReader(con.getInputStream());
            int ch;
            while((ch = reader.read()) != -1){
            	rawOutputstring += (char)ch;
            }
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		return rawOutputstring;
		
	}
	
	
	//delete client by its ID
	public static String DeleteClientById(String clientId){
		
		String rawOutputstring = "";
		
		try {
			
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
            // This call targets the clients path, not products, so the id passed must be a client
            // id.
            URL url = new URL(ApiConnector.GetApiUrl() + "/clients/" + clientId);
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            con.setRequestMethod("DELETE");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_API_TOKEN");
            
            Reader reader = new InputStreamReader(con.getInputStream());
            int ch;
            while((ch = reader.read()) != -1){
            	rawOutputstring += (char)ch;
            }
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		return rawOutputstring;
		
	}
	
	//builds a Product from the first entry of the product's "data" array, or null
	public static Product GetProductModelById(String productId){
		
		try {
			
			// GetProductById returns an empty string on failure, which the JSONObject constructor
			// rejects with an exception, so a failed fetch lands in the catch and yields null.
			JSONObject productJSON = new JSONObject(GetProductById(productId));
			
			// Without a data key, or with an empty data array, the loop never returns and the
			// method falls through to null.
			if (productJSON.has("data")) {
				JSONObject productobject;

				// The loop returns on its first pass, so only the first element of data is
				// converted even when several are present.
				for (int i = 0; i < productJSON.getJSONArray("data").length(); i++) {
					productobject = (JSONObject) productJSON.getJSONArray("data").get(i);

					// These casts require id to arrive as an Integer and product_key, notes and
					// cost as strings; a cost sent as a JSON number or a JSON null notes raises
					// ClassCastException, and the method returns null.
					Integer currentProductLocalId = (Integer) productobject.get("id");

					String currentProductName = (String) productobject.get("product_key");

					String currentProductDescription = (String) productobject.get("notes");
					String currentProductPrice = (String) productobject.get("cost");
					
					// Active is the negation of is_deleted, which must be a JSON boolean; a
					// missing key makes get throw a JSONException, which also ends in null.
					Boolean currentProductActive = !(Boolean) productobject.get("is_deleted");
					
					return new Product(currentProductLocalId, currentProductName, currentProductDescription, currentProductPrice, currentProductActive);
				}
				
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		// Reached on missing data, an empty array or any exception, so callers must null-check, as
		// GenerateInvoice does.
		return null;
		
	}
	
	

}
