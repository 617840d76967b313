/*
 * Shows the user's private leagues and lets them create or join one. The league list lives in the
 * shared LeaguesManager: when it holds no list yet, a load task is started with the user's id and
 * token, and its callback stores the result and builds the view; otherwise the view is built at
 * once. Create and join go through dialogs that start tasks with this fragment as listener. Each
 * successful callback adds the league to the manager and calls setupView again to rebuild the
 * list. Every task start shows the loading dialog, and every callback hides it first.
 */
package ro.obrorel.tipexpert.library;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.inject.Inject;

import java.util.List;

import ro.obrorel.tipexpert.library.data.CreatePrivateLeagueListener;
import ro.obrorel.tipexpert.library.data.CreatePrivateLeagueTask;
import ro.obrorel.tipexpert.library.data.JoinPrivateLeagueListener;
import ro.obrorel.tipexpert.library.data.JoinPrivateLeagueResult;
import ro.obrorel.tipexpert.library.data.JoinPrivateLeagueTask;
import ro.obrorel.tipexpert.library.data.League;
import ro.obrorel.tipexpert.library.data.LeaguesManager;
import ro.obrorel.tipexpert.library.data.LoadPrivateLeaguesListener;
import ro.obrorel.tipexpert.library.data.LoadPrivateLeaguesTask;
import ro.obrorel.tipexpert.library.data.UserInfo;

import roboguice.inject.InjectView;

public class PrivateLeaguesFragment extends BaseFragment implements LoadPrivateLeaguesListener, CreatePrivateLeagueListener, JoinPrivateLeagueListener {
	private static final String TAG = PrivateLeaguesFragment.class.getSimpleName();

	@InjectView(tag="listview")
	private ListView listView;
	
	@InjectView(tag="tooltip")
	private View tooltip;
	
	@Inject
	private UserInfo userInfo;

	@Inject
	private LeaguesManager leaguesManager;
	
	/**
	 * Copy of the manager's list taken by setupView; the click listener indexes into it, so it has
	 * to be the same list the adapter shows.
	 */
	private List<League> leagues;
	
