package ro.obrorel.tipexpert.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a page in a dialog, under the given title.
 */
public class WebDialog extends DialogFragment {
	private static final String KEY_TITLE = "title";
	private static final String KEY_URL = "url";

	/**
	 * Title and url go into the arguments so they survive the dialog being recreated.
	 */
	public static WebDialog newInstance(String title, String url) {
		WebDialog dialog = new WebDialog();
		Bundle args = new Bundle();
		args.putString(KEY_TITLE, title);
		args.putString(KEY_URL, url);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		// Links open inside the dialog rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getArguments().getString(KEY_URL));
		return new AlertDialog.Builder(getActivity())
				.setTitle(getArguments().getString(KEY_TITLE))
				.setView(webView)
				.create();
	}
}
