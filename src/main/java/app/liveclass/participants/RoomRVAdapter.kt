/*
 * Shows the people in a live class as RecyclerView rows, drawing each row's avatar or initials,
 * its admin and blocked markers, and its hand-raise controls. The adapter owns the
 * CopyOnWriteArrayList and, on every bind, passes its constructor callbacks and its own
 * notifyItemDataChanged into ParticipantViewHolder.bind. Each row therefore acts through those
 * callbacks and does not reach into adapter state. Accepting or rejecting a hand raise changes the
 * peer's role through the SDK from LiveChatSdkEvents.getSdk() when isHmsEnabled is true, and goes
 * through LiveChatManager otherwise. SDK results are applied inside coroutines launched on
 * Dispatchers.Main, which then update the participant and redraw the list.
 */
package app.liveclass.participants

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.antmedia.HMSRoomParticipants
import co.valmera.app.data.model.antmedia.HandRaiseMessage
import co.valmera.app.utils.AppLogger
import co.valmera.app.utils.PriceFormatter
import co.valmera.app.utils.ViewUtils
import app.ui.binding.ItemParticipantBinding
import app.livechat.LiveChatManager
import h9.LiveChatSdkEvents
import live.hms.video.error.HMSException
import live.hms.video.sdk.HMSActionResultListener
import live.hms.video.sdk.models.role.HMSRole
import live.session.MessageType
import drawables.DrawableUtils
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import extensions.hide
import extensions.isNameValid
import extensions.isTrue
import extensions.makeInvisible
import extensions.show
import ui.scroll.BlockUserPopupMenu
import dialogs.BlockUserConfirmationDialog
import listeners.ConfirmationListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Adapter over alRoomParticipants, which it changes in place (clear, addAll, reorder) and never
 * replaces, so the caller's list and this adapter keep sharing one object. The lambdas let the
 * host report block state, apply block changes, say whether another hand raise may be accepted,
 * and count accepted raises up or down.
 */
