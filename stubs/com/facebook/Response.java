/* Stand-in for the Facebook SDK's Response (sign-in service); not the SDK. */
package com.facebook;

public class Response {
}
