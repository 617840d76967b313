/*
 * List adapter for leaderboard rows: each LeagueEntry draws itself into a recycled
 * league_entry_row view, sharing one bitmap Transform for avatars.
 */
package ro.obrorel.tipexpert.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.inject.Inject;
import com.koushikdutta.ion.bitmap.Transform;

import java.util.List;

import ro.obrorel.tipexpert.library.data.LeagueEntry;

import roboguice.RoboGuice;

public class LeagueEntriesAdapter extends BaseAdapter {
    @Inject
    private LayoutInflater inflater;

    private int userId;
    private List<LeagueEntry> entries;
    private Transform transform;

    public LeagueEntriesAdapter(Context context, List<LeagueEntry> entries, int userId, Transform transform) {
        // Fills the @Inject inflater from the context's RoboGuice injector; it must run before
        // getView is first called.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.entries = entries;
        this.userId = userId;
        this.transform = transform;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public LeagueEntry getItem(int position) {
        return entries.get(position);
    }

    /**
     * The id is simply the row index, so ids are not stable if the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as-is, so customizeView must overwrite every field it sets to
        // avoid stale data from a previous entry.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.league_entry_row, parent, false);
        }
        LeagueEntry entry = getItem(position);
        entry.customizeView(convertView, transform);
        return convertView;
    }
}
