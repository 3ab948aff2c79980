/*
 * One purchase row, holding its id, the product bought and the quantity, as PurchaseDAO reads
 * them.
 */
package models;

public class Purchase {
	
	private long id;
	private long productId;
	private int quantity;
	
	public Purchase(long id, long productId, int quantity){
		this.id = id;
		this.productId = productId;
		this.quantity = quantity;
	}
	
	public long getID(){
		return id;
	}
	
	public long getProductID(){
		return productId;
	}
	
	public int getQuantity(){
		return quantity;
	}

}
