/*
 * Shows the login screen, which offers a Facebook login or a plain login, and hands both actions
 * to the hosting MainActivity. Each click first checks that the device is online and otherwise
 * shows an offline toast. The plain option first asks for confirmation, because progress is then
 * tied to this device.
 */
package dk.norvofen.shippingmanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dk.norvofen.shippingmanager.model.Statics;
import dk.norvofen.shippingmanager.model.ToastHandler;

public class LoginFragment extends Fragment implements View.OnClickListener {
	private String newsUrl;
	private MainActivity ma;
	private TextView errorTextView;

	public static final LoginFragment newInstance() {
		return new LoginFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstance) {
		View v = inflater.inflate(R.layout.login_fragment, container, false);
		// The cast requires the host activity to be a MainActivity; any other host throws
		// ClassCastException here.
		ma = (MainActivity) getActivity();
		v.findViewById(R.id.authButton).setOnClickListener(this);
		v.findViewById(R.id.justPlayButton).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		if (Statics.isOnline(ma)) {
			switch (v.getId()) {
			case R.id.authButton:
				ma.facebookLogin();
				break;
			case R.id.justPlayButton:
				// The callback sends the left choice to the Facebook login and the right choice to
				// the normal login.
				ma.getMessageHandler().showYesNoDialog(
						"Please note",
						"Your progress will be tied to this device if you do not use facebook as a login method.",
						"Use facebook", "Just play", new ButtonCallback() {

							@Override
							public void rightButtonClicked() {
								ma.normalLogin();
							}

							@Override
							public void leftButtonClicked() {
								ma.facebookLogin();
							}
						});
				break;
			}
		} else
			ToastHandler.showToast(ma, R.string.offline);
	}

}
