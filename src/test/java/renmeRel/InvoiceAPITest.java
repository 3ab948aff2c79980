/*
 * Checks InvoiceAPI against the invoicing server from TestSetup: invoices built from purchase
 * rows, lookups, the since-last-check filter, email invitations and deletes.
 */
package renmeRel;

import static org.junit.jupiter.api.Assertions.*;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class InvoiceAPITest {
	
	@BeforeAll
	static void start() throws Exception {
		TestSetup.startStandIn();
	}
	
	//the invoice generated for a client
	static JSONObject newInvoice(long clientId) throws Exception {
		return new JSONObject(InvoiceAPI.GenerateInvoice(clientId)).getJSONObject("data");
	}
	
	@Test
	void invoiceHasOneItemPerPurchaseOfAKnownProduct() throws Exception {
		// The quote in the name makes the posted text need escaping.
		int pen = TestSetup.postProduct("2\" pen", 2.5).getInt("id");
		int ink = TestSetup.postProduct("ink", 4).getInt("id");
		// Product 999999 is unknown, so only two items are expected, and the amount is 2.5 × 2 + 4
		// × 3 = 5 + 12 = 17.0.
		long clientId = TestSetup.clientWithPurchases(pen, 2, ink, 3, 999999, 1);
		
		JSONObject invoice = newInvoice(clientId);
		
		assertEquals(2, invoice.getJSONArray("invoice_items").length());
		assertEquals(17.0, invoice.getDouble("amount"));
		assertEquals(clientId, invoice.getLong("client_id"));
	}
	
	@Test
	void invoiceIsFoundListedAndEmailed() throws Exception {
		long clientId = TestSetup.clientWithPurchases(TestSetup.postProduct("cup", 3).getInt("id"), 1);
		JSONObject invoice = newInvoice(clientId);
		int id = invoice.getInt("id");
		
		assertEquals(clientId, new JSONObject(InvoiceAPI.GetInvoiceById(String.valueOf(id))).getJSONObject("data").getLong("client_id"));
		assertTrue(TestSetup.lists(InvoiceAPI.GetAllInvoices(), id));
		// The updated_at filter is inclusive: asking from the invoice's own time lists it, and
		// asking one second later leaves it out.
		assertTrue(TestSetup.lists(InvoiceAPI.GetAllInvoicesSinceLastCheck(invoice.getLong("updated_at")), id));
		assertFalse(TestSetup.lists(InvoiceAPI.GetAllInvoicesSinceLastCheck(invoice.getLong("updated_at") + 1), id));
		
		InvoiceAPI.emailInvoice(id);
		JSONObject client = new JSONObject(InvoiceAPI.GetInvoiceByClientId((int) clientId)).getJSONObject("data");
		assertEquals(id, client.getJSONArray("invoices").getJSONObject(0).getInt("id"));
		// Each email adds one invitation to the invoice, so one call leaves exactly one.
		assertEquals(1, client.getJSONArray("invoices").getJSONObject(0).getJSONArray("invitations").length());
	}
	
	@Test
	void deletingRemovesTheInvoiceAndTheClientWithItsInvoices() throws Exception {
		long clientId = TestSetup.clientWithPurchases(TestSetup.postProduct("mug", 6).getInt("id"), 2);
		int first = newInvoice(clientId).getInt("id");
		int second = newInvoice(clientId).getInt("id");
		
		InvoiceAPI.DeleteInvoiceById(String.valueOf(first));
		// A missing invoice comes back as an empty string.
		assertEquals("", InvoiceAPI.GetInvoiceById(String.valueOf(first)));
		assertFalse(InvoiceAPI.GetInvoiceById(String.valueOf(second)).isEmpty());
		
		// Deleting the client also removes its remaining invoice, so both lookups then give an
		// empty string.
		ProductAPI.DeleteClientById(String.valueOf(clientId));
		assertEquals("", InvoiceAPI.GetInvoiceByClientId((int) clientId));
		assertEquals("", InvoiceAPI.GetInvoiceById(String.valueOf(second)));
	}

}
