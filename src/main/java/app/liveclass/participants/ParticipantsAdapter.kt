/*
 * Binds a live-class participant list to RecyclerView rows and lets the host accept, revoke or
 * reject hand raises and block participants from each row. The adapter reads rows from a shared
 * CopyOnWriteArrayList and passes its host callbacks and the private notifyItemDataChanged into
 * each ParticipantViewHolder on bind. Row clicks go through the holder's companion helpers into
 * acceptHandRaise or updateRequestStatus. These mutate the RoomParticipants in place, either
 * through ParticipantActionListener (when allowBlocking is set) or through LiveSessionChatManager.
 * They then call back into notifyItemDataChanged, which can move an accepted participant near the
 * top of both lists before redrawing everything.
 */
package app.liveclass.participants

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.antmedia.RoomParticipants
import co.valmera.app.data.model.hms.HmsStudentMetaData
import co.valmera.app.utils.AppLogger
import co.valmera.app.utils.ImageLoader
import co.valmera.app.utils.PriceFormatter
import app.onlinepay.ViewUtils
import app.ui.binding.ItemLiveclassPeopleLayoutBinding
import app.livechat.LiveSessionChatManager
import live.session.MessageType
import ui.scroll.BlockUserPopupMenu
import dialogs.BlockUserConfirmationDialog
import listeners.ConfirmationListener
import drawables.DrawableUtils
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The participants list is shared by reference with the caller and mutated here by
 * updateParticipant, replaceParticipants and notifyItemDataChanged. allowBlocking picks the
 * hand-raise path: true uses roomInteractor role changes with metadata statuses, false uses
 * LiveSessionChatManager with requestStatus ordinals.
 */
