/*
 * Binds a list of products to rows that show title, description and price with a buy button, and
 * passes a tapped button's product to the purchase view. Rows are recycled through a view holder
 * kept in each row's tag. The adapter itself is the single click listener and finds the product
 * from the position that each bind stores in the button's tag.
 */
package dk.norvofen.shippingmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import dk.norvofen.shippingmanager.model.Product;
import dk.norvofen.shippingmanager.model.ProductViewHolder;

import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Static and replaced by every constructor call, so all instances use the inflater of the most
	 * recently passed context.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<Product> products = new ArrayList<Product>();

	private Context context;
	private ProductPurchaseView purchaseView;
	
	/**
	 * Keeps the given list itself rather than a copy.
	 */
	public ProductListAdapter(ProductPurchaseView purchaseView, Context c, ArrayList<Product> products) {
		this.context = c;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.products = products;
		this.purchaseView = purchaseView;
	}
	
	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		
		ProductViewHolder holder;
		
		// A row is inflated and its holder built only when there is no view to recycle; a recycled
		// row keeps its holder and click listener.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.product_list_item, parent, false);
			holder = new ProductViewHolder();
	        
			holder.titleTextView = (TextView) vi.findViewById(R.id.product_list_item_title);
			holder.descriptionTextView = (TextView) vi.findViewById(R.id.product_list_item_description);
	        holder.priceTextView = (TextView) vi.findViewById(R.id.product_list_item_price);
	        holder.buyButton = (Button) vi.findViewById(R.id.product_list_item_purchase);
	        holder.buyButton.setOnClickListener(this);
	        
	        vi.setTag(holder);
			
		} else {
            holder = (ProductViewHolder) vi.getTag();
        }
		
		final Product p = products.get(position);
		
		holder.titleTextView.setText(p.title);
		holder.descriptionTextView.setText(p.description);
		holder.priceTextView.setText(p.price);
		
		// The tag is reset on every bind, because a recycled button would otherwise still point at
		// its old position.
		holder.buyButton.setTag(position);
		
		return vi;
	}

	@Override
	public void onClick(View v) {
		
		int position = (Integer)v.getTag();
		
		// A position past the end, e.g. after the list has shrunk, is ignored.
		if ( position < products.size()) {
			Product p = products.get(position);
			purchaseView.buy(p);
		}
		
	}
}
