/*
 * Shared string key and integer result codes; the four codes are distinct values from 10 to 13.
 */
package dk.norvofen.shippingmanager.model;

public class Const {
    public static final String START_URL = "START_URL";

    public static final int WEB_RESULT = 10;
    public static final int BACK_PRESSED = 11;
    public static final int LOGOUT = 12;
    public static final int PRODUCTS_RESULT = 13;
}
