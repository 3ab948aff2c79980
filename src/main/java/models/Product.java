/*
 * A product as read back through ProductAPI: its id, name and description, its cost kept as text
 * such as "95.25", and an active flag.
 */
package models;

public class Product {
	
	private Integer localId;
	private String name;
	private String description;
	private String cost;
	private Boolean active;
	
	public Product(Integer localId, String name, String description, String cost, Boolean active){
		this.localId = localId;
		this.name = name;
		this.description = description;
		this.cost = cost;
		this.active = active;
	}
	
	public Integer getLocalId(){
		return localId;
	}
	
	public String getName(){
		return name;
	}
	
	public String getDescription(){
		return description;
	}
	
	public String getCost(){
		return cost;
	}

}
