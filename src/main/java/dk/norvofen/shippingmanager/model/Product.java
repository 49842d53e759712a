/*
 * Holds a product's sku, title, description and price as public strings, with a lookup that turns
 * the sku into a fixed integer amount.
 */
package dk.norvofen.shippingmanager.model;

public class Product {
	public String sku;
	public String title;
	public String description;
	public String price;
	
	/**
	 * Matches sku case-sensitively with equals, so "am3" returns 20000000, while "AM3" or a null
	 * sku returns 0.
	 */
	public int getDescriptionPrice() {
		int descPrice = 0;
		if (description != null) {
		}
	
		if (sku != null) {
			if (sku.equals("am1")) {
				descPrice = 5000000;
			} else if (sku.equals("am2")) {
				descPrice = 10000000;
			} else if (sku.equals("am3")) {
				descPrice = 20000000;
			} else if (sku.equals("am4")) {
				descPrice = 50000000;
			} else if (sku.equals("am5")) {
				
			} else if (sku.equals("am6")) {
				
			}
		}
		return descPrice;
	}
}
