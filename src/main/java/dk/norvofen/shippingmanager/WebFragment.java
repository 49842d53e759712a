package dk.norvofen.shippingmanager;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import dk.norvofen.shippingmanager.Interfaces.SubViewCloseInterface;
import dk.norvofen.shippingmanager.model.Statics;
import dk.norvofen.shippingmanager.model.ToastHandler;
import dk.norvofen.shippingmanager.model.WebStack;
import dk.norvofen.shippingmanager.utils.L;
import dk.norvofen.shippingmanager.utils.ValueFormatter;
import dk.norvofen.shippingmanager.views.SubView;

import java.util.Stack;

@SuppressLint("SetJavaScriptEnabled")
public class WebFragment extends Fragment implements View.OnClickListener, SubViewCloseInterface {

	/**
	 * Bundle key for the start URL; loadUrl overwrites it when called before the view exists.
	 */
	private static final String URL = "URL";

	/** Object **/
	private Stack<WebStack> backstack;
	private MainActivity ma;
	private WebView wv;
	private ProgressDialog progDialog;
	/**
	 * Account value for the top bar, changed by the JavaScript bridge and by closeSubview and
	 * drawn by updateTopBarValue.
	 */
	private long value;
	private ImageButton leftMenuButton;
	private Client wvc;
	private String currentUrl;
	private ImageButton rightMenuButton;
	private View topBar;
	private FrameLayout subViewWrapper;
	private SubView activeSubView;
	private IabHelper iapHelper;
	private View v;
	private TextView accountValue;

