// Stand-in for the koushikdutta widgets ListItem (that library is not served): one row of a
// BetterListActivity with a title, an optional summary and an optional checkbox.
package com.koushikdutta.widgets;

import android.view.View;

public class ListItem {

	private final BetterListActivity list;
	private final String title;
	private final String summary;
	private boolean checkboxVisible;
	private boolean checked;

	/** A summary of 0 shows none. */
	public ListItem(BetterListActivity list, int title, int summary) {
		this.list = list;
		this.title = list.getString(title);
		this.summary = summary == 0 ? null : list.getString(summary);
	}

	String getTitleText() {
		return title;
	}

	String getSummaryText() {
		return summary;
	}

	boolean isCheckboxVisible() {
		return checkboxVisible;
	}

	public ListItem setCheckboxVisible(boolean visible) {
		checkboxVisible = visible;
		list.refresh();
		return this;
	}

	public boolean isChecked() {
		return checked;
	}

	public ListItem setChecked(boolean checked) {
		this.checked = checked;
		list.refresh();
		return this;
	}

	/** Called when the row is tapped. */
	public void onClick(View view) {
	}
}
