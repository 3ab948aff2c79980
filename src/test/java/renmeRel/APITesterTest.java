/*
 * Runs APITester.main against the invoicing server that TestSetup starts, and checks its socket
 * ports and printed invoices end to end, sending one line per connection and reading one line
 * back.
 */
package renmeRel;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class APITesterTest {
	
	static ByteArrayOutputStream printed = new ByteArrayOutputStream();
	
	//starts the back end as its main does, on free ports, with what it prints kept
	@BeforeAll
	static void start() throws Exception {
		TestSetup.startStandIn();
		// Binding port 0 and closing at once yields a free port number, which each property holds
		// before main runs and which request later dials.
		for (String port : new String[] { "client.port", "invoicerequest.port", "ping.port" }) {
			try (ServerSocket free = new ServerSocket(0)) {
				System.setProperty(port, String.valueOf(free.getLocalPort()));
			}
		}
		// Polling every second lets the wait in the test below, at most 50 tries of 100 ms, see
		// the new invoice.
		System.setProperty("invoice.poll.seconds", "1");
		// From here on, everything printed to System.out stays in printed for listenerPrinted to
		// search.
		System.setOut(new PrintStream(printed, true));
		APITester.main(new String[0]);
		// Gives the listeners a second to bind before the first request.
		Thread.sleep(1000);
	}
	
	static String request(String port, String line) throws Exception {
		try (Socket socket = new Socket("localhost", Integer.getInteger(port))) {
			socket.getOutputStream().write((line + "\n").getBytes());
			return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
		}
	}
	
	//whether the invoice listener printed a list of invoices holding this one
	static boolean listenerPrinted(int invoiceId) {
		String output = printed.toString();
		// Tries every place where {"data":[ starts; JSONTokener parses one object there and
		// ignores the text after it, so each printed answer is checked on its own.
		for (int at = output.indexOf("{\"data\":["); at >= 0; at = output.indexOf("{\"data\":[", at + 1)) {
			if (TestSetup.lists(new JSONObject(new JSONTokener(output.substring(at))).toString(), invoiceId)) {
				return true;
			}
		}
		return false;
	}
	
	@Test
	void pingEchoesItsLine() throws Exception {
		assertEquals("are you up", request("ping.port", "are you up"));
	}
	
	@Test
	void invoiceRequestMakesTheInvoiceThatTheClientListenerAndTheInvoiceListenerShow() throws Exception {
		assertEquals("Not a number: 7x", request("invoicerequest.port", "7x"));
		assertEquals("Not a number: seven", request("client.port", "seven"));
		long clientId = TestSetup.clientWithPurchases(TestSetup.postProduct("book", 12).getInt("id"), 2);
		
		JSONObject invoice = new JSONObject(request("invoicerequest.port", String.valueOf(clientId))).getJSONObject("data");
		// One product at 12 bought twice gives 12 × 2 = 24.0.
		assertEquals(24.0, invoice.getDouble("amount"));
		
		JSONObject client = new JSONObject(request("client.port", String.valueOf(clientId))).getJSONObject("data");
		assertEquals(invoice.getInt("id"), client.getJSONArray("invoices").getJSONObject(0).getInt("id"));
		
		for (int i = 0; i < 50 && !listenerPrinted(invoice.getInt("id")); i++) {
			Thread.sleep(100);
		}
		assertTrue(listenerPrinted(invoice.getInt("id")));
	}

}
