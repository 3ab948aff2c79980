/*
 * Checks ProductAPI against the invoicing server from TestSetup: posting, listing, lookup by id,
 * the updated_at filter, and updates read back as a Product model.
 */
package renmeRel;

import static org.junit.jupiter.api.Assertions.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import models.Product;

class ProductAPITest {
	
	@BeforeAll
	static void start() throws Exception {
		TestSetup.startStandIn();
	}
	
	@Test
	void postedProductsAreListedAndFoundById() {
		JSONObject chair = TestSetup.postProduct("chair", 40.5);
		JSONObject table = TestSetup.postProduct("table", 120);
		
		assertTrue(TestSetup.lists(ProductAPI.GetAllProducts(), chair.getInt("id")));
		assertTrue(TestSetup.lists(ProductAPI.GetAllProducts(), table.getInt("id")));
		
		JSONArray found = new JSONObject(ProductAPI.GetProductById(String.valueOf(table.getInt("id")))).getJSONArray("data");
		// GetProductById answers with a data array of one entry, and the name comes back under
		// product_key.
		assertEquals("table", found.getJSONObject(0).getString("product_key"));
	}
	
	@Test
	void sinceLastCheckLeavesOutWhatWasNotUpdatedSince() {
		JSONObject lamp = TestSetup.postProduct("lamp", 15);
		long updatedAt = lamp.getLong("updated_at");
		
		assertTrue(TestSetup.lists(ProductAPI.GetAllProductsSinceLastCheck(updatedAt), lamp.getInt("id")));
		// The filter includes updated_at itself, so only one second later is the lamp left out.
		assertFalse(TestSetup.lists(ProductAPI.GetAllProductsSinceLastCheck(updatedAt + 1), lamp.getInt("id")));
	}
	
	@Test
	void productModelFollowsUpdatesAndIsNullForUnknownIds() {
		String id = String.valueOf(TestSetup.postProduct("desk", 80).getInt("id"));
		// The quote and backslash check that name and description survive escaping on the way out
		// and back.
		ProductAPI.UpdateProductById(id, "standing \"desk\"", "adjustable \\ tilting", 95.25);
		
		Product desk = ProductAPI.GetProductModelById(id);
		assertEquals(Integer.valueOf(id), desk.getLocalId());
		assertEquals("standing \"desk\"", desk.getName());
		assertEquals("adjustable \\ tilting", desk.getDescription());
		// Cost is read back as text, so 95.25 is compared as "95.25".
		assertEquals("95.25", desk.getCost());
		
		// An id with no product gives null.
		assertNull(ProductAPI.GetProductModelById("999999"));
	}

}
