package ro.obrorel.tipexpert.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Tells that a feature needs the pro version. Buy starts the purchase through the host
 * BaseActivity; Cancel only closes.
 */
public class BuyProVersionDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.only_in_pro_title)
				.setMessage(R.string.only_in_pro_message)
				.setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((BaseActivity) getActivity()).buyProVersion();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
