package ro.obrorel.tipexpert.library;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose buttons may sit anywhere inside it, not only as direct children. The
 * buttons are indexed from 0 in layout order; at most one is checked, and -1 means none.
 */
public class SmartRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		/**
		 * @param button the button now checked, or null when clearCheck unchecked the group
		 */
		void onCheckedChanged(View button);
	}

	private List<CompoundButton> buttons = new ArrayList<CompoundButton>();
	private OnCheckedChangeListener listener;

	/**
	 * A button being checked unchecks the others, then the listener is told. A button unchecked
	 * on its own is not reported.
	 */
	private CompoundButton.OnCheckedChangeListener buttonListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (isChecked) {
				for (CompoundButton other : buttons) {
					if (other != button) {
						other.setChecked(false);
					}
				}
				if (listener != null) {
					listener.onCheckedChanged(button);
				}
			}
		}
	};

	public SmartRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findButtons(this);
	}

	private void findButtons(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof CompoundButton) {
				buttons.add((CompoundButton) child);
				((CompoundButton) child).setOnCheckedChangeListener(buttonListener);
			} else if (child instanceof ViewGroup) {
				findButtons((ViewGroup) child);
			}
		}
	}

	/**
	 * The buttons' checked state is neither saved nor restored: the rows of a screen share button
	 * ids, so a restore would mix them up. Their owner checks them again.
	 */
	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Checks the button at index. An index out of range is ignored.
	 */
	public void check(int index) {
		if (index >= 0 && index < buttons.size()) {
			buttons.get(index).setChecked(true);
		}
	}

	public void clearCheck() {
		boolean wasChecked = getCheckedView() != null;
		for (CompoundButton button : buttons) {
			button.setChecked(false);
		}
		if (wasChecked && listener != null) {
			listener.onCheckedChanged(null);
		}
	}

	/**
	 * @return the checked button, or null when none is checked
	 */
	public View getCheckedView() {
		int index = getCheckedViewIndex();
		return index < 0 ? null : buttons.get(index);
	}

	public int getCheckedViewIndex() {
		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.get(i).isChecked()) {
				return i;
			}
		}
		return -1;
	}
}
