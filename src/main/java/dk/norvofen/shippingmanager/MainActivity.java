/*
 * Hosts the app's screens as a stack of fragments in one container: a login fragment, or a web
 * fragment loaded with a start URL built from the stored user id, its token, the version code and
 * an optional redirect. A left sliding menu injects JavaScript navigation into the top web
 * fragment, while a right menu fetches company figures as JSON through Ion and formats them.
 * Facebook login or device-id login leads to the same web fragment and then to push registration,
 * whose id is stored and sent to the backend. Back navigation, activity results and menu actions
 * all read the stack, so fragment changes made outside pushFragment, popFragment and popToRoot
 * would leave it out of step.
 */
package dk.norvofen.shippingmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphUser;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dk.norvofen.shippingmanager.model.Statics;
import dk.norvofen.shippingmanager.model.ToastHandler;
import dk.norvofen.shippingmanager.utils.AMSlidingMenu;
import dk.norvofen.shippingmanager.utils.AMUtil;
import dk.norvofen.shippingmanager.utils.MessageHandler;
import dk.norvofen.shippingmanager.utils.ValueFormatter;

import java.io.IOException;
import java.util.Stack;

public class MainActivity extends FragmentActivity {

	private GoogleCloudMessaging gcm;
	private String regid;

	/**
	 * Mirrors the fragments placed in the container; the top entry is what back presses, menu
	 * clicks, new intents and activity results act on.
	 */
	private Stack<Fragment> stack;
	private Context context;
	private MessageHandler messageHandler;
	
	
	private AMSlidingMenu leftMenu, rightMenu;
	
	
	/**
	 * The right menu content and its progress bar are swapped: the bar shows while figures load,
	 * and the content shows only after a successful reply.
	 */
	private View rightMenuWrapper;
	
	
	private View rightMenuProgressBar;
	
	
	private TextView companyName, fleetValue, bonusPointsValue, bunkerFuelValue, companyAccountValue, companyShareValue;

    private Session.StatusCallback statusCallback;

    /**
     * Set from a TYPE_EXTRA intent extra; once set, it is appended to every later start URL, and
     * nothing in this class resets it.
     */
    private String redirect = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		stack = new Stack<Fragment>();
		statusCallback = new SessionStatusCallback();
		context = this;
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
		
		Session session = Session.getActiveSession();
	    // A session is restored from saved state first and then from the token cache; if both
	    // leave it null, the user is sent to login.
	    if (session == null && savedInstanceState != null) {
	        session =  Session.restoreSession(context, null, statusCallback, savedInstanceState);
	    }
	    if (session == null) {
	        session = Session.openActiveSessionFromCache(context);
	    }
	    
	    String userId = Statics.getUserId(context);
	    boolean doAnimation = false;
	    Fragment target;
	    
	    // Both a session and a stored user id are needed here, so a device-id login, which stores
	    // a user id but opens no session, reaches the web fragment only if a cached session also
	    // exists.
	    if ( session != null && userId != null) { // We are already logged in
	    	String url = getStartUrlForUserId(userId, true);
	    	target = WebFragment.newInstance(url);
	    	registerForPush();
	    } else { // We need to log in
	    	target = LoginFragment.newInstance();
	    	doAnimation = true;
	    }
	    
	    // The menus are built before the first fragment is pushed; initRightMenu also starts the
	    // figures request when a user id is stored.
	    initLeftMenu();
		initRightMenu();

	    pushFragment(target, true, doAnimation);
	    
		// The count is read before this launch's increment. After "Later" resets it to 0, the next
		// launches read 0, 1, 2 and 3 without a prompt, and the fifth one reads 4 and shows the
		// dialog.
		if ( Statics.canRate(context) && Statics.getAppLaunchCount(context) > 3) {
	        showRateDialog();
	    }
	    
		// Increase launch counter
		int launchCount = Statics.getAppLaunchCount(this);
		Statics.setAppLaunchCount(this, launchCount+1);
		
		// Passes the launch intent through onNewIntent so that a redirect extra also applies on a
		// cold start, reloading the web fragment pushed above with the redirect appended.
		onNewIntent(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    System.out.println("onNewIntent!");
	    String type = intent.getStringExtra("TYPE_EXTRA");
	    if ( type != null ) {
	    
		    System.out.println("New intent type: " + type);
		    redirect = type;
		    
		    
		    // Only a web fragment on top is reloaded; with the login fragment on top, the redirect
		    // is just kept for the start URL built at login.
		    if ( stack != null && stack.size() > 0 && stack.peek().getClass().equals( WebFragment.class) ) {
		    	WebFragment wf = (WebFragment) stack.peek();
		    	String url = getStartUrlForUserId(Statics.getUserId(this), true);
		    	System.out.println("Start url: " + url);
		    	wf.loadUrl(url);
		    }
	    }
	}
	
