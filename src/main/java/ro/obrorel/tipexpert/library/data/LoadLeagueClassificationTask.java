/*
 * Runs one classification request for a user, league code and stage through RoboAsyncTask: call
 * does the web-service fetch off the caller's thread, and onSuccess passes the result to the
 * listener if it still exists.
 */
package ro.obrorel.tipexpert.library.data;

import android.content.Context;

import com.google.inject.Inject;

import java.lang.ref.WeakReference;

import roboguice.util.RoboAsyncTask;

/**
 * Fetches straight from wsHelper, skipping LeaguesManager's per-stage cache and not filling it.
 */
public class LoadLeagueClassificationTask extends RoboAsyncTask<LeagueClassification> {

    private static final String TAG = LoadLeagueClassificationTask.class.getSimpleName();
    /**
     * Filled by RoboGuice from the context given to the base constructor, so call can use it.
     */
    @Inject

    private WSHelper wsHelper;
    /**
     * Held weakly so a pending request does not keep its listener alive; a collected listener just
     * loses the result.
     */
    private WeakReference<LoadLeagueClassificationListener> listenerRef;
    private int userId;
    private String code;
    int stage;

    public LoadLeagueClassificationTask(Context context, LoadLeagueClassificationListener listener,
                                        int userId, String code, int stage) {
        super(context);
        this.listenerRef = new WeakReference<LoadLeagueClassificationListener>(listener);
        this.userId = userId;
        this.code = code;
        this.stage = stage;
    }

    /**
     * Exceptions go to the base onException only, so the listener gets no callback.
     */
    @Override
    protected void onSuccess(LeagueClassification league) throws Exception {
        super.onSuccess(league);

        LoadLeagueClassificationListener listener = listenerRef.get();
        if (listener != null) {
            listener.onLoadLeagueFinished(league);
        }

    }

    @Override
    public LeagueClassification call() throws Exception {
        return wsHelper.getLeagueClassification(userId, code, stage);
    }
}
