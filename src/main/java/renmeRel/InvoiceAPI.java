/*
 * Static helpers that call the remote invoicing REST API over HTTPS and hand back each response
 * body as a raw string, leaving parsing to callers. Every method repeats one pattern: install the
 * process-wide default socket factory and hostname verifier from ApiConnector, build a URL from
 * ApiConnector.GetApiUrl(), set the method, JSON content type and token header, optionally write a
 * JSON body, then read the reply character by character. GenerateInvoice alone reaches beyond
 * HTTP: it reads the client's purchases from PurchaseDAO and resolves each product through
 * ProductAPI before posting. No method throws; a failure prints a stack trace and yields whatever
 * text was read so far, usually an empty string.
 */
package renmeRel;

import database.PurchaseDAO;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import models.Product;
import models.Purchase;

import org.json.JSONObject;

public class InvoiceAPI {
	
	//get all Invoices
	public static String GetAllInvoices(){
		
		String rawOutputstring = "";
		
		try {
			
			// The default factory and verifier are static on HttpsURLConnection, so they apply to
			// every HTTPS connection opened afterwards in the process, not just this one; they
			// must be set before openConnection for the new connection to pick them up.
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
            URL url = new URL(ApiConnector.GetApiUrl() + "/invoices?include=invitations");
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_API_TOKEN");
            
            // getInputStream sends the request and throws an IOException on an error status such
            // as 404, which jumps to the catch and leaves the result empty.
            Reader reader = new InputStreamReader(con.getInputStream());
            int ch;
            // read returns -1 at end of stream; InputStreamReader decodes with the platform
            // default charset.
            while((ch = reader.read()) != -1){
            	rawOutputstring += (char)ch;
            }
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		// An empty string comes back both when the request failed and when the body was empty, so
		// callers cannot tell the two apart.
		return rawOutputstring;
		
	}
	
	
	//get all invoices since last check
	public static String GetAllInvoicesSinceLastCheck(long UnixTimeLastCheck){
		
		String rawOutputstring = "";
		
		try {
			
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
            // The timestamp is appended verbatim as the updated_at filter, with the same
            // invitations include as GetAllInvoices.
            URL url = new URL(ApiConnector.GetApiUrl() + "/invoices?updated_at=" + UnixTimeLastCheck + "&include=invitations");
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
	
	//post to generate invoice, needs a clientId. Will get all purchases based of that clientId.
	public static String GenerateInvoice(long clientId){
		
		String rawOutputstring = "";
		
		try {
			
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
            URL url = new URL(ApiConnector.GetApiUrl() + "/invoices");
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_API_TOKEN");
            
            // setDoOutput(true) must come before getOutputStream, which otherwise throws a
            // ProtocolException.
            con.setDoOutput(true);
            
            // The body is built by plain concatenation and client_id is sent as a quoted string,
            // so clientId 7 starts it as {"client_id": "7","invoice_items": [
            String invoicedata = "{\"client_id\": \""+clientId+"\"," + "\"invoice_items\": [" ;
           
            //get all purchases of the client and look up their products
            System.out.println(PurchaseDAO.getPurchasesOfClient(clientId));
            // Each purchase becomes one line item, and its product is fetched over HTTP per
            // purchase, so a client with n purchases costs n product requests before the POST.
            for (Purchase currentPurchase: PurchaseDAO.getPurchasesOfClient(clientId)){
            	
            	System.out.println(currentPurchase.getID());
            	Product currentProduct = ProductAPI.GetProductModelById(String.valueOf(currentPurchase.getProductID()));
            	
            	// A product lookup that fails returns null, and that purchase is left off the
            	// invoice instead of aborting it.
            	if (currentProduct != null){
            		System.out.println(currentProduct);
            		// JSONObject.quote escapes and wraps the name and description so quotes or
            		// backslashes in them keep the JSON valid; cost, qty, invoice_status_id and
            		// balance go out as quoted strings, the last two fixed at the same values for
            		// every item.
            		invoicedata += "{\"id\": \"" +currentProduct.getLocalId() +"\"," +
            						"\"product_key\": " + JSONObject.quote(currentProduct.getName())+ "," +
                					"\"notes\": " + JSONObject.quote(currentProduct.getDescription()) + "," + 
                					"\"cost\": \"" + currentProduct.getCost() + "\"," + 
							        "\"qty\": \"" + currentPurchase.getQuantity() + "\", "+ 
							        "\"invoice_status_id\": \"" + 5 + "\", " +
							        "\"balance\": \"" + 0 + "\"}, " ;
				} 
            }
            
            // Every item ends with ", " so the last leaves a trailing comma; the regex strips it,
            // turning "{..}, {..}, " into "{..}, {..}". With no items the text ends in "[",
            // nothing matches and the array stays empty.
            invoicedata = invoicedata.replaceAll(", $", "");
            
            invoicedata += "]}";

            System.out.print(invoicedata);
            
            DataOutputStream wr = new DataOutputStream(con.getOutputStream()); 
            // Encoding as UTF-8 keeps non-ASCII product names and notes intact on the wire.
            wr.write(invoicedata.getBytes("UTF-8"));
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
	
	
	//get an invoice by its ID
	public static String GetInvoiceById(String invoiceId){
		
		String rawOutputstring = "";
		
		try {
			
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
            // invoiceId is inserted into the path without URL encoding, so it must already be
            // path-safe.
            URL url = new URL(ApiConnector.GetApiUrl() + "/invoices/" + invoiceId);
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
	
	//get a client with its invoices by client ID
	public static String GetInvoiceByClientId(Integer clientId){
		String rawOutputstring = "";
		
		try {
			
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
            // Requests the client resource with its invoices and each invoice's invitations
            // nested, so the result is client JSON, not a bare invoice list.
            URL url = new URL(ApiConnector.GetApiUrl() + "/clients/" + clientId + "?include=invoices.invitations" );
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
	
	
	//delete an invoice by its ID
	public static String DeleteInvoiceById(String invoiceId){
		
		String rawOutputstring = "";
		
		try {
			
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
            URL url = new URL(ApiConnector.GetApiUrl() + "/invoices/" + invoiceId);
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            // DELETE sends no body, so no output stream is opened; the response body is still read
            // and returned.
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
	
	//email an invoice by its ID
	public static String emailInvoice (Integer invoiceId){
		
		String rawOutputstring = "";
		
		try {
			
			HttpsURLConnection.setDefaultSSLSocketFactory(ApiConnector.GetIgnoreCertificateSSLSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(ApiConnector.getHostNameVerifier());
			
            URL url = new URL(ApiConnector.GetApiUrl() + "/email_invoice");
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("X-Ninja-Token", "YOUR_NINJA_API_TOKEN");
            
            con.setDoOutput(true);
            // invoiceId is sent as a quoted string; a null Integer concatenates to the text null,
            // giving {"id": "null"}.
            String emaildata = "{\"id\": \"" +invoiceId+ "\"" + "}";
			
            DataOutputStream wr = new DataOutputStream(con.getOutputStream()); 
            // writeBytes keeps only the low byte of each char, which is enough here because the
            // body holds only ASCII digits, letters and punctuation.
            wr.writeBytes(emaildata);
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
	
	
}
