/*
 * Callback that receives the chat entries loaded by ChatManager.
 */
package ro.obrorel.tipexpert.library.data;

import java.util.List;

public interface LoadChatMessagesListener {
    void onLoadChatMessagesFinished(List<ChatEntry> messages);
}
