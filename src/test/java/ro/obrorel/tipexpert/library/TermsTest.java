/*
 * Tests the terms dialog that a fresh LoginActivity shows. The dialog loads the bundled terms
 * page. OK hides it and stores PREFS_TERMS as false, so a later LoginActivity shows no dialog.
 * Close finishes the login screen.
 */
package ro.obrorel.tipexpert.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The terms dialog on the first login screen. */
public class TermsTest extends AppTest {

	/**
	 * The activity is passed back through a one-element array because the method's return value is
	 * the dialog.
	 */
	private Dialog openTerms(LoginActivity[] login) {
		login[0] = Robolectric.buildActivity(LoginActivity.class).setup().get();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void okStoresTheChoiceAndTheDialogIsNotShownAgain() {
		LoginActivity[] login = new LoginActivity[1];
		Dialog terms = openTerms(login);
		assertTrue(terms.isShowing());
		WebView page = (WebView) terms.findViewById(R.id.tc_webview);
		assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().endsWith("www/terms_and_conditions.html"));

		terms.findViewById(R.id.tc_bt_ok).performClick();
		assertFalse(terms.isShowing());
		// The default read is true, so false proves the value was actually written.
		assertFalse(preferences().getBoolean(LoginActivity.PREFS_TERMS, true));

		// Clearing the recorded dialog means a null at the next check shows the second
		// LoginActivity opened none.
		ShadowDialog.reset();
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void closeFinishesTheLoginScreen() {
		LoginActivity[] login = new LoginActivity[1];
		Dialog terms = openTerms(login);
		terms.findViewById(R.id.tc_bt_close).performClick();
		assertTrue(login[0].isFinishing());
	}
}
