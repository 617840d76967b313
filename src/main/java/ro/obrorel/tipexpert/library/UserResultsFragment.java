/*
 * Lists one user's tips for one stage, fetched through WSHelper with the ids from the fragment's
 * arguments and shown through TipsAdapter. Whether the current user has the pro version, read from
 * the host AuthenticatedActivity, decides three things: whether rows show prediction details,
 * whether tapping a row starts the pro purchase, and whether the menu offers refresh or buy-pro.
 */
package ro.obrorel.tipexpert.library;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.inject.Inject;

import java.util.Vector;

import ro.obrorel.tipexpert.library.data.Tip;
import ro.obrorel.tipexpert.library.data.WSHelper;

import roboguice.inject.InjectView;

public class UserResultsFragment extends LoadFragment {

	private static final String KEY_STAGE_ID="stage_id";
	private static final String KEY_USER_ID="user_id";
	
	/**
	 * Both ids are stored as arguments so loadData can read them after the fragment is recreated.
	 */
	public static final UserResultsFragment newInstance(int userId,int stageId) {
		UserResultsFragment f=new UserResultsFragment();
		Bundle b=new Bundle();
		b.putInt(KEY_STAGE_ID, stageId);
		b.putInt(KEY_USER_ID, userId);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@InjectView(tag="list")
	private ListView list;
	
	@Inject
	private WSHelper wsHelper;
	
	@Override
	protected int getErrorStringId() {
		return R.string.error_load_tips;
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_user_results;
	}

	@Override
	protected void initializeView() {
	}

	@Override
	protected void onLoadFinished(Object result) {
		// The host must be an AuthenticatedActivity, or this cast throws.
		boolean hasProVersion=((AuthenticatedActivity)getActivity()).isHasProVersion();
		
		@SuppressWarnings("unchecked")
		Vector<Tip> tips=(Vector<Tip>)result;
		// Pro users see the full prediction details in each row; other users see the buy_pro text
		// in its place.
		list.setAdapter(new TipsAdapter(getActivity(),tips,hasProVersion));
		
		if(!hasProVersion) {
			// Only non-pro users get a click listener, so for pro users tapping a row does
			// nothing.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				 
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					((AuthenticatedActivity)getActivity()).buyProVersion();
				}
			});
		}
	}

	@Override
	protected Object loadData() {
		return wsHelper.getTips(getArguments().getInt(KEY_USER_ID),getArguments().getInt(KEY_STAGE_ID));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Non-pro users get the pro menu in place of the tips menu.
		if(!((AuthenticatedActivity)getActivity()).isHasProVersion()) {
			inflater.inflate(R.menu.pro, menu);
		} else {
			inflater.inflate(R.menu.tips, menu);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=false;
		if(item.getItemId()==R.id.action_refresh) {
			// Unlike TipsFragment, refresh calls updateData without clearing anything first.
			updateData();
			result=true;
		} else if(item.getItemId()==R.id.action_buy_pro) {
			((AuthenticatedActivity)getActivity()).buyProVersion();
			result=true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
