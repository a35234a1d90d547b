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

/** The views of item_media_message.xml that the chat list binds (written as view binding would generate it). */
public final class ItemMediaMessageBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView unreadMessagesText;

    @NonNull
    public final ImageView userImage;

    @NonNull
    public final TextView senderNameText;

    @NonNull
    public final LinearLayout receivedMessageLayout;

    @NonNull
    public final LinearLayout receivedReplyLayout;

    @NonNull
    public final ImageView receivedReplyIcon;

    @NonNull
    public final TextView receivedReplySender;

    @NonNull
    public final TextView receivedReplyText;

    @NonNull
    public final LinearLayout receivedAttachmentLayout;

    @NonNull
    public final ImageView receivedAttachmentImage;

    @NonNull
    public final ProgressBar receivedProgressBar;

    @NonNull
    public final ImageView receivedDownloadButton;

    @NonNull
    public final ImageView receivedOpenButton;

    @NonNull
    public final TextView receivedMessageText;

    @NonNull
    public final TextView receivedTimeText;

    @NonNull
    public final TextView receivedDeletedText;

    @NonNull
    public final LinearLayout ownMessageLayout;

    @NonNull
    public final LinearLayout ownReplyLayout;

    @NonNull
    public final ImageView ownReplyIcon;

    @NonNull
    public final TextView ownReplySender;

    @NonNull
    public final TextView ownReplyText;

    @NonNull
    public final LinearLayout ownAttachmentLayout;

    @NonNull
    public final ImageView ownAttachmentImage;

    @NonNull
    public final ProgressBar ownProgressBar;

    @NonNull
    public final ImageView ownDownloadButton;

    @NonNull
    public final ImageView ownOpenButton;

    @NonNull
    public final TextView ownMessageText;

    @NonNull
    public final TextView ownTimeText;

    @NonNull
    public final ImageView readIndicator;

    @NonNull
    public final TextView ownDeletedText;

    @NonNull
    public final LinearLayout deeplinkCard;

    @NonNull
    public final LinearLayout deeplinkFooter;

    private ItemMediaMessageBinding(LinearLayout rootView) {
        this.rootView = rootView;
        dateText = rootView.findViewById(R.id.date_text);
        unreadMessagesText = rootView.findViewById(R.id.unread_messages_text);
        userImage = rootView.findViewById(R.id.user_image);
        senderNameText = rootView.findViewById(R.id.sender_name_text);
        receivedMessageLayout = rootView.findViewById(R.id.received_message_layout);
        receivedReplyLayout = rootView.findViewById(R.id.received_reply_layout);
        receivedReplyIcon = rootView.findViewById(R.id.received_reply_icon);
        receivedReplySender = rootView.findViewById(R.id.received_reply_sender);
        receivedReplyText = rootView.findViewById(R.id.received_reply_text);
        receivedAttachmentLayout = rootView.findViewById(R.id.received_attachment_layout);
        receivedAttachmentImage = rootView.findViewById(R.id.received_attachment_image);
        receivedProgressBar = rootView.findViewById(R.id.received_progress_bar);
        receivedDownloadButton = rootView.findViewById(R.id.received_download_button);
        receivedOpenButton = rootView.findViewById(R.id.received_open_button);
        receivedMessageText = rootView.findViewById(R.id.received_message_text);
        receivedTimeText = rootView.findViewById(R.id.received_time_text);
        receivedDeletedText = rootView.findViewById(R.id.received_deleted_text);
        ownMessageLayout = rootView.findViewById(R.id.own_message_layout);
        ownReplyLayout = rootView.findViewById(R.id.own_reply_layout);
        ownReplyIcon = rootView.findViewById(R.id.own_reply_icon);
        ownReplySender = rootView.findViewById(R.id.own_reply_sender);
        ownReplyText = rootView.findViewById(R.id.own_reply_text);
        ownAttachmentLayout = rootView.findViewById(R.id.own_attachment_layout);
        ownAttachmentImage = rootView.findViewById(R.id.own_attachment_image);
        ownProgressBar = rootView.findViewById(R.id.own_progress_bar);
        ownDownloadButton = rootView.findViewById(R.id.own_download_button);
        ownOpenButton = rootView.findViewById(R.id.own_open_button);
        ownMessageText = rootView.findViewById(R.id.own_message_text);
        ownTimeText = rootView.findViewById(R.id.own_time_text);
        readIndicator = rootView.findViewById(R.id.read_indicator);
        ownDeletedText = rootView.findViewById(R.id.own_deleted_text);
        deeplinkCard = rootView.findViewById(R.id.deeplink_card);
        deeplinkFooter = rootView.findViewById(R.id.deeplink_footer);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMediaMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_media_message, parent, false);
        if (attachToParent) parent.addView(root);
        return new ItemMediaMessageBinding((LinearLayout) root);
    }
}
