/* Stand-in for the Facebook SDK's GraphUser (sign-in service); not the SDK. */
package com.facebook.model;

public interface GraphUser {
	String getId();
}
