/*
 * Holds the title, description and price text views and the buy button of one product row.
 */
package dk.norvofen.shippingmanager.model;

import android.widget.Button;
import android.widget.TextView;

public class ProductViewHolder {
	public TextView titleTextView;
	public TextView descriptionTextView;
	public TextView priceTextView;
	public Button buyButton;
}
