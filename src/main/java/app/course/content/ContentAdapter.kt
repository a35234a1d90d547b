/*
 * Shows a mixed list of course content in a RecyclerView: folders, videos, documents, tests,
 * practice tests and two kinds of live video. Each row's layout is chosen from the item's type,
 * and the row is filled from the item's fields. getItemViewType returns a layout resource id,
 * onCreateViewHolder inflates that id and picks the matching holder, and onBindViewHolder hands
 * off to a per-type bind method that casts the holder back. Clicks go to a ContentListener, most
 * of them followed by onDataChanged for the same item. Video rows read download state from an
 * optional OfflineDownloadManager and write it back into each item's status. Document opening ends
 * in AttachmentDownloader, a deeplink or PdfDownloadCallback.
 */
package app.course.content

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.offline.Download
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.course.Label
import co.valmera.app.ui.common.offline.manager.OfflineDownloadManager
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppConstants.ContentType
import co.valmera.app.utils.AppConstants.TestCategory
import co.valmera.app.utils.AppConstants.UpdateAction
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.AttachmentDownloader
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.FileDownloadCallback
import co.valmera.app.utils.FileUtils
import co.valmera.app.utils.NumberUtils2
import co.valmera.app.utils.PriceFormatter
import co.valmera.app.utils.ViewUtils
import app.onlinepay.ViewUtils as PayViewUtils
import app.drawable.DrawableUtils
import java.io.File
import android.content.Intent
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.utils.FileUtils.openFile
import download.DownloadCallback
import extensions.isFlagSet

/**
 * isLockBypassed hides the lock icon on document, test and video rows, but bindLiveVideo does not
 * read it for its lock layer. hideAttemptInfo keeps bindTest from showing the remaining-attempts
 * text and the re-attempt button. displayMode is passed on by PdfDownloadCallback to
 * onContentDownloaded.
 */
