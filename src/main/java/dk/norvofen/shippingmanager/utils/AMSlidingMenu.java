package dk.norvofen.shippingmanager.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * A menu that slides in over the activity from its left or right edge. It is inflated into the
 * activity's own content view, so the activity finds its views with findViewById.
 */
public class AMSlidingMenu {

	public enum LeftMenuType {
		LEFT, RIGHT
	}

	private View menu;
	private View edge;
	private int width;
	private boolean left;
	private boolean showing;
	private boolean slideEnabled;

	/**
	 * @param fullScreen kept for callers; every menu slides over the content
	 * @param slideEnabled whether a swipe from the menu's edge opens it
	 * @param edgePercent how wide the edge strip where such a swipe begins is, in percent of the
	 *            screen's width
	 */
	public AMSlidingMenu(Activity activity, LeftMenuType type, int layoutRes, int width, boolean fullScreen,
			boolean slideEnabled, int edgePercent) {
		this.width = width;
		this.left = type == LeftMenuType.LEFT;
		int gravity = left ? Gravity.LEFT : Gravity.RIGHT;
		// The content view is a FrameLayout, which is why the children below use
		// FrameLayout.LayoutParams with a gravity.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);

		// Integer math truncates. On a 1080 px wide screen with edgePercent 5, the strip is 54 px
		// wide.
		int edgeWidth = activity.getResources().getDisplayMetrics().widthPixels * edgePercent / 100;
		edge = new View(activity);
		edge.setOnTouchListener(new EdgeSwipe(ViewConfiguration.get(activity).getScaledTouchSlop()));
		// The edge is added before the menu, so the menu draws above the strip.
		content.addView(edge, new FrameLayout.LayoutParams(edgeWidth, ViewGroup.LayoutParams.MATCH_PARENT, gravity));

		menu = activity.getLayoutInflater().inflate(layoutRes, content, false);
		content.addView(menu, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
		// The menu starts shifted off screen by its own width.
		ViewHelper.setTranslationX(menu, hiddenX());
		setSlideEnabled(slideEnabled);
	}

	private float hiddenX() {
		// Shifting by the full width moves the menu just past the edge it is anchored to.
		return left ? -width : width;
	}

	public void toggle() {
		// The flag flips when the animation starts, so isMenuShowing reports the target state.
		showing = !showing;
		ObjectAnimator.ofFloat(menu, "translationX", showing ? 0f : hiddenX()).setDuration(250).start();
	}

	public boolean isMenuShowing() {
		return showing;
	}

	public void setSlideEnabled(boolean enabled) {
		slideEnabled = enabled;
		// A GONE strip takes no touches, so the content underneath receives them.
		edge.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/** Opens the menu when a touch on the edge strip moves inwards further than the touch slop. */
	private class EdgeSwipe implements View.OnTouchListener {
		private final int slop;
		private float downX;

		EdgeSwipe(int slop) {
			this.slop = slop;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!slideEnabled) {
				// Returning false lets the touch fall through to the views below.
				return false;
			}
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				downX = event.getRawX();
			} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !showing) {
				// The sign is chosen so that a move inwards is positive on either side.
				float moved = left ? event.getRawX() - downX : downX - event.getRawX();
				if (moved > slop) {
					// Once the menu is showing, later moves are ignored, so one swipe toggles at
					// most once.
					toggle();
				}
			}
			// The DOWN event must be consumed, or the following MOVE events are never delivered
			// here.
			return true;
		}
	}
}
