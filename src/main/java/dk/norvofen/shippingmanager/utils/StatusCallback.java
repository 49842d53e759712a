package dk.norvofen.shippingmanager.utils;

/**
 * Single callback that reports an operation's outcome as a boolean success flag.
 */
public interface StatusCallback {
    public void callback(boolean success);
}