class ParticipantsAdapter(private val participants: CopyOnWriteArrayList<RoomParticipants>,
                          private val allowBlocking: Boolean,
                          private val allowHandRaise: Boolean,
                          private val childFragmentManager: FragmentManager,
                          private val isBlockedUser: (String?) -> Boolean,
                          private val onBlockStatusUpdate: (participant: RoomParticipants, position: Int) -> Unit,
                          private val isHandRaiseLimitAvailable: () -> Boolean,
                          private val updateHandRaiseCounter: (isIncrement: Boolean) -> Unit,
                          private val roomInteractor: ParticipantActionListener,
                          private val isVideoSdk: Boolean = false

) : RecyclerView.Adapter<ParticipantsAdapter.ParticipantViewHolder>() {

    /**
     * When true, each row bound afterwards hides its menu icon. setEnabled does not notify, so
     * rows already on screen keep their old state until they are rebound.
     */
    private var isEnabled: Boolean = false
    /**
     * Assigned in onCreateViewHolder from the parent, so it stays null until the first row is
     * created.
     */
    var context: Context? = null

    /**
     * Holds no participant of its own. Every bind passes the row data and all callbacks in again,
     * and the click listeners capture the values from that bind.
     */
    class ParticipantViewHolder(private val binding: ItemLiveclassPeopleLayoutBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Rebuilt on every bind by showBlockUserPopup. onMenuOptionsClick reads it, so it has to
         * be set before the menu icon can be clicked.
         */
        private var blockUserPopup: BlockUserPopupMenu? = null
        /**
         * Copied from the adapter on each bind, because the asynchronous reject callback in
         * updateRequestStatus reads it later.
         */
        private var isVideoSdk = false
        /**
         * Resets every view this row controls on each bind, since recycled views keep the state
         * from their previous participant. It then derives isHandRaiseStatusAccepted, the
         * three-state flag the icons and clicks depend on, and installs fresh listeners.
         */
        fun bindParticipant(participants: RoomParticipants, isBlockedUser: (String?) -> Boolean,
                            allowBlocking: Boolean, allowHandRaise: Boolean, childFragmentManager: FragmentManager,
                            onBlockStatusUpdate: (participants: RoomParticipants, position: Int) -> Unit,
                            isHandRaiseLimitAvailable: () -> Boolean,
                            updateHandRaiseCounter: (isIncrement: Boolean) -> Unit,
                            notifyItemDataChanged: (Int, Boolean) -> Unit,
                            isEnabled: Boolean,
                            roomInteractor: ParticipantActionListener,
                            isVideoSdk: Boolean
        ) {

            this.isVideoSdk = isVideoSdk
            binding.name = participants.name
            binding.participantImage = participants.participantImage

            // A non-empty peerImageUrl shows the loaded picture with a default icon as
            // placeholder. Otherwise the initials are shown only when the name is non-null and
            // passes isValidName, and if it fails both views stay hidden.
            if (!participants.peerImageUrl.isNullOrEmpty()) {
                ImageLoader.loadImage(binding.ivParticipantPic, participants.peerImageUrl, DrawableUtils.getDrawable(itemView.context, R.drawable.ic_user_default_icon))
                ViewUtils.show(binding.ivParticipantPic)
                ViewUtils.hide(binding.tvParticipantInitials)
            } else {
                ViewUtils.hide(binding.tvParticipantInitials)
                ViewUtils.hideView(binding.ivParticipantPic)
                participants.name?.let {
                    if (ViewUtils.isValidName(participants.name)) {
                        binding.tvParticipantInitials.text = PriceFormatter.getInstance().formatInitials(participants.name!!)
                        ViewUtils.show(binding.tvParticipantInitials)
                        ViewUtils.hideView(binding.ivParticipantPic)
                    }
                }
            }

            // Rows with userType 3 get the admin label, no menu and no blocked marker. Every other
            // row shows the menu, and its blocked marker follows isBlockedUser for its
            // connectionID.
            if (participants.userType == 3) {
                ViewUtils.show(binding.tvAdminLabel)
                ViewUtils.hide(binding.ivMenuOptions)
                ViewUtils.hide(binding.ivBlockedStatus)
            } else {
                ViewUtils.hide(binding.tvAdminLabel)
                ViewUtils.show(binding.ivMenuOptions)
                if (isBlockedUser(participants.connectionID)) {
                    ViewUtils.show(binding.ivBlockedStatus)
                } else {
                    ViewUtils.hide(binding.ivBlockedStatus)
                }
            }

            // Applied after the userType branch, so it overrides the menu icon that branch showed.
            if (isEnabled) ViewUtils.hide(binding.ivMenuOptions)

            participants.apply {
                // In the allowBlocking path the flag is derived only when hmsPeer is non-null.
                // With a null peer the flag keeps whatever value an earlier bind or click left on
                // the object.
                if (allowBlocking) {
                    val peer = hmsPeer
                    val md = studentMetaData
                    peer?.let {
                        AppLogger.d("RoomRVAdapter VideoSDKManager", "onBindViewHolder: peer: ${it.name}; role: ${it.role?.name}; handRaise status: ${md?.handraiseStatus}; peer hr status: ${it.metadata}")
                        // Maps the metadata status to the three-state flag: "HANDRAISE_DISABLED"
                        // or "HR_ACC" gives true, "HR_REQ" gives false, and any other status, or
                        // no metadata, gives null.
                        isHandRaiseStatusAccepted = when (md?.handraiseStatus) {
                            "HANDRAISE_DISABLED", "HR_ACC" -> {
                                true
                            }
                            "HR_REQ" -> {
                                false
                            }
                            else -> {
                                null
                            }
                        }
                    }
                } else {
                    // Example: isHandRaiseRequested true with requestStatus equal to
                    // ACCEPTED.ordinal gives true, any other status gives false, and a participant
                    // who has not requested gets null.
                    isHandRaiseStatusAccepted = if (isHandRaiseRequested) requestStatus == MessageType.ACCEPTED.ordinal else null
                }

                // Has to run after the flag is derived above, because the icons are chosen only
                // from that flag and isMuted.
                updateHandRaiseIcons(participants)

                // One button does two jobs. It accepts a pending request when the flag is false
                // and revokes an accepted one when it is true.
                binding.ivHandRaiseAcceptReject.setOnClickListener { view ->
                    ParticipantViewHolder.onAcceptRejectClick(participants, this@ParticipantViewHolder, allowBlocking, allowHandRaise, updateHandRaiseCounter, notifyItemDataChanged, roomInteractor, isHandRaiseLimitAvailable, view)
                }

                binding.ivHandRaiseReject.setOnClickListener { view ->
                    ParticipantViewHolder.onHandRaiseRejectClick(participants, this@ParticipantViewHolder, allowBlocking, allowHandRaise, updateHandRaiseCounter, notifyItemDataChanged, roomInteractor, view)
                }

                // Builds the popup before the menu click listener is set, so onMenuOptionsClick
                // finds it ready.
                showBlockUserPopup(binding.ivMenuOptions, participants, isBlockedUser, onBlockStatusUpdate, childFragmentManager, allowHandRaise, allowBlocking, roomInteractor, updateHandRaiseCounter, notifyItemDataChanged)

                binding.ivMenuOptions.setOnClickListener { view ->
                    ParticipantViewHolder.onMenuOptionsClick(this@ParticipantViewHolder, isBlockedUser, participants, view)
                }
            }
        }

        /**
         * Ends or declines a hand raise. With allowBlocking it asks roomInteractor for a role
         * change and applies the result on the main thread. Otherwise it tells
         * LiveSessionChatManager directly. Either way the row is redrawn at once at the end,
         * before any asynchronous result comes back.
         */
        private fun updateRequestStatus(participants: RoomParticipants, allowBlocking: Boolean, allowHandRaise: Boolean, updateHandRaiseCounter: (isIncrement: Boolean) -> Unit, notifyItemDataChanged: (Int, Boolean) -> Unit, roomInteractor: ParticipantActionListener) {
            if (allowBlocking) {
                // Read before the asynchronous request, because by the time the callback runs
                // other code may have changed requestStatus or the flag.
                val wasAcceptedAtClick = participants.requestStatus == MessageType.ACCEPTED.ordinal ||
                        ViewUtils.isTrue(participants.isHandRaiseStatusAccepted)
                // The callback may arrive off the main thread, so each branch launches on
                // Dispatchers.Main before it touches the participant or the adapter.
                roomInteractor.onRoleChangeRequested(participants, allowHandRaise) { isSuccess ->
                    if (isSuccess) {
                        AppLogger.d("RoomRVAdapter VideoSDKManager", "reject to handRaise: onSuccess: ${participants.isHandRaiseStatusAccepted}, isVideoSDK=$isVideoSdk")

                        CoroutineScope(Dispatchers.Main).launch {
                            participants.requestStatus = MessageType.REJECTED.ordinal
                            // VideoSDK: decrement only when the request was accepted at click time.
                            if (isVideoSdk) {
                                // Computed after requestStatus was set to REJECTED, so here only
                                // isHandRaiseStatusAccepted can make it true. It is only logged.
                                val wasAcceptedNow = participants.requestStatus == MessageType.ACCEPTED.ordinal ||
                                        ViewUtils.isTrue(participants.isHandRaiseStatusAccepted)
                                AppLogger.d(
                                    "RoomRVAdapter VideoSDKManager",
                                    "onHandRaiseRejected(VideoSDK): wasAcceptedAtClick=$wasAcceptedAtClick, wasAcceptedNow=$wasAcceptedNow, requestStatus=${participants.requestStatus}, isHandRaiseStatusAccepted=${participants.isHandRaiseStatusAccepted}"
                                )
                                if (wasAcceptedAtClick) {
                                    updateHandRaiseCounter(false)
                                }
                            } else {
                                // Outside isVideoSdk every successful reject decrements the
                                // counter, whatever the state was at click time.
                                updateHandRaiseCounter(false)
                                notifyItemDataChanged(bindingAdapterPosition, false)
                            }
                        }
                    } else {
                        AppLogger.d("RoomRVAdapter VideoSDKManager", "reject to handRaise: fail:")

                        // On failure the row goes back to a pending request: metadata becomes
                        // "HR_REQ" and the flag false, so the accept and reject buttons come back.
                        CoroutineScope(Dispatchers.Main).launch {
                            participants.studentMetaData = HmsStudentMetaData(handraiseStatus = "HR_REQ")
                            participants.isHandRaiseStatusAccepted = false
                            notifyItemDataChanged(bindingAdapterPosition, false)
                        }
                    }
                    // Runs after either branch, whatever the result. bindingAdapterPosition is
                    // read when this block runs, so a row that has been detached passes -1, and
                    // notifyItemDataChanged then only redraws everything.
                    CoroutineScope(Dispatchers.Main).launch {
                        notifyItemDataChanged(bindingAdapterPosition, false)
                    }
                }
            } else {
                // An accepted participant is denied with 96, anything else with 97. Only for 97 is
                // the flag cleared to null, so for 96 the flag stays as it was.
                val status = if (participants.isHandRaiseStatusAccepted == true) 96 else 97
                participants.connectionID?.let { LiveSessionChatManager.getInstance().denyStudent(it, status) }
                if (status == 97) participants.isHandRaiseStatusAccepted = null
            }
            // Runs in both paths right after the request is started, so the row redraws
            // immediately and again when the callback resolves.
            notifyItemDataChanged(bindingAdapterPosition, false)
        }

        /**
         * Accepts a pending hand raise. It refuses with a long toast if the participant is already
         * accepted. Otherwise it unmutes the participant locally, then either changes the role
         * through roomInteractor or marks the request accepted and calls allowStudent on
         * LiveSessionChatManager.
         */
        private fun acceptHandRaise(participants: RoomParticipants, allowBlocking: Boolean, updateHandRaiseCounter: (isIncrement: Boolean) -> Unit, notifyItemDataChanged: (Int, Boolean) -> Unit, roomInteractor: ParticipantActionListener?, allowHandRaise: Boolean) {
            if (participants.isHandRaiseStatusAccepted == true) {
                Toast.makeText(binding.root.context, binding.root.context.getString(R.string.call_on_progress_one_participant_warning), Toast.LENGTH_LONG).show()
                return
            }
            participants.apply {
                // Set before the branch, so an accepted participant is drawn with the enabled mic
                // icon by updateHandRaiseIcons.
                this.isMuted = false
                if (allowBlocking) {
                    // Captured before the asynchronous call. If the cast fails, adapter is null
                    // and the position falls back to bindingAdapterPosition.
                    val adapter = bindingAdapter as? ParticipantsAdapter
                    // If roomInteractor is null nothing inside this block runs, but the
                    // participant stays unmuted and the row is still redrawn below.
                    roomInteractor?.onRoleChangeApplied(participants, allowHandRaise) {
                        if (it) {
                            AppLogger.d("RoomRVAdapter VideoSDKManager", "changeRole to handRaise: onSuccess:")
                            CoroutineScope(Dispatchers.Main).launch {
                                AppLogger.d("RoomRVAdapter VideoSDKManager", "changeRole to handRaise: MAIN thread:")
                                participants.requestStatus = MessageType.ACCEPTED.ordinal
                                participants.isHandRaiseStatusAccepted = true
                                updateHandRaiseCounter(true)
                                // Looks the participant up by indexOf at callback time, since the
                                // holder may have been rebound in the meantime. A missing
                                // participant gives -1, and notifyItemDataChanged then skips the
                                // move.
                                val position = adapter?.participants?.indexOf(participants) ?: bindingAdapterPosition
                                notifyItemDataChanged(position, true)
                            }
                        } else {
                            AppLogger.d("RoomRVAdapter VideoSDKManager", "changeRole to handRaise: onFail:")
                            CoroutineScope(Dispatchers.Main).launch {
                                participants.studentMetaData = HmsStudentMetaData(handraiseStatus = "HR_REQ")
                                participants.isHandRaiseStatusAccepted = false
                                notifyItemDataChanged(bindingAdapterPosition, false)
                            }
                        }
                    }
                } else {
                    // The non-blocking path does not change the flag or the counter here. The flag
                    // is derived again from requestStatus on the next bind.
                    participants.requestStatus = MessageType.ACCEPTED.ordinal
                    this.connectionID?.let { LiveSessionChatManager.getInstance().allowStudent(it) }
                }
            }
            // Redraws right after the request is started, before any role-change callback returns.
            notifyItemDataChanged(bindingAdapterPosition, false)
        }

        /**
         * Creates the block menu for this row. Choosing the block item either passes an
         * already-blocked participant straight to onBlockStatusUpdate or asks for confirmation
         * first.
         */
        private fun showBlockUserPopup(view: View, participants: RoomParticipants, isBlockedUser: (String?) -> Boolean,
                                       onBlockStatusUpdate: (participants: RoomParticipants, position: Int) -> Unit,
                                       childFragmentManager: FragmentManager, allowHandRaise: Boolean,
                                       allowBlocking: Boolean, roomInteractor: ParticipantActionListener,
                                       updateHandRaiseCounter: (isIncrement: Boolean) -> Unit,
                                       notifyItemDataChanged: (Int, Boolean) -> Unit) {
            blockUserPopup = BlockUserPopupMenu(R.layout.popup_layout_block_user, view, object : BlockUserPopupMenu.Listener {
                override fun onItemClick(id: Int) {
                    // tvBlockUser is the only item this listener handles. Any other id is ignored.
                    if (id == R.id.tvBlockUser) {
                        val context = itemView.context
                        val confirmationDialog = BlockUserConfirmationDialog.newInstance(context?.getString(R.string.no_cancel),
                                context?.getString(R.string.yes_block_delete),
                                context?.getString(R.string.are_you_sure_want_to_block_user),
                                context?.getString(R.string.blocked_user_description))
                        confirmationDialog.setConfirmationListener(object : ConfirmationListener {
                            override fun onConfirm() {

                                WebEngageCentrailzedEvents.triggerWebEngageEvent(
                                        "block_live_class_user_click",
                                        hashMapOf<String, Any>().apply { participants.name?.let { put("student_name", it) } },
                                        itemView.context
                                )

                                // Blocking a participant with a pending or accepted hand raise
                                // first ends it through updateRequestStatus, so the counter and
                                // the row stay consistent. The request flag is cleared only after
                                // that call has started.
                                if (participants.isHandRaiseRequested) {
                                    participants.studentMetaData = HmsStudentMetaData(handraiseStatus = "HR_REQ_REJ")
                                    updateRequestStatus(participants, allowBlocking, allowHandRaise, updateHandRaiseCounter, notifyItemDataChanged, roomInteractor)
                                    participants.isHandRaiseRequested = false
                                }
                                // Receives the holder's position when the user confirms, which is
                                // -1 if the row was detached while the dialog was open.
                                onBlockStatusUpdate(participants, bindingAdapterPosition)
                                confirmationDialog.dismiss()
                            }

                            override fun onCancel() {
                                confirmationDialog.dismiss()
                            }

                        })

                        // Already-blocked participants skip the dialog. The same menu item then
                        // goes straight to onBlockStatusUpdate.
                        if (isBlockedUser(participants.connectionID)) {
                            onBlockStatusUpdate(participants, bindingAdapterPosition)
                        } else {
                            confirmationDialog.show(childFragmentManager, "TAG_CONFIRMATION_DIALOG")
                        }
                    }
                }

                override fun onDismiss() {}
            })
        }

        /**
         * Draws the status symbol in the avatar's place, which is why it hides both the picture
         * and the initials. When isMuteIconRequired is false, res is never used: the hand-raise
         * image always comes from Glide, and no background is set when bgRes is null.
         */
        private fun updateStatusIcons(@DrawableRes res: Int, @DrawableRes bgRes: Int?, isMuteIconRequired: Boolean) {
            ViewUtils.show(binding.ivStudentsActivitySymbol)
            // Cleared first, so a recycled row does not keep the mic background when bgRes is
            // null.
            binding.ivStudentsActivitySymbol.background = null
            if (isMuteIconRequired) binding.ivStudentsActivitySymbol.setImageDrawable(DrawableUtils.getDrawable(binding.root.context, res))
            bgRes?.let { binding.ivStudentsActivitySymbol.background = DrawableUtils.getDrawable(binding.root.context, it) }
            if (!isMuteIconRequired) Glide.with(binding.root.context).load(R.drawable.ic_new_hand_raise_yellow).into(binding.ivStudentsActivitySymbol)
            // setPadding takes pixels, so the mic icon gets 6 px on every side and the hand-raise
            // image 2 px.
            val padding = if (isMuteIconRequired) 6 else 2
            binding.ivStudentsActivitySymbol.setPadding(padding, padding, padding, padding)
            ViewUtils.hideView(binding.ivParticipantPic)
            ViewUtils.hide(binding.tvParticipantInitials)
        }

        /**
         * Picks the row's hand-raise icons from the three-state flag. null hides all the
         * hand-raise views. true shows a cross button with the blue-stroke container and a mic
         * icon that matches isMuted. false shows a tick, the reject button and the hand-raise
         * symbol.
         */
        private fun updateHandRaiseIcons(participants: RoomParticipants) {
            binding.handRaiseContainer.background = null
            // The container background is reset above for every state, so only the accepted state
            // ends up with a background.
            if (participants.isHandRaiseStatusAccepted == null) {
                ViewUtils.hide(binding.ivHandRaiseAcceptReject)
                ViewUtils.hide(binding.ivStudentsActivitySymbol)
                ViewUtils.hide(binding.ivHandRaiseReject)
            } else {
                if (participants.isHandRaiseStatusAccepted == true) {
                    binding.ivHandRaiseAcceptReject.setImageResource(R.drawable.ic_cross_liveclass_people)
                    binding.handRaiseContainer.background = DrawableUtils.getDrawable(binding.root.context, R.drawable.bg_round_liveclass_people_white_stroke_blue)
                    if (participants.isMuted) updateStatusIcons(R.drawable.ic_live_class_mic_disabled, R.drawable.circular_bg_live_class_buttons_disabled, true)
                    else updateStatusIcons(R.drawable.ic_live_class_mic_enabled, R.drawable.circular_bg_live_class_buttons_enabled, true)
                    ViewUtils.hide(binding.ivHandRaiseReject)
                } else {
                    updateStatusIcons(R.drawable.ic_liveclass_handraise_req, null, false)
                    binding.ivHandRaiseAcceptReject.setImageResource(R.drawable.ic_tick_liveclass_people)
                    ViewUtils.show(binding.ivHandRaiseReject)
                }
                ViewUtils.show(binding.ivHandRaiseAcceptReject)
            }
        }

        /**
         * The click handlers live here and take the holder explicitly, so each listener calls them
         * with the values captured at bind time.
         */
        companion object {
            /**
             * Public entry point for the accept/revoke button. It only forwards to
             * onHandRaiseAcceptClick, and the with(holder) block adds no extra behaviour.
             */
            fun onAcceptRejectClick(
                participants: RoomParticipants,
                holder: ParticipantViewHolder,
                allowBlocking: Boolean,
                allowHandRaise: Boolean,
                updateHandRaiseCounter: (isIncrement: Boolean) -> Unit,
                notifyItemDataChanged: (Int, Boolean) -> Unit,
                roomInteractor: ParticipantActionListener,
                isHandRaiseLimitAvailable: () -> Boolean,
                view: View
            ) {
                with(holder) {
                    onHandRaiseAcceptClick(participants, holder, allowBlocking, allowHandRaise, updateHandRaiseCounter, notifyItemDataChanged, roomInteractor, isHandRaiseLimitAvailable, view)
                }
            }

            /**
             * Example: flag true revokes, setting "HR_REQ_REJ" and calling updateRequestStatus.
             * Flag false accepts, but only when isHandRaiseLimitAvailable returns true. Otherwise
             * a short toast appears and nothing changes.
             */
            private fun onHandRaiseAcceptClick(
                participants: RoomParticipants,
                holder: ParticipantViewHolder,
                allowBlocking: Boolean,
                allowHandRaise: Boolean,
                updateHandRaiseCounter: (isIncrement: Boolean) -> Unit,
                notifyItemDataChanged: (Int, Boolean) -> Unit,
                roomInteractor: ParticipantActionListener,
                isHandRaiseLimitAvailable: () -> Boolean,
                view: View
            ) {
                // A null flag means no hand raise is showing, so the click does nothing.
                participants.isHandRaiseStatusAccepted?.let { status ->
                    AppLogger.d("RoomRVAdapter VideoSDKManager", "ivHandRaiseAcceptReject: $status")
                    if (ViewUtils.isTrue(status)) {
                        participants.isHandRaiseRequested = false
                        participants.studentMetaData = HmsStudentMetaData(handraiseStatus = "HR_REQ_REJ")
                        holder.updateRequestStatus(
                            participants,
                            allowBlocking,
                            allowHandRaise,
                            updateHandRaiseCounter,
                            notifyItemDataChanged,
                            roomInteractor
                        )
                    } else {
                        // The limit is checked before any state changes, so a refused accept
                        // leaves the participant as it was.
                        if (isHandRaiseLimitAvailable()) {
                            participants.isHandRaiseRequested = true
                            participants.studentMetaData = HmsStudentMetaData(handraiseStatus = "HR_ACC")
                            holder.acceptHandRaise(
                                participants,
                                allowBlocking,
                                updateHandRaiseCounter,
                                notifyItemDataChanged,
                                roomInteractor,
                                allowHandRaise
                            )
                        } else {
                            Toast.makeText(
                                holder.binding.root.context,
                                holder.binding.root.context.getString(R.string.unable_to_accept_multiple_hand_requests),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }

            /**
             * Handles the separate reject button, which updateHandRaiseIcons shows only for
             * pending requests. Unlike the accept button, it does not look at the current flag
             * before rejecting.
             */
            fun onHandRaiseRejectClick(
                participants: RoomParticipants,
                holder: ParticipantViewHolder,
                allowBlocking: Boolean,
                allowHandRaise: Boolean,
                updateHandRaiseCounter: (isIncrement: Boolean) -> Unit,
                notifyItemDataChanged: (Int, Boolean) -> Unit,
                roomInteractor: ParticipantActionListener,
                view: View
            ) {
                AppLogger.d("RoomRVAdapter VideoSDKManager", "ivHandRaiseReject")
                participants.isHandRaiseRequested = false
                participants.studentMetaData = HmsStudentMetaData(handraiseStatus = "HR_REQ_REJ")
                holder.updateRequestStatus(
                    participants,
                    allowBlocking,
                    allowHandRaise,
                    updateHandRaiseCounter,
                    notifyItemDataChanged,
                    roomInteractor
                )
            }

            /**
             * Sets the menu label from the current block state each time it opens, so it stays
             * right after a block or unblock without a rebind. If the popup is null, the call does
             * nothing.
             */
            fun onMenuOptionsClick(holder: ParticipantViewHolder, isBlockedUser: (String?) -> Boolean, participants: RoomParticipants, view: View) {
                with(holder) {
                    val tvBlockUser = holder.blockUserPopup?.findViewById(R.id.tvBlockUser) as? TextView
                    tvBlockUser?.text = if (isBlockedUser(participants.connectionID))
                        holder.binding.root.context.getString(R.string.menu_unblock_user)
                    else holder.binding.root.context.getString(R.string.menu_block_user)
                    holder.blockUserPopup?.showAsDropDown(view)
                }

            }
        }
    }


    /**
     * Passes a reference to notifyItemDataChanged, so holder callbacks can reorder and refresh the
     * whole list rather than just their own row.
     */
    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        val participants = participants[position]
        holder.bindParticipant(
            participants,
            isBlockedUser,
            allowBlocking,
            allowHandRaise,
            childFragmentManager,
            onBlockStatusUpdate,
            isHandRaiseLimitAvailable,
            updateHandRaiseCounter,
            ::notifyItemDataChanged,
            isEnabled,
            roomInteractor,
            isVideoSdk
        )
    }

    /**
     * Also stores the parent context in the context field, replacing it with every new holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        val view = DataBindingUtil.inflate<ItemLiveclassPeopleLayoutBinding>(LayoutInflater.from(parent.context), R.layout.item_liveclass_people_layout, parent, false)
        this.context = parent.context
        return ParticipantViewHolder(view)
    }

    /**
     * Matches on hmsUniqueID and swaps the whole object in. If nothing matches, the list is left
     * alone and nothing is redrawn.
     */
    fun updateParticipant(participant: RoomParticipants) {
        val index = participants.indexOfFirst { it.hmsUniqueID == participant.hmsUniqueID }
        if (index != -1) {
            participants[index] = participant
            notifyItemChanged(index)
        }
    }

    /**
     * The list is cleared before checkIfNoPeerJoined runs, so that callback always sees an empty
     * list. The new items are added and the list redrawn only afterwards.
     */
    fun replaceParticipants(updatedList: CopyOnWriteArrayList<RoomParticipants>, checkIfNoPeerJoined: () -> Unit) {
        participants.clear()
        checkIfNoPeerJoined()
        participants.addAll(updatedList)
        notifyDataSetChanged()
    }

    /**
     * An accepted hand raise moves that participant to the top of the list. Example: [A, B, C, D]
     * with position 3 becomes [A, D, B, C]. If isVideoSdk is set and D has userType 3, it goes to
     * index 0 instead, giving [D, A, B, C]. Every call ends with a full redraw.
     */
    private fun notifyItemDataChanged(position: Int, isHandRaiseAccepted: Boolean) {
        AppLogger.d("RoomRVAdapter VideoSDKManager", "notifyItemDataChanged")
        if (isHandRaiseAccepted) {
            AppLogger.d("RoomRVAdapter VideoSDKManager", "notifyItemDataChanged ${participants.size} $position")
            val participant: RoomParticipants?
            if ((participants.size) > 1 && position >= 0 && position < participants.size) {
                participant = participants.removeAt(position)
                // The unbraced nested if/else means that only when isVideoSdk is set does userType
                // 3 go to index 0. Every other case goes to index 1.
                if(isVideoSdk)
                if (participant.userType == 3) {
                    participants.add(0, participant)
                } else {
                    participants.add(1, participant)
                }
                else
                    participants.add(1, participant)

                // Makes the same move in LiveSessionChatManager's shared participant list, found
                // by indexOf. A participant missing from that list leaves it unchanged.
                val sessionParticipantIndex = LiveSessionChatManager.getInstance().participants.indexOf(participant)
                if (sessionParticipantIndex >= 0 && sessionParticipantIndex < LiveSessionChatManager.getInstance().participants.size) {
                    val sessionParticipant = LiveSessionChatManager.getInstance().participants.removeAt(sessionParticipantIndex)
                    if(isVideoSdk)
                    if (sessionParticipant.userType == 3) LiveSessionChatManager.getInstance().participants.add(0, sessionParticipant)
                    else LiveSessionChatManager.getInstance().participants.add(1, sessionParticipant)
                    else
                        LiveSessionChatManager.getInstance().participants.add(1, sessionParticipant)
                }
            }
        }

        // Redraws every row whether or not a move happened.
        notifyDataSetChanged()
    }

    fun setEnabled(isEnabled: Boolean) {
        this.isEnabled = isEnabled
    }

    companion object {
        private const val SPAN_COUNT = 8
    }

    /**
     * Read live from the shared list, so changes made to it outside this adapter show up only
     * after a notify call.
     */
    override fun getItemCount(): Int = participants.size

    /**
     * Returns the row position as the id, so a row's id changes whenever the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