	/**
	 * "Yes" and "No" stop future prompts, while "Later" keeps prompting allowed and zeroes the
	 * launch counter so the prompt returns after more launches.
	 */
	private void showRateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.rate_title)
		.setMessage(R.string.rate_message)
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   Statics.setCanRate(context, false);
	        	   
	        	   Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ "dk.norvofen.shippingmanager"));
	        	   // The store page is opened only when some activity can handle the intent,
	        	   // because startActivity would otherwise throw.
	        	   if (Statics.isIntentAvailable(context, goToMarket)) {
	        	       context.startActivity(goToMarket);
	        	   }
	        	   
	           }
	       })
		.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   Statics.setCanRate(context, false);
	           }
	       })
		.setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	        	   Statics.setCanRate(context, true);
	        	   Statics.setAppLaunchCount(context, 0);
	           }
	       });
		builder.show();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * Pushes onto the stack even when the activity is finishing, though no transaction is
	 * committed then. With clearHistory true the stack is cut down to just the new fragment, so
	 * back from it leads to the exit prompt.
	 */
	public void pushFragment (Fragment fragment, boolean clearHistory, boolean animate) {
		stack.push(fragment);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (animate) {
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		if (!isFinishing()) {
			ft.replace(R.id.fragment_wrapper, fragment);
			try {
				// commitAllowingStateLoss lets the swap happen after state has been saved; an
				// IllegalStateException is ignored while the fragment stays on the stack.
				ft.commitAllowingStateLoss();
			} catch (IllegalStateException e) {}
			
			// The new fragment is already pushed, so peek returns it; for example, stack [login,
			// web1] plus web2 with clearHistory becomes [web2].
			if ( clearHistory) {
				Fragment sf = stack.peek();
				stack.clear();
				stack.push(sf);
			}
		}
	}
	
    /**
     * Pops all fragments and starts over again, ending at root
     */
	public void popToRoot(boolean animate) {
		Fragment initialFragment = LoginFragment.newInstance();
		
		// Rebuilds the stack as [new login, current] and pops, so the usual animated pop replaces
		// the current screen with the login fragment and leaves one entry.
		if (stack != null && stack.size() > 0) {
			Fragment currentFragment = stack.peek();
			stack.clear();
			stack.push(initialFragment);
			stack.push(currentFragment);
			
			popFragment(animate);
		} else {
			// With no entries there is nothing to pop, so the login fragment is placed directly.
			stack = new Stack<Fragment>();
			stack.push(initialFragment);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (animate) {
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			if (!isFinishing()) {
				ft.replace(R.id.fragment_wrapper, initialFragment);
				ft.commitAllowingStateLoss();
			}
		}
	}
	
	/**
	 * Pops one fragment and pushes previous fragment
	 */
	public void popFragment(boolean animate) {
		// At least one entry is kept: with one entry or none this does nothing, which is why
		// onBackPressed asks to exit at size one.
		if (stack.size() > 1) {
			stack.pop();
			Fragment fragment = stack.peek();
			
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (animate) {
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			if (!isFinishing()) {
				ft.replace(R.id.fragment_wrapper, fragment);
				ft.commitAllowingStateLoss();
			}
		}
	}
	
	private void askForExit() {
		new AlertDialog.Builder(this)
        .setTitle(R.string.close_title)
        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
          
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        })
        .setNegativeButton(R.string.no, null)
        .show();
	}
	

    /**
     * Back first closes an open left menu, then lets a web fragment on top veto the step, then
     * pops; it asks to exit only at the last entry or when the stack is empty.
     */
    public void onBackPressed() {
        
    	if ( leftMenu != null && leftMenu.isMenuShowing() ) {
    		leftMenu.toggle();
    	} else {
	    	
	    	if ( stack != null && stack.size() > 0 ) {
	    		boolean allowed = true;
	    		
	    		Fragment fragment = stack.peek();
	    		if ( fragment.getClass().equals(WebFragment.class) ) {
	    			WebFragment wf = (WebFragment) fragment;
	    			allowed = wf.backAllowed();
	    		}
	    		
	    		if ( allowed ) {
	    			if ( stack.size() == 1) {
        	    		askForExit();
        	    	} else {
        	    		popFragment(true);
        	    	}
	    		}
	    		
	    	} else {
	    		askForExit();
	    	}
    	
    	}
    }
	
	/**
	 * Also stores userId as the current user, so each caller's URL build doubles as its login
	 * step. The appStartUrl resource is formatted with user id, token and version code, where a
	 * failed package lookup leaves code 0.
	 */
	private String getStartUrlForUserId(String userId, boolean isFb) {
		Statics.setUserId(this, userId);
	    String token = Statics.getTokenRes(this, userId);
	    String url = getString(R.string.appStartUrl);
		
	    
	    //Getting the versionCode from the PackageManager class
	    PackageManager manager = getPackageManager();
	    int code = 0;
	    try {
	        PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
	        code = info.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    
		String finalUrl = String.format(url, userId, token, code);
		
		// The device id is appended only for isFb true; a non-empty redirect then goes last, e.g.
		// redirect "bonus" ends the URL with "&redirect=bonus".
		if ( isFb ) {
			
			finalUrl += "&androidId=" + AMUtil.getUniqueDeviceId(this);
			
			
		}
		
		if ( redirect != null && ! redirect.isEmpty() ) {
			finalUrl += "&redirect=" + redirect;
		}
		
		return finalUrl;
	}
	
	/**
	 * Opens a session with the login UI allowed; the callback runs on session state changes and
	 * requests the user whenever the session is open.
	 */
	public void facebookLogin() {
		Session.openActiveSession(this, true, new Session.StatusCallback() {

            // callback when session changes state
            @Override
            public void call(Session session, SessionState state, Exception exception) {
            	
            	if ( exception != null) {
            		exception.printStackTrace();
					// An error is shown through the popup handler but does not skip the open check
					// below.
					getMessageHandler().showError("Exception: " + exception.getMessage() + "\nState: " + state.toString());
            	}
            	
                if (session.isOpened()) {
                    // make request to the /me API
                    requestUser(session);
                }
            }
        });
	}
	
	/**
	 * Logs in without Facebook, using the device id as user id; clearHistory makes the web
	 * fragment the only entry.
	 */
	public void normalLogin() {
		String userId = AMUtil.getUniqueDeviceId(this);
		String url = getStartUrlForUserId(userId, false);
        Fragment target = WebFragment.newInstance(url);
        pushFragment(target, true, false);
        registerForPush();
	}
	
	/**
	 * Fetches the /me user asynchronously and, on success, uses its id as user id to show the web
	 * fragment as the only entry and register for push.
	 */
	private void requestUser(final Session session) {
        Request request = Request.newMeRequest(session,
                new Request.GraphUserCallback() {

                    @Override
                    public void onCompleted(GraphUser user, Response response) {
                        // A reply for a session that is no longer active is discarded, and the app
                        // falls back to the login fragment unless that is already on top.
                        if (session == Session.getActiveSession()) {
                            if (user != null) {
                                
                                String id = user.getId();
                                if (id != null) {
	                            	String url = getStartUrlForUserId(id, true);
	                                Fragment target = WebFragment.newInstance(url);
	                                pushFragment(target, true, false);
	                                registerForPush();
	                                return;
	                            }
                                
                            }
                            // Reached when the user or its id is null.
                            ToastHandler.showToast(MainActivity.this, R.string.facebook_error);
                        } else {
                        	// Session not active
                        	if (  stack.peek().getClass().equals( LoginFragment.class ) == false) {
	                        	popToRoot(true);
                        	}
                        	ToastHandler.showToast(MainActivity.this, R.string.facebook_error);
                        }
                    }
                });
        Request.executeBatchAsync(request);
    }

    
	public void logout() {
		if (Session.getActiveSession() != null) {
		    Session.getActiveSession().closeAndClearTokenInformation();
		}
		Session.setActiveSession(null);
		Statics.setUserId(this, null);
		
		
		
		// Clearing the stored id makes registerForPush register anew at the next login, since it
		// only registers when the stored id is empty.
		String regId = Statics.getRegistrationId(this);
		if ( ! regId.isEmpty()) {
			Statics.storeRegistrationId(context, "");
			Statics.removeRegistrationIdFromBackend(context, regId);
		}
		

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		boolean handled = false;
		// The top web fragment's IAP helper gets the result first; the base class sees only
		// results the helper did not handle.
		if ( stack != null && stack.size() > 0 ) {
			
			Fragment f = stack.peek();
			if ( f != null &&
					f.getClass().equals(WebFragment.class) &&
					((WebFragment)f).getIapHelper() != null &&
					((WebFragment)f).getIapHelper().handleActivityResult(requestCode, resultCode, data)) {
				
				handled = true;
			}
		}
	    
		if ( !handled ) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		// The Facebook session is always offered the result; with no active session the call
		// throws and is caught here.
		try {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created lazily from the popup views of the activity layout, so it must not be used before
	 * setContentView has run.
	 */
	public MessageHandler getMessageHandler() {
		if ( messageHandler == null ) {
			FrameLayout popupWrapper = (FrameLayout) findViewById(R.id.popupWrapper);
			View popupProgress = findViewById(R.id.popupProgress);
			messageHandler = new MessageHandler(this, popupWrapper, popupProgress);
		}
	
		return messageHandler;
	}
	
	/**
	 * Reloads the figures on every toggle, including when the menu closes.
	 */
	public void toggleRightMenu() {
		rightMenu.toggle();
		loadRightMenuData();
	}


	/////////// MENUs ///////////////////////
	
	private void initLeftMenu() {
		
		leftMenu = new AMSlidingMenu(this, AMSlidingMenu.LeftMenuType.LEFT, R.layout.left_menu, getResources().getDimensionPixelSize(R.dimen.menu_width), false, true,
				3);
		
		// One listener serves all eight buttons; it acts only when a web fragment is on top, and
		// only then closes the menu.
		View.OnClickListener leftMenuListener = new View.OnClickListener() {
			public void onClick(View v) {
				Fragment peek = stack.peek();

				if (peek.getClass().equals(WebFragment.class)) {
					WebFragment wf = (WebFragment) peek;

					switch (v.getId()) {
					case R.id.leftMenuOverviewButton:
						// Overview loads a whole page, while every other entry runs a fetchMenu
						// script that reloads only the page's mainContent area.
						wf.loadUrl("https://www.fleetgame.example/sh/mobile/index.php"); // No template
						break;
						
					case R.id.leftMenuVesselsButton:
						wf.loadUrl(fetchMenu("vessels.php"));
						break;
						
					case R.id.leftMenuServiceButton:
						wf.loadUrl(fetchMenu("service.php?type=1"));
						break;
						
					case R.id.leftMenuRoutesButton:
						wf.loadUrl(fetchMenu("routes.php?type=1"));
						break;

					case R.id.leftMenuStaffManagementButton:
						wf.loadUrl(fetchMenu("staff.php"));
						break;
						
					case R.id.leftMenuBunkerButton:
						wf.loadUrl(fetchMenu("bunker.php"));
						break;
						
					case R.id.leftMenuMarketIndexButton:
						wf.loadUrl(fetchMenu("market_index.php"));
						break;

					case R.id.leftMenuFAQButton:
						wf.loadUrl(fetchMenu("faq.php"));
						break;

					}
					
					toggleLeftMenu();
				}
			}
		};

		findViewById(R.id.leftMenuOverviewButton).setOnClickListener(
				leftMenuListener);
		findViewById(R.id.leftMenuVesselsButton).setOnClickListener(leftMenuListener);
		findViewById(R.id.leftMenuServiceButton).setOnClickListener(leftMenuListener);
		findViewById(R.id.leftMenuRoutesButton).setOnClickListener(leftMenuListener);
		findViewById(R.id.leftMenuStaffManagementButton).setOnClickListener(leftMenuListener);
		findViewById(R.id.leftMenuBunkerButton).setOnClickListener(leftMenuListener);
		findViewById(R.id.leftMenuMarketIndexButton).setOnClickListener(leftMenuListener);
		findViewById(R.id.leftMenuFAQButton).setOnClickListener(leftMenuListener);
	}
	
	private void initRightMenu() {
		rightMenu = new AMSlidingMenu(this, AMSlidingMenu.LeftMenuType.RIGHT, R.layout.right_menu, getResources().getDimensionPixelSize(R.dimen.menu_width), false, false, 0);

		
		rightMenuProgressBar = findViewById(R.id.rightMenuProgressBar);
		rightMenuWrapper = findViewById(R.id.rightMenuWrapper);

		
		fleetValue = (TextView) findViewById(R.id.rightMenuFleetValue);
		bonusPointsValue = (TextView) findViewById(R.id.rightMenuBonusPointsValue);
		bunkerFuelValue = (TextView) findViewById(R.id.rightMenuBunkerFuelValue);
		companyAccountValue = (TextView) findViewById(R.id.rightMenuCompanyAccountValue);
		companyShareValue = (TextView) findViewById(R.id.rightMenuCompanyShareValue);
		companyName = (TextView) findViewById(R.id.rightMenuCompanyName);
					
		// First load of the figures; toggleRightMenu refreshes them later.
		loadRightMenuData();
	}
	
	/**
	 * Does nothing without a stored user id; otherwise it formats rightMenuUrl with the user id
	 * and token and loads the reply as JSON.
	 */
	private void loadRightMenuData() {
		if ( Statics.getUserId(this) != null ) {
			rightMenuProgressBar.setVisibility(View.VISIBLE);
			rightMenuWrapper.setVisibility(View.GONE);
			
			String id = Statics.getUserId(context);
		    String token = Statics.getTokenRes(context, id);
		    
			String url = getString(R.string.rightMenuUrl);
			String finalUrl = String.format(url, id, token);
		
			Ion.with(this)
				.load(finalUrl)
				.asJsonObject()
				.setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject json) {
				       // A failed request, a null reply or a reply with an "error" key leaves the
				       // progress bar showing and the content hidden.
				       if ( json != null && json.get("error") == null ) {
				    	   
				    	   String company = TextUtils.isEmpty(json.get("company").getAsString() ) ? "" : json.get("company").getAsString();
				    	   long account = json.get("account").getAsLong();
				    	   double share = json.get("share").getAsDouble();
				    	   int fleet = json.get("fleet").getAsInt();
				    	   long fuel = json.get("fuel").getAsLong();
				    	   long points = json.get("points").getAsLong();
					    	   
				    	   
				    	   companyName.setText( company );
				    	   companyAccountValue.setText( ValueFormatter.formatAccountValue(account));
				    	   companyShareValue.setText( ValueFormatter.formatAccountShare(share));
				    	   fleetValue.setText( ValueFormatter.formatFleetValue(fleet));
				    	   bunkerFuelValue.setText( ValueFormatter.formatBunkerFuelValue(fuel));
				    	   bonusPointsValue.setText( ValueFormatter.formatBonusPointsValue(points));
				    	   
				    	   rightMenuProgressBar.setVisibility(View.GONE);
				    	   rightMenuWrapper.setVisibility(View.VISIBLE);
				       }
					}
		
				});
		}
	}
	
	/**
	 * Builds javascript: URLs that the web fragment runs to call the page's popup or Ajax
	 * functions, with the arguments placed between single quotes as given.
	 */
	public String popup(String file, String divname)
	{
		return "javascript:(function() { popup('"+file+"','"+divname+"'); })()";
	}
	public String fetch(String file, String divname)
	{
		return "javascript:(function() { Ajax('"+file+"','"+divname+"',1); })()";
	}
	/**
	 * Same as fetch, but always targets mainContent and passes an extra fourth argument.
	 */
	private String fetchMenu(String page) {
		return "javascript:(function() { Ajax('"+page+"','mainContent',1,1); })()";
	}
	
	
	public void setLeftMenuEnabled(boolean enabled) {
		leftMenu.setSlideEnabled(enabled);
	}
	
	public void toggleLeftMenu() {
		if ( leftMenu != null )
			leftMenu.toggle();
	}
	
	/**
	 * An empty callback passed when restoring a saved session, so state changes of that session
	 * are ignored here.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            
        }
    }

	/**
	 * Registers with GCM only when no id is stored, so later logins reuse the stored id.
	 */
	private void registerForPush() {
		gcm = GoogleCloudMessaging.getInstance(this);
		if (Statics.getRegistrationId(context).isEmpty()) {
			registerInBackground();
		}
	}

	private void registerInBackground() {
		// register blocks, so it runs off the UI thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					regid = gcm.register(getString(R.string.gcmSenderId));
					// The id is stored before the backend call, so a later registerForPush skips
					// registration even if that call fails.
					Statics.storeRegistrationId(context, regid);
					sendRegistrationIdToBackend(regid);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Formats pushRegisterUrl with the user id, its token and the registration id and sends the
	 * request; the reply is not read.
	 */
	private void sendRegistrationIdToBackend(String regId) {
		String id = Statics.getUserId(context);
		String url = String.format(getString(R.string.pushRegisterUrl), id, Statics.getTokenRes(context, id), regId);
		Ion.with(context).load(url).asString();
	}

	/**
	 * The FlurryHandler session starts in onStart and ends in onStop, matching the activity's
	 * visible lifetime.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryHandler.onStartSession(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryHandler.onEndSession(this);	
	}
}