	/**
	 * Injected inflater used only for the join dialog's layout; onCreateView uses the inflater it
	 * is passed instead.
	 */
	@Inject
	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment, and the create and join items would not appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_private_leagues, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// A null list means the leagues were not loaded yet. An empty list counts as loaded and
		// goes straight to setupView, which then shows the tooltip.
		if(leaguesManager.getPrivateLeagues() == null) {
			showLoadingDialog();
			new LoadPrivateLeaguesTask(getActivity(), this, userInfo.getId(), userInfo.getToken()).execute();
		} else {
			setupView();
		}
	}

	/**
	 * Rebuilds the screen from the manager's current list with a new adapter each time, so calling
	 * it after an add shows the new league. With zero leagues the list is hidden and the tooltip
	 * shown instead.
	 */
	private void setupView() {
		leagues = leaguesManager.getPrivateLeagues();
		if(leagues.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			tooltip.setVisibility(View.GONE);
			listView.setAdapter(new LeaguesAdapter(getActivity(), leagues));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// position maps straight into the leagues field, the same list that was given
					// to the adapter.
					League league = leagues.get(position);
					Intent intent = new Intent(getActivity(), PrivateLeagueActivity.class);
					intent.putExtra(PrivateLeagueActivity.KEY_LEAGUE_CODE, league.getCode());
					// The request is started from the activity, so REQUEST_LEAGUE goes to the
					// activity's onActivityResult and not to this fragment's.
					getActivity().startActivityForResult(intent, MainActivity.REQUEST_LEAGUE);
				}
			});
		} else {
			listView.setVisibility(View.GONE);
			tooltip.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onLoadPrivateLeaguesFinished(List<League> leagues) {
		hideLoadingDialog();
		// A null list from the task is treated as a failed load; the manager is left unchanged, so
		// a later onViewCreated starts another load.
		if(leagues != null) {
			leaguesManager.setPrivateLeagues(leagues);
			setupView();
		} else {
			Toast.makeText(getActivity(), R.string.error_load_leagues, Toast.LENGTH_LONG).show();
		}
	}

	public void onCreateLeagueClicked() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setCancelable(true);
		builder.setTitle(R.string.action_create_private_league);

		final EditText input = new EditText(getActivity());
		input.setHint(R.string.league_name);
		
		builder.setView(input);

		builder.setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showLoadingDialog();
				// The name is read when the button is pressed, from the EditText captured above.
				// PrivateLeaguesFragment.this is passed because plain this would be the click
				// listener.
				new CreatePrivateLeagueTask(getActivity(), PrivateLeaguesFragment.this, userInfo.getId(), input.getText().toString(), userInfo.getToken()).execute();
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.show();

	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.private_leagues, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts true so both handled items report the event as consumed; only other items fall
		// through to the superclass.
		boolean result = true;
		if (item.getItemId() == R.id.action_create_private_league) {
			onCreateLeagueClicked();
		} else if (item.getItemId() == R.id.action_join_private_league) {
			onJoinPrivateLeagueClicked();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void onJoinPrivateLeagueClicked() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setCancelable(true);
		builder.setTitle(R.string.action_join_private_league);

		// Inflated with a null parent because the dialog becomes the host of this view.
		View content = inflater.inflate(R.layout.dialog_join_private_league, null);
		
		final EditText code = (EditText) content.findViewById(R.id.code);
		final EditText pin = (EditText) content.findViewById(R.id.pin);
		
		builder.setView(content);

		builder.setPositiveButton(R.string.join, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Joining a league already in the manager is refused locally, with no loading
				// dialog and no task.
				if(leaguesManager.isInLeague(code.getText().toString())) {
					Toast.makeText(getActivity(), R.string.error_duplicate_league, Toast.LENGTH_SHORT).show();
				} else {
					showLoadingDialog();
					new JoinPrivateLeagueTask(getActivity(), PrivateLeaguesFragment.this, userInfo.getId(), code.getText().toString(), pin.getText().toString(), userInfo.getToken()).execute();
				}
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.show();

	}

	@Override
	public void onPrivateLeagueCreated(League league) {
		Log.d(TAG, "onPrivateLeagueCreated " + league);
		hideLoadingDialog();
		if(league != null) {
			leaguesManager.addPrivateLeague(league);
			Toast.makeText(getActivity(), R.string.private_league_created, Toast.LENGTH_LONG).show();
			setupView();
		} else {
			Toast.makeText(getActivity(), R.string.error_create_league, Toast.LENGTH_LONG).show();			
		}
	}

	@Override
	public void onPrivateLeagueJoined(JoinPrivateLeagueResult result) {
		Log.d(TAG, "onPrivateLeagueJoined " + result);
		hideLoadingDialog();
		if(result != null) {
			// Any result that is neither SUCCESS nor INVALID_CODE is reported as a wrong PIN.
			if(result.getResult() == JoinPrivateLeagueResult.JoinResult.SUCCESS) {
				League league = result.getLeague();
				leaguesManager.addPrivateLeague(league);
				Toast.makeText(getActivity(), R.string.private_league_joined, Toast.LENGTH_LONG).show();
				setupView();
			} else if (result.getResult() == JoinPrivateLeagueResult.JoinResult.INVALID_CODE) {
				Toast.makeText(getActivity(), R.string.error_invalid_code, Toast.LENGTH_LONG).show();	
			} else {
				Toast.makeText(getActivity(), R.string.error_invalid_pin, Toast.LENGTH_LONG).show();	
			}
		} else {
			// A null result is treated as a general join failure, separate from the code and PIN
			// messages above.
			Toast.makeText(getActivity(), R.string.error_join_league, Toast.LENGTH_LONG).show();
		}
	}
}