	public static final WebFragment newInstance(String url) {
		WebFragment fragment = new WebFragment();
		Bundle bundle = new Bundle();
		bundle.putString(URL, url);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		v = inflater.inflate(R.layout.web_fragment, container, false);
		// The hosting activity must be a MainActivity, or this cast throws.
		ma = (MainActivity) getActivity();

		String url = getArguments().getString(URL);

		backstack = new Stack<WebStack>();
		leftMenuButton = (ImageButton) v.findViewById(R.id.leftMenuButton);
		leftMenuButton.setOnClickListener(this);
		rightMenuButton = (ImageButton) v.findViewById(R.id.rightMenuButton);
		rightMenuButton.setOnClickListener(this);

		accountValue = (TextView) v.findViewById(R.id.topBarAccountValue);
		topBar = v.findViewById(R.id.topBar);

		// The client is created once per fragment instance and reused when the view is re-created.
		if (wvc == null) {
			wvc = new Client();
		}

		wv = (WebView) v.findViewById(R.id.activityWebView);
		wv.setWebViewClient(wvc);
		wv.getSettings().setJavaScriptEnabled(true);
		// Pages call WebAppInterface methods through the object named "Android"; only methods
		// marked @JavascriptInterface are reachable.
		wv.addJavascriptInterface(new WebAppInterface(), "Android");

		// A dialog left from an earlier view is dismissed first so that two are never shown.
		if (progDialog != null) {
			progDialog.dismiss();
			progDialog = null;
		}
		// Any exception while creating the dialog is ignored; progDialog then stays null and the
		// client callbacks skip it.
		try {
			progDialog = ProgressDialog.show(ma, getString(R.string.progress_title),
					getString(R.string.progress_message), true);
			progDialog.setCancelable(false);
		} catch (Exception e) {
		}

		// currentUrl is set in onPageFinished, so a re-created view resumes the last finished page
		// instead of the argument URL.
		if (currentUrl != null) {
			wv.loadUrl(currentUrl);
		} else {
			wv.loadUrl(url);
		}
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progDialog != null) {
			progDialog.dismiss();
			progDialog = null;
		}
	}

	/**
	 * Returns true only when the caller may handle back itself. An open sub view is closed and
	 * false is returned. A popped AJAX or POPUP entry reloads through MainActivity and returns
	 * false. An entry of any other type is dropped and true is returned.
	 */
	public boolean backAllowed() {
		boolean can = false;
		if (subViewWrapper != null && subViewWrapper.getVisibility() == View.VISIBLE) {
			closeSubview(activeSubView);
		} else {
			if (backstack.size() > 0) {
				WebStack element = backstack.pop();
				switch (element.getCallType()) {
				case AJAX:
					loadUrl(ma.fetch(element.getFilename(), element.getDivname()));
					return can;
				case POPUP:
					loadUrl(ma.popup(element.getFilename(), element.getDivname()));
					return can;
				default:
					break;
				}
			}
			can = true;
		}
		return can;

	}

	public void loadUrl(String url) {
		// Before the view exists (a launch intent), the URL replaces the one onCreateView loads.
		if (wv == null) {
			getArguments().putString(URL, url);
		} else {
			wv.loadUrl(url);
		}
	}

	/**
	 * The WebView calls these methods off the UI thread, so updateTopBarValue posts its work with
	 * runOnUiThread.
	 */
	public class WebAppInterface {

		@JavascriptInterface
		public void showToast(String toast) {
			ToastHandler.showToastString(ma, toast);
		}

		@JavascriptInterface
		public void showToast(String toast, int duration) {
			// Any duration other than Toast.LENGTH_SHORT shows a long toast.
			if (duration == Toast.LENGTH_SHORT) {
				ToastHandler.showToastString(ma, toast, Toast.LENGTH_SHORT);
			} else {
				ToastHandler.showToastString(ma, toast, Toast.LENGTH_LONG);
			}
		}

		@JavascriptInterface
		public void setAccount(long value) {
			WebFragment.this.value = value;
			updateTopBarValue();
		}

		@JavascriptInterface
		public void plusAccount(long value) {
			WebFragment.this.value += value;
			updateTopBarValue();
		}

		@JavascriptInterface
		public void minusAccount(long value) {
			WebFragment.this.value -= value;
			updateTopBarValue();
		}

		@JavascriptInterface
		public void addStack(String filename, String divname, String callType) {
			// backAllowed later pops this entry and switches on its call type.
			backstack.push(new WebStack(filename, divname, callType));
		}
	}

	/**
	 * AnimatorSet.setDuration applies to each child, so the label fades out over 200 ms, takes the
	 * current value when the fade-out ends, then fades in over 200 ms.
	 */
	private void updateTopBarValue() {
		ma.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ObjectAnimator oa1 = ObjectAnimator.ofFloat(accountValue, "alpha", 0f);
				oa1.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						accountValue.setText(ValueFormatter.formatAccountValue(value));
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});

				ObjectAnimator oa2 = ObjectAnimator.ofFloat(accountValue, "alpha", 1f);
				AnimatorSet set = new AnimatorSet();
				set.setDuration(200);
				set.playSequentially(oa1, oa2);
				set.start();
			}
		});
	}

	private class Client extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the URL itself.
			boolean over = false;
			L.og(url);
			if (url.startsWith("internal://")) {
				over = true;
				if (url.equals("internal://facebookLogin")) {
					ToastHandler.showToast(ma, R.string.please_login_message);
					ma.popToRoot(true);
				} else if (url.equals("internal://products")) {
					openProductView();
				} else if (url.equals("internal://logout")) {
					ToastHandler.showToast(ma, R.string.logged_out_message);
					ma.logout();
					ma.popToRoot(true);
				} else if (url.equalsIgnoreCase("internal://disableRhMenu")) {
					rightMenuButton.setVisibility(View.GONE);
				} else if (url.equalsIgnoreCase("internal://enableRhMenu")) {
					rightMenuButton.setVisibility(View.VISIBLE);
				} else if (url.equalsIgnoreCase("internal://disableLhMenu")) {
					if (ma != null) {
						ma.setLeftMenuEnabled(false);
						leftMenuButton.setVisibility(View.GONE);
					}
				} else if (url.equalsIgnoreCase("internal://enableLhMenu")) {
					if (ma != null) {
						ma.setLeftMenuEnabled(true);
						leftMenuButton.setVisibility(View.VISIBLE);
					}
				} else if (url.equalsIgnoreCase("internal://enableHeader")) {
					topBar.setVisibility(View.VISIBLE);
				} else if (url.equalsIgnoreCase("internal://disableHeader")) {
					ma.setLeftMenuEnabled(false);
					topBar.setVisibility(View.GONE);
				} else {
					ToastHandler.showToast(ma, R.string.invalid_url);
				}

			} else if (url.equals("https://apps.facebook.com/shippingmanager/")) {
				over = true;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				if (Statics.isIntentAvailable(ma, i)) {
					startActivity(i);
				}
			}
			return over;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (progDialog != null) {
				progDialog.show();
			}
		};

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			currentUrl = url;
			if (progDialog != null) {
				progDialog.hide();
			}
			// Each finished page shows both menu buttons again, undoing earlier disable links for
			// the buttons but not the left-menu setting in MainActivity.
			if (leftMenuButton.getVisibility() != View.VISIBLE) {
				leftMenuButton.setVisibility(View.VISIBLE);
			}
			if (rightMenuButton.getVisibility() != View.VISIBLE) {
				rightMenuButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			if (!Statics.isOnline(ma)) {
				ToastHandler.showToast(ma, R.string.offline);
			} else {
				ToastHandler.showToast(ma, R.string.browser_error);
			}
			// Every load error, online or offline, ends with a return to the root.
			ma.popToRoot(false);
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftMenuButton:
			ma.toggleLeftMenu();
			break;
		case R.id.rightMenuButton:
			ma.toggleRightMenu();
			break;
		}
	}

	private void openProductView() {
		ma.setLeftMenuEnabled(false);
		ProductPurchaseView productPurchaseView = new ProductPurchaseView(ma, this);
		activeSubView = productPurchaseView;
		// The helper is kept so getIapHelper can return it while the sub view is open.
		iapHelper = productPurchaseView.getIapHelper();
		showSubView(productPurchaseView.getView());
	}

	@Override
	public void closeSubview(final SubView subView) {
		if (subView != null) {
			int amount = subView.getAmount();
			decreaseAccount(amount);
		}
		iapHelper = null;
		AnimatorSet as = new AnimatorSet();
		ObjectAnimator oa = ObjectAnimator.ofFloat(subViewWrapper, "translationY", Statics.getScreenHeight(ma));
		as.play(oa);
		as.setDuration(300);
		as.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				subViewWrapper.setVisibility(View.GONE);
				subViewWrapper.removeAllViews();
				if (subView != null)
					subView.destroy();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		as.start();
		ma.setLeftMenuEnabled(true);

	}

	@Override
	public void closeSubview(SubView subView, int value) {
		// Runs the normal close, then adds the amount: a value of 1000 plus 500 shows 1500 after
		// the fade.
		closeSubview(subView);
		WebFragment.this.value += value;
		updateTopBarValue();
	}

	@Override
	public void applyConfiguration(String aircraftId) {
		// Runs the page's Fetch function, with aircraftId put straight into the query string.
		wv.loadUrl("javascript:(function() { Fetch('hangar_detail_ac.php?id=" + aircraftId
				+ "&t=1','hangarWindow'); })()");
	}

	private void showSubView(View view) {
		ma.setLeftMenuEnabled(false);
		// The wrapper is looked up on the first sub view and reused after that.
		if (subViewWrapper == null) {
			subViewWrapper = (FrameLayout) v.findViewById(R.id.subViewWrapper);
		}
		subViewWrapper.addView(view);
		// The wrapper is moved one screen height down before it becomes visible, so it slides up
		// from below over 400 ms.
		ViewHelper.setTranslationY(subViewWrapper, Statics.getScreenHeight(ma));

		subViewWrapper.setVisibility(View.VISIBLE);
		ObjectAnimator oa = ObjectAnimator.ofFloat(subViewWrapper, "translationY", 0f);
		oa.setDuration(400);
		oa.start();

	}

	public IabHelper getIapHelper() {
		return iapHelper;
	}

	private void decreaseAccount(int amount) {
		// Calls the page's minus_content function with the amount on the account header element.
		wv.loadUrl("javascript:(function() { minus_content('accountheader'," + amount + "); })()");
	}
}
