package dk.norvofen.shippingmanager.utils;

/**
 * Callback pair that reports whether an operation completed or failed.
 */
public interface OnCompleteCallback {
    public void onComplete();
    public void onError();
}
