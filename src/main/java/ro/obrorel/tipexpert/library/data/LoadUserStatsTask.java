/*
 * Fetches user stats for an id and token through WSHelper off the calling thread and reports them
 * to a weakly held listener. Success and failure end in the same callback. After a failure the
 * stack trace is printed and null is passed, so a listener cannot tell an error from a null
 * result.
 */
package ro.obrorel.tipexpert.library.data;

import android.content.Context;

import com.google.inject.Inject;

import java.lang.ref.WeakReference;

import roboguice.util.RoboAsyncTask;

public class LoadUserStatsTask extends RoboAsyncTask<UserStats>{

	private static final String TAG = LoadUserStatsTask.class.getSimpleName();
	/**
	 * Once the listener is collected, both callbacks skip the call.
	 */
	private WeakReference<LoadUserStatsListener> listenerRef;
	private int id;
	private String token;
	@Inject private WSHelper wsHelper;
	
	public LoadUserStatsTask(Context context, LoadUserStatsListener listener, int id, String token) {
		super(context);
		listenerRef = new WeakReference<LoadUserStatsListener>(listener);
		this.id = id;
		this.token = token;
	}
	
	@Override
	protected void onSuccess(UserStats userStats) throws Exception {
		super.onSuccess(userStats);
		LoadUserStatsListener listener = listenerRef.get();
		if(null != listener){
			listener.onLoadUserStatsFinished(userStats);
		}
	}
	
	@Override
	protected void onException(Exception e) throws RuntimeException {
		super.onException(e);
		e.printStackTrace();
		LoadUserStatsListener listener = listenerRef.get();
		if(null != listener){
			listener.onLoadUserStatsFinished(null);
		}
	}
	
	@Override
	public UserStats call() throws Exception {
		return wsHelper.getUserStats(id, token);
	}
	
}
