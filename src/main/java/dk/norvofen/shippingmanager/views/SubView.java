/*
 * Abstract base for Android views: the constructor inflates a layout into a root view, subclasses
 * route clicks on chosen children to their own onClick through initClickViews, and callers take
 * the inflated view from getView.
 */
package dk.norvofen.shippingmanager.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/***
 * Abstract class for inflated views that listen to clicks on their child views
 */
public abstract class SubView implements View.OnClickListener {
    protected Context context;
    protected LayoutInflater inflater;
    protected View rootView;

    public SubView(Context context, int layoutRes) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the layout's root layout parameters are not applied until the view is
        // attached somewhere.
        this.rootView = this.inflater.inflate(layoutRes, null);
    }

    public abstract void destroy();

    public abstract int getAmount();

    public View getView() {
        return rootView;
    }

    protected void initClickViews(int[] resourceIds) {
        for (int resourceId : resourceIds) {
            // An id missing from this layout makes findViewById return null, so this call throws.
            this.rootView.findViewById(resourceId).setOnClickListener(this);
        }
    }
}
