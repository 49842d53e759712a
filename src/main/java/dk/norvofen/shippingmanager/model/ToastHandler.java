/*
 * Shows toasts through a lazily created singleton Handler. The static show methods store the
 * duration, custom text and application context in static fields, then post an empty message whose
 * what value is either a string resource id or the custom-text marker. handleMessage reuses one
 * Toast, applies the stored duration and a bottom-centred gravity 50 px up, and resolves the text.
 * Because these fields are shared, a later call made before the message is handled replaces the
 * values an earlier call stored.
 */
package dk.norvofen.shippingmanager.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHandler extends Handler {
    private static ToastHandler instance;
    /**
     * Marker what value telling handleMessage to show customMessage instead of looking up a
     * resource.
     */
    private static final int CUSTOM_MESSAGE = -1;
    private static String customMessage;
    private static Toast toast;
    private static int duration;
    private static Context context;

    public static void showToast(Context ctx, int msg) {
        if (instance == null) {
            // The no-argument Handler is bound to the looper of the thread that makes the first
            // show call.
            instance = new ToastHandler();
        }
        instance.sendEmptyMessage(msg);
        duration =  Toast.LENGTH_LONG;
        // The application context is stored so that the static field does not hold the calling
        // Activity.
        context = ctx.getApplicationContext();
    }

    public static void showToastString(Context ctx, String msg, int length) {
        if (instance == null) {
            instance = new ToastHandler();
        }
        duration =  length;
        customMessage = msg;
        instance.sendEmptyMessage(CUSTOM_MESSAGE);
        context = ctx.getApplicationContext();
    }

    public static void showToastString(Context ctx, String msg) {
        if (instance == null) {
            instance = new ToastHandler();
        }
        duration =  Toast.LENGTH_LONG;
        customMessage = msg;
        instance.sendEmptyMessage(CUSTOM_MESSAGE);
        context = ctx.getApplicationContext();
    }

    @Override
    public void handleMessage(Message msg) {
        // The Toast is built once, with the first stored context, and then reused for every later
        // message.
        if (toast == null) {
            toast = Toast.makeText(context, "", duration);
        }
        toast.setDuration(duration);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 50);
        String toastMessage;
        // CUSTOM_MESSAGE marks the stored custom string; any other value is treated as a string
        // resource id.
        if (msg.what == CUSTOM_MESSAGE) {
            toastMessage = customMessage;
        } else {
            toastMessage = context.getResources().getString(msg.what);
        }
        // Only a null custom string gets here as null, and it skips showing anything.
        if (toastMessage != null) {
            toast.setText(toastMessage);
            toast.show();
        }
    }

}