class ContentAdapter(
    contentList: ArrayList<ContentBaseModel>,
    private val contentListener: ContentListener,
    private val isLockBypassed: Boolean = false,
    private val hideAttemptInfo: Boolean = false,
    val displayMode: Int
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * Set in onCreateViewHolder from the parent being inflated into. The bind methods dereference
     * it with !! for duration formatting and colours. That works because RecyclerView always
     * creates a holder before it binds one. It holds the context of the most recent parent, not
     * one per holder.
     */
    private var context: Context? = null
    /**
     * Assigned from outside after construction. While it is null, the bind methods skip the live
     * download lookup and map each row's download icon from the status already stored on the item.
     */
    var offlineManager: OfflineDownloadManager? = null

    /**
     * This is the same list object the caller passed in, not a copy. addContent and clearContent
     * therefore change the caller's list as well, and positions in it are what the holders' click
     * handlers index with.
     */
    private var contentItems: ArrayList<ContentBaseModel>? = contentList

    /**
     * Picks the bind method from the item's type. For LIVE it repeats the courseLiveVideos test
     * from getItemViewType, so the holder built for that position is the one the bind method casts
     * to. If the two tests disagreed, the cast would throw a ClassCastException. Unknown types get
     * the folder layout from getItemViewType and are hidden here instead of bound.
     */
    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val contentItem = contentItems!![position]
        when (contentItem.type) {
            ContentType.FOLDER.value -> bindFolder(holder, contentItem)
            ContentType.VIDEO.value -> bindVideo(holder, contentItem)
            ContentType.DOCUMENT.value -> bindDocument(holder, contentItem)
            ContentType.TEST.value -> bindTest(holder, contentItem)
            ContentType.PRECTICE_TEST.value -> bindPracticeTest(holder, contentItem)
            ContentType.LIVE.value -> {
                if (PayViewUtils.isValid(contentItem.courseLiveVideos))
                    bindCourseLiveVideo(holder, contentItem)
                else
                    bindLiveVideo(holder, contentItem)
            }
            else -> holder.itemView.visibility = View.GONE
        }
    }

    /**
     * Fills a live-video row that carries course live videos. It sets the thumbnail, title,
     * optional duration and faculty text, and up to four coloured emblem texts. It wires the menu,
     * row and download clicks, and maps the item's download status onto the download icon and
     * progress bar.
     */
    private fun bindCourseLiveVideo(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, contentItem: ContentBaseModel) {
        holder as CourseLiveVideoViewHolder
        ViewUtils.loadImage(holder.thumbnail, contentItem.thumbnailUrl, R.drawable.course_placeholder)
        holder.title.text = contentItem.name
        // The visibility is decided first and then read back, so the duration is only formatted
        // when it has text. NumberUtils2.formatDuration is never handed an empty value.
        holder.duration.visibility = PayViewUtils.toVisibility(PayViewUtils.hasText(contentItem.duration))
        if (holder.duration.visibility == View.VISIBLE) {
            holder.duration.text = (NumberUtils2.formatDuration(contentItem.duration, context!!))
        }
        holder.facultyName.text = contentItem.createdByText
        // Text and text colour are applied only when the trial label ended up visible. White is
        // passed as the colour fallback. The background drawable is tinted only when bgColor has
        // text; otherwise the layout's own background colour stays.
        holder.trialLabel.visibility = PayViewUtils.toVisibility(
            contentItem.emblemTrial != null && PayViewUtils.hasText(contentItem.emblemTrial?.text)
        )
        if (holder.trialLabel.visibility == View.VISIBLE) {
            holder.trialLabel.text = contentItem.emblemTrial?.text
            ViewUtils.setTextColorFromString(holder.trialLabel, contentItem.emblemTrial?.color, ViewUtils.getColorHex(context!!, R.color.white))
            if (PayViewUtils.hasText(contentItem.emblemTrial?.bgColor)) {
                ViewUtils.setDrawableColor(holder.trialLabel.background, Color.parseColor(contentItem.emblemTrial?.bgColor))
            }
        }
        // emblem feeds dateLive, emblem2 feeds both joinedLive and the separator dot (so they
        // appear and vanish together), and emblem3 feeds enrolled. Each uses its own colour string
        // with white as the fallback.
        holder.dateLive.visibility = PayViewUtils.toVisibility(
            contentItem.emblem != null && PayViewUtils.hasText(contentItem.emblem?.text)
        )
        if (holder.dateLive.visibility == View.VISIBLE) {
            holder.dateLive.visibility = View.VISIBLE
            holder.dateLive.text = contentItem.emblem?.text
            ViewUtils.setTextColorFromString(holder.dateLive, contentItem.emblem?.color, ViewUtils.getColorHex(context!!, R.color.white))
        }
        holder.joinedLive.visibility = PayViewUtils.toVisibility(
            contentItem.emblem2 != null && PayViewUtils.hasText(contentItem.emblem2?.text)
        )
        holder.dot.visibility = PayViewUtils.toVisibility(
            contentItem.emblem2 != null && PayViewUtils.hasText(contentItem.emblem2?.text)
        )
        if (holder.joinedLive.visibility == View.VISIBLE) {
            holder.joinedLive.visibility = View.VISIBLE
            holder.joinedLive.text = contentItem.emblem2?.text
            ViewUtils.setTextColorFromString(holder.joinedLive, contentItem.emblem2?.color, ViewUtils.getColorHex(context!!, R.color.white))
        }

        holder.enrolled.visibility = PayViewUtils.toVisibility(
            contentItem.emblem3 != null && PayViewUtils.hasText(contentItem.emblem3?.text)
        )
        if (holder.enrolled.visibility == View.VISIBLE) {
            holder.enrolled.visibility = View.VISIBLE
            holder.enrolled.text = contentItem.emblem3?.text
            ViewUtils.setTextColorFromString(holder.enrolled, contentItem.emblem3?.color, ViewUtils.getColorHex(context!!, R.color.white))
        }

        // The menu button shows only for items flagged deletable. Its click always reaches
        // onMenuOpen, because the listener is attached whatever the visibility.
        holder.menuOption.visibility = if (contentItem.isDeletable == AppConstants.YesNoFlag.YES.value) View.VISIBLE else View.GONE
        holder.menuOption.setOnClickListener {
            contentListener.onMenuOpen(contentItem)
        }

        // Every row click reports onContentClick first and onDataChanged second, with the same
        // item object.
        holder.itemView.setOnClickListener {
            contentListener.onContentClick(contentItem)
            contentListener.onDataChanged(contentItem)
        }

        // The download area appears only when three things hold: the item is downloadable, its
        // video type is JW_PLAYER or EXO_HOSTED, and it has a URL. Otherwise the whole
        // downloadingLayout is hidden and the status mapping below is skipped.
        if (contentItem.isDownloadable == AppConstants.YesNoFlag.YES.value && (contentItem.videoType == PriceFormatter.VideoType.JW_PLAYER.type || contentItem.videoType == PriceFormatter.VideoType.EXO_HOSTED.type) && contentItem.url.isNullOrEmpty().not()) {
            holder.downloadingLayout.visibility = View.VISIBLE

            // When the offline manager knows this URL, the download's state is copied into
            // contentItem.status. The status stored on the item therefore survives rebinds and is
            // what the click handler below reads. A missing download state becomes -1.
            if (offlineManager?.getDownload(Uri.parse(contentItem.url)) != null) {
                val download = offlineManager?.getDownload(Uri.parse(contentItem.url))
                val status = download?.state ?: -1

                // A status of -200 is only replaced by a stopped, completed, failed or removing state
                if (contentItem.status == null || contentItem.status != -200) {
                    contentItem.status = status
                }

                // These four states are written even over -200. For example, a stored -200 with a
                // DOWNLOADING state keeps -200 and falls to the final branch, showing the plain
                // download icon. A stored -200 with a COMPLETED state becomes COMPLETED and hides
                // both views.
                if (status == Download.STATE_STOPPED || status == Download.STATE_COMPLETED || status == Download.STATE_FAILED || status == Download.STATE_REMOVING)
                    contentItem.status = status
            }

            // Downloading or queued shows the progress bar with the icon INVISIBLE, keeping its
            // space. Failed shows a red cross, and completed hides both views. Stopped, removing
            // and any other value, including null and -1, show the plain download icon.
            if (contentItem.status == Download.STATE_DOWNLOADING || contentItem.status == Download.STATE_QUEUED) {
                holder.downloadIcon.visibility = View.INVISIBLE
                holder.downloadProgress.visibility = View.VISIBLE
            } else if (contentItem.status == Download.STATE_FAILED) {
                holder.downloadIcon.visibility = View.VISIBLE
                holder.downloadProgress.visibility = View.GONE
                holder.downloadIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_close_cross_red, holder.itemView.context))
            } else if (contentItem.status == Download.STATE_COMPLETED) {
                holder.downloadIcon.visibility = View.GONE
                holder.downloadProgress.visibility = View.GONE
                holder.downloadIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_offline_download_done, holder.itemView.context))
            } else if (contentItem.status == Download.STATE_STOPPED || contentItem.status == Download.STATE_REMOVING) {

                holder.downloadIcon.visibility = View.VISIBLE
                holder.downloadProgress.visibility = View.GONE
                holder.downloadIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_offline_dowload, holder.itemView.context))
            } else {

                holder.downloadIcon.visibility = View.VISIBLE
                holder.downloadProgress.visibility = View.GONE
                holder.downloadIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_offline_dowload, holder.itemView.context))
            }
        } else {
            holder.downloadingLayout.visibility = View.GONE
        }

        // Tapping the spinner always asks for a restart by passing true, whatever the current
        // state.
        holder.downloadProgress.setOnClickListener {
            contentListener.onDownloadRequested(contentItem, true)
        }
        // The icon swaps to the spinner at once, before the listener acts, unless the item already
        // failed or completed. isRestarting is true only for a failed download, so a red cross
        // retries while a plain icon starts a new download.
        holder.downloadIcon.setOnClickListener {
            if (contentItem.status != Download.STATE_FAILED && contentItem.status != Download.STATE_COMPLETED) {
                holder.downloadIcon.visibility = View.GONE
                holder.downloadProgress.visibility = View.VISIBLE
            }
            contentListener.onDownloadRequested(contentItem, contentItem.status == Download.STATE_FAILED)
        }
    }

    /**
     * Fills a document row. It sets the name, an optional description, a thumbnail or format icon,
     * the lock icon, the add/delete update badge, the student lock icon and the download button
     * for pdf and zip files.
     */
    private fun bindDocument(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, contentItem: ContentBaseModel) {
        holder as DocumentViewHolder
        holder.docName.text = contentItem.name

        if (TextUtils.isEmpty(contentItem.description)) {
            holder.description.visibility = View.GONE
        } else {
            holder.description.visibility = View.VISIBLE
            holder.description.text = contentItem.description
        }

        // Image documents show the file itself, loaded from its URL and cropped to fill. Other
        // formats show a format icon centred without scaling up.
        if (FileUtils.isImageFormat(contentItem.format)) {
            holder.thumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
            ViewUtils.loadImage(holder.thumbnail, contentItem.url, R.drawable.course_placeholder)

        } else {
            holder.thumbnail.scaleType = ImageView.ScaleType.CENTER_INSIDE
            holder.thumbnail.setImageResource(FileUtils.getFormatIcon(contentItem.format))
        }

        // The lock icon needs both a locked flag of YES and isLockBypassed false. An adapter built
        // with isLockBypassed = true never shows it on documents.
        if (!isLockBypassed && contentItem.locked == AppConstants.YesNoFlag.YES.value) {
            holder.lockedIcon.visibility = View.VISIBLE
        } else {
            holder.lockedIcon.visibility = View.GONE
        }

        // A non-empty actionType shows the badge. Matching is case-insensitive, so "add" or "ADD"
        // both give the plus text in the add colour and DELETE gives the minus text in the delete
        // colour. The badge text comes from the application context, and the colour comes from the
        // row's own context.
        if (!TextUtils.isEmpty(contentItem.actionType)) {

            holder.updateStatus.visibility = View.VISIBLE
            when {
                contentItem.actionType!!.equals(
                    UpdateAction.ADD.updateStatus,
                    ignoreCase = true
                ) -> {
                    holder.updateStatus.text = ValmeraApplication.context.getString(R.string.plus_add)
                    holder.updateStatus.setTextColor(
                        DrawableUtils.getColor(
                            holder.itemView.context,
                            R.color.update_status_add
                        )
                    )
                }
                contentItem.actionType!!.equals(UpdateAction.DELETE.updateStatus, ignoreCase = true) -> {
                    holder.updateStatus.text = ValmeraApplication.context.getString(R.string.minus_delete)
                    holder.updateStatus.setTextColor(
                        DrawableUtils.getColor(
                            holder.itemView.context,
                            R.color.update_status_delete
                        )
                    )
                }
            }
        } else {
            holder.updateStatus.visibility = View.GONE
        }

        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
        // between locked and unlocked items.
        if (contentItem.isLockedForStudent == AppConstants.YesNoFlag.YES.value) {
            holder.studentLockedIcon.visibility = View.VISIBLE
        } else {
            holder.studentLockedIcon.visibility = View.INVISIBLE
        }
        // Decided per bind because the holder is recycled. The click listener set inside captures
        // this item, replacing the one from the holder's previous item.
        holder.bindDownloadButton(contentItem)
    }

    /**
     * Fills a folder row. It sets the name, a global or course folder icon, a count summary from
     * contentFolderResourceModel, the update badge and the tag label. The row click itself is
     * wired once in FolderViewHolder.
     */
    private fun bindFolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, contentItem: ContentBaseModel) {

        holder as FolderViewHolder
        holder.folderName.text = contentItem.name
        holder.folderIcon.setImageResource(
            if (PayViewUtils.isValid(contentItem.isGlobalCourse)) R.drawable.icon_global_folder else R.drawable.icon_course_folder
        )

        // With no resource model, the description is made INVISIBLE, not GONE, so folder rows keep
        // the same height whether or not counts exist.
        if (contentItem.contentFolderResourceModel == null) {
            holder.folderDesc.visibility = View.INVISIBLE
        } else {

            // Only counts that pass the greater-than-zero check are added, each as the number
            // followed by its string resource, with ", " between parts. For example, videos 3,
            // files 0 and tests 2 give "3" + videos text + ", " + "2" + test text, and files are
            // left out.
            val desc = StringBuilder("")

            if (PayViewUtils.isGreaterThan(contentItem.contentFolderResourceModel?.videos, 0)) {
                desc.append(contentItem.contentFolderResourceModel?.videos)
                desc.append(holder.itemView.context.getString(R.string.videos))
            }

            if (PayViewUtils.isGreaterThan(contentItem.contentFolderResourceModel?.files, 0)) {

                if (desc.isNotEmpty()) {
                    desc.append(", ")
                    desc.append(contentItem.contentFolderResourceModel?.files)
                    desc.append(holder.itemView.context.getString(R.string.files))
                } else {
                    desc.append(contentItem.contentFolderResourceModel?.files)
                    desc.append(holder.itemView.context.getString(R.string.files))
                }
            }

            if (PayViewUtils.isGreaterThan(contentItem.contentFolderResourceModel?.tests, 0)) {

                if (desc.isNotEmpty()) {
                    desc.append(", ")
                    desc.append(contentItem.contentFolderResourceModel?.tests)
                    desc.append(holder.itemView.context.getString(R.string.test_with_space))
                } else {
                    desc.append(contentItem.contentFolderResourceModel?.tests)
                    desc.append(holder.itemView.context.getString(R.string.test_with_space))
                }
            }

            // If no count passed, the description shows the no-content string instead of an empty
            // line.
            if (desc.isEmpty()) {
                holder.folderDesc.text = holder.itemView.context.getString(R.string.no_content_available)
            } else {
                holder.folderDesc.text = desc.toString()
            }
            holder.folderDesc.visibility = View.VISIBLE
        }

        if (!TextUtils.isEmpty(contentItem.actionType)) {

            holder.updateStatus.visibility = View.VISIBLE
            when {
                contentItem.actionType!!.equals(
                    UpdateAction.ADD.updateStatus,
                    ignoreCase = true
                ) -> {
                    holder.updateStatus.text = ValmeraApplication.context.getString(R.string.plus_add)
                    holder.updateStatus.setTextColor(
                        DrawableUtils.getColor(
                            holder.itemView.context,
                            R.color.update_status_add
                        )
                    )
                }
                contentItem.actionType!!.equals(UpdateAction.DELETE.updateStatus, ignoreCase = true) -> {
                    holder.updateStatus.text = ValmeraApplication.context.getString(R.string.minus_delete)
                    holder.updateStatus.setTextColor(
                        DrawableUtils.getColor(
                            holder.itemView.context,
                            R.color.update_status_delete
                        )
                    )
                }
            }
        } else {
            holder.updateStatus.visibility = View.GONE
        }
        // Folders take their label from the item's tag, while live videos use emblem.
        bindEmblem(contentItem.tag, holder.labelLayout, holder.label)
    }

    /**
     * Fills a live-video row without course live videos. It sets the thumbnail, title, optional
     * duration, two detail lines from emblem2 and emblem3, the delete icon, the lock layer and the
     * label. It also sets the row click and the same download-state mapping as
     * bindCourseLiveVideo.
     */
    private fun bindLiveVideo(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, contentItem: ContentBaseModel) {
        holder as LiveVideoViewHolder
        ViewUtils.loadImage(holder.thumbnail, contentItem.thumbnailUrl, R.drawable.course_placeholder)
        holder.title.text = contentItem.name
        if (!TextUtils.isEmpty(contentItem.duration)) {
            holder.duration.visibility = View.VISIBLE
            holder.duration.text = NumberUtils2.formatDuration(contentItem.duration, context!!)
        } else {
            holder.duration.visibility = View.GONE
        }
        // The first detail line needs a non-null emblem2 with text. The creation time and its dot
        // appear only when createdAt is set. An icon URL is loaded with the eye drawable as
        // placeholder, and without a URL the icon is hidden.
        if (contentItem.emblem2 == null) {
            holder.details1Layout.visibility = View.GONE
        } else {
            if (!TextUtils.isEmpty(contentItem.emblem2?.text)) {
                holder.details1Layout.visibility = View.VISIBLE
                holder.details1.text = contentItem.emblem2?.text
                if (contentItem.createdAt != null) {
                    holder.subDetails1.visibility = View.VISIBLE
                    holder.dot.visibility = View.VISIBLE
                    holder.subDetails1.text = contentItem.createdAt

                } else {
                    holder.subDetails1.visibility = View.GONE
                    holder.dot.visibility = View.GONE
                }
                if (!TextUtils.isEmpty(contentItem.emblem2?.iconUrl)) {
                    holder.detailsIcon1.visibility = View.VISIBLE
                    ViewUtils.loadImageWithPlaceholder(
                        holder.detailsIcon1,
                        contentItem.emblem2?.iconUrl,
                        DrawableUtils.getDrawable(
                            holder.itemView.context,
                            R.drawable.ic_remove_red_eye_secondary
                        )
                    )
                } else {
                    holder.detailsIcon1.visibility = View.GONE
                }
            } else {
                holder.details1Layout.visibility = View.GONE
            }
        }

        // The second detail line follows the same rules from emblem3, but has no sub-detail or
        // dot.
        if (contentItem.emblem3 == null) {
            holder.details2Layout.visibility = View.GONE
        } else {
            if (!TextUtils.isEmpty(contentItem.emblem3?.text)) {
                holder.details2Layout.visibility = View.VISIBLE
                holder.details2.text = contentItem.emblem3?.text
                if (!TextUtils.isEmpty(contentItem.emblem3?.iconUrl)) {
                    holder.detailsIcon2.visibility = View.VISIBLE
                    ViewUtils.loadImageWithPlaceholder(
                        holder.detailsIcon2,
                        contentItem.emblem3?.iconUrl,
                        DrawableUtils.getDrawable(
                            holder.itemView.context,
                            R.drawable.ic_remove_red_eye_secondary
                        )
                    )
                } else {
                    holder.detailsIcon2.visibility = View.GONE
                }
            } else {
                holder.details2Layout.visibility = View.GONE
            }
        }

        // The delete icon shows for deletable items. Its click opens the live-video menu with
        // isContentMenu true.
        holder.deleteIcon.visibility = if (contentItem.isDeletable == AppConstants.YesNoFlag.YES.value) View.VISIBLE else View.GONE
        // The lock layer follows only the locked flag. Unlike the other row types, isLockBypassed
        // is not consulted here.
        if (contentItem.locked == AppConstants.YesNoFlag.YES.value) {
            PayViewUtils.show(holder.lockLayer)
        } else {
            PayViewUtils.hide(holder.lockLayer)
        }
        bindEmblem(contentItem.emblem, holder.labelLayout, holder.label)

        holder.deleteIcon.setOnClickListener {
            contentListener.onLiveVideoMenu(contentItem, true)
        }
        holder.itemView.setOnClickListener {
            contentListener.onContentClick(contentItem)
            contentListener.onDataChanged(contentItem)
        }

        // Same eligibility, status sync and icon mapping as in bindCourseLiveVideo. For example,
        // an item with status QUEUED shows the spinner, and one with STOPPED shows the plain
        // download icon.
        if (contentItem.isDownloadable == AppConstants.YesNoFlag.YES.value && (contentItem.videoType == PriceFormatter.VideoType.JW_PLAYER.type || contentItem.videoType == PriceFormatter.VideoType.EXO_HOSTED.type) && contentItem.url.isNullOrEmpty().not()) {
            holder.downloadingLayout.visibility = View.VISIBLE

            if (offlineManager?.getDownload(Uri.parse(contentItem.url)) != null) {
                val download = offlineManager?.getDownload(Uri.parse(contentItem.url))
                val status = download?.state ?: -1

                // A status of -200 is only replaced by a stopped, completed, failed or removing state
                if (contentItem.status == null || contentItem.status != -200) {
                    contentItem.status = status
                }

                if (status == Download.STATE_STOPPED || status == Download.STATE_COMPLETED || status == Download.STATE_FAILED || status == Download.STATE_REMOVING)
                    contentItem.status = status
            }

            if (contentItem.status == Download.STATE_DOWNLOADING || contentItem.status == Download.STATE_QUEUED) {
                holder.downloadIcon.visibility = View.INVISIBLE
                holder.downloadProgress.visibility = View.VISIBLE
            } else if (contentItem.status == Download.STATE_FAILED) {
                holder.downloadIcon.visibility = View.VISIBLE
                holder.downloadProgress.visibility = View.GONE
                holder.downloadIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_close_cross_red, holder.itemView.context))
            } else if (contentItem.status == Download.STATE_COMPLETED) {
                holder.downloadIcon.visibility = View.GONE
                holder.downloadProgress.visibility = View.GONE
                holder.downloadIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_offline_download_done, holder.itemView.context))
            } else if (contentItem.status == Download.STATE_STOPPED || contentItem.status == Download.STATE_REMOVING) {

                holder.downloadIcon.visibility = View.VISIBLE
                holder.downloadProgress.visibility = View.GONE
                holder.downloadIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_offline_dowload, holder.itemView.context))
            } else {

                holder.downloadIcon.visibility = View.VISIBLE
                holder.downloadProgress.visibility = View.GONE
                holder.downloadIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_offline_dowload, holder.itemView.context))
            }
        } else {
            holder.downloadingLayout.visibility = View.GONE
        }

        holder.downloadProgress.setOnClickListener {
            contentListener.onDownloadRequested(contentItem, true)
        }
        holder.downloadIcon.setOnClickListener {
            if (contentItem.status != Download.STATE_FAILED && contentItem.status != Download.STATE_COMPLETED) {
                holder.downloadIcon.visibility = View.GONE
                holder.downloadProgress.visibility = View.VISIBLE
            }
            contentListener.onDownloadRequested(contentItem, contentItem.status == Download.STATE_FAILED)
        }
    }

    /**
     * A null list counts as empty, so the RecyclerView shows no rows rather than failing.
     */
    override fun getItemCount() = contentItems?.size ?: 0

    /**
     * Practice tests show a name, a fixed test icon, and start and end times parsed with the ISO
     * pattern below. A time that DateUtils2.formatDate returns as null is shown as an empty
     * string.
     */
    private fun bindPracticeTest(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, contentItem: ContentBaseModel) {
        holder as PracticeTestViewHolder

        holder.practiceTestName.text = contentItem.name
        holder.icon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_test, holder.itemView.context))
        holder.startTime.text =
            DateUtils2.formatDate(contentItem.startTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                ?: ""
        holder.endTime.text = DateUtils2.formatDate(contentItem.endTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            ?: ""

    }

    /**
     * Builds a test row in steps, and later steps overwrite visibilities set by earlier ones. The
     * steps run in this order: lock icon, attempt texts, marks or attempt summary, the TESTBOOK
     * rule, update badge, student lock, and finally the icon by test type. Reordering them changes
     * what is shown.
     */
    private fun bindTest(
        holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, contentTest: ContentBaseModel
    ) {
        holder as TestViewHolder

        if (!isLockBypassed && contentTest.locked == AppConstants.YesNoFlag.YES.value) {
            holder.lockedIcon.visibility = View.VISIBLE
        } else {
            holder.lockedIcon.visibility = View.GONE
        }

        holder.testName.text = contentTest.name
        // A totalAttempts of -1 means no limit. The remaining-attempts text is hidden. A test not
        // yet scored shows the unlimited text, and a scored one shows the re-attempt button
        // instead.
        if (contentTest.totalAttempts == -1) {
            holder.attemptsRemaining.visibility = View.GONE
            if (contentTest.scoredMarks == null) {
                holder.totalAttempts.text = holder.itemView.context.getString(R.string.unlimited_attempts)
                holder.totalAttempts.visibility = View.VISIBLE
                holder.reAttempt.visibility = View.GONE
            } else {
                holder.totalAttempts.visibility = View.GONE
                holder.reAttempt.visibility = View.VISIBLE
            }
        } else {
            // The remaining count is shown only after at least one attempt has been used. For
            // example, with totalAttempts 3, remaining 1 gives the plural text for 1, and
            // remaining 3 hides it. If hideAttemptInfo is true, visibility is left as it was.
            if (contentTest.numberOfAttemptsRemaining < contentTest.totalAttempts) {

                if (!hideAttemptInfo) {
                    holder.attemptsRemaining.visibility = View.VISIBLE
                    holder.attemptsRemaining.text =
                        ValmeraApplication.context.getResources().getQuantityString(
                            R.plurals.x_attempts_remaining, contentTest.numberOfAttemptsRemaining,
                            contentTest.numberOfAttemptsRemaining
                        )
                }
            } else {
                holder.attemptsRemaining.visibility = View.GONE
            }

            // Re-attempt needs an attempt used and one still left. With totalAttempts 3, remaining
            // 2 or 1 shows it, while 3 (none used) or 0 (none left) hides it.
            if (contentTest.numberOfAttemptsRemaining > 0 && contentTest.numberOfAttemptsRemaining < contentTest.totalAttempts) {
                if (!hideAttemptInfo)
                    holder.reAttempt.visibility = View.VISIBLE
            } else {
                holder.reAttempt.visibility = View.GONE
            }
        }
        // A score replaces the attempt summary. "%.0f" rounds to whole marks, so 7.6 and 10.0 show
        // as "8" and "/10". The format uses the default locale.
        if (contentTest.scoredMarks != null) {
            holder.marksLayout.visibility = View.VISIBLE
            holder.totalAttempts.visibility = View.GONE
            holder.scoredMarks.text = String.format("%.0f", contentTest.scoredMarks)
            holder.maxMarks.text = String.format("/%.0f", contentTest.maxMarks)
        } else {
            holder.marksLayout.visibility = View.GONE
            holder.totalAttempts.visibility = View.VISIBLE

            // Without a score, the summary is chosen in order: submitted for a subjective test
            // carrying an emblem, then unlimited for any negative total, then the plural "attempts
            // allowed" text for the total.
            if (contentTest.typeOfTest == TestCategory.SUBJECTIVE.value && contentTest.emblem != null) {
                holder.totalAttempts.text =
                    holder.itemView.context.getString(R.string.submitted_s_caps)
            } else if (contentTest.totalAttempts < 0) {
                holder.totalAttempts.text =
                    holder.itemView.context.getString(R.string.unlimited_attempts)
            } else {
                holder.totalAttempts.text =
                    holder.itemView.context.getResources().getQuantityString(
                        R.plurals.x_attempts_allowed, contentTest.totalAttempts,
                        contentTest.totalAttempts
                    )
            }
        }

        // A TESTBOOK test with no attempts left hides the summary, overriding what was just set
        // above.
        if (contentTest.numberOfAttemptsRemaining == 0 && contentTest.typeOfTest == TestCategory.TESTBOOK.value) {
            holder.totalAttempts.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(contentTest.actionType)) {

            holder.updateStatus.visibility = View.VISIBLE
            when {
                contentTest.actionType!!.equals(
                    UpdateAction.ADD.updateStatus,
                    ignoreCase = true
                ) -> {
                    holder.updateStatus.text = ValmeraApplication.context.getString(R.string.plus_add)
                    holder.updateStatus.setTextColor(
                        DrawableUtils.getColor(
                            holder.itemView.context,
                            R.color.update_status_add
                        )
                    )
                }
                contentTest.actionType!!.equals(
                    UpdateAction.DELETE.updateStatus,
                    ignoreCase = true
                ) -> {
                    holder.updateStatus.text =
                        ValmeraApplication.context.getString(R.string.minus_delete)
                    holder.updateStatus.setTextColor(
                        DrawableUtils.getColor(
                            holder.itemView.context,
                            R.color.update_status_delete
                        )
                    )
                }
            }
        } else {
            holder.updateStatus.visibility = View.GONE
        }

        if (contentTest.isLockedForStudent == AppConstants.YesNoFlag.YES.value) {
            holder.studentLockedIcon.visibility = View.VISIBLE
        } else {
            holder.studentLockedIcon.visibility = View.INVISIBLE
        }

        // Any test type that passes isValid gets the subjective icon and also loses the
        // remaining-attempts text. Others get the plain test icon.
        if (PayViewUtils.isValid(contentTest.typeOfTest)) {
            holder.itemIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_subjective_test_logo, holder.itemView.context))
            holder.attemptsRemaining.visibility = View.GONE
        } else {
            holder.itemIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_test, holder.itemView.context))
        }
    }

    /**
     * The returned value is a layout resource id. onCreateViewHolder inflates it directly and maps
     * it to a holder class, so a new content type needs a layout here, a holder branch there and a
     * bind branch in onBindViewHolder. Unknown or null types fall back to the folder layout.
     */
    override fun getItemViewType(position: Int): Int {
        val content = contentItems?.get(position)
        return when (content?.type) {
            ContentType.FOLDER.value -> R.layout.item_video_course_content_folder
            ContentType.VIDEO.value -> R.layout.item_video_course_content_video
            ContentType.DOCUMENT.value -> R.layout.item_video_course_content_doc
            ContentType.TEST.value -> R.layout.item_video_course_content_test
            ContentType.LIVE.value -> {
                if (PayViewUtils.isValid(content?.courseLiveVideos))
                    R.layout.item_course_video_live
                else
                    R.layout.item_video_live
            }
            ContentType.PRECTICE_TEST.value -> R.layout.item_video_course_practice_test
            else -> R.layout.item_video_course_content_folder
        }
    }

    /**
     * Fills a video row. It sets the thumbnail, title and duration, the lock/play icons and update
     * badge, then either a threshold text or view/duration limits, then a watch-progress bar and
     * the download controls. The row and thumbnail clicks are wired in VideoViewHolder.
     */
    private fun bindVideo(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, contentItem: ContentBaseModel) {
        holder as VideoViewHolder
        ViewUtils.loadImage(holder.thumbnail, contentItem.thumbnailUrl, R.drawable.course_placeholder)
        holder.title.text = contentItem.name
        // Unlike the live rows, an empty duration clears the text rather than hiding the view, so
        // a recycled row does not keep the previous item's duration.
        if (!TextUtils.isEmpty(contentItem.duration)) {
            holder.duration.text = NumberUtils2.formatDuration(contentItem.duration, context!!)
        } else {
            holder.duration.text = ""
        }

        // A locked video swaps the play icon for the lock icon, unless the adapter bypasses locks.
        if (!isLockBypassed && contentItem.locked == AppConstants.YesNoFlag.YES.value) {
            holder.lockedIcon.visibility = View.VISIBLE
            holder.playIcon.visibility = View.GONE
        } else {
            holder.lockedIcon.visibility = View.GONE
            holder.playIcon.visibility = View.VISIBLE
        }

        if (!TextUtils.isEmpty(contentItem.actionType)) {

            holder.updateStatus.visibility = View.VISIBLE
            when {
                contentItem.actionType!!.equals(
                    UpdateAction.ADD.updateStatus,
                    ignoreCase = true
                ) -> {
                    holder.updateStatus.text = ValmeraApplication.context.getString(R.string.plus_add)
                    holder.updateStatus.setTextColor(
                        DrawableUtils.getColor(
                            holder.itemView.context,
                            R.color.update_status_add
                        )
                    )
                }
                contentItem.actionType!!.equals(UpdateAction.DELETE.updateStatus, ignoreCase = true) -> {
                    holder.updateStatus.text = ValmeraApplication.context.getString(R.string.minus_delete)
                    holder.updateStatus.setTextColor(
                        DrawableUtils.getColor(
                            holder.itemView.context,
                            R.color.update_status_delete
                        )
                    )
                }
            }
        } else {
            holder.updateStatus.visibility = View.GONE
        }

        if (contentItem.isLockedForStudent == AppConstants.YesNoFlag.YES.value) {
            holder.studentLockedIcon.visibility = View.VISIBLE
        } else {
            holder.studentLockedIcon.visibility = View.INVISIBLE
        }

        // Every optional part is hidden, and the alpha reset, before the checks below. The checks
        // only ever turn parts on or dim the row, so without this reset a recycled holder would
        // keep the previous video's state.
        holder.viewsRemainingLayout.visibility = View.GONE
        holder.durationRemainingLayout.visibility = View.GONE
        holder.threshold.visibility = View.GONE
        holder.viewProgress.visibility = View.GONE
        holder.itemView.alpha = 1.0f

        // A threshold text takes priority, and the view-count and duration limits are then not
        // shown at all. The row is dimmed to 0.75 only when a threshold colour is also given. That
        // alpha is set before parsing, so it stays even if the colour string fails to parse.
        if (!TextUtils.isEmpty(contentItem.thresholdText)) {
            holder.threshold.visibility = View.VISIBLE
            holder.threshold.text = contentItem.thresholdText
            if (!TextUtils.isEmpty(contentItem.thresholdColor)) {
                try {
                    holder.itemView.alpha = 0.75f
                    holder.threshold.setTextColor(Color.parseColor(contentItem.thresholdColor))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // The view limit shows when videoMaxCount is set and not -1 and its text is non-empty.
            // If videoCountColor fails to parse, #E5E5E5 is used instead. The duration limit below
            // follows the same rules with -1L.
            if (contentItem.videoMaxCount != null && contentItem.videoMaxCount != -1 && !TextUtils.isEmpty(contentItem.videoCountKey)) {
                holder.viewsRemainingLayout.visibility = View.VISIBLE
                holder.viewsRemaining.text = contentItem.videoCountKey
                try {
                    holder.viewsRemaining.setTextColor(Color.parseColor(contentItem.videoCountColor))
                } catch (e: Exception) {
                    holder.viewsRemaining.setTextColor(Color.parseColor("#E5E5E5"))
                    e.printStackTrace()
                }
            }
            if (contentItem.videoMaxDuration != null && contentItem.videoMaxDuration != -1L && !TextUtils.isEmpty(contentItem.videoDurationKey)) {
                holder.durationRemainingLayout.visibility = View.VISIBLE
                holder.durationRemaining.text = contentItem.videoDurationKey
                try {
                    holder.durationRemaining.setTextColor(Color.parseColor(contentItem.videoDurationColor))
                } catch (e: Exception) {
                    holder.durationRemaining.setTextColor(Color.parseColor("#E5E5E5"))
                    e.printStackTrace()
                }
            }
        }

        // lastSeek and the parsed duration are compared in the same units. For example, lastSeek
        // 30000 with a duration of 120000 gives 30000f / 120000 * 100 = 25, so the bar shows 25. A
        // seek of 0, or at or past the end, leaves the bar hidden.
        contentItem.lastSeek?.let { lastSeek ->
            val seekPosition = lastSeek.toLong()
            val totalDuration = AppUtils.parseDuration(contentItem.duration)
            // Watch progress is shown only for a position inside the video
            if (seekPosition in 1 until totalDuration) {
                holder.viewProgress.visibility = View.VISIBLE
                holder.viewProgress.progress = (seekPosition.toFloat() / totalDuration * 100).toInt()
            }
        }

        // Same eligibility test, status sync and mapping as the live rows. This layout has no
        // downloadingLayout, so the icon and progress bar are hidden one by one when the video is
        // not eligible.
        if (contentItem.isDownloadable == AppConstants.YesNoFlag.YES.value && (contentItem.videoType == PriceFormatter.VideoType.JW_PLAYER.type || contentItem.videoType == PriceFormatter.VideoType.EXO_HOSTED.type) && contentItem.url.isNullOrEmpty().not()) {

            if (offlineManager?.getDownload(Uri.parse(contentItem.url)) != null) {
                val download = offlineManager?.getDownload(Uri.parse(contentItem.url))
                val status = download?.state ?: -1

                // A status of -200 is only replaced by a stopped, completed, failed or removing state
                if (contentItem.status == null || contentItem.status != -200) {
                    contentItem.status = status
                }

                if (status == Download.STATE_STOPPED || status == Download.STATE_COMPLETED || status == Download.STATE_FAILED || status == Download.STATE_REMOVING)
                    contentItem.status = status
            }

            if (contentItem.status == Download.STATE_DOWNLOADING || contentItem.status == Download.STATE_QUEUED) {
                holder.downloadIcon.visibility = View.INVISIBLE
                holder.downloadProgress.visibility = View.VISIBLE
            } else if (contentItem.status == Download.STATE_FAILED) {
                holder.downloadIcon.visibility = View.VISIBLE
                holder.downloadProgress.visibility = View.GONE
                holder.downloadIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_close_cross_red, holder.itemView.context))
            } else if (contentItem.status == Download.STATE_COMPLETED) {
                holder.downloadIcon.visibility = View.GONE
                holder.downloadProgress.visibility = View.GONE
                holder.downloadIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_offline_download_done, holder.itemView.context))
            } else if (contentItem.status == Download.STATE_STOPPED || contentItem.status == Download.STATE_REMOVING) {
                holder.downloadIcon.visibility = View.VISIBLE
                holder.downloadProgress.visibility = View.GONE
                holder.downloadIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_offline_dowload, holder.itemView.context))
            } else {
                holder.downloadIcon.visibility = View.VISIBLE
                holder.downloadProgress.visibility = View.GONE
                holder.downloadIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_offline_dowload, holder.itemView.context))
            }
        } else {
            holder.downloadIcon.visibility = View.GONE
            holder.downloadProgress.visibility = View.GONE
        }

        holder.downloadProgress.setOnClickListener {
            contentListener.onDownloadRequested(contentItem, true)
        }
        // Here the icon becomes INVISIBLE, not GONE, when the spinner takes over, matching the
        // downloading state in the mapping above.
        holder.downloadIcon.setOnClickListener {
            if (contentItem.status != Download.STATE_FAILED && contentItem.status != Download.STATE_COMPLETED) {
                holder.downloadIcon.visibility = View.INVISIBLE
                holder.downloadProgress.visibility = View.VISIBLE
            }
            contentListener.onDownloadRequested(contentItem, contentItem.status == Download.STATE_FAILED)
        }
    }

    /**
     * viewType is the layout id from getItemViewType, so it is inflated as is. The parent's
     * context is stored for the bind methods before any holder is returned.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        this.context = parent.context
        return when (viewType) {
            R.layout.item_video_course_content_folder -> FolderViewHolder(view)
            R.layout.item_video_course_content_video -> VideoViewHolder(view)
            R.layout.item_video_course_content_doc -> DocumentViewHolder(view)
            R.layout.item_video_course_content_test -> TestViewHolder(view)
            R.layout.item_video_course_practice_test -> PracticeTestViewHolder(view)
            R.layout.item_video_live -> LiveVideoViewHolder(view)
            R.layout.item_course_video_live -> CourseLiveVideoViewHolder(view)
            else -> FolderViewHolder(view)
        }
    }

    /**
     * Appends to the shared list and rebinds every row. notifyDataSetChanged is used rather than a
     * range insert, so all visible rows redraw.
     */
    fun addContent(content: ArrayList<ContentBaseModel>) {
        this.contentItems?.addAll(content)
        notifyDataSetChanged()
    }

    /**
     * Empties the caller's list object itself, then rebinds, leaving zero rows.
     */
    fun clearContent() {
        this.contentItems?.clear()
        notifyDataSetChanged()
    }

    /**
     * Inner class so its click handler can read the adapter's list and listener. Binding is done
     * by bindFolder; this holder only keeps view references and the row click.
     */
    inner class FolderViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        val folderIcon: ImageView = itemView.findViewById(R.id.iv_folder_icon)
        val folderName: TextView = itemView.findViewById(R.id.tv_folder_name)
        val folderDesc: TextView = itemView.findViewById(R.id.tv_folder_desc)
        val updateStatus: TextView = itemView.findViewById(R.id.tv_update_status)
        val labelLayout: LinearLayout = itemView.findViewById(R.id.llLabel)
        val label: TextView = itemView.findViewById(R.id.tvLabel)

        init {
            itemView.setOnClickListener(::onFolderItemClick)
        }

        /**
         * A folder click reports onFolderOpen and then onDataChanged for the item at the holder's
         * current position.
         */
        private fun onFolderItemClick(view: View) {

            // adapterPosition is NO_POSITION (-1) while the row is being removed or before layout.
            // Indexing the list with it would throw, so such clicks are dropped.
            if (adapterPosition == androidx.recyclerview.widget.RecyclerView.NO_POSITION) return

            contentItems?.let {
                contentListener.onFolderOpen(it[adapterPosition])
                contentListener.onDataChanged(it[adapterPosition])
            }
        }
    }

    /**
     * Holds the video row's views. Its two click targets lead to different listener calls.
     */
    inner class VideoViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val duration: TextView = itemView.findViewById(R.id.tv_duration)
        val studentLockedIcon: ImageView = itemView.findViewById(R.id.iv_student_locked)
        val lockedIcon: ImageView = itemView.findViewById(R.id.iv_locked)
        val playIcon: ImageView = itemView.findViewById(R.id.iv_play)
        val updateStatus: TextView = itemView.findViewById(R.id.tv_update_status)
        val viewsRemainingLayout: LinearLayout = itemView.findViewById(R.id.ll_views_remaining)
        val viewsRemaining: TextView = itemView.findViewById(R.id.tv_views_remaining)
        val durationRemainingLayout: LinearLayout = itemView.findViewById(R.id.ll_duration_remaining)
        val durationRemaining: TextView = itemView.findViewById(R.id.tv_duration_remaining)
        val threshold: TextView = itemView.findViewById(R.id.tv_threshold)
        val viewProgress: ProgressBar = itemView.findViewById(R.id.pb_view_progress)
        val downloadIcon: ImageView = itemView.findViewById(R.id.iv_download)
        val downloadProgress: ProgressBar = itemView.findViewById(R.id.pb_downloading)

        init {
            // The thumbnail and the rest of the row are separate targets. The thumbnail reports
            // onContentClick plus onDataChanged, while the row reports only onVideoPlay. bindVideo
            // sets no row listener, so these stay in place.
            thumbnail.setOnClickListener(::onVideoThumbnailClick)
            itemView.setOnClickListener(::onVideoItemClick)
        }

        private fun onVideoThumbnailClick(view: View) {

            if (adapterPosition == androidx.recyclerview.widget.RecyclerView.NO_POSITION) return

            contentItems?.let {
                contentListener.onContentClick(it[adapterPosition])
                contentListener.onDataChanged(it[adapterPosition])
            }
        }

        /**
         * Same NO_POSITION guard as the other holders, then a single onVideoPlay call with no
         * onDataChanged.
         */
        private fun onVideoItemClick(view: View) {
            if (adapterPosition == androidx.recyclerview.widget.RecyclerView.NO_POSITION) return
            contentItems?.let { contentListener.onVideoPlay(it[adapterPosition]) }
        }
    }

    /**
     * Has no init block. All of its clicks, including the row's own, are attached in bindLiveVideo
     * on each bind.
     */
    inner class LiveVideoViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val duration: TextView = itemView.findViewById(R.id.tv_duration)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val details1: TextView = itemView.findViewById(R.id.tv_details1)
        val details2: TextView = itemView.findViewById(R.id.tv_details2)
        val details1Layout: LinearLayout = itemView.findViewById(R.id.ll_details1)
        val details2Layout: LinearLayout = itemView.findViewById(R.id.ll_details2)
        val lockLayer: ImageView = itemView.findViewById(R.id.ivLockLayer)
        val detailsIcon1: ImageView = itemView.findViewById(R.id.iv_details1)
        val detailsIcon2: ImageView = itemView.findViewById(R.id.iv_details2)
        val labelLayout: LinearLayout = itemView.findViewById(R.id.llLabel)
        val label: TextView = itemView.findViewById(R.id.tv_label)
        val deleteIcon: ImageView = itemView.findViewById(R.id.iv_delete)
        val dot: ImageView = itemView.findViewById(R.id.iv_dot)
        val subDetails1: TextView = itemView.findViewById(R.id.tv_sub_details1)
        val downloadingLayout: LinearLayout = itemView.findViewById(R.id.ll_downloading)
        val downloadIcon: ImageView = itemView.findViewById(R.id.iv_download)
        val downloadProgress: ProgressBar = itemView.findViewById(R.id.pb_downloading)
    }

    /**
     * Views for the course live-video layout. Like LiveVideoViewHolder, it gets every click
     * listener from its bind method.
     */
    inner class CourseLiveVideoViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val duration: TextView = itemView.findViewById(R.id.tv_duration)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val menuOption: ImageView = itemView.findViewById(R.id.iv_menu_option)
        val facultyLayout: LinearLayout = itemView.findViewById(R.id.ll_faculty_name)
        val trialLabel: TextView = itemView.findViewById(R.id.tv_trial_label)
        val facultyName: TextView = itemView.findViewById(R.id.tv_faculty_name)
        val dateLive: TextView = itemView.findViewById(R.id.tv_date_live)
        val dot: ImageView = itemView.findViewById(R.id.iv_dot)
        val joinedLive: TextView = itemView.findViewById(R.id.tv_joined_live)
        val enrolled: TextView = itemView.findViewById(R.id.tv_enrolled)
        val downloadingLayout: LinearLayout = itemView.findViewById(R.id.ll_downloading)
        val downloadIcon: ImageView = itemView.findViewById(R.id.iv_download)
        val downloadProgress: ProgressBar = itemView.findViewById(R.id.pb_downloading)
    }

    /**
     * The row click is attached once here. The download button's listener is replaced on each bind
     * through bindDownloadButton, because it captures a specific item.
     */
    inner class DocumentViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        val thumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        val docName: TextView = itemView.findViewById(R.id.tv_doc_name)
        val description: TextView = itemView.findViewById(R.id.tv_doc_description)
        val lockedIcon: ImageView = itemView.findViewById(R.id.iv_locked)
        val updateStatus: TextView = itemView.findViewById(R.id.tv_update_status)
        val studentLockedIcon: ImageView = itemView.findViewById(R.id.iv_student_locked)
        val downloadIcon: ImageView = itemView.findViewById(R.id.iv_download_doc)

        init {
            itemView.setOnClickListener(::onDocumentItemClick)
        }

        /**
         * Passes the row's context, not the adapter's stored one, along with the captured item.
         */
        private fun onDocumentDownloadClick(contentBaseModel: ContentBaseModel, view: View) {
            contentListener.onDocumentDownload(itemView.context, contentBaseModel)
        }

        /**
         * Non-zip documents report onDocumentOpen then onDataChanged. Zip rows react only through
         * the download button.
         */
        private fun onDocumentItemClick(view: View) {
            if (adapterPosition == androidx.recyclerview.widget.RecyclerView.NO_POSITION) return
            contentItems?.let {
                // Zip documents are not opened from a plain item click
                if (it[adapterPosition].format != "zip") {
                    contentListener.onDocumentOpen(it[adapterPosition])
                    contentListener.onDataChanged(it[adapterPosition])
                }
            }
        }

        /**
         * Shows the plain download icon and binds its click to the given item. It is called only
         * from bindDownloadButton.
         */
        fun showDownloadButton(contentBaseModel: ContentBaseModel) {
            downloadIcon.visibility = View.VISIBLE
            downloadIcon.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_offline_dowload, itemView.context))

            downloadIcon.setOnClickListener { view -> onDocumentDownloadClick(contentBaseModel, view) }
        }

        /**
         * A pdf qualifies when it has a URL and a valid isDownloadable flag. A zip qualifies when
         * it has a URL and a locked value that passes isLockedFlag. Any other document hides the
         * button, which also clears the icon left by a recycled row.
         */
        fun bindDownloadButton(contentBaseModel: ContentBaseModel) {

            if (contentBaseModel.format == "pdf" && !TextUtils.isEmpty(contentBaseModel.url) && PayViewUtils.isValid(contentBaseModel.isDownloadable)) {
                showDownloadButton(contentBaseModel)
            } else if (contentBaseModel.format == "zip" && !TextUtils.isEmpty(contentBaseModel.url)
                && PayViewUtils.isLockedFlag(contentBaseModel.locked)
            ) {
                showDownloadButton(contentBaseModel)
            } else
                downloadIcon.visibility = View.GONE
        }
    }

    /**
     * Both listeners are set once here and resolve the item by position at click time. The
     * re-attempt button is a separate target from the row.
     */
    inner class TestViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        val testName: TextView = itemView.findViewById(R.id.tv_test_name)
        val lockedIcon: ImageView = itemView.findViewById(R.id.iv_locked)
        val marksLayout: View = itemView.findViewById(R.id.ll_marks)
        val scoredMarks: TextView = itemView.findViewById(R.id.tv_scored_marks)
        val maxMarks: TextView = itemView.findViewById(R.id.tv_max_marks)
        val totalAttempts: TextView = itemView.findViewById(R.id.tv_total_attempts)
        val reAttempt: TextView = itemView.findViewById(R.id.tv_re_attempt)
        val attemptsRemaining: TextView = itemView.findViewById(R.id.tv_num_attempts_rem)
        val updateStatus: TextView = itemView.findViewById(R.id.tv_update_status)
        val studentLockedIcon: ImageView = itemView.findViewById(R.id.iv_student_locked)
        val itemIcon: ImageView = itemView.findViewById(R.id.ivItemIcon)

        init {
            itemView.setOnClickListener(::onTestItemClick)
            reAttempt.setOnClickListener(::onReAttemptClick)
        }

        /**
         * A row tap selects the test with reAttempt false.
         */
        private fun onTestItemClick(view: View) {

            if (adapterPosition == androidx.recyclerview.widget.RecyclerView.NO_POSITION) return

            contentItems?.let {
                contentListener.onTestAttemptSelected(it[adapterPosition], false)
                contentListener.onDataChanged(it[adapterPosition])
            }
        }

        /**
         * The re-attempt button passes reAttempt true. Otherwise it matches the row tap, including
         * the onDataChanged call.
         */
        private fun onReAttemptClick(view: View) {

            if (adapterPosition == androidx.recyclerview.widget.RecyclerView.NO_POSITION) return

            contentItems?.let {
                contentListener.onTestAttemptSelected(it[adapterPosition], true)
                contentListener.onDataChanged(it[adapterPosition])
            }
        }
    }

    /**
     * The row click is set once here and reports onPracticeTestSelected, then onDataChanged.
     */
    inner class PracticeTestViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val practiceTestName: TextView = itemView.findViewById(R.id.tv_practice_test_name)
        val icon: ImageView = itemView.findViewById(R.id.ivPracticeItemIcon)
        val startTime: TextView = itemView.findViewById(R.id.tv_practice_start_Time)
        val endTime: TextView = itemView.findViewById(R.id.tv_practice_end_Time)

        init {
            itemView.setOnClickListener(::onPracticeTestClick)
        }

        private fun onPracticeTestClick(view: View) {
            if (adapterPosition == androidx.recyclerview.widget.RecyclerView.NO_POSITION) return

            contentItems?.let {
                contentListener.onPracticeTestSelected(it[adapterPosition])
                contentListener.onDataChanged(it[adapterPosition])
            }
        }
    }

    /**
     * A nested class, not an inner one, so it receives the adapter explicitly to reach its
     * listener and displayMode. It reacts to a finished or failed download of one document's
     * attachment.
     */
    class PdfDownloadCallback(
        private val context: Context,
        private val contentModel: ContentBaseModel,
        private val adapter: ContentAdapter,
        private val attachment: Attachment
    ) : DownloadCallback {

        /**
         * After the failure toast it still opens PdfViewerActivity, passing the attachment URL as
         * PARAM_DOC_URL, so the user is taken to the document even without a local file.
         */
        override fun onDownloadFailed(errorMessage: String) {
            Toast.makeText(
                context,
                context.getString(R.string.downloading_failed_try_again),
                Toast.LENGTH_SHORT
            ).show()
            // Fall back to viewing the document from its URL
            val intent = Intent(context, PdfViewerActivity::class.java)
            intent.putExtra("PARAM_DOC_URL", attachment.url)
            context.startActivity(intent)
        }

        /**
         * Shows a success toast, marks the model with status 3 and reports the file path to
         * onContentDownloaded together with displayMode. Then it opens the file: in
         * PdfViewerActivity when isAllowOutSideAppPdfDownload passes isFlagSet, otherwise through
         * FileUtils.openFile.
         */
        override fun onDownloadSuccess(downloadFilePath: String) {
            Toast.makeText(
                context,
                context.getString(R.string.file_successfully_downloaded_msg),
                Toast.LENGTH_SHORT
            ).show()
            contentModel.status = 3
            adapter.contentListener.onContentDownloaded(
                contentModel,
                adapter.displayMode,
                downloadFilePath
            )
            if (isFlagSet(contentModel.isAllowOutSideAppPdfDownload)) {
                context.startActivity(
                    Intent(context, PdfViewerActivity::class.java)
                        .putExtra("PARAM_DOC_NAME", contentModel.name)
                        .putExtra("PARAM_DOC_DESCRIPTION", contentModel.description)
                        .putExtra("PARAM_DOC_FILE", downloadFilePath)
                )
            } else {
                openFile(context, File(downloadFilePath))
            }
        }

    }

    /**
     * The callbacks the rows report to. Most row clicks pair one action call with onDataChanged
     * for the same item. Download requests carry isRestarting, and onContentDownloaded carries the
     * adapter's displayMode and the local file path.
     */
    interface ContentListener {
        fun onVideoPlay(content: ContentBaseModel)
        fun onDocumentOpen(content: ContentBaseModel)
        fun onContentClick(content: ContentBaseModel)
        fun onContentActionSelected(content: ContentBaseModel, actionId: Int, actionType: String)
        fun onLiveVideoMenu(content: ContentBaseModel, isContentMenu: Boolean)
        fun onDownloadRequested(content: ContentBaseModel, isRestarting: Boolean)
        fun onMenuOpen(content: ContentBaseModel)
        fun onTestAttemptSelected(test: ContentBaseModel, reAttempt: Boolean)
        fun onPracticeTestSelected(practiceTest: ContentBaseModel)
        fun onDataChanged(data: ContentBaseModel)
        fun onDocumentDownload(context: Context, contentBaseModel: ContentBaseModel)
        fun onFolderOpen(folder: ContentBaseModel)
        fun onContentDownloaded(content: ContentBaseModel, displayMode: Int, filePath: String)
    }

    /**
     * Opens a document by format: pdf goes through a local download, zip goes to the in-app
     * browser deeplink, and any other format, including null, does nothing.
     */
    fun openContent(
        context: Context,
        contentBaseModel: ContentBaseModel,
        lifecycleOwner: LifecycleOwner
    ) {
        when (contentBaseModel.format) {
            "pdf" -> openPdf(context, contentBaseModel)
            "zip" -> openInUtilBrowser(context, contentBaseModel, lifecycleOwner)
        }
    }

    /**
     * An Attachment is built from the content's name, URL and id, so AttachmentDownloader can find
     * an earlier download of the same content. A file already downloaded is opened at once, with
     * no network call.
     */
    private fun openPdf(context: Context, contentBaseModel: ContentBaseModel) {
        val attachment = Attachment().apply {
            this.fileName = contentBaseModel.name
            this.url = contentBaseModel.url
            this.id = contentBaseModel.id
        }

        if (AttachmentDownloader.isDownloaded(context, attachment)) {
            FileUtils.openFile(context, AttachmentDownloader.getFile(context, attachment))
        } else {
            Toast.makeText(context, context.getString(R.string.downloading), Toast.LENGTH_SHORT).show()

            // The content's isAllowOutSideAppPdfDownload is passed to the downloader. A failure
            // shows only a toast, while success opens the new file.
            AttachmentDownloader.download(context, attachment, contentBaseModel.isAllowOutSideAppPdfDownload, object : FileDownloadCallback {
                override fun onFileDownloadFailure(t: Throwable) {
                    Toast.makeText(
                        context,
                        context.getString(
                            R.string.cannot_download_this_file_please_contact_your_institute
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onFileDownloadSuccess(file: File) {
                    FileUtils.openFile(context, file)
                }

                // Progress is not shown. The user sees only the downloading toast until success or
                // failure.
                override fun onFileDownloadProgress(progress: Int) {
                }
            })
        }
    }

    /**
     * Opens the UTIL_BROWSER screen through DeeplinkNavigator, with the content URL as paramOne.
     */
    private fun openInUtilBrowser(context: Context, contentBaseModel: ContentBaseModel, lifecycleOwner: LifecycleOwner) {
        val deeplinkModel = DeeplinkModel()
        deeplinkModel.screen = "UTIL_BROWSER"
        deeplinkModel.paramOne = contentBaseModel.url
        DeeplinkNavigator.openDeeplink(context, deeplinkModel)
    }

    /**
     * Hides the label when it is null or its text is empty. Otherwise it tints the layout
     * background and sets the text, passing #FFFFFF as the default text colour.
     */
    private fun bindEmblem(label: Label?, layoutView: LinearLayout, textView: TextView) {
        if (label == null || label.text.isNullOrEmpty()) {
            layoutView.visibility = View.GONE
        } else {
            layoutView.visibility = View.VISIBLE

            // A bgColor that Color.parseColor rejects is logged and skipped. The label text is
            // still shown on the layout's untinted background.
            try {
                label.bgColor?.let {
                    ViewUtils.setDrawableColor(layoutView.background, Color.parseColor(it))
                }
            } catch (e: Exception) {
                AppUtils.logException(e)
            }

            textView.text = label.text
            ViewUtils.setTextColorFromString(textView, label.color, "#FFFFFF")
        }
    }

    companion object

}
