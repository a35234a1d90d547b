package chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.R;
import co.valmera.app.data.model.chatV2.MessageStatus;
import co.valmera.app.data.model.chatV2.MessageV2;
import co.valmera.app.data.model.chatV2.ParentMessageDetails;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.base.BaseActivity2;
import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowPresenter;
import co.valmera.app.ui.common.pdfview.PdfViewerActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.AppUtils;
import co.valmera.app.utils.AttachmentDownloader;
import co.valmera.app.utils.DeeplinkNavigator;
import co.valmera.app.utils.FileUtils;
import co.valmera.app.utils.PermissionResult;
import co.valmera.app.utils.ViewUtils;

import databinding.ItemMediaMessageBinding;
import databinding.ItemTextMessageBinding;

import callbacks.CallbackHelper;

import strings.StringUtils;

import download.DownloadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter
{
    public BaseActivity2 host;
    public ArrayList<MessageV2> messages;
    public CallbackHelper helper;
    public AppConstants.ChatType chatType;
    public List selectedMessageIds = new ArrayList<>();
    public ChatWindowPresenter presenter;

    public int currentUserId;
    public int unreadCount = -1;
    public int unreadIndex;
    public int newMessageCount;
    public boolean unreadBannerShown = false;
    public boolean suppressRefresh = false;

    public MessageAdapter() {}

    public MessageAdapter(BaseActivity2 host, ArrayList messages, AppConstants.ChatType chatType, ChatWindowPresenter presenter)
    {
        this.host = host;
        this.messages = messages;
        this.helper = new CallbackHelper();
        this.chatType = chatType;
        this.presenter = presenter;
        currentUserId = this.presenter.getCurrentUserId();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(host);

        if (viewType == 1011)
            return new TextMessageViewHolder(ItemTextMessageBinding.inflate(layoutInflater, parent, false));

        return new MediaMessageViewHolder(ItemMediaMessageBinding.inflate(layoutInflater, parent, false));
    }

    // 1011: text layout (message types 1 and -1), 1022: attachment layout
    @Override
    public int getItemViewType(int position)
    {
        if (messages.get(position).getMessageType() == 1 || messages.get(position).getMessageType() == -1)
            return 1011;

        return 1022;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        if (holder.getItemViewType() == 1011)
            bindReceivedMessage(holder, position);
        else
            bindOwnMessage(holder, position);
    }

    @Override
    public int getItemCount()
    {
        return messages.size();
    }

    public class TextMessageViewHolder extends RecyclerView.ViewHolder
    {
        public ItemTextMessageBinding binding;

        public TextMessageViewHolder(@NonNull ItemTextMessageBinding binding)
        {
            super(binding.getRoot());
            this.binding = binding;

            this.binding.receivedMessageLayout.setOnClickListener(view -> onContentClick(view));
            this.binding.ownMessageLayout.setOnClickListener(view -> onActionClick(view));
        }

        private void onContentClick(View view) {
            openMessageDeeplink();
        }

        private void onActionClick(View view) {
            openMessageDeeplink();
        }

        public void openMessageDeeplink() {
            try {
                if (messages.get(getAdapterPosition()).isDeleted() != AppConstants.YesNoFlag.YES.getValue()) {
                    DeeplinkModel deeplink = messages.get(getAdapterPosition()).getDeeplink();
                    handleDeeplink(deeplink, itemView.getContext());
                }
            } catch (Exception ex) {
                AppUtils.logException(ex);
            }
        }
    }

    public class MediaMessageViewHolder extends BaseViewHolder
    {
        public ItemMediaMessageBinding binding;

        public MediaMessageViewHolder(@NonNull ItemMediaMessageBinding binding)
        {
            super(host, binding.getRoot());
            this.binding = binding;

            binding.receivedMessageLayout.setOnClickListener(view -> onDeeplinkBubbleClick(view));
            binding.ownMessageLayout.setOnClickListener(view -> onDeeplinkLabelClick(view));
            binding.deeplinkCard.setOnClickListener(view -> onDeeplinkCardClick(view));
            binding.deeplinkFooter.setOnClickListener(view -> onDeeplinkFooterClick(view));

            binding.receivedDownloadButton.setOnClickListener(view -> onImageClick(view));
            binding.receivedAttachmentLayout.setOnClickListener(view -> onImageButtonClick(view));

            binding.ownDownloadButton.setOnClickListener(view -> onDocumentClick(view));
            binding.ownAttachmentLayout.setOnClickListener(view -> onDocumentButtonClick(view));

            binding.ownOpenButton.setOnClickListener(view -> onMediaClick(view));
            binding.receivedOpenButton.setOnClickListener(view -> onMediaButtonClick(view));
        }

        public final void onImageClick(View view) {
            handleImageTap();
        }

        public final void onImageButtonClick(View view) {
            handleImageTap();
        }

        public final void onDocumentClick(View view) {
            handleDocumentTap();
        }

        public final void onDocumentButtonClick(View view) {
            handleDocumentTap();
        }

        public final void onMediaClick(View view) {
            handleMediaTap();
        }

        public final void onMediaButtonClick(View view) {
            handleMediaTap();
        }

        public final void onDeeplinkBubbleClick(View view) {
            openDeeplink();
        }

        public final void onDeeplinkLabelClick(View view) {
            openDeeplink();
        }

        public final void onDeeplinkCardClick(View view) {
            openDeeplink();
        }

        public final void onDeeplinkFooterClick(View view) {
            openDeeplink();
        }

        public void handleMediaTap() {
            int positon = getAdapterPosition();

            if (positon == -1)
                return;

            if (binding.receivedProgressBar.getVisibility() == View.VISIBLE || binding.ownProgressBar.getVisibility() == View.VISIBLE) {
                Toast.makeText(host, R.string.in_progress_with_dots, Toast.LENGTH_SHORT).show();
                return;
            }

            String messageAttachmentUrl = messages.get(positon).getMessageAttachmentUrl();
            String messageAttachmentLocalUrl = messages.get(positon).getMessageAttachmentLocalPath();
            String localPath = presenter.getLocalAttachmentPath(messages.get(positon).getMessageId());

            if (messageAttachmentLocalUrl != null && !TextUtils.isEmpty(messageAttachmentLocalUrl)) {
                if (new File(messageAttachmentLocalUrl).exists()) {
                    presenter.openLocalFile(messageAttachmentLocalUrl);
                    return;
                }
            }

            if (localPath != null && !TextUtils.isEmpty(localPath)) {
                if (new File(localPath).exists()) {
                    presenter.openLocalFile(localPath);
                    return;
                }
            }

            if (messageAttachmentUrl == null || TextUtils.isEmpty(messageAttachmentUrl))
                return;

            Attachment attachment = new Attachment();
            attachment.setUrl(messageAttachmentUrl);
            File file = (File) AttachmentDownloader.INSTANCE.getFile(host, attachment);

            if (file != null)
                presenter.openLocalFile(file.getAbsolutePath());
        }

        public void handleImageTap() {
            int position = getAdapterPosition();

            if (position == -1)
                return;

            if (messages.get(position).isDeleted() == AppConstants.YesNoFlag.YES.getValue())
                return;

            if (binding.receivedDownloadButton.getVisibility() == View.VISIBLE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || hasPermission("android.permission.WRITE_EXTERNAL_STORAGE"))
                    downloadImage(position);
                else
                    requestPermission(new PermissionResult.Image(1004, AppUtils.toPermissionList("android.permission.WRITE_EXTERNAL_STORAGE")));
                return;
            }

            if (binding.receivedProgressBar.getVisibility() == View.VISIBLE)
                Toast.makeText(host, R.string.downloading, Toast.LENGTH_SHORT).show();
            else
                presenter.openAttachment(messages.get(position));
        }

        public void handleDocumentTap() {
            int position = getAdapterPosition();

            if (position == -1)
                return;

            if (messages.get(position).isDeleted() == AppConstants.YesNoFlag.YES.getValue())
                return;

            if (binding.ownDownloadButton.getVisibility() == View.VISIBLE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || hasPermission("android.permission.WRITE_EXTERNAL_STORAGE"))
                    downloadDocument(position);
                else
                    requestPermission(new PermissionResult.Document(1011, AppUtils.toPermissionList("android.permission.WRITE_EXTERNAL_STORAGE")));
                return;
            }

            if (binding.ownProgressBar.getVisibility() == View.VISIBLE)
                Toast.makeText(host, R.string.downloading, Toast.LENGTH_SHORT).show();
            else
                presenter.openAttachment(messages.get(position));
        }

        public void openDeeplink() {
            try {
                if (messages.get(getAdapterPosition()).isDeleted() != AppConstants.YesNoFlag.YES.getValue()) {
                    DeeplinkModel deeplink = messages.get(getAdapterPosition()).getDeeplink();
                    handleDeeplink(deeplink, itemView.getContext());
                }
            } catch (Exception ex) {
                AppUtils.logException(ex);
            }
        }

        @Override
        public void handlePermissionResult(PermissionResult permissionResult) {
            if (permissionResult instanceof PermissionResult.Image) {
                if (permissionResult.isGranted())
                    downloadImage(getAdapterPosition());
                else
                    showToast(host.getString(R.string.storage_permission_required));
            } else if (permissionResult instanceof PermissionResult.Document) {
                if (permissionResult.isGranted())
                    downloadDocument(getAdapterPosition());
                else
                    showToast(host.getString(R.string.storage_permission_required));
            }
            super.handlePermissionResult(permissionResult);
        }

        public final void downloadImage(int position) {
            String messageAttachmentUrl = messages.get(position).getMessageAttachmentUrl();

            presenter.downloadFile(messageAttachmentUrl, new DownloadCallback() {
                @Override
                public void onDownloadSuccess(String path)
                {
                    String fileType = presenter.getAttachmentType(messages.get(position));

                    if (fileType != null && FileUtils.isImageFormat(fileType))
                        ViewUtils.loadLocalImage(binding.receivedAttachmentImage, path);

                    presenter.saveDownloadedPath(messages.get(position).getMessageId(), path);

                    binding.receivedProgressBar.setVisibility(View.GONE);
                    notifyItemChanged(position);
                }

                @Override
                public void onDownloadFailed(String path) {
                    binding.receivedProgressBar.setVisibility(View.GONE);
                    binding.receivedDownloadButton.setVisibility(View.VISIBLE);
                }
            });

            binding.receivedProgressBar.setVisibility(View.VISIBLE);
            binding.receivedDownloadButton.setVisibility(View.GONE);
        }

        public final void downloadDocument(int position) {
            String messageAttachmentUrl = messages.get(position).getMessageAttachmentUrl();

            presenter.downloadFile(messageAttachmentUrl, new DownloadCallback() {
                @Override
                public void onDownloadFailed(String path)
                {
                    binding.ownProgressBar.setVisibility(View.GONE);
                    binding.ownDownloadButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onDownloadSuccess(String path)
                {
                    String fileType = presenter.getAttachmentType(messages.get(position));

                    if (fileType != null && FileUtils.isImageFormat(fileType))
                        ViewUtils.loadLocalImage(binding.ownAttachmentImage, path);

                    binding.ownProgressBar.setVisibility(View.GONE);

                    presenter.saveDownloadedPath(messages.get(position).getMessageId(), path);
                    notifyItemChanged(position);
                }
            });

            binding.ownProgressBar.setVisibility(View.VISIBLE);
            binding.ownDownloadButton.setVisibility(View.GONE);
        }
    }

    public final void bindOwnMessage(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        MediaMessageViewHolder mediaHolder = (MediaMessageViewHolder) holder;

        MessageV2 message = messages.get(position);

        if (message.getUserId() == currentUserId) {
            if (!unreadBannerShown) {
                unreadIndex++;
                newMessageCount++;
            }

            mediaHolder.binding.receivedMessageLayout.setVisibility(View.GONE);

            if (message.getMessageStatus() == MessageStatus.NOT_SENT.getStatus())
                mediaHolder.binding.ownProgressBar.setVisibility(View.VISIBLE);
            else
                mediaHolder.binding.ownProgressBar.setVisibility(View.GONE);

            mediaHolder.binding.ownOpenButton.setVisibility(View.GONE);

            if (position == 0 && message.getMessageStatus() == MessageStatus.READ.getStatus())
                mediaHolder.binding.readIndicator.setVisibility(View.VISIBLE);
            else
                mediaHolder.binding.readIndicator.setVisibility(View.GONE);

            if (presenter.hasLocalAttachment(message)) {
                String localPath = presenter.getLocalAttachmentPath(message.getMessageId());
                String messageAttachmentLocalUrl = message.getMessageAttachmentLocalPath();

                if (TextUtils.isEmpty(localPath))
                    localPath = messageAttachmentLocalUrl;

                String extension = presenter.getFileExtension(localPath);

                if (FileUtils.isImageFormat(extension)) {
                    mediaHolder.binding.ownAttachmentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mediaHolder.binding.ownAttachmentImage.setPadding(0, 0, 0, 0);

                    ViewUtils.loadLocalImage(mediaHolder.binding.ownAttachmentImage, new File(localPath).getAbsolutePath());
                    mediaHolder.binding.ownOpenButton.setVisibility(View.VISIBLE);
                }
                else if (FileUtils.isDoc(extension) || FileUtils.isPdf(extension)) {
                    mediaHolder.binding.ownAttachmentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mediaHolder.binding.ownAttachmentImage.setPadding(20, 20, 20, 20);

                    mediaHolder.binding.ownAttachmentImage.setImageResource(FileUtils.getFileIcon(extension));
                }
                else if (FileUtils.isVideo(extension)) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dpToPx(240.0F), ViewUtils.dpToPx(125.0F));

                    mediaHolder.binding.ownAttachmentLayout.setLayoutParams(params);
                    mediaHolder.binding.ownAttachmentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mediaHolder.binding.ownAttachmentImage.setPadding(0, 0, 0, 0);

                    ViewUtils.loadImage(mediaHolder.binding.ownAttachmentImage, message.getMessageAttachmentUrl(), null);
                    mediaHolder.binding.ownDownloadButton.setVisibility(View.GONE);
                }
                else {
                    mediaHolder.binding.ownAttachmentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mediaHolder.binding.ownAttachmentImage.setPadding(20, 20, 20, 20);

                    mediaHolder.binding.ownAttachmentImage.setImageResource(R.drawable.ic_unknown_file);
                }

                mediaHolder.binding.ownAttachmentLayout.setVisibility(View.VISIBLE);
                mediaHolder.binding.ownDownloadButton.setVisibility(View.GONE);
            }
            else if (presenter.hasRemoteAttachment(message)) {
                String messageAttachmentUrl = message.getMessageAttachmentUrl();
                String fileType = presenter.getAttachmentType(message);

                Attachment attachment = new Attachment();
                attachment.setUrl(messageAttachmentUrl);

                File file = (File) AttachmentDownloader.INSTANCE.getFile(host, attachment);

                if (fileType != null && FileUtils.isImageFormat(fileType)) {
                    mediaHolder.binding.ownAttachmentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mediaHolder.binding.ownAttachmentImage.setPadding(0, 0, 0, 0);

                    if (file == null || !file.exists()) {
                        String thumbUrl = presenter.getThumbnailUrl(messageAttachmentUrl);
                        ViewUtils.loadImageWithPlaceholder(mediaHolder.binding.ownAttachmentImage, thumbUrl, ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.notification_placeholder));
                        mediaHolder.binding.ownDownloadButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        ViewUtils.loadLocalImage(mediaHolder.binding.ownAttachmentImage, file.getAbsolutePath());
                        mediaHolder.binding.ownDownloadButton.setVisibility(View.GONE);
                        mediaHolder.binding.ownOpenButton.setVisibility(View.VISIBLE);
                    }
                }
                else if (fileType != null && (FileUtils.isDoc(fileType) || FileUtils.isPdf(fileType))) {
                    mediaHolder.binding.ownAttachmentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mediaHolder.binding.ownAttachmentImage.setPadding(20, 20, 20, 20);

                    mediaHolder.binding.ownAttachmentImage.setImageResource(FileUtils.getFileIcon(fileType));

                    if (file == null || !file.exists())
                        mediaHolder.binding.ownDownloadButton.setVisibility(View.VISIBLE);
                    else
                        mediaHolder.binding.ownDownloadButton.setVisibility(View.GONE);
                }
                else if (fileType != null && FileUtils.isVideo(fileType)) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dpToPx(240.0F), ViewUtils.dpToPx(125.0F));

                    mediaHolder.binding.ownAttachmentLayout.setLayoutParams(params);
                    mediaHolder.binding.ownAttachmentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mediaHolder.binding.ownAttachmentImage.setPadding(0, 0, 0, 0);

                    ViewUtils.loadImage(mediaHolder.binding.ownAttachmentImage, messageAttachmentUrl, null);
                    mediaHolder.binding.ownDownloadButton.setVisibility(View.GONE);
                }
                else {
                    mediaHolder.binding.ownAttachmentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mediaHolder.binding.ownAttachmentImage.setPadding(20, 20, 20, 20);

                    mediaHolder.binding.ownAttachmentImage.setImageResource(R.drawable.ic_unknown_file);

                    if (file == null || !file.exists())
                        mediaHolder.binding.ownDownloadButton.setVisibility(View.VISIBLE);
                    else
                        mediaHolder.binding.ownDownloadButton.setVisibility(View.GONE);
                }

                mediaHolder.binding.ownAttachmentLayout.setVisibility(View.VISIBLE);
            }
            else {
                mediaHolder.binding.ownAttachmentLayout.setVisibility(View.GONE);
            }

            if (message.getMessageText() != null && !TextUtils.isEmpty(String.valueOf(message.getMessageText()))) {
                mediaHolder.binding.ownMessageText.setText(message.getMessageText().trim());
                mediaHolder.binding.ownMessageText.setVisibility(View.VISIBLE);

                if (message.getDeeplink() != null && message.isDeleted() != AppConstants.YesNoFlag.YES.getValue()) {
                    mediaHolder.binding.ownMessageText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleDeeplink(message.getDeeplink(), host);
                        }
                    });
                }
                else
                    mediaHolder.binding.ownMessageText.setOnClickListener(null);
            }
            else
                mediaHolder.binding.ownMessageText.setVisibility(View.GONE);

            mediaHolder.binding.ownTimeText.setText(presenter.formatTime(message.getMessageTime()));

            if (message.isDeleted() == AppConstants.YesNoFlag.YES.getValue()) {
                mediaHolder.binding.ownMessageLayout.setVisibility(View.GONE);
                mediaHolder.binding.ownDeletedText.setVisibility(View.VISIBLE);
                mediaHolder.binding.ownDeletedText.setText(message.getMessageText().trim());
            }
            else {
                mediaHolder.binding.ownDeletedText.setVisibility(View.GONE);
                mediaHolder.binding.ownMessageLayout.setVisibility(View.VISIBLE);
            }

            ParentMessageDetails parentMessageDetails = message.getParentMessageDetails();

            if (parentMessageDetails != null && StringUtils.isNotEmpty(parentMessageDetails.get_messageId()) && message.isDeleted() != AppConstants.YesNoFlag.YES.getValue()) {
                mediaHolder.binding.ownReplyLayout.setVisibility(View.VISIBLE);

                if (StringUtils.isNotEmpty(parentMessageDetails.getMessageAttachmentUrl())) {
                    mediaHolder.binding.ownReplyIcon.setVisibility(View.VISIBLE);

                    String extension = presenter.getFileExtension(parentMessageDetails.getMessageAttachmentUrl());

                    mediaHolder.binding.ownReplyIcon.setImageResource(FileUtils.getSmallFileIcon(extension));
                }
                else {
                    mediaHolder.binding.ownReplyIcon.setVisibility(View.GONE);
                }

                if (parentMessageDetails.getSenderUserId() != null && parentMessageDetails.getSenderUserId().equals(message.getUserId()))
                    mediaHolder.binding.ownReplySender.setText(host.getString(R.string.reply_you));
                else
                    mediaHolder.binding.ownReplySender.setText(parentMessageDetails.getSenderUserName());

                mediaHolder.binding.ownReplyText.setText(parentMessageDetails.getMessageText());

                mediaHolder.binding.ownReplyLayout.setOnClickListener(view -> onOwnTextParentClick(position, parentMessageDetails, message, view));
            }
            else
                mediaHolder.binding.ownReplyLayout.setVisibility(View.GONE);
        }
        else {
            mediaHolder.binding.ownMessageLayout.setVisibility(View.GONE);
            mediaHolder.binding.receivedOpenButton.setVisibility(View.GONE);

            if (presenter.hasRemoteAttachment(message)) {
                String messageAttachmentUrl = message.getMessageAttachmentUrl();
                String fileType = presenter.getAttachmentType(message);

                Attachment attachment = new Attachment();
                attachment.setUrl(messageAttachmentUrl);

                File file = (File) AttachmentDownloader.INSTANCE.getFile(host, attachment);

                if (fileType != null && FileUtils.isImageFormat(fileType)) {
                    mediaHolder.binding.receivedAttachmentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mediaHolder.binding.receivedAttachmentImage.setPadding(0, 0, 0, 0);
                    mediaHolder.binding.receivedProgressBar.setVisibility(View.GONE);

                    if (file == null || !file.exists()) {
                        String thumbUrl = presenter.getThumbnailUrl(messageAttachmentUrl);
                        ViewUtils.loadImageWithPlaceholder(mediaHolder.binding.receivedAttachmentImage, thumbUrl, ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.notification_placeholder));
                        mediaHolder.binding.receivedDownloadButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        ViewUtils.loadLocalImage(mediaHolder.binding.receivedAttachmentImage, file.getAbsolutePath());
                        mediaHolder.binding.receivedDownloadButton.setVisibility(View.GONE);
                        mediaHolder.binding.receivedOpenButton.setVisibility(View.VISIBLE);
                    }
                }
                else if (fileType != null && (FileUtils.isDoc(fileType) || FileUtils.isPdf(fileType))) {
                    mediaHolder.binding.receivedAttachmentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mediaHolder.binding.receivedAttachmentImage.setPadding(20, 20, 20, 20);

                    mediaHolder.binding.receivedAttachmentImage.setImageResource(FileUtils.getFileIcon(fileType));

                    if (file == null || !file.exists())
                        mediaHolder.binding.receivedDownloadButton.setVisibility(View.VISIBLE);
                    else
                        mediaHolder.binding.receivedDownloadButton.setVisibility(View.GONE);
                }
                else if (fileType != null && FileUtils.isVideo(fileType)) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dpToPx(240.0F), ViewUtils.dpToPx(125.0F));

                    mediaHolder.binding.receivedAttachmentLayout.setLayoutParams(params);
                    mediaHolder.binding.receivedAttachmentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mediaHolder.binding.receivedAttachmentImage.setPadding(0, 0, 0, 0);

                    ViewUtils.loadImage(mediaHolder.binding.receivedAttachmentImage, messageAttachmentUrl, null);
                    mediaHolder.binding.receivedDownloadButton.setVisibility(View.GONE);
                }
                else {
                    mediaHolder.binding.receivedAttachmentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mediaHolder.binding.receivedAttachmentImage.setPadding(20, 20, 20, 20);
                    mediaHolder.binding.receivedProgressBar.setVisibility(View.GONE);
                    mediaHolder.binding.receivedAttachmentImage.setImageResource(R.drawable.ic_unknown_file);

                    if (file == null || !file.exists())
                        mediaHolder.binding.receivedDownloadButton.setVisibility(View.VISIBLE);
                    else
                        mediaHolder.binding.receivedDownloadButton.setVisibility(View.GONE);
                }
                mediaHolder.binding.receivedAttachmentLayout.setVisibility(View.VISIBLE);
            }
            else
                mediaHolder.binding.receivedAttachmentLayout.setVisibility(View.GONE);

            mediaHolder.binding.senderNameText.setText(presenter.formatUserName(message.getUserName()));

            if (chatType == AppConstants.ChatType.GROUP)
                mediaHolder.binding.senderNameText.setVisibility(View.VISIBLE);
            else
                mediaHolder.binding.senderNameText.setVisibility(View.GONE);

            if (message.getMessageText() != null && !TextUtils.isEmpty(String.valueOf(message.getMessageText()))) {
                mediaHolder.binding.receivedMessageText.setText(message.getMessageText().trim());
                mediaHolder.binding.receivedMessageText.setVisibility(View.VISIBLE);

                if (message.getDeeplink() != null && message.isDeleted() != AppConstants.YesNoFlag.YES.getValue()) {
                    mediaHolder.binding.receivedMessageText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleDeeplink(message.getDeeplink(), host);
                        }
                    });
                }
                else
                    mediaHolder.binding.receivedMessageText.setOnClickListener(null);
            }
            else
                mediaHolder.binding.receivedMessageText.setVisibility(View.GONE);

            mediaHolder.binding.receivedTimeText.setText(presenter.formatTime(message.getMessageTime()));

            if (message.isDeleted() == AppConstants.YesNoFlag.YES.getValue()) {
                mediaHolder.binding.receivedMessageLayout.setVisibility(View.GONE);
                mediaHolder.binding.receivedDeletedText.setVisibility(View.VISIBLE);
                mediaHolder.binding.receivedDeletedText.setText(message.getMessageText().trim());
            }
            else {
                mediaHolder.binding.receivedDeletedText.setVisibility(View.GONE);
                mediaHolder.binding.receivedMessageLayout.setVisibility(View.VISIBLE);
            }

            ParentMessageDetails parentMessageDetails = message.getParentMessageDetails();

            if (parentMessageDetails != null && StringUtils.isNotEmpty(parentMessageDetails.get_messageId()) && message.isDeleted() != AppConstants.YesNoFlag.YES.getValue()) {
                mediaHolder.binding.receivedReplyLayout.setVisibility(View.VISIBLE);

                if (StringUtils.isNotEmpty(parentMessageDetails.getMessageAttachmentUrl())) {
                    mediaHolder.binding.receivedReplyIcon.setVisibility(View.VISIBLE);

                    String extension = presenter.getFileExtension(parentMessageDetails.getMessageAttachmentUrl());

                    mediaHolder.binding.receivedReplyIcon.setImageResource(FileUtils.getSmallFileIcon(extension));
                }
                else {
                    mediaHolder.binding.receivedReplyIcon.setVisibility(View.GONE);
                }

                if (parentMessageDetails.getSenderUserId() != null && parentMessageDetails.getSenderUserId().equals(currentUserId))
                    mediaHolder.binding.receivedReplySender.setText(host.getString(R.string.reply_you));
                else
                    mediaHolder.binding.receivedReplySender.setText(parentMessageDetails.getSenderUserName());

                mediaHolder.binding.receivedReplyText.setText(parentMessageDetails.getMessageText());

                mediaHolder.binding.receivedReplyLayout.setOnClickListener(view -> onReceivedTextParentClick(position, parentMessageDetails, message, view));
            }
            else {
                mediaHolder.binding.receivedReplyLayout.setVisibility(View.GONE);
            }
        }

        if (unreadCount > 0 && unreadIndex - 1 == position) {
            unreadBannerShown = true;
            mediaHolder.binding.unreadMessagesText.setText(host.getResources().getQuantityString(R.plurals.x_unread_messages, unreadCount, unreadCount));
            mediaHolder.binding.unreadMessagesText.setVisibility(View.VISIBLE);
        }
        else
            mediaHolder.binding.unreadMessagesText.setVisibility(View.GONE);

        mediaHolder.binding.dateText.setText(presenter.formatDateHeader(message.getMessageTime()));

        if (position != this.messages.size() - 1) {
            MessageV2 prev = this.messages.get(position + 1);
            String prevKey = presenter.getDayKey(message.getMessageTime());
            String nextKey = presenter.getDayKey(prev.getMessageTime());

            if (prevKey.equals(nextKey))
                mediaHolder.binding.dateText.setVisibility(View.GONE);
            else
                mediaHolder.binding.dateText.setVisibility(View.VISIBLE);

            if (prev.getUserId() == message.getUserId() && message.getUserId() != currentUserId) {
                if (chatType == AppConstants.ChatType.ONE_2_ONE)
                    mediaHolder.binding.userImage.setVisibility(View.GONE);
                else
                    mediaHolder.binding.userImage.setVisibility(View.INVISIBLE);

                mediaHolder.binding.senderNameText.setVisibility(View.GONE);
            }
            else {
                if (chatType == AppConstants.ChatType.ONE_2_ONE) {
                    mediaHolder.binding.senderNameText.setVisibility(View.GONE);
                    mediaHolder.binding.userImage.setVisibility(View.GONE);
                }
                else {
                    mediaHolder.binding.senderNameText.setVisibility(View.VISIBLE);
                    mediaHolder.binding.userImage.setVisibility(View.VISIBLE);
                }
            }
        }
        else {
            if (chatType == AppConstants.ChatType.ONE_2_ONE) {
                mediaHolder.binding.senderNameText.setVisibility(View.GONE);
                mediaHolder.binding.userImage.setVisibility(View.GONE);
            }
            else {
                mediaHolder.binding.senderNameText.setVisibility(View.VISIBLE);
                mediaHolder.binding.userImage.setVisibility(View.VISIBLE);
            }

            mediaHolder.binding.dateText.setVisibility(View.VISIBLE);
        }

        ViewUtils.loadUserAvatar(mediaHolder.binding.userImage, message.getUserImageUrl(), message.getUserName());

        if (selectedMessageIds.contains(message.getMessageId()))
            holder.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(host, R.color.colorControlActivated)));
        else
            holder.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(host, android.R.color.transparent)));
    }

    public final void bindReceivedMessage(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        TextMessageViewHolder textHolder = (TextMessageViewHolder) holder;

        MessageV2 message = messages.get(position);

        if (message.getUserId() == currentUserId) {
            if (!unreadBannerShown) {
                unreadIndex++;
                newMessageCount++;
            }

            textHolder.binding.receivedMessageLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(message.getMessageText()) && message.isDeleted() != AppConstants.YesNoFlag.YES.getValue()) {
                textHolder.binding.ownMessageText.setText(message.getMessageText().trim());
                textHolder.binding.ownMessageBubble.setBackground(ContextCompat.getDrawable(host, R.drawable.chat_message_shape_right));
                textHolder.binding.ownTimeText.setTextColor(ContextCompat.getColor(host, R.color.white));
                textHolder.binding.ownMessageText.setTextColor(ContextCompat.getColor(host, R.color.white));
                textHolder.binding.ownDeletedIcon.setVisibility(View.GONE);

                if (message.getDeeplink() != null) {
                    textHolder.binding.ownMessageText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleDeeplink(message.getDeeplink(), host);
                        }
                    });
                }
                else
                    textHolder.binding.ownMessageText.setOnClickListener(null);
            }

            ParentMessageDetails parentMessageDetails = message.getParentMessageDetails();

            if (parentMessageDetails != null && StringUtils.isNotEmpty(parentMessageDetails.get_messageId()) && !StringUtils.isDeleted(message.isDeleted())) {
                textHolder.binding.ownPreviewTitle.setVisibility(View.GONE);
                textHolder.binding.ownReplyLayout.setVisibility(View.VISIBLE);
                textHolder.binding.ownReplyContent.setVisibility(View.VISIBLE);

                if (parentMessageDetails.getSenderUserId() != null && parentMessageDetails.getSenderUserId() == message.getUserId())
                    textHolder.binding.ownReplySender.setText(host.getString(R.string.reply_you));
                else
                    textHolder.binding.ownReplySender.setText(parentMessageDetails.getSenderUserName());

                textHolder.binding.ownReplyText.setText(parentMessageDetails.getMessageText());

                if (StringUtils.isNotEmpty(parentMessageDetails.getMessageAttachmentUrl())) {
                    textHolder.binding.ownReplyImage.setVisibility(View.VISIBLE);

                    String extension = presenter.getFileExtension(parentMessageDetails.getMessageAttachmentUrl());

                    textHolder.binding.ownReplyImage.setImageResource(FileUtils.getSmallFileIcon(extension));
                } else {
                    textHolder.binding.ownReplyImage.setVisibility(View.GONE);
                }

                textHolder.binding.ownReplyLayout.setOnClickListener(view -> onOwnMediaParentClick(position, parentMessageDetails, message, view));
            }
            else if (StringUtils.isNotEmpty(message.getTitle()) && StringUtils.isNotEmpty(message.getDescription()) && message.getParentMessageDetails() == null) {
                textHolder.binding.ownReplyLayout.setVisibility(View.VISIBLE);
                textHolder.binding.ownReplyContent.setVisibility(View.VISIBLE);

                if (StringUtils.isNotEmpty(message.getImageUrl())){
                    textHolder.binding.ownReplyImage.setVisibility(View.VISIBLE);
                    ViewUtils.loadThumbnail(textHolder.binding.ownReplyImage, message.getImageUrl(), null);
                }
                else {
                    textHolder.binding.ownReplyImage.setVisibility(View.GONE);
                }

                textHolder.binding.ownReplySender.setText(message.getMessageText());
                textHolder.binding.ownReplyText.setText(message.getDescription());

                textHolder.binding.ownPreviewTitle.setVisibility(View.VISIBLE);
                textHolder.binding.ownPreviewTitle.setText(message.getTitle());
            }
            else {
                textHolder.binding.ownReplyLayout.setVisibility(View.GONE);
                textHolder.binding.ownReplyContent.setVisibility(View.GONE);
                textHolder.binding.ownPreviewTitle.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(message.getMessageText()) && message.isDeleted() == AppConstants.YesNoFlag.YES.getValue()) {
                textHolder.binding.ownMessageBubble.setBackground(ContextCompat.getDrawable(host, R.drawable.chat_message_shape_left));

                SpannableString spannableString = new SpannableString(message.getMessageText().trim());
                spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spannableString.length(), 0);

                textHolder.binding.ownMessageText.setText(spannableString);
                textHolder.binding.ownTimeText.setTextColor(ContextCompat.getColor(host, R.color.black));
                textHolder.binding.ownMessageText.setTextColor(ContextCompat.getColor(host, R.color.black));
                textHolder.binding.ownDeletedIcon.setVisibility(View.VISIBLE);
                textHolder.binding.ownReplyLayout.setVisibility(View.GONE);
            }

            textHolder.binding.ownTimeText.setText(presenter.formatTime(message.getMessageTime()));

            textHolder.binding.ownMessageLayout.setVisibility(View.VISIBLE);

            if (message.getMessageStatus() == MessageStatus.NOT_SENT.getStatus())
                textHolder.binding.notSentIcon.setVisibility(View.VISIBLE);
            else
                textHolder.binding.notSentIcon.setVisibility(View.GONE);

            if (position == 0 && message.getMessageStatus() == MessageStatus.READ.getStatus())
                textHolder.binding.readIndicator.setVisibility(View.VISIBLE);
            else
                textHolder.binding.readIndicator.setVisibility(View.GONE);
        }
        else {
            textHolder.binding.ownMessageLayout.setVisibility(View.GONE);

            ViewUtils.loadUserAvatar(textHolder.binding.userImage, message.getUserImageUrl(), message.getUserName());

            if (!TextUtils.isEmpty(message.getUserName())) {
                textHolder.binding.senderNameText.setVisibility(View.VISIBLE);
                textHolder.binding.senderNameText.setText(message.getUserName());
            }
            else {
                textHolder.binding.senderNameText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(message.getMessageText()) && message.isDeleted() != AppConstants.YesNoFlag.YES.getValue()) {
                textHolder.binding.receivedMessageText.setText(message.getMessageText().trim());
                textHolder.binding.receivedDeletedIcon.setVisibility(View.GONE);

                if (message.getDeeplink() != null) {
                    textHolder.binding.receivedMessageText.setOnClickListener(view -> onDeeplinkClick(message, view));
                }
                else
                    textHolder.binding.receivedMessageText.setOnClickListener(null);
            }
            textHolder.binding.receivedTimeText.setText(presenter.formatTime(message.getMessageTime()));

            ParentMessageDetails parentMessageDetails = message.getParentMessageDetails();

            if (parentMessageDetails != null && StringUtils.isNotEmpty(parentMessageDetails.get_messageId()) && !StringUtils.isDeleted(message.isDeleted()))  {
                textHolder.binding.receivedPreviewTitle.setVisibility(View.GONE);
                textHolder.binding.receivedReplyLayout.setVisibility(View.VISIBLE);
                textHolder.binding.receivedReplyContent.setVisibility(View.VISIBLE);

                if (parentMessageDetails.getSenderUserId() != null && currentUserId == parentMessageDetails.getSenderUserId())
                    textHolder.binding.receivedReplySender.setText(host.getString(R.string.reply_you));
                else
                    textHolder.binding.receivedReplySender.setText(parentMessageDetails.getSenderUserName());

                textHolder.binding.receivedReplyText.setText(parentMessageDetails.getMessageText());

                if (StringUtils.isNotEmpty(parentMessageDetails.getMessageAttachmentUrl())) {
                    textHolder.binding.receivedReplyImage.setVisibility(View.VISIBLE);

                    String extension = presenter.getFileExtension(parentMessageDetails.getMessageAttachmentUrl());

                    textHolder.binding.receivedReplyImage.setImageResource(FileUtils.getSmallFileIcon(extension));
                } else {
                    textHolder.binding.receivedReplyImage.setVisibility(View.GONE);
                }

                textHolder.binding.receivedReplyLayout.setOnClickListener(view -> onReceivedMediaParentClick(position, parentMessageDetails, message, view));
            }
            else if (StringUtils.isNotEmpty(message.getTitle()) && StringUtils.isNotEmpty(message.getDescription()) && message.getParentMessageDetails() == null) {
                textHolder.binding.receivedReplyLayout.setVisibility(View.VISIBLE);
                textHolder.binding.receivedReplyContent.setVisibility(View.VISIBLE);

                if (StringUtils.isNotEmpty(message.getImageUrl())) {
                    textHolder.binding.receivedReplyImage.setVisibility(View.VISIBLE);
                    ViewUtils.loadThumbnail(textHolder.binding.receivedReplyImage, message.getImageUrl(), null);
                }
                else {
                    textHolder.binding.receivedReplyImage.setVisibility(View.GONE);
                }

                textHolder.binding.receivedReplySender.setText(message.getMessageText());
                textHolder.binding.receivedReplyText.setText(message.getDescription());

                textHolder.binding.receivedPreviewTitle.setVisibility(View.VISIBLE);
                textHolder.binding.receivedPreviewTitle.setText(message.getTitle());
            }
            else {
                textHolder.binding.receivedReplyLayout.setVisibility(View.GONE);
                textHolder.binding.receivedReplyContent.setVisibility(View.GONE);
                textHolder.binding.receivedReplyImage.setVisibility(View.GONE);
                textHolder.binding.receivedPreviewTitle.setVisibility(View.GONE);
            }

            textHolder.binding.receivedMessageLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(message.getMessageText()) && message.isDeleted() == AppConstants.YesNoFlag.YES.getValue()) {
                SpannableString spannableString = new SpannableString(message.getMessageText().trim());
                spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, spannableString.length(), 0);

                textHolder.binding.receivedMessageText.setText(spannableString);
                textHolder.binding.receivedDeletedIcon.setVisibility(View.VISIBLE);
                textHolder.binding.receivedReplyLayout.setVisibility(View.GONE);
            }

            if (message.getParentMessageDetails() == null && (StringUtils.isEmpty(message.getTitle()) || StringUtils.isEmpty(message.getDescription()))) {
                textHolder.binding.receivedReplyLayout.setVisibility(View.GONE);
                textHolder.binding.receivedReplyImage.setVisibility(View.GONE);
                textHolder.binding.receivedPreviewTitle.setVisibility(View.GONE);
            }
        }

        if (unreadCount > 0 && unreadIndex - 1 == position) {
            unreadBannerShown = true;
            textHolder.binding.unreadMessagesText.setText(host.getResources().getQuantityString(R.plurals.x_unread_messages, unreadCount, unreadCount));
            textHolder.binding.unreadMessagesText.setVisibility(View.VISIBLE);
        }
        else
            textHolder.binding.unreadMessagesText.setVisibility(View.GONE);

        textHolder.binding.dateText.setText(presenter.formatDateHeader(message.getMessageTime()));

        if(position != this.messages.size() - 1)
        {
            MessageV2 prev = this.messages.get(position + 1);
            String prevKey = presenter.getDayKey(message.getMessageTime());
            String nextKey = presenter.getDayKey(prev.getMessageTime());

            if (prevKey.equals(nextKey))
                textHolder.binding.dateText.setVisibility(View.GONE);
            else
                textHolder.binding.dateText.setVisibility(View.VISIBLE);

            if (prev.getUserId() == message.getUserId() && message.getUserId() != currentUserId) {
                if (chatType == AppConstants.ChatType.ONE_2_ONE)
                    textHolder.binding.userImage.setVisibility(View.GONE);
                else
                    textHolder.binding.userImage.setVisibility(View.INVISIBLE);

                textHolder.binding.senderNameText.setVisibility(View.GONE);
            }
            else {
                if (chatType == AppConstants.ChatType.ONE_2_ONE) {
                    textHolder.binding.senderNameText.setVisibility(View.GONE);
                    textHolder.binding.userImage.setVisibility(View.GONE);
                }
                else {
                    textHolder.binding.senderNameText.setVisibility(View.VISIBLE);
                    textHolder.binding.userImage.setVisibility(View.VISIBLE);
                }
            }
        }
        else {
            if (chatType == AppConstants.ChatType.ONE_2_ONE) {
                textHolder.binding.senderNameText.setVisibility(View.GONE);
                textHolder.binding.userImage.setVisibility(View.GONE);
            }
            else {
                textHolder.binding.senderNameText.setVisibility(View.VISIBLE);
                textHolder.binding.userImage.setVisibility(View.VISIBLE);
            }

            textHolder.binding.dateText.setVisibility(View.VISIBLE);
        }

        if (selectedMessageIds.contains(message.getMessageId()))
            holder.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(host, R.color.colorControlActivated)));
        else
            holder.itemView.setForeground(new ColorDrawable(ContextCompat.getColor(host, android.R.color.transparent)));
    }


    public final void onOwnTextParentClick(int position, ParentMessageDetails parentMessage, MessageV2 message, View view) {
        presenter.scrollToParentMessage(position, parentMessage.get_messageId(), message.getMessageId());
    }

    public final void onOwnMediaParentClick(int position, ParentMessageDetails parentMessage, MessageV2 message, View view) {
        presenter.scrollToParentMessage(position, parentMessage.get_messageId(), message.getMessageId());
    }

    public final void onDeeplinkClick(MessageV2 message, View view) {
        DeeplinkModel deeplink = message.getDeeplink();
        handleDeeplink(deeplink, host);
    }

    public final void onReceivedTextParentClick(int position, ParentMessageDetails parentMessage, MessageV2 message, View view) {
        presenter.scrollToParentMessage(position, parentMessage.get_messageId(), message.getMessageId());
    }

    public final void onReceivedMediaParentClick(int position, ParentMessageDetails parentMessage, MessageV2 message, View view) {
        presenter.scrollToParentMessage(position, parentMessage.get_messageId(), message.getMessageId());
    }

    public final void handleDeeplink(DeeplinkModel deeplink, Context context) {
        if (deeplink == null)
            return;

        DeeplinkNavigator.INSTANCE.navigate(context, deeplink, null);
    }

    public void addMessage(MessageV2 message, String source)
    {
        messages.add(0, message);

        if (!suppressRefresh || !source.equals("SOURCE_MESSAGE_RECIEVED"))
            notifyDataSetChanged();
    }

    public void updateSentMessage(MessageV2 sentMessage) {
        for (int k = 0; k < messages.size(); k++) {
            MessageV2 message = messages.get(k);

            if (message.getMessageIdentifierKey()!=null && sentMessage.getMessageIdentifierKey() != null &&
                    message.getMessageIdentifierKey().equalsIgnoreCase(sentMessage.getMessageIdentifierKey())) {
                message.setMessageId(sentMessage.getMessageId());
                message.setMessageStatus(MessageStatus.SENT.getStatus());
                message.setMessageTime(sentMessage.getMessageTime());

                if (message.getMessageType() == 2 && !TextUtils.isEmpty(sentMessage.getMessageAttachmentUrl())) {
                    message.setMessageAttachmentUrl(sentMessage.getMessageAttachmentUrl());

                    if (message.getMessageAttachmentLocalPath() != null && !TextUtils.isEmpty(message.getMessageAttachmentLocalPath())) {
                        presenter.saveDownloadedPath(message.getMessageId(), message.getMessageAttachmentLocalPath());
                    }
                }

                notifyItemChanged(k);
                break;
            }
        }
    }

    public void markFirstMessageRead(String messageId) {
        if (messages == null || messages.size() <= 0)
            return;

        if (messages.get(0).getMessageId().equals(messageId)) {
            messages.get(0).setMessageStatus(MessageStatus.READ.getStatus());
            notifyDataSetChanged();
        }
    }

    public void markMessagesDeleted(List deletedMessageIds) {
        if (deletedMessageIds == null || deletedMessageIds.isEmpty() || messages == null || messages.isEmpty())
            return;

        for (int i = 0; i < deletedMessageIds.size(); i++) {
            String deletedMessageId = (String) deletedMessageIds.get(i);

            for (int k = 0; k < messages.size(); k++) {
                if (deletedMessageId.equals(messages.get(k).getMessageId())) {
                    messages.get(k).setDeleted(1);
                    messages.get(k).setMessageText(host.getString(R.string.this_message_was_deleted));
                }
            }
        }

        if (deletedMessageIds.size() > 0)
            notifyDataSetChanged();
    }

    public void addMessages(ArrayList _data) {
        this.messages.addAll(_data);
        notifyDataSetChanged();
    }

    public void clearMessages() {
        this.messages.clear();
        notifyDataSetChanged();
    }

    public void setMessages(ArrayList _data, int unreadCount) {
        this.messages.clear();
        this.messages.addAll(_data);

        if (unreadCount > 0) {
            this.unreadCount = unreadCount;
            this.unreadIndex = unreadCount;
        }

        notifyDataSetChanged();
    }

    public void setChatType(int chatType) {
        switch (chatType) {
            case 2:
                this.chatType = AppConstants.ChatType.GROUP;
                break;

            case 1:
                this.chatType = AppConstants.ChatType.ONE_2_ONE;
                break;
        }
        notifyDataSetChanged();
    }

    public ArrayList getMessageList() {
        return messages;
    }

    public MessageV2 getMessageAt(int position) {
        if (this.messages != null && position >= 0 && position < this.messages.size())
            return this.messages.get(position);

        return null;
    }

    public void removeMessagesById(List ids)
    {
        List messagesToRemove = new ArrayList<>();

        for (Object idObj : ids) {
            String id = (String) idObj;

            for (MessageV2 message : this.messages) {
                if (id.equals(message.getMessageId()))
                    messagesToRemove.add(message);
            }
        }

        this.messages.removeAll(messagesToRemove);

        if (messagesToRemove.size() > 0)
            notifyDataSetChanged();
    }

    public void removeMessagesAfter(int position) {
        if (position > -1)
            this.messages.subList(position + 1, this.messages.size()).clear();
    }

    public void setSelectedMessageIds(List ids) {
        this.selectedMessageIds = ids;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        this.selectedMessageIds.clear();
        notifyDataSetChanged();
    }

    public void setSuppressRefresh(boolean suppressRefresh) {
        this.suppressRefresh = suppressRefresh;
    }

    public void updateUnreadBanner(boolean clearUnread) {
        if (clearUnread || unreadCount == 0) {
            unreadCount = 0;
        }
        else {
            unreadCount++;
            unreadIndex = unreadCount;

            if (unreadBannerShown)
                unreadIndex += newMessageCount;
        }

        if (!suppressRefresh)
            notifyDataSetChanged();
    }
}
