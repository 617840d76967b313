/*
 * Brings the local reference data up to date in the background and reports whether it ended up
 * loaded. call() parses the stored file, loads the tips, then compares the local version with the
 * server's. It downloads and re-parses the file only when the server's version is newer. The
 * listener is held weakly and is only told on success, and only if it has not been collected.
 */
package ro.obrorel.tipexpert.library.data;

import android.content.Context;
import android.util.Log;

import com.google.inject.Inject;

import java.lang.ref.WeakReference;

import roboguice.util.RoboAsyncTask;

public class LoadDataTask extends RoboAsyncTask<Boolean> {

    private static final String TAG = LoadDataTask.class.getSimpleName();
    private WeakReference<LoadDataTaskListener> listenerRef;

    @Inject
    private DataManager dataManager;

    @Inject
    private WSHelper wsHelper;

    @Inject
    private TipsManager tipsManager;

    public LoadDataTask(Context context, LoadDataTaskListener listener) {
        super(context);
        listenerRef = new WeakReference<LoadDataTaskListener>(listener);
    }

    @Override
    protected void onSuccess(Boolean result) throws Exception {
        super.onSuccess(result);

        LoadDataTaskListener listener = listenerRef.get();
        if (listener != null) {
            listener.onDataLoaded(result);
        }

    }

    @Override
    public Boolean call() throws Exception {
        Log.d(TAG, "call");
        boolean result = dataManager.loadLocalData();
        tipsManager.getAllTips();
        // Local 5 against server 5 returns true without downloading; local 3 against server 5
        // downloads and then re-parses. A failed local parse leaves the version at 0, which
        // triggers the download.
        if (dataManager.getVersion() >= wsHelper.getVersion()) {
            Log.d(TAG, "latest version available " + dataManager.getVersion());
            result = true;
        } else {
            result = dataManager.downloadData();
            if (result) {
                result = dataManager.loadLocalData();
            } else {
                Log.d(TAG, "error while download data");
            }

        }
        return result;

    }
}