class RoomRVAdapter(
    private val alRoomParticipants: CopyOnWriteArrayList<HMSRoomParticipants>,
    private val isHmsEnabled: Boolean,
    private val isZeroLagEnabled: Boolean,
    private val childFragmentManager: FragmentManager,
    private val isBlockedUser: (String?) -> Boolean,
    private val onBlockStatusUpdate: (String?, Int, String?) -> Unit,
    private val isHandRaiseLimitAvailable: () -> Boolean,
    private val updateHandRaiseCounter: (Boolean) -> Unit
) : RecyclerView.Adapter<RoomRVAdapter.ParticipantViewHolder>() {

    companion object

    /**
     * When true, bind hides the menu icon on every row, whatever the user type. It is read only at
     * bind time, so rows already on screen change only after they are bound again.
     */
    var menuOptionsHidden = false

    private var context: Context? = null
    /**
     * Roles are looked up by name (studenthandraise, studentwebrtc, student) when promoting or
     * demoting a peer. onBindViewHolder reads this field for every row.
     */
    lateinit var roles: List<HMSRole>

    init {
        AppLogger.debug("HMSLiveClass RoomRVAdapter", "onCreateViewHolder: ")
        // Roles are read from the SDK only here, at construction. When the SDK or its role list is
        // null, the lateinit field is left unset.
        if (LiveChatSdkEvents.getSdk()?.getRoles() != null) roles = LiveChatSdkEvents.getSdk()?.getRoles()!!
    }

    /**
     * indexOf matches by equals, so the first equal entry is refreshed. A participant that is not
     * in the list is ignored.
     */
    fun notifyParticipantChanged(participant: HMSRoomParticipants) {
        val index = alRoomParticipants.indexOf(participant)
        if (index > -1) notifyItemChanged(index)
    }

    /**
     * Passed to each holder as onNotifyItemChanged. When handRaised is true and there is more than
     * one row, the participant at index moves to index 1, just under the first row, and the same
     * object is moved to index 1 in LiveChatManager's participants so both lists keep one order.
     * Example: [A, B, C, D] with index 3 becomes [A, D, B, C]. Callers must pass a valid index
     * when handRaised is true.
     */
    private fun notifyItemDataChanged(index: Int, handRaised: Boolean) {
        AppLogger.debug("HMSLiveClass RoomRVAdapter", "notifyItemDataChanged")
        if (handRaised) {
            AppLogger.debug(
                "HMSLiveClass RoomRVAdapter",
                "notifyItemDataChanged ${alRoomParticipants.size} $index"
            )
            if (alRoomParticipants.size > 1) {
                // removeAt followed by add(1) keeps the size. With index 0 the first two rows
                // swap: [A, B, C] becomes [B, A, C].
                val participantList = alRoomParticipants.removeAt(index)
                alRoomParticipants.add(1, participantList)

                // The chat manager's list is searched with the object taken from this list, so it
                // is reordered only if it holds an equal entry.
                val idx = LiveChatManager.getInstance().participants.indexOf(participantList)
                if (idx > -1) {
                    val participantChatList =
                        LiveChatManager.getInstance().participants.removeAt(idx)
                    LiveChatManager.getInstance().participants.add(1, participantChatList)
                }
            }
        }
        // A full refresh follows because every row between the old and new index shifts. With
        // handRaised false nothing moves, but the changed row still gets redrawn.
        notifyDataSetChanged()
    }

    /**
     * Inflates item_hms_liveclass_people_layout through data binding, and the holder keeps the
     * binding rather than the bare view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = DataBindingUtil.inflate<ItemParticipantBinding>(
            inflater,
            R.layout.item_hms_liveclass_people_layout,
            parent,
            false
        )
        context = parent.context
        return ParticipantViewHolder(binding)
    }

    /**
     * Every bind hands the holder all callbacks again plus a reference to notifyItemDataChanged,
     * so a recycled holder acts on the participant at its new position.
     */
    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        holder.bind(
            alRoomParticipants[position],
            isBlockedUser,
            isHmsEnabled,
            roles,
            isZeroLagEnabled,
            childFragmentManager,
            onBlockStatusUpdate,
            isHandRaiseLimitAvailable,
            updateHandRaiseCounter,
            ::notifyItemDataChanged,
            menuOptionsHidden
        )
    }

    /**
     * Replaces the contents without swapping the list object, which keeps the reference given to
     * the constructor. checkIfNoPeerJoined runs after clear and before addAll, so the list is
     * empty while it runs.
     */
    fun updateParticipants(
        updatedList: CopyOnWriteArrayList<HMSRoomParticipants>,
        checkIfNoPeerJoined: () -> Unit
    ) {
        alRoomParticipants.clear()
        checkIfNoPeerJoined()
        alRoomParticipants.addAll(updatedList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = alRoomParticipants.size
    /**
     * Ids are positions, so an id follows the row slot and not the participant. After a reorder,
     * the same id refers to whoever now sits at that position.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Holds one row's binding and its block-user popup. All participant state is read from, and
     * written back to, the HMSRoomParticipants passed to bind.
     */
    class ParticipantViewHolder(
        private val participantView: ItemParticipantBinding
    ) : RecyclerView.ViewHolder(participantView.root) {

        // Rebuilt on every bind by showBlockUserPopup so that its listener captures the
        // participant bound now. onBlockUserClicked shows it.
        private var blockUserPopup: BlockUserPopupMenu? = null

        // Sets the avatar, then the labels, then the hand-raise state, then the click listeners.
        // The order matters: the avatar branch shows a picture or initials, and
        // updateHandRaiseIcons, called later, hides both whenever a hand-raise state exists so
        // that the status symbol takes their place.
        fun bind(
            participant: HMSRoomParticipants,
            isBlockedUser: (String?) -> Boolean,
            isHmsEnabled: Boolean,
            roles: List<HMSRole>,
            isZeroLagEnabled: Boolean,
            childFragmentManager: FragmentManager,
            onBlockStatusUpdate: (String?, Int, String?) -> Unit,
            isHandRaiseLimitAvailable: () -> Boolean,
            updateHandRaiseCounter: (Boolean) -> Unit,
            onNotifyItemChanged: (Int, Boolean) -> Unit,
            menuOptionsHidden: Boolean
        ) {
            participantView.name = participant.name
            participantView.participantImage = participant.participantImage
            // Avatar choice has three cases. A non-empty peerImageUrl loads that picture with the
            // default icon as placeholder. Otherwise a valid name shows initials. Otherwise the
            // default icon is loaded with a null URL.
            if (!participant.peerImageUrl.isNullOrEmpty()) {
                ViewUtils.loadImage(
                    participantView.ivParticipantPic,
                    participant.peerImageUrl,
                    DrawableUtils.getDrawable(itemView.context, R.drawable.ic_user_default_icon)
                )
                participantView.ivParticipantPic.show()
                participantView.tvParticipantInitials.hide()
            } else if (participant.name != null && participant.name.isNameValid()) {
                participantView.tvParticipantInitials.text = PriceFormatter.getInstance()
                    .formatInitials(participant.name!!)
                participantView.tvParticipantInitials.show()
                participantView.ivParticipantPic.makeInvisible()
            } else {
                ViewUtils.loadImage(
                    participantView.ivParticipantPic,
                    null,
                    DrawableUtils.getDrawable(itemView.context, R.drawable.ic_user_default_icon)
                )
                participantView.ivParticipantPic.show()
                participantView.tvParticipantInitials.hide()
            }
            // For userType 3, the admin label replaces the menu and blocked markers. Any other
            // user gets the menu, and the blocked marker follows isBlockedUser for the connection
            // ID.
            if (participant.userType == 3) {
                participantView.tvAdminLabel.show()
                participantView.ivMenuOptions.hide()
                participantView.ivBlockedStatus.hide()
            } else {
                participantView.tvAdminLabel.hide()
                participantView.ivMenuOptions.show()
                if (isBlockedUser(participant.connectionID)) {
                    participantView.ivBlockedStatus.show()
                } else {
                    participantView.ivBlockedStatus.hide()
                }
            }

            // Applied after the user-type branch so that it overrides the show() above.
            if(menuOptionsHidden) participantView.ivMenuOptions.hide()
            if (isHmsEnabled) {
                val hmsPeer = participant.hmsPeer
                val metaData = participant.studentMetaData
                if(hmsPeer != null) {
                    AppLogger.debug(
                        "HMSLiveClass RoomRVAdapter",
                        "onBindViewHolder: peer: ${hmsPeer.name}; role: ${hmsPeer.hmsRole.name}; " +
                                "handRaise status: ${metaData?.handraiseStatus}; peer hr status: ${hmsPeer.metadata}"
                    )
                    // HR_ACC and HANDRAISE_DISABLED count as accepted and HR_REQ as pending.
                    // Anything else, including missing metadata, sets the state to null. With a
                    // null hmsPeer, the stored state is left untouched.
                    val isHrStatusAccepted = when (metaData?.handraiseStatus) {
                        "HR_ACC", "HANDRAISE_DISABLED" -> true
                        "HR_REQ" -> false
                        else -> null
                    }
                    participant.isHandRaiseStatusAccepted = isHrStatusAccepted
                }
            }
            else {
                // Without HMS, no request gives null. A request gives true only when requestStatus
                // equals MessageType.ACCEPTED.ordinal. For example, handRaiseRequested true with
                // any other status yields false, which is drawn as pending.
                participant.isHandRaiseStatusAccepted = if(participant.handRaiseRequested) participant.requestStatus == MessageType.ACCEPTED.ordinal else null
            }

            updateHandRaiseIcons(participant)

            // Listeners are set again on every bind and capture this bind's participant, so a
            // recycled row never acts on an earlier one.
            participantView.ivHandRaiseAcceptReject.setOnClickListener {
                onAcceptClicked(participant, isHmsEnabled, isZeroLagEnabled, roles, updateHandRaiseCounter, onNotifyItemChanged, isHandRaiseLimitAvailable, it)
            }

            participantView.ivHandRaiseReject.setOnClickListener {
                onRejectClicked(participant, isHmsEnabled, isZeroLagEnabled, roles, updateHandRaiseCounter, onNotifyItemChanged, it)
            }

            // The popup must exist before the menu click listener below can show it.
            showBlockUserPopup(participantView.ivMenuOptions, participant, isBlockedUser, onBlockStatusUpdate, childFragmentManager)

            participantView.ivMenuOptions.setOnClickListener {
                onBlockUserClicked(isBlockedUser, participant, it)
            }
        }

        // Three states drive the row. Null hides all hand-raise controls. True shows a cross on
        // the accept/reject button, a blue ring on the mic area, and a mic icon that follows
        // muted. False shows the raised-hand icon, a tick, and the separate reject button. The
        // ring is cleared first so a recycled row does not keep it.
        private fun updateHandRaiseIcons(participant: HMSRoomParticipants) {
            participantView.flMicBackground.background = null
            if (participant.isHandRaiseStatusAccepted == null) {
                participantView.ivHandRaiseAcceptReject.hide()
                participantView.ivStudentsActivitySymbol.hide()
                participantView.ivHandRaiseReject.hide()
            } else {
                if (participant.isHandRaiseStatusAccepted == true) {
                    participantView.ivHandRaiseAcceptReject.setImageResource(R.drawable.ic_cross_liveclass_people)
                    participantView.flMicBackground.background = DrawableUtils.getDrawable(
                        participantView.root.context,
                        R.drawable.bg_round_liveclass_people_white_stroke_blue
                    )
                    if (participant.muted) {
                        updateStatusIcon(
                            R.drawable.ic_live_class_mic_disabled,
                            R.drawable.circular_bg_live_class_buttons_disabled,
                            true
                        )
                    } else {
                        updateStatusIcon(
                            R.drawable.ic_live_class_mic_enabled,
                            R.drawable.circular_bg_live_class_buttons_enabled,
                            true
                        )
                    }
                    participantView.ivHandRaiseReject.hide()
                } else {
                    updateStatusIcon(
                        R.drawable.ic_liveclass_handraise_req,
                        null,
                        false
                    )
                    participantView.ivHandRaiseAcceptReject.setImageResource(R.drawable.ic_tick_liveclass_people)
                    participantView.ivHandRaiseReject.show()
                }
                // Shown in both non-null states; only its image differs.
                participantView.ivHandRaiseAcceptReject.show()
            }
        }

        // Builds the popup anchored on ivMenuOptions. Choosing the block item calls
        // onBlockStatusUpdate at once for a user who is already blocked. For anyone else it first
        // asks for confirmation in a dialog.
        private fun showBlockUserPopup(
            ivMenuOptions: View,
            participant: HMSRoomParticipants,
            isBlockedUser: (String?) -> Boolean,
            onBlockStatusUpdate: (String?, Int, String?) -> Unit,
            childFragmentManager: FragmentManager
        ) {
            blockUserPopup = BlockUserPopupMenu(
                R.layout.popup_layout_block_user,
                ivMenuOptions,
                object : BlockUserPopupMenu.Listener {
                    override fun onItemClick(itemId: Int) {
                        when (itemId) {
                            R.id.tvBlockUser -> {
                                val confirmationDialog =
                                    BlockUserConfirmationDialog.newInstance(
                                        itemView.context?.getString(R.string.no_cancel),
                                        itemView.context?.getString(R.string.yes_block_delete),
                                        itemView.context?.getString(R.string.are_you_sure_want_to_block_user),
                                        itemView.context?.getString(R.string.blocked_user_description)
                                    )
                                confirmationDialog.setConfirmationListener(object :
                                    ConfirmationListener {
                                    override fun onConfirm() {
                                        // The analytics event carries only the name, and only when
                                        // it is non-null. Otherwise the map is sent empty.
                                        val props = HashMap<String, Any>()
                                        participant.name?.let { name ->
                                            props["student_name"] = name
                                        }
                                        WebEngageCentrailzedEvents.triggerWebEngageEvent(
                                            "block_live_class_user_click",
                                            props,
                                            itemView.context
                                        )
                                        // bindingAdapterPosition is read when the user confirms,
                                        // so it gives the row's current position, or
                                        // RecyclerView.NO_POSITION (-1) if the holder is no longer
                                        // bound.
                                        onBlockStatusUpdate(
                                            participant.connectionID,
                                            bindingAdapterPosition,
                                            participant.name
                                        )
                                        confirmationDialog.dismiss()
                                    }

                                    override fun onCancel() {
                                        confirmationDialog.dismiss()
                                    }
                                })
                                // The dialog is built on every click but shown only for a user who
                                // is not yet blocked.
                                if (isBlockedUser(participant.connectionID)) {
                                    onBlockStatusUpdate(
                                        participant.connectionID,
                                        bindingAdapterPosition,
                                        participant.name
                                    )
                                } else {
                                    confirmationDialog.show(
                                        childFragmentManager,
                                        "TAG_CONFIRMATION_DIALOG"
                                    )
                                }
                            }
                        }
                    }

                    override fun onDismiss() {

                    }
                }
            )
        }

        // The accept/reject button toggles by state. With true it rejects the accepted raise. With
        // false it accepts when isHandRaiseLimitAvailable allows, and otherwise shows a toast.
        // With null it does nothing.
        private fun onAcceptClicked(
            participant: HMSRoomParticipants, isHmsEnabled: Boolean, isZeroLagEnabled: Boolean,
            roles: List<HMSRole>, updateHandRaiseCounter: (Boolean) -> Unit,
            onNotifyItemChanged: (Int, Boolean) -> Unit, isHandRaiseLimitAvailable: () -> Boolean,
            it: View
        ) {
            participant.isHandRaiseStatusAccepted?.let {
                AppLogger.debug(
                    "HMSLiveClass RoomRVAdapter",
                    "ivHandRaiseAcceptReject: $it"
                )
                if (it.isTrue()) {
                    rejectHandRaise(participant, isHmsEnabled, isZeroLagEnabled, roles, updateHandRaiseCounter, onNotifyItemChanged)
                }
                else {
                    if(isHandRaiseLimitAvailable()) {
                        promoteToHandRaiseRole(
                            participant,
                            isHmsEnabled,
                            roles,
                            updateHandRaiseCounter,
                            onNotifyItemChanged
                        )
                    }
                    else{
                        Toast.makeText(
                            participantView.root.context,
                            participantView.root.context.getString(R.string.unable_to_accept_multiple_hand_requests),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }

        // Shows ivStudentsActivitySymbol in the avatar slot. When isHandRaised is true, imageSrc
        // and an optional background are applied with 6 px padding. When it is false, imageSrc is
        // ignored, Glide loads the yellow hand image, and the padding is 2 px.
        private fun updateStatusIcon(imageSrc: Int, backgroundSrc: Int?, isHandRaised: Boolean) {
            participantView.ivStudentsActivitySymbol.show()
            // The old background is cleared before the optional new one so a recycled view does
            // not keep a previous circle.
            participantView.ivStudentsActivitySymbol.background = null
            if (isHandRaised) participantView.ivStudentsActivitySymbol.setImageDrawable(
                DrawableUtils.getDrawable(
                    participantView.root.context,
                    imageSrc
                )
            )
            if (backgroundSrc != null) {
                participantView.ivStudentsActivitySymbol.background =
                    DrawableUtils.getDrawable(participantView.root.context, backgroundSrc)
            }
            if(!isHandRaised) Glide.with(participantView.root.context).load(R.drawable.ic_new_hand_raise_yellow).into(participantView.ivStudentsActivitySymbol)
            val padding = if(isHandRaised) 6 else 2
            participantView.ivStudentsActivitySymbol.setPadding(padding,padding,padding,padding)
            participantView.ivParticipantPic.makeInvisible()
            // Both avatar views are hidden so only the status symbol is seen.
            participantView.tvParticipantInitials.hide()
        }

        // Accepts a pending request. An already accepted participant gets a warning toast and
        // nothing else, and muted is set to false before any SDK call. With HMS, the peer moves to
        // the studenthandraise role, and the method returns quietly if the peer or that role is
        // missing. Without HMS, it marks requestStatus as accepted and asks LiveChatManager to
        // accept by connection ID, with no row refresh here.
        private fun promoteToHandRaiseRole(
            participant: HMSRoomParticipants, isHmsEnabled: Boolean, roles: List<HMSRole>,
            updateHandRaiseCounter: (Boolean) -> Unit, onNotifyItemChanged: (Int, Boolean) -> Unit,
        ) {
            if (participant.isHandRaiseStatusAccepted == true) {
                Toast.makeText(
                    participantView.root.context,
                    participantView.root.context.getString(R.string.call_on_progress_one_participant_warning),
                    Toast.LENGTH_LONG
                )
                    .show()
                return
            }
            participant.muted = false
            if (isHmsEnabled) {
                val hmsRole = roles.find { it.name == "studenthandraise" }
                val hmsPeer = participant.hmsPeer ?: return
                hmsRole ?: return
                // Taken now, while the holder is bound, so the success callback can still search
                // the adapter's list after this holder is rebound or detached.
                val adapter = bindingAdapter as? RoomRVAdapter
                LiveChatSdkEvents.getSdk()?.changeRoleOfPeer(
                    hmsPeer,
                    hmsRole,
                    true,
                    object : HMSActionResultListener {
                        override fun onError(error: HMSException) {
                            AppLogger.debug(
                                "HMSLiveClass RoomRVAdapter",
                                "changeRole to handRaise: onError: ${error.description}"
                            )
                            // Launched on Dispatchers.Main so the participant update and the
                            // adapter notify run on the UI thread.
                            CoroutineScope(Dispatchers.Main).launch {
                                // On failure the row returns to pending (false) and is redrawn
                                // without moving.
                                participant.isHandRaiseStatusAccepted = false
                                onNotifyItemChanged(bindingAdapterPosition, false)
                            }
                        }

                        override fun onSuccess() {
                            AppLogger.debug(
                                "HMSLiveClass RoomRVAdapter",
                                "changeRole to handRaise: onSuccess:"
                            )
                            CoroutineScope(Dispatchers.Main).launch {
                                participant.requestStatus = MessageType.ACCEPTED.ordinal
                                participant.isHandRaiseStatusAccepted = true
                                updateHandRaiseCounter(true)
                                // On success the counter is incremented and, because handRaised is
                                // true, the row moves to index 1. The position is the
                                // participant's index in the list when this coroutine runs.
                                val index = adapter?.alRoomParticipants?.indexOf(participant) ?: -1
                                onNotifyItemChanged(index, index > -1)
                            }
                        }
                    })
            } else {
                participant.requestStatus = MessageType.ACCEPTED.ordinal
                participant.connectionID?.let {
                    LiveChatManager.getInstance().acceptHandRaise(it)
                }
            }
        }

        // The separate reject button always rejects, whatever the current state.
        private fun onRejectClicked(
            participant: HMSRoomParticipants, isHmsEnabled: Boolean, isZeroLagEnabled: Boolean,
            roles: List<HMSRole>, updateHandRaiseCounter: (Boolean) -> Unit,
            onNotifyItemChanged: (Int, Boolean) -> Unit, it: View
        ) {
            AppLogger.debug("HMSLiveClass RoomRVAdapter", "ivHandRaiseReject")
            rejectHandRaise(participant, isHmsEnabled, isZeroLagEnabled, roles, updateHandRaiseCounter, onNotifyItemChanged)
        }

        // With HMS, the state is cleared to null at once, an HR_REQ_REJ message goes to the peer,
        // and a peer now in studenthandraise is moved back to a student role. Without HMS,
        // LiveChatManager is asked to mute by connection ID with a type chosen from the current
        // state. In every path the row is redrawn at the end without moving.
        private fun rejectHandRaise(
            participant: HMSRoomParticipants,
            isHmsEnabled: Boolean,
            isZeroLagEnabled: Boolean,
            roles: List<HMSRole>,
            updateHandRaiseCounter: (Boolean) -> Unit,
            onNotifyItemChanged: (Int, Boolean) -> Unit
        ) {
            if (isHmsEnabled) {
                participant.isHandRaiseStatusAccepted = null
                AppLogger.debug(
                    "HMSLiveClass RoomRVAdapter", "participantView.ivMicDeny "
                )
                AppLogger.debug(
                    "HMSLiveClass RoomRVAdapter",
                    "participantView.isHMS: $isHmsEnabled, isZeroLagEnabled: $isZeroLagEnabled participant: ${participant.name}"
                )
                // If the SDK has no role with this name, no message is sent and no role change
                // happens.
                val roleId =
                    if (isZeroLagEnabled) "studentwebrtc"
                    else "student"
                val hmsRole = roles.find { it.name == roleId }
                AppLogger.debug(
                    "HMSLiveClass RoomRVAdapter",
                    "onBindViewHolder: student role = ${hmsRole?.name}"
                )
                participant.hmsPeer?.let { peer ->
                    AppLogger.debug(
                        "HMSLiveClass RoomRVAdapter",
                        "participant.hmsPeer: name: ${peer.name}; " +
                                "role: ${peer.hmsRole.name}; " +
                                "id: ${peer.customerUserID}"
                    )

                    hmsRole?.let { role ->
                        AppLogger.debug(
                            "HMSLiveClass RoomRVAdapter",
                            "student : ${peer.name}; " +
                                    "role match = ${peer.hmsRole.name == "student"}"
                        )
                        // Sent before the role check, so a pending requester, who is not in the
                        // hand-raise role, also gets it.
                        participant.hmsPeer?.let {
                            LiveChatSdkEvents.sendHandRaiseMessage(
                                HandRaiseMessage(
                                    "HR_REQ_REJ",
                                    peer.customerUserID
                                ),
                                it
                            )
                        }
                        // Only a peer in the hand-raise role is moved back. A pending requester
                        // keeps its role.
                        if (peer.hmsRole.name == "studenthandraise") {
                            LiveChatSdkEvents.getSdk()?.changeRoleOfPeer(
                                peer,
                                role,
                                true,
                                object : HMSActionResultListener {
                                    override fun onError(error: HMSException) {
                                        AppLogger.debug(
                                            "HMSLiveClass RoomRVAdapter",
                                            "changeRole to $roleId: onError: ${error.description}"
                                        )
                                        CoroutineScope(Dispatchers.Main).launch {
                                            // On failure the state becomes false (pending), not
                                            // true.
                                            participant.isHandRaiseStatusAccepted = false
                                            onNotifyItemChanged(bindingAdapterPosition, false)
                                        }
                                    }

                                    override fun onSuccess() {
                                        AppLogger.debug(
                                            "HMSLiveClass RoomRVAdapter",
                                            "changeRole to $roleId: onSuccess:"
                                        )
                                        CoroutineScope(Dispatchers.Main).launch {
                                            // The counter goes down only after the SDK confirms
                                            // the role change.
                                            updateHandRaiseCounter(false)
                                            participant.requestStatus = MessageType.REJECTED.ordinal
                                            onNotifyItemChanged(bindingAdapterPosition, false)
                                        }
                                    }
                                })
                        }

                    }
                }
            } else {
                // 96 for an accepted hand raise, 97 for a pending request
                val type =
                    if (participant.isHandRaiseStatusAccepted == true) 96 else 97
                participant.connectionID?.let {
                    LiveChatManager.getInstance().muteParticipant(it, type)
                }
                // Only a pending request is cleared here. An accepted one keeps its value.
                if (type == 97) {
                    participant.isHandRaiseStatusAccepted = null
                }
            }
            // Runs at once, before any SDK callback, so the row first shows the locally changed
            // state. The callbacks redraw it again when they arrive.
            onNotifyItemChanged(bindingAdapterPosition, false)
        }

        // Sets the popup's tvBlockUser label from the current block state just before showing it,
        // so it reads unblock for a blocked user and block otherwise.
        private fun onBlockUserClicked(
            isBlockedUser: (String?) -> Boolean,
            participant: HMSRoomParticipants,
            it: View?
        ) {
            (blockUserPopup?.findViewById(R.id.tvBlockUser) as? TextView)?.text =
                if (isBlockedUser(participant.connectionID)) {
                    participantView.root.context.getString(R.string.menu_unblock_user)
                } else {
                    participantView.root.context.getString(R.string.menu_block_user)
                }
            blockUserPopup?.showAsDropDown(it)
        }
    }
}
