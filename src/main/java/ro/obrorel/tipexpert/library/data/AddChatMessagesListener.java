/*
 * Callback that receives the Integer result of adding a chat message.
 */
package ro.obrorel.tipexpert.library.data;

public interface AddChatMessagesListener {

    void onChatMessageAddedFinished(Integer id);
}
