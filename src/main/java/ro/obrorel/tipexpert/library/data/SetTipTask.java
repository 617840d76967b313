/*
 * Submits one Tip for a user id and token through WSHelper off the calling thread. It logs the
 * returned Integer and passes it to a weakly held listener. With no onException override,
 * onTipSaved fires only on success.
 */
package ro.obrorel.tipexpert.library.data;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;

import java.lang.ref.WeakReference;

import roboguice.util.RoboAsyncTask;

public class SetTipTask extends RoboAsyncTask<Integer> {

	private static final String TAG = SetTipTask.class.getSimpleName();
	private WeakReference<SetTipTaskListener> listenerRef;
	private int userId;
	/**
	 * Held by reference, not copied, so edits the caller makes before call() runs reach the
	 * request.
	 */
	private Tip tip;
	private String token;
	@Inject private WSHelper wsHelper;
	
	public SetTipTask(Context context, SetTipTaskListener listener, int userId, Tip tip, String token )
	{
		super(context);
		listenerRef = new WeakReference<SetTipTaskListener>(listener);
		this.userId = userId;
		this.tip = tip;
		this.token = token;
	}
	
	@Override
	public Integer call() throws Exception {
		Log.d(TAG, "user id = " + userId);
		return wsHelper.setTipForUser(userId, tip, token);
	}
	
	@Override
	protected void onSuccess(Integer result) throws Exception {
		super.onSuccess(result);
		Log.d(TAG, "result is: " + result);
		SetTipTaskListener listener = listenerRef.get();
		if(null != listener){
			listener.onTipSaved(result);
		}
		
	}

}
