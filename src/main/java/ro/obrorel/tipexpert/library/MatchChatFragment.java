/*
 * Shows the chat for one match. The game id comes from the fragment arguments, and once the view
 * exists, recent messages are loaded through ChatManager. Each load stores the list in ChatManager
 * and rebuilds the list view from it. Sending hides the keyboard and posts the typed text; once
 * that call finishes, the messages are reloaded so the new one appears.
 */
package ro.obrorel.tipexpert.library;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.inject.Inject;

import java.util.List;

import ro.obrorel.tipexpert.library.data.AddChatMessagesListener;
import ro.obrorel.tipexpert.library.data.ChatEntry;
import ro.obrorel.tipexpert.library.data.ChatManager;
import ro.obrorel.tipexpert.library.data.LoadChatMessagesListener;
import ro.obrorel.tipexpert.library.data.UserInfo;

import roboguice.inject.InjectView;

public class MatchChatFragment extends BaseFragment {

    private static final String KEY_GAME_ID = "game_id";

    private static final String TAG = MatchChatFragment.class.getSimpleName();

    @InjectView(tag = "listview")
    private ListView listView;

    @InjectView(tag = "text_message")
    private EditText textMessage;

    @InjectView(tag = "send_message_button")
    private Button btnSendMessage;

    private int gameId;

    /**
     * maxChatMessageId is passed as the starting point of each load, together with defaultNo as
     * the count.
     */
    private int minChatMessageId = 0;
    private int maxChatMessageId = 0;
    private int defaultNo = 10; // no of chat history to load at one time

    @Inject
    private ChatManager chatManager;

    @Inject
    private UserInfo userInfo;

    /**
     * Stores the game id in the arguments, so the id survives fragment recreation and is read back
     * in onCreateView.
     */
    public static MatchChatFragment newInstance(int gameId) {
        MatchChatFragment fragment = new MatchChatFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(KEY_GAME_ID, gameId);

        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gameId = getArguments().getInt(KEY_GAME_ID);
        Log.d(TAG, "onCreateView " + gameId);

        View view = inflater.inflate(R.layout.fragment_chat_game, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated " + gameId);

        super.onViewCreated(view, savedInstanceState);

        // The injected button is used only after super.onViewCreated has run.
        btnSendMessage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addMessage();
            }
        });

        loadMessages();

    }

    public void loadMessages() {
        chatManager.loadRecentMessages(gameId, maxChatMessageId, defaultNo, new LoadChatMessagesListener() {
            @Override
            public void onLoadChatMessagesFinished(List<ChatEntry> allMessages) {
                // Messages that arrive once the match was left are dropped.
                if (!isAdded()) {
                    return;
                }

                Log.d(TAG, "messages loaded " + gameId + " no of message = " + allMessages.size());

                // The list is stored in ChatManager first because writeMessages reads the messages
                // from there, not from this callback's argument.
                chatManager.setMessages(allMessages);
                writeMessages();

            }
        });
    }

    public void addMessage() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textMessage.getWindowToken(), 0);

        // The text is captured before the field is cleared.
        String message = textMessage.getText().toString();

        textMessage.setText("");

        chatManager.addMessage(gameId, userInfo.getId(), message, new AddChatMessagesListener() {
            @Override
            public void onChatMessageAddedFinished(Integer resultMessage) {
                // Reloads the recent list instead of appending locally, so the display reflects
                // what the load returns.
                loadMessages();
            }
        });
    }

    public void writeMessages() {

        String text = "";

        Log.d(TAG, "sunt in writeMessages " + gameId + " no of message = " + chatManager.getAllMessages().size());

        // This loop only logs the messages, from last to first; the displayed list is built below.
        for (int i = chatManager.getAllMessages().size() - 1; i >= 0; i--)
            Log.d(TAG, "sunt in writeMessages " + i + " text = " + chatManager.getAllMessages().get(i).getMessage());

        Log.d(TAG, "sunt in writeMessages " + gameId + " text = " + text);

        // A new adapter is built on every write, and the selection moves to the last row so the
        // final entry of the list is visible.
        ChatEntriesAdapter adapter = new ChatEntriesAdapter(getActivity(), chatManager.getAllMessages(),
                userInfo.getId());
        listView.setAdapter(adapter);
        listView.setSelection(listView.getCount() - 1);
    }

}
