/*
 * Loads the tips for an id and token through WSHelper off the calling thread. It logs how many
 * arrived and passes the Vector to a weakly held listener. Only success is forwarded: with no
 * onException override here, the listener hears nothing when loading fails.
 */
package ro.obrorel.tipexpert.library.data;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;

import java.lang.ref.WeakReference;
import java.util.Vector;

import roboguice.util.RoboAsyncTask;

public class LoadTipsTask extends RoboAsyncTask<Vector<Tip>> {

	private static final String TAG = LoadTipsTask.class.getSimpleName();
	/**
	 * If the listener has already been collected when the result arrives, the tips are dropped.
	 */
	private WeakReference<LoadTipsTaskListener> listenerRef;
	private int id;
	private String token;
	@Inject private WSHelper wsHelper;
	
	public LoadTipsTask(Context context, LoadTipsTaskListener listener, int id, String token )
	{
		super(context);
		listenerRef = new WeakReference<LoadTipsTaskListener>(listener);
		this.id = id;
		this.token = token;
	}
	
	@Override
	public Vector<Tip> call() throws Exception {
		Log.d(TAG, "call id = " + id);
		return wsHelper.getTips(id, token);
	}
	
	@Override
	protected void onSuccess(Vector<Tip> tipsVector) throws Exception {
		super.onSuccess(tipsVector);
		Log.d(TAG, "loaded " + tipsVector.size() + " tips");
		LoadTipsTaskListener listener = listenerRef.get();
		if(null != listener){
			listener.onTipsLoaded(tipsVector);
		}
		
	}

}
