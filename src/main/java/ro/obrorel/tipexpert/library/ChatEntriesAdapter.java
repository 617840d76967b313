/*
 * List adapter for chat entries that inflates chat_row only when no recycled row is given, then
 * lets each ChatEntry fill the row itself.
 */
package ro.obrorel.tipexpert.library;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.inject.Inject;

import java.util.List;

import ro.obrorel.tipexpert.library.data.ChatEntry;

import roboguice.RoboGuice;

public class ChatEntriesAdapter extends BaseAdapter {
	@Inject
	private LayoutInflater inflater;
	private List<ChatEntry> entries;
	private int userId;

	public ChatEntriesAdapter(Context context, List<ChatEntry> entries, int userId) {
		// The inflater must be injected here, before getView can use it.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		// The caller's list is stored by reference, so later changes appear after
		// notifyDataSetChanged.
		this.entries = entries;
		// Logs every message from last to first without changing the list.
		for (int i = this.entries.size() - 1; i >= 0; i--) {
			Log.d("ANA", "sunt in adapter " + i + " text = " + entries.get(i).getMessage());
		}
		this.userId = userId;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public ChatEntry getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Using the position as the ID means IDs follow the rows and not the entries.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chat_row, parent, false);
		}
		Log.d("ANA3", "position = " + position + " count = " + getCount());
		ChatEntry ce = getItem(position);
		ce.customizeView(convertView);
		return convertView;
	}
}
