/*
 * Holds a list of chat entries and runs chat requests against wsHelper in background tasks.
 * loadRecentMessages and the four-argument addMessage each build a RoboAsyncTask. Its call() does
 * the web-service request off the main thread, and onSuccess hands the result to the caller's
 * listener. The held list is only stored and returned here, so callers set it themselves.
 */
package ro.obrorel.tipexpert.library.data;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.List;

import roboguice.util.RoboAsyncTask;

@Singleton
public class ChatManager {

    private WSHelper wsHelper;
    private Context context;
    private int defaultNo = 20;
    private Handler handler;

    /**
     * Null until setMessages or the one-argument addMessage is called.
     */
    private List<ChatEntry> messages;

    @Inject
    public ChatManager(Context context, WSHelper wsHelper) {
        this.context = context;
        this.handler = new Handler(context.getMainLooper());
        this.wsHelper = wsHelper;
    }

    public List<ChatEntry> getAllMessages() {
        return messages;
    }

    public void setMessages(final List<ChatEntry> messages){
        this.messages= messages;
    }

    /**
     * Same effect as setMessages: it replaces the held list rather than appending to it.
     */
    public void addMessage(final List<ChatEntry> messages) {
        this.messages = messages;
    }

    /**
     * The defaultNo parameter shadows the field of the same name, so the count passed here is the
     * one sent to the service.
     */
    public void loadRecentMessages(final int gameId, final int minId, final int defaultNo, final LoadChatMessagesListener listener) {
        Log.d("ANA", "load messages: gameId=" + gameId + " minId="+minId+" defaultNo="+defaultNo);
        RoboAsyncTask task = new RoboAsyncTask<List<ChatEntry>>(context) {

            @Override
            public List<ChatEntry> call() throws Exception {
                return wsHelper.getRecentMessages(gameId, minId, defaultNo);
            }

            @Override
            protected void onSuccess(final List<ChatEntry> result) throws Exception {
                super.onSuccess(result);
                // Called only when call() returned without throwing; the list is passed exactly as
                // wsHelper returned it.
                listener.onLoadChatMessagesFinished(result);
            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {
                // Only defers to the base class, so neither listener is called when a request
                // throws; callers get no callback on failure.
                super.onException(e);
            }

        };
        task.execute();
    }

    public void addMessage(final int gameId, final int userId, final String text, final AddChatMessagesListener listener) {
        Log.d("ANA", "gamneId=" + gameId + " userId=" + userId + " text=" + text);
        RoboAsyncTask task = new RoboAsyncTask<Integer>(context) {

            @Override
            public Integer call() throws Exception {
                // The Integer the service returns is handed unchanged to
                // onChatMessageAddedFinished.
                return wsHelper.addChatMessageToGame(gameId, userId, text);
            }

            @Override
            protected void onSuccess(Integer result) throws Exception {
                super.onSuccess(result);
                listener.onChatMessageAddedFinished(result);
            }

            @Override
            protected void onException(final Exception e) throws RuntimeException {
                super.onException(e);
            }

        };
        task.execute();


    }
}
