package chatevents;

import chat.adapter.MessageAdapter;

import co.valmera.app.data.model.chatV2.events.MessageSocketEvent;

import java.util.List;

public class MessageEventHandler {
    /**
     * Returns true only when a delete event with at least one id marks messages; in every other
     * case data is untouched.
     */
    public static boolean handleDelete(MessageSocketEvent event, MessageAdapter data){

        if (event == null) {
            return false;
        }

        String eventType = event.getType();

        if (eventType == null) {
            return false;
        }

        // So "DELETE" and "Delete" match as well.
        eventType = eventType.toLowerCase();

        List<String> list = event.getMessageIdList();

        if(eventType.equals("delete") && list != null && !list.isEmpty()){
            data.markMessagesDeleted(list);
            return true;
        }

        return false;
    }

}
