/*
 * Stand-in for the Facebook SDK's Session (sign-in service); not the SDK. Sign-in opens a session
 * for the account that a caller named with setAccount (tests and the start harness, never the app);
 * with none, opening fails. An opened session is cached in the app's preferences until
 * closeAndClearTokenInformation.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static final String CACHE = "com.facebook.Session";
	private static final String ACCOUNT = "account";
	private static Session activeSession;
	private static String account;

	private final SharedPreferences cache;
	private String accountId;
	private SessionState state;

	private Session(Context context, String accountId) {
		this.cache = context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
		this.accountId = accountId;
		this.state = accountId != null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
	}

	/** The account that sign-in logs into; null makes sign-in fail. Set by tests and the start harness. */
	public static void setAccount(String accountId) {
		account = accountId;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Restores a session that was saved in the bundle; null when none was. */
	public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback, Bundle bundle) {
		String id = bundle.getString(CACHE);
		return id == null ? null : new Session(context, id);
	}

	public static Session openActiveSessionFromCache(Context context) {
		String id = context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).getString(ACCOUNT, null);
		if (id == null) {
			return null;
		}
		activeSession = new Session(context, id);
		return activeSession;
	}

	/** Signs in as the given account; the callback runs on the main thread, as after the login screen. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		// allowLoginUI is ignored and sign-in always runs, while the SDK shows no login screen
		// when it is false.
		final Session session = new Session(activity, account);
		activeSession = session;
		if (session.isOpened()) {
			session.cache.edit().putString(ACCOUNT, session.accountId).commit();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Exception error = session.isOpened() ? null : new Exception("Login failed: no account signed in");
				callback.call(session, session.state, error);
			}
		});
		return session;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		cache.edit().remove(ACCOUNT).commit();
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// This always returns false, while the SDK handles its login screen's result.
		return false;
	}

	String getAccountId() {
		return accountId;
	}
}
