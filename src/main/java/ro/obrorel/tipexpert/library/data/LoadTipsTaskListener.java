/*
 * Receives the Vector of tips after LoadTipsTask succeeds.
 */
package ro.obrorel.tipexpert.library.data;

import java.util.Vector;

public interface LoadTipsTaskListener {
	void onTipsLoaded(Vector<Tip> tips);
}
