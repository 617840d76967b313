// Stand-in for the koushikdutta widgets list screen (that library is not served): ListItems in
// titled sections, shown in a ListView (id android.R.id.list) built in code. Subclasses add their
// items in onCreate(Bundle, View).
package com.koushikdutta.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BetterListActivity extends Activity {

	/** Section titles (String) and the ListItems under them, in list order. */
	private final List<Object> rows = new ArrayList<Object>();
	private final RowAdapter adapter = new RowAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		listView.setId(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((ListItem) rows.get(position)).onClick(view);
			}
		});
		setContentView(listView);
		onCreate(savedInstanceState, listView);
	}

	public void onCreate(Bundle savedInstanceState, View layout) {
	}

	/** The screen that ListItems are made for. */
	public BetterListActivity getFragment() {
		return this;
	}

	/** Adds item at the end of the section titled section, which is added when new. */
	public void addItem(int section, ListItem item) {
		String title = getString(section);
		int index = rows.indexOf(title);
		if (index < 0) {
			rows.add(title);
			rows.add(item);
		} else {
			index++;
			while (index < rows.size() && rows.get(index) instanceof ListItem) {
				index++;
			}
			rows.add(index, item);
		}
		refresh();
	}

	void refresh() {
		adapter.notifyDataSetChanged();
	}

	private class RowAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return rows.get(position) instanceof ListItem;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return isEnabled(position) ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object row = rows.get(position);
			if (!(row instanceof ListItem)) {
				TextView header = new TextView(BetterListActivity.this, null, android.R.attr.listSeparatorTextViewStyle);
				header.setText((String) row);
				return header;
			}
			ListItem item = (ListItem) row;
			int padding = (int) (12 * getResources().getDisplayMetrics().density);
			LinearLayout view = new LinearLayout(BetterListActivity.this);
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setPadding(padding, padding, padding, padding);
			LinearLayout texts = new LinearLayout(BetterListActivity.this);
			texts.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(BetterListActivity.this);
			title.setTextAppearance(BetterListActivity.this, android.R.style.TextAppearance_Medium);
			title.setText(item.getTitleText());
			texts.addView(title);
			if (item.getSummaryText() != null) {
				TextView summary = new TextView(BetterListActivity.this);
				summary.setTextAppearance(BetterListActivity.this, android.R.style.TextAppearance_Small);
				summary.setText(item.getSummaryText());
				texts.addView(summary);
			}
			view.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			if (item.isCheckboxVisible()) {
				CheckBox checkBox = new CheckBox(BetterListActivity.this);
				checkBox.setChecked(item.isChecked());
				checkBox.setClickable(false);
				checkBox.setFocusable(false);
				view.addView(checkBox);
			}
			return view;
		}
	}
}
