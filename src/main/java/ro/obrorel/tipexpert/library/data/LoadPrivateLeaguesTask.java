/*
 * Fetches private leagues for an id and token through the injected WSHelper, in a RoboAsyncTask so
 * call() runs off the calling thread. The outcome goes to a weakly held listener. Failure prints
 * the stack trace and passes null to the same callback, so callers must treat a null list as an
 * error.
 */
package ro.obrorel.tipexpert.library.data;

import android.content.Context;

import com.google.inject.Inject;

import java.lang.ref.WeakReference;
import java.util.List;

import roboguice.util.RoboAsyncTask;

public class LoadPrivateLeaguesTask extends RoboAsyncTask<List<League>>{

	private static final String TAG = LoadPrivateLeaguesTask.class.getSimpleName();
	/**
	 * Weak so the task does not keep the listener alive; each callback does nothing once it has
	 * been collected.
	 */
	private WeakReference<LoadPrivateLeaguesListener> listenerRef;
	private int id;
	private String token;
	/**
	 * Set by injection, not by the constructor.
	 */
	@Inject private WSHelper wsHelper;
	
	public LoadPrivateLeaguesTask(Context context, LoadPrivateLeaguesListener listener, int id, String token) {
		super(context);
		listenerRef = new WeakReference<LoadPrivateLeaguesListener>(listener);
		this.id = id;
		this.token = token;
	}
	
	@Override
	protected void onSuccess(List<League> leagues) throws Exception {
		super.onSuccess(leagues);
		LoadPrivateLeaguesListener listener = listenerRef.get();
		if(null != listener){
			listener.onLoadPrivateLeaguesFinished(leagues);
		}
	}
	
	@Override
	protected void onException(Exception e) throws RuntimeException {
		super.onException(e);
		e.printStackTrace();
		LoadPrivateLeaguesListener listener = listenerRef.get();
		if(null != listener){
			listener.onLoadPrivateLeaguesFinished(null);
		}
	}
	
	@Override
	public List<League> call() throws Exception {
		// Any exception thrown here goes to onException rather than onSuccess.
		return wsHelper.getPrivateLeagues(id, token);
	}
	
}
