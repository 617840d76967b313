/*
 * Opens match 107 on its chat page and waits for the two existing messages. It then sends a
 * message and checks that it is added as Ana Pop's.
 */
package ro.obrorel.tipexpert.library;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** The match's third page loads its chat and sends a message. */
public class MatchChatTest extends MatchTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void loadsTheChatAndSendsAMessage() throws Exception {
		MatchActivity match = openMatch(107);
		((ViewPager) match.findViewById(R.id.view_pager)).setCurrentItem(2, false);
		// Index 2 is the third page; its fragment arrives later, so the test waits until it has a
		// view.
		waitFor(() -> page(match, MatchChatFragment.class) != null);
		View chat = page(match, MatchChatFragment.class).getView();
		ListView list = (ListView) chat.findViewById(R.id.listview);
		// Rows exist only once the adapter is set and laid out, so the test waits for both.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
		assertEquals("Mihai Ionescu", text(list.getChildAt(0), R.id.user_name));
		assertEquals("Spain has to win this one", text(list.getChildAt(0), R.id.message));
		assertEquals("Chile looked strong so far", text(list.getChildAt(1), R.id.message));

		EditText message = (EditText) chat.findViewById(R.id.text_message);
		message.setText("Two goals for Spain");
		chat.findViewById(R.id.send_message_button).performClick();
		// The input is cleared at once on click, before the server's answer adds the row.
		assertEquals("", message.getText().toString());
		waitFor(() -> list.getChildCount() == 3);
		View sent = list.getChildAt(2);
		assertEquals("Ana Pop", text(sent, R.id.user_name));
		assertEquals("Two goals for Spain", text(sent, R.id.message));
		// Only the date's length is checked, since its value depends on when the message is sent.
		assertEquals(19, text(sent, R.id.date).length());
	}
}
