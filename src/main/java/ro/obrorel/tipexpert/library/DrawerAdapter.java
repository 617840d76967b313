/*
 * Backs the navigation drawer with a fixed list of seven entries, each pairing a Destination with
 * an icon and a localized title. getView inflates drawer_row when there is no recycled row and
 * fills its title and icon from the entry at that position.
 */
package ro.obrorel.tipexpert.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;

import ro.obrorel.tipexpert.library.data.DataManager;

import roboguice.RoboGuice;

public class DrawerAdapter extends BaseAdapter {
	/**
	 * Each drawer entry carries one of these values to name the screen it leads to; the enum order
	 * is not the drawer order.
	 */
	public enum Destination {
		TIPS, RESULTS, PRIVATE_LEAGUES, LEADERBOARD, USER_STATS, SETTINGS, SHARE
	}
	@Inject
	private LayoutInflater inflater;
	
	@Inject
	private DataManager dataManager;

	private List<DrawerEntry> entries;
	public DrawerAdapter(Context context) {
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		// The order of these adds sets the drawer order: position 0 is RESULTS and position 6 is
		// SETTINGS, so the list is not in enum order. Inserting an entry shifts the positions of
		// every entry below it.
		entries = new LinkedList<DrawerEntry>();
		entries.add(new DrawerEntry(Destination.RESULTS, R.drawable.ic_results, context.getString(R.string.results), 0));
		entries.add(new DrawerEntry(Destination.TIPS, R.drawable.ic_tips, context.getString(R.string.tips), 0));
		entries.add(new DrawerEntry(Destination.PRIVATE_LEAGUES, R.drawable.ic_leagues, context.getString(R.string.private_leagues), 0));
		entries.add(new DrawerEntry(Destination.LEADERBOARD, R.drawable.ic_leaderboard, context.getString(R.string.leaderboard), 0));
		entries.add(new DrawerEntry(Destination.USER_STATS, R.drawable.ic_stats, context.getString(R.string.user_stats), 0));
		entries.add(new DrawerEntry(Destination.SHARE, R.drawable.ic_share, context.getString(R.string.share), 0));
		entries.add(new DrawerEntry(Destination.SETTINGS, R.drawable.ic_settings, context.getString(R.string.settings), 0));
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public DrawerEntry getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0, so click handling must go by position or by getItem and not by
		// the ID.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drawer_row, parent, false);
		}
		DrawerEntry entry = getItem(position);
		// drawer_row must contain views with IDs title and icon, or these lookups return null.
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(entry.getName());
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		icon.setImageResource(entry.getIconResource());
		return convertView;
	}

}
