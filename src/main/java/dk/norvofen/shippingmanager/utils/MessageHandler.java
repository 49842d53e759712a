/*
 * Manages one modal overlay inside a supplied FrameLayout: either a dialog inflated from
 * R.layout.message_generic or a progress spinner. The popup field holds the current dialog view,
 * and the wrapper's visibility and alpha are the state that every show and hide call sets. A
 * button tap releases the listeners, runs the ButtonCallback, and then fades the wrapper to alpha
 * 0 over 300 ms. When the fade ends, removePopup(true) hides the wrapper and detaches the popup.
 * The show methods reset alpha to 1 because the fade leaves it at 0.
 */
package dk.norvofen.shippingmanager.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import dk.norvofen.shippingmanager.ButtonCallback;
import dk.norvofen.shippingmanager.R;

public class MessageHandler {
    private Context context;
    private FrameLayout popupWrapper;
    private View popup;
    private View progress;
    private LayoutInflater inflater;
    /**
     * removePopup calls this with its status and then clears it, so it fires at most once for each
     * assignment.
     */
    private StatusCallback callback;

    public MessageHandler(Context ctx, FrameLayout popupWrapper, View progress) {
        this.context = ctx;
        this.popupWrapper = popupWrapper;
        this.progress = progress;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The status callback is called and cleared before the wrapper is hidden, so a second call
     * does not report again.
     */
    public void removePopup(boolean returnStatus) {
        if (callback != null) {
            callback.callback(returnStatus);
        }
        callback = null;
        popupWrapper.setVisibility(View.GONE);
        popupWrapper.removeView(popup);
    }

    public void showYesNoDialog(String title, String message, String okText, String cancelText, final ButtonCallback clb) {
        // Unlike showError, this does not remove an existing popup first, so the new view is added
        // on top of any still attached.
        popup = inflater.inflate(R.layout.message_generic, null);
        TextView messageTitle = (TextView) popup.findViewById(R.id.messageTitle);
        messageTitle.setText(title);
        TextView messageText = (TextView) popup.findViewById(R.id.messageText);
        messageText.setText(message);
        TextView messagePositiveButton = (TextView) popup.findViewById(R.id.messageHandlerLeftButton);
        messagePositiveButton.setText(okText);
        TextView messageNegativeButton = (TextView) popup.findViewById(R.id.messageHandlerRightButton);
        // An empty or null cancelText hides the right button, which gives a single-button dialog.
        if (!TextUtils.isEmpty(cancelText)) {
            messageNegativeButton.setText(cancelText);
        } else {
            messageNegativeButton.setVisibility(View.GONE);
        }
        // A previous hidePopup fade leaves the wrapper at alpha 0, so it must be made opaque again
        // before it is shown.
        ViewHelper.setAlpha(popupWrapper, 1.0f);
        popupWrapper.addView(popup);
        popupWrapper.setVisibility(View.VISIBLE);
        messagePositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are let go at the first tap, so a second one during the fade does
                // nothing.
                messagePositiveButton.setOnClickListener(null);
                messageNegativeButton.setOnClickListener(null);
                // The callback runs before the fade starts, so its effects happen while the popup
                // is still visible.
                clb.leftButtonClicked();
                hidePopup();
            }
        });
        messageNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messagePositiveButton.setOnClickListener(null);
                messageNegativeButton.setOnClickListener(null);
                clb.rightButtonClicked();
                hidePopup();
            }
        });

    }

    private void hidePopup() {
        // Animates the wrapper's alpha property from its current value down to 0.
        ObjectAnimator anim = ObjectAnimator.ofFloat(popupWrapper, "alpha", 0);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Passes true whichever button was tapped, so the status callback cannot tell left
                // from right.
                MessageHandler.this.removePopup(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.setDuration(300).start();
    }

    public void showSpinner() {
        // Any open popup is dropped without going through removePopup, so a pending status
        // callback stays set.
        popupWrapper.removeAllViews();
        popupWrapper.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
    }
    public void hideSpinner() {
        // Hides the wrapper and empties it even when a dialog, not the spinner, is showing.
        popupWrapper.setVisibility(View.GONE);
        popupWrapper.removeAllViews();
        progress.setVisibility(View.GONE);
    }
    public boolean isProgressShown() {
        // Reads only the progress view, so it reflects showSpinner and hideSpinner and not the
        // dialogs.
        return progress.getVisibility() == View.VISIBLE;
    }

    /**
     * Same layout as the yes/no dialog, with a fixed title and a single OK button. It takes the
     * place of a popup that is still open.
     */
    public void showError(String errorMsg) {
        popupWrapper.removeView(popup);
        popup = inflater.inflate(R.layout.message_generic, null);
        TextView messageTitle = (TextView) popup.findViewById(R.id.messageTitle);
        messageTitle.setText("Error");
        TextView messageText = (TextView) popup.findViewById(R.id.messageText);
        messageText.setText(errorMsg);
        TextView messagePositiveButton = (TextView) popup.findViewById(R.id.messageHandlerLeftButton);
        messagePositiveButton.setText("OK");
        TextView messageNegativeButton = (TextView) popup.findViewById(R.id.messageHandlerRightButton);
        messageNegativeButton.setVisibility(View.GONE);
        ViewHelper.setAlpha(popupWrapper, 1.0f);
        popupWrapper.addView(popup);
        popupWrapper.setVisibility(View.VISIBLE);
        messagePositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped OK button needs releasing, because the right button is hidden
                // and has no listener.
                v.setOnClickListener(null);
                MessageHandler.this.hidePopup();
            }
        });
    }
}
