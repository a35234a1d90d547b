package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import co.valmera.app.R;

/** The views of item_text_message.xml that the chat list binds (written as view binding would generate it). */
public final class ItemTextMessageBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView unreadMessagesText;

    @NonNull
    public final LinearLayout receivedMessageLayout;

    @NonNull
    public final ImageView userImage;

    @NonNull
    public final TextView senderNameText;

    @NonNull
    public final LinearLayout receivedReplyLayout;

    @NonNull
    public final TextView receivedPreviewTitle;

    @NonNull
    public final LinearLayout receivedReplyContent;

    @NonNull
    public final TextView receivedReplySender;

    @NonNull
    public final TextView receivedReplyText;

    @NonNull
    public final ImageView receivedReplyImage;

    @NonNull
    public final TextView receivedMessageText;

    @NonNull
    public final ImageView receivedDeletedIcon;

    @NonNull
    public final TextView receivedTimeText;

    @NonNull
    public final LinearLayout ownMessageLayout;

    @NonNull
    public final LinearLayout ownMessageBubble;

    @NonNull
    public final LinearLayout ownReplyLayout;

    @NonNull
    public final TextView ownPreviewTitle;

    @NonNull
    public final LinearLayout ownReplyContent;

    @NonNull
    public final TextView ownReplySender;

    @NonNull
    public final TextView ownReplyText;

    @NonNull
    public final ImageView ownReplyImage;

    @NonNull
    public final TextView ownMessageText;

    @NonNull
    public final ImageView ownDeletedIcon;

    @NonNull
    public final TextView ownTimeText;

    @NonNull
    public final ImageView notSentIcon;

    @NonNull
    public final ImageView readIndicator;

    private ItemTextMessageBinding(LinearLayout rootView) {
        this.rootView = rootView;
        dateText = rootView.findViewById(R.id.date_text);
        unreadMessagesText = rootView.findViewById(R.id.unread_messages_text);
        receivedMessageLayout = rootView.findViewById(R.id.received_message_layout);
        userImage = rootView.findViewById(R.id.user_image);
        senderNameText = rootView.findViewById(R.id.sender_name_text);
        receivedReplyLayout = rootView.findViewById(R.id.received_reply_layout);
        receivedPreviewTitle = rootView.findViewById(R.id.received_preview_title);
        receivedReplyContent = rootView.findViewById(R.id.received_reply_content);
        receivedReplySender = rootView.findViewById(R.id.received_reply_sender);
        receivedReplyText = rootView.findViewById(R.id.received_reply_text);
        receivedReplyImage = rootView.findViewById(R.id.received_reply_image);
        receivedMessageText = rootView.findViewById(R.id.received_message_text);
        receivedDeletedIcon = rootView.findViewById(R.id.received_deleted_icon);
        receivedTimeText = rootView.findViewById(R.id.received_time_text);
        ownMessageLayout = rootView.findViewById(R.id.own_message_layout);
        ownMessageBubble = rootView.findViewById(R.id.own_message_bubble);
        ownReplyLayout = rootView.findViewById(R.id.own_reply_layout);
        ownPreviewTitle = rootView.findViewById(R.id.own_preview_title);
        ownReplyContent = rootView.findViewById(R.id.own_reply_content);
        ownReplySender = rootView.findViewById(R.id.own_reply_sender);
        ownReplyText = rootView.findViewById(R.id.own_reply_text);
        ownReplyImage = rootView.findViewById(R.id.own_reply_image);
        ownMessageText = rootView.findViewById(R.id.own_message_text);
        ownDeletedIcon = rootView.findViewById(R.id.own_deleted_icon);
        ownTimeText = rootView.findViewById(R.id.own_time_text);
        notSentIcon = rootView.findViewById(R.id.not_sent_icon);
        readIndicator = rootView.findViewById(R.id.read_indicator);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTextMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_text_message, parent, false);
        if (attachToParent) parent.addView(root);
        return new ItemTextMessageBinding((LinearLayout) root);
    }
}
