/*
 * Stand-in for the Facebook SDK's Request (sign-in service); not the SDK. /me answers with the
 * session's account id, on the main thread; a session that is not open gets no user.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public static void executeBatchAsync(final Request... requests) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (Request request : requests) {
					GraphUser user = null;
					if (request.session.isOpened()) {
						final String id = request.session.getAccountId();
						user = new GraphUser() {
							public String getId() {
								return id;
							}
						};
					}
					// This Response carries nothing, while the SDK's carries the reply and any
					// error.
					request.callback.onCompleted(user, new Response());
				}
			}
		});
	}
}
