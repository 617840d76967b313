/*
 * Callback that receives the list of private leagues once loaded.
 */
package ro.obrorel.tipexpert.library.data;

import java.util.List;

public interface LoadPrivateLeaguesListener {

	void onLoadPrivateLeaguesFinished(List<League> leagues);
}
