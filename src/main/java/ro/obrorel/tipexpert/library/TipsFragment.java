/*
 * Shows tips in a list through the LoadFragment flow: loadData fetches the tips, and
 * onLoadFinished either binds them to a TipsAdapter or shows an empty message. The
 * TipsFragmentType argument, stored by newInstance and read in onCreate, picks all tips, only
 * results or only tips from TipsManager, and it also picks the empty-message text. Tapping a row
 * opens MatchActivity for that game. The refresh action clears TipsManager and then reloads.
 */
package ro.obrorel.tipexpert.library;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.inject.Inject;

import java.util.List;

import ro.obrorel.tipexpert.library.analytics.Analytics;
import ro.obrorel.tipexpert.library.data.Tip;
import ro.obrorel.tipexpert.library.data.TipsManager;

import roboguice.inject.InjectView;

public class TipsFragment extends LoadFragment {

	private static final String KEY_TYPE="type";
	
	public enum TipsFragmentType {
		RESULTS,
		TIPS,
		ALL
	}

	@InjectView(tag="list")
	private ListView listView;
	
	@Inject
	private TipsManager tipsManager;
	
	private TipsAdapter adapter;

	private TipsFragmentType type;
	
	/**
	 * The type is kept in the arguments bundle, so it is still there when the system recreates the
	 * fragment.
	 */
	public static TipsFragment newInstance(TipsFragmentType type) {
		TipsFragment f=new TipsFragment();
		Bundle b=new Bundle();
		b.putSerializable(KEY_TYPE, type);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created through newInstance; without that argument, type is null
		// and switching on it throws a NullPointerException.
		type=(TipsFragmentType)getArguments().getSerializable(KEY_TYPE);
		setHasOptionsMenu(true);
	}
	
	@Override
	protected int getErrorStringId() {
		return R.string.error_load_tips;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_tips;
	}

	@Override
	protected void initializeView() {
	}

	@Override
	protected Object loadData() throws Exception {
		List<Tip> tips=tipsManager.getAllTips();
		// A null result from getAllTips ends the load with an exception; otherwise the type
		// decides which list is returned.
		if(tips==null) {
			throw new Exception("no data");
		} else {
			switch(type) {
			case ALL:
				tips=tipsManager.getAllTips();
				break;
			case RESULTS:
				tips=tipsManager.getResults();
				break;
			case TIPS:
				tips=tipsManager.getTips();
				break;
			}
		}
		return tips;
	}

	@Override
	protected void onLoadFinished(Object result) {
		@SuppressWarnings("unchecked")
		List<Tip> tips=(List<Tip>)result;
		// An empty list hides the content and shows errorView, with a message that depends on the
		// type and is blank for ALL.
		if(tips.size()>0) {
			// Passing true means these rows always show the prediction details and never the
			// buy_pro text.
			adapter = new TipsAdapter(getActivity(), tips,true);
			listView.setAdapter(adapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				 
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
					Tip tip=(Tip)adapter.getItemAtPosition(position);
					Intent i=new Intent(getActivity(),MatchActivity.class);
					i.putExtra(MatchActivity.KEY_GAME_ID, tip.getGameId());
					// The activity starts MatchActivity, so the REQUEST_MATCH result goes to the
					// activity and not to this fragment.
					getActivity().startActivityForResult(i,MainActivity.REQUEST_MATCH);
				}
			});
		} else {
			contentView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			switch(type) {
			case RESULTS:
				errorView.setText(R.string.error_no_results);
				break;
			case TIPS:
				errorView.setText(R.string.error_no_tips);
				break;
			default:
				errorView.setText("");
				break;
			}
		}
	}

	@Override
	protected int getLoadDelay() {
		return 1000;
	}
	

    @Override
	public void onResume() {
		super.onResume();
		// Redraws the rows when the fragment resumes. The adapter stays null until a non-empty
		// list has loaded, and until then nothing is redrawn.
		if(adapter!=null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected String getScreenName() {
		// ALL is reported under the SCREEN_RESULTS name.
		return type==TipsFragmentType.TIPS ? Analytics.SCREEN_TIPS : Analytics.SCREEN_RESULTS;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.tips,menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=false;
		if(item.getItemId()==R.id.action_refresh) {
			// The manager is cleared before updateData starts the new load.
			tipsManager.clear();
			updateData();
			result=true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
