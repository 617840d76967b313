/*
 * Joins a private league in the background by sending the user id, league code, PIN and token to
 * wsHelper. The listener is held weakly, so the task does not keep it alive; if it has been
 * collected, the outcome is dropped. A normal reply reaches the listener as a
 * JoinPrivateLeagueResult carrying its own status. An exception gives the listener null instead.
 */
package ro.obrorel.tipexpert.library.data;

import android.content.Context;

import com.google.inject.Inject;

import java.lang.ref.WeakReference;

import roboguice.util.RoboAsyncTask;

public class JoinPrivateLeagueTask extends RoboAsyncTask<JoinPrivateLeagueResult> {

    @Inject
    private WSHelper wsHelper;
    private WeakReference<JoinPrivateLeagueListener> listenerRef;
    private int userId;
    private String code;
    private String pin;
    private String token;

    public JoinPrivateLeagueTask(Context context, JoinPrivateLeagueListener listener, int userId, String code, String pin, String token) {
        super(context);
        this.listenerRef = new WeakReference<JoinPrivateLeagueListener>(listener);
        this.userId = userId;
        this.code = code;
        this.pin = pin;
        this.token = token;
    }

    @Override
    public JoinPrivateLeagueResult call() throws Exception {
        return wsHelper.joinPrivateLeague(userId, code, pin, token);
    }

    @Override
    protected void onSuccess(JoinPrivateLeagueResult result) throws Exception {
        JoinPrivateLeagueListener listener = listenerRef.get();

        if (listener != null) {
            listener.onPrivateLeagueJoined(result);
        }
    }

    @Override
    protected void onException(final Exception e) throws RuntimeException {
        e.printStackTrace();
        JoinPrivateLeagueListener listener = listenerRef.get();

        if (listener != null) {
            // Null here means the request itself failed, unlike a result whose status is
            // INVALID_CODE or INVALID_PIN.
            listener.onPrivateLeagueJoined(null);
        }
    }
}
