/*
 * List adapter for the user's leagues: each recycled league_row shows the name, the formatted code
 * and PIN, and the member count.
 */
package ro.obrorel.tipexpert.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.inject.Inject;

import java.util.List;

import ro.obrorel.tipexpert.library.data.League;

import roboguice.RoboGuice;

public class LeaguesAdapter extends BaseAdapter {
	
	@Inject
	private LayoutInflater inflater;
	/**
	 * Injected context used for formatting strings; the constructor argument only selects the
	 * injector.
	 */
	@Inject
	private Context context;
	
	private List<League> leagues;

	public LeaguesAdapter(Context context, List<League> leagues) {
		// Fills inflater and context from RoboGuice before any row is built.
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);
		this.leagues = leagues;
	}

	@Override
	public int getCount() {
		return leagues.size();
	}

	@Override
	public League getItem(int position) {
		return leagues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.league_row, parent, false);
		}
		League league = getItem(position);
		TextView textName = (TextView) convertView.findViewById(R.id.name);
		textName.setText(league.getName());
		
		TextView textCode = (TextView) convertView.findViewById(R.id.code);
		textCode.setText(context.getString(R.string.league_code, league.getCode()));
		
		TextView textPin = (TextView) convertView.findViewById(R.id.pin);
        textPin.setText(context.getString(R.string.league_pin, league.getPin()));

		TextView textUsers = (TextView) convertView.findViewById(R.id.users);
		// The int is turned into a String first, because TextView.setText(int) would treat the
		// number as a string resource id.
		textUsers.setText(league.getUsersCount() + "");

		return convertView;
	}
}
