/*
 * Receives the Integer that SetTipTask got back from WSHelper.
 */
package ro.obrorel.tipexpert.library.data;

public interface SetTipTaskListener {
	void onTipSaved(Integer result);
}
