/*
 * Lets a two-button prompt report whether its left or right button was clicked.
 */
package dk.norvofen.shippingmanager;

public interface ButtonCallback {
	void leftButtonClicked();

	void rightButtonClicked();
}
