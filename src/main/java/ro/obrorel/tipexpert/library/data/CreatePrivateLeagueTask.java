/*
 * Creates a private league in the background and reports it to a listener. call() sends the user
 * id, league name and token to wsHelper off the main thread. The listener is held weakly, so the
 * task does not keep it alive; if it has been collected, the outcome is dropped. Success delivers
 * the League and any exception delivers null, so listeners must treat null as failure.
 */
package ro.obrorel.tipexpert.library.data;

import android.content.Context;

import com.google.inject.Inject;

import java.lang.ref.WeakReference;

import roboguice.util.RoboAsyncTask;

public class CreatePrivateLeagueTask extends RoboAsyncTask<League> {

    /**
     * Filled by injection; it must be set before call() runs.
     */
    @Inject
    private WSHelper wsHelper;
    private WeakReference<CreatePrivateLeagueListener> listenerRef;
    private int userId;
    private String name;
    private String token;

    public CreatePrivateLeagueTask(Context context, CreatePrivateLeagueListener listener, int userId, String name, String token) {
        super(context);
        this.listenerRef = new WeakReference<CreatePrivateLeagueListener>(listener);
        this.userId = userId;
        this.name = name;
        this.token = token;
    }

    @Override
    public League call() throws Exception {
        return wsHelper.createPrivateLeague(userId,name, token);
    }

    @Override
    protected void onSuccess(League league) throws Exception {
        CreatePrivateLeagueListener listener = listenerRef.get();

        if (listener != null) {
            listener.onPrivateLeagueCreated(league);
        }
    }

    /**
     * The trace is printed and the listener gets null, so one callback covers both outcomes.
     */
    @Override
    protected void onException(final Exception e) throws RuntimeException {
        e.printStackTrace();
        CreatePrivateLeagueListener listener = listenerRef.get();

        if (listener != null) {
            listener.onPrivateLeagueCreated(null);
        }
    }

}
