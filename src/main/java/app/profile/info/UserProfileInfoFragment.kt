/*
 * Shows a user's profile information as expandable sections in a RecyclerView and routes every
 * action taken on those sections. The presenter loads an InfoResponseModel for the profile's
 * userId and tab category, then calls back onInfoLoaded, which rebuilds the adapter and re-expands
 * the section at scrollPosition. Section edits go to EditUserProfile with request code 1001, and
 * parent adds and edits go to AddEditParentActivity with 101. A returned result either patches one
 * section in place or reloads everything. A Bank Details edit may first pass through an OTP sheet,
 * with the tapped section held in pendingItem and selectedIndex until the sheet reports success.
 */
package app.profile.info

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.onlinepay.ViewUtils
import app.ui.batchtab.BatchTabFragment
import app.ui.binding.FragmentUserProfileInfoBinding
import downloader.DownloadCallback
import downloader.DownloadError
import downloader.FileDownloader
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.edituserprofile.EditUserProfile
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.AttachmentDownloader
import co.valmera.app.utils.FileUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import otpverification.OtpVerificationSheet
import otp.OtpCallback
import viewtree.ViewUtils as ViewTreeUtils
import dialogs.ConfirmationDialog
import javax.inject.Inject

/**
 * Callbacks come from three places: SectionInfoAdapter through SectionActionListener, the OTP
 * sheet through OtpCallback, and the presenter through InfoView.
 */
class UserProfileInfoFragment : BatchTabFragment(), SectionActionListener,OtpCallback, InfoView {

    companion object {
        /**
         * MetaData travels as a Parcelable, while the Tab is stored as a Gson JSON string under
         * ArgKeys.tabKey.
         */
        fun newInstance(data: MetaData?, tab: Tab): UserProfileInfoFragment {
            val bundle = Bundle().apply {
                putParcelable(ArgKeys.metaDataKey, data)
                putString(ArgKeys.tabKey, Gson().toJson(tab, Tab::class.java))
            }
            return UserProfileInfoFragment().apply { arguments = bundle }
        }
    }

    private lateinit var binding: FragmentUserProfileInfoBinding
    /**
     * Holds the sections the adapter displays; expandItem and onActivityResult change it in place,
     * so it can only be touched after the first onInfoLoaded has assigned it.
     */
    private lateinit var options: ArrayList<InfoAdapterModel>
    private lateinit var adapter: SectionInfoAdapter
    private var listener: OnNameChangedListener? = null
    private var bottomSheetDialog: BottomSheetDialog? = null

    @Inject
    lateinit var presenter: InfoPresenter2
    /**
     * Index of the section to expand after the next load. Result handlers set it before the reload
     * finishes, so onInfoLoaded reopens that section.
     */
    private var scrollPosition = 0
    private var hintLayout : LinearLayout? = null
    private var hintCloseIcon : ImageView? = null
    private var editOption: TextView? = null
    private var deleteOption: TextView? = null
    private var cancelOption: TextView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OnNameChangedListener, otherwise attaching throws, so
        // onNameChanged always has a receiver.
        if (context is OnNameChangedListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection and attachView must run before initViews, since reloadData and the swipe
        // listener both call into the presenter.
        initDependencies()
        binding = FragmentUserProfileInfoBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun initViews(view: View) {
        binding.swipeRefresh.setOnRefreshListener { reloadInfo() }

        hintLayout = view.findViewById(R.id.ll_hint)

        hintCloseIcon = view.findViewById(R.id.iv_close_hint)

        ViewTreeUtils.setNestedScrollingEnabled(binding.recyclerView, false)

        // Fetches only when isDataPending is set and hasLoadedData() is false, so revisiting an
        // already loaded tab does not refetch.
        if (isDataPending && !hasLoadedData()) {
            reloadData()
        }
    }

    private fun onHintCloseClick(view: View){
        // The hint preference is saved through the presenter before the banner is hidden, so it
        // stays hidden on later loads.
        presenter.setToShowInfoHint(false)
        hintLayout?.visibility = View.GONE
    }

    private fun isPremiumTutor(): Boolean {
        return presenter.isCurrentUserTutor() && presenter.isTutorPremium()
    }

    private fun reloadInfo() {
        // Needs meta() to carry a userId, because the !! throws otherwise; a missing tab sends
        // category -1.
        presenter.loadInfo(meta()?.userId!!, tab?.tabCategory ?: -1)
    }

    private fun initDependencies() {
        activityInjector()!!.injectSessionHelper(this)
        presenter.attachView(this)
    }

    override fun onDownloadRequested(position: Int, item: InfoItemModel) {
        // Storage permission is only requested below Android 10 (Q), and only if it is not held
        // yet; request code 1002 identifies it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val permissionEnums = presenter.getPermissionEnums(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // When the permission is requested, the download does not start in this call.
            requestPermissions(1002, *permissionEnums)
        } else{
            handleValueClick(item,position)
        }
    }

    override fun openAddParent() {
        val intent = Intent(requireContext(), AddEditParentActivity::class.java)
        intent.putExtra("EXTRA_STUDENT_ID", meta()?.studentId)
        // Adding uses the same request code 101 as editing, so onActivityResult reloads the info
        // for both.
        startActivityForResult(intent, 101)
    }

    override fun onOptionsRequested(itemModel: InfoItemModel) {
        showOptionsBottomSheet(itemModel)
    }

    private fun onEditParentClick(itemModel: InfoItemModel, view: View){
        bottomSheetDialog?.dismiss()
        val intent = Intent(requireContext(), AddEditParentActivity::class.java)
        intent.putExtra("EXTRA_STUDENT_ID", meta()?.studentId)
        intent.putExtra("EXTRA_PARENT_ID", itemModel.id)
        intent.putExtra("EXTRA_USER_NAME", itemModel.subSectionName)
        intent.putExtra("EXTRA_USER_NUMBER", itemModel.value)
        intent.putExtra("EXTRA_USER_EMAIL", itemModel.value2)
        // The parent's mobile number is passed in value and the email in value2.
        intent.putExtra("SIGNED_UP_KEY", itemModel.signedUp)
        startActivityForResult(intent, 101)
    }

    private fun onDeleteParentClick(itemModel: InfoItemModel, view: View){
        // Returns early if the fragment is detached, because the dialog needs a Context.
        val context = context ?: return
        bottomSheetDialog?.dismiss()

        val dialog = ConfirmationDialog(
            context = context,
            type = 1,
            imageResourceId = R.drawable.ic_delete_dialog,
            title = getString(R.string.delete_confirmation),
            message = String.format(getString(R.string.you_are_about_to_remove_name), itemModel.subSectionName.orEmpty()),
            positiveButtonText = getString(R.string.remove_caps),
            listener = object : ConfirmationDialog.Listener {
                override fun onDeleteConfirmed(position: Int) {
                    // A missing studentId or parentId is sent to the presenter as -1.
                    presenter.deleteParent(
                        meta()?.studentId ?: -1,
                        itemModel.parentId ?: -1
                    )
                }

                override fun onDeleteCancelled(position: Int) {
                    // Cancelling only records an analytics event; the options sheet was already
                    // dismissed above.
                    WebEngageCentrailzedEvents.triggerWebEngageEvent("Profile_Delete Cancel", HashMap(), requireContext())
                }
            }
        )
        dialog.show()
    }

    private fun dismissBottomSheet(view: View){
        bottomSheetDialog?.dismiss()
    }

    override fun onDestroyView() {
        // Dismisses the reused options sheet so it does not outlive the fragment's view.
        bottomSheetDialog?.dismiss()
        super.onDestroyView()
    }

    /**
     * selectedIndex, pendingItem and beneficiaryNameEmpty carry one section tap over to the OTP
     * callback and the edit result. onSectionClicked overwrites them on every non-international
     * tap.
     */
    private var selectedIndex: Int = -1
    private var pendingItem: InfoAdapterModel ?= null
    private var beneficiaryNameEmpty =false
    override fun onSectionClicked(item: InfoAdapterModel, index: Int) {
        val orgDetails = presenter.organizationDetails
        // International organisations skip the OTP logic entirely and leave the pending state
        // untouched.
        if (ViewUtils.isTrue(orgDetails?.isInternational)) {
            openEditProfile(item,index)
            return
        }

        pendingItem =item
        selectedIndex =index

        beneficiaryNameEmpty = false
        // A section counts as having no beneficiary name when any sub-section keyed
        // beneficiary_name, in any case, has a null or empty value.
        item.subSections?.forEach { sub ->
            if (sub.key.equals("beneficiary_name",ignoreCase = true)) {
                if (sub.value.isNullOrEmpty()) {
                    beneficiaryNameEmpty =true
                }
            }
        }
        var targetMobile: String? =""
        try {
             // A 12-character mobile number loses its first three characters, leaving nine. Any
             // other length is used as is, and an exception falls back to an empty string.
             targetMobile = if (ViewUtils.isEqual(presenter.getCurrentUserMobile()?.length, 12)) {
                presenter.getCurrentUserMobile()?.removeRange(0, 3)
            } else {
                presenter.getCurrentUserMobile()
            }
        }catch (e:Exception){
            targetMobile=""
            e.printStackTrace()
        }

        // OTP is considered only for a section named exactly "Bank Details" (case-sensitive) that
        // already has a beneficiary name, and only when a mobile number is available.
        if (!beneficiaryNameEmpty &&item.sectionName.equals("Bank Details") && ViewUtils.isNotNullOrEmpty(targetMobile)) {
            val isInt = presenter.organizationDetails?.isInternational

            // The OTP sheet opens only when ViewUtils.isFalse reports the international flag
            // false; in every other case the edit screen opens directly.
            if (!ViewUtils.isFalse(isInt)){
                openEditProfile(item,index)
            }else {
                // The sheet reports back through onVerified or onVerifiedWithBankDetails, which
                // open the stored pendingItem.
                OtpVerificationSheet(
                    vmFactory,
                    null,
                    this,
                    "bank_update",
                    targetMobile
                ).show(childFragmentManager, "OtpVerifyBottomSheet")
            }
        } else {
            openEditProfile(item,index)
        }
    }

    override fun onSectionDismissed() {
    }

    override fun onSectionExpansionChanged() {
    }

    override fun onUserClick(id: Int) {
        val intent = Intent(activity, UserProfileActivity::class.java)
        intent.putExtra("EXTRA_USER_ID", id.toString())
        startActivity(intent)
    }

    override fun onChatClicked(itemModel: InfoItemModel) {
        trackEvent("profile_chat_click")
        openChat(itemModel.subSectionName ?: "", itemModel.id, itemModel.iconUrl ?: "")
    }

    override fun onInfoLoaded(infoResponseModel: InfoResponseModel) {
        // The hint banner appears only for a tutor who may edit info while viewing a student's
        // profile.
        if (presenter.isCurrentUserTutor() && presenter.canEditInfo() && meta()?.type==AppConstants.UserType.STUDENT.value) {
            hintLayout?.visibility = View.VISIBLE
            hintCloseIcon?.setOnClickListener { onHintCloseClick(it)  }
        }
        // The name is pushed to the host only when the first section has sectionId 1; any
        // sub-section named "name" with a non-null value triggers onNameChanged.
        if (infoResponseModel.data.responseData.size > 0 && infoResponseModel.data.responseData[0].sectionId == 1) {
            if ((infoResponseModel.data.responseData[0].subSections?.size ?: 0) > 0) {
                infoResponseModel.data.responseData[0].subSections?.forEach {
                    if (it.subSectionName?.equals("name", ignoreCase = true) == true) {
                        it.value?.let { name -> listener?.onNameChanged(name) }
                    }
                }
            }
        }
        options = infoResponseModel.data.responseData
        // A new adapter is built on every load. Editing needs a premium tutor, reordering needs
        // any tutor, and the header shows only on the current user's own profile.
        adapter = SectionInfoAdapter(isEditable=isPremiumTutor(),isReorderable = presenter.isCurrentUserTutor(),isHeaderVisible = meta().let { it != null && presenter.getCurrentUser().id == it.userId },items = options, listener = this)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter

        // scrollPosition must be a valid index into options here, because expandItem indexes the
        // list directly.
        if (options.size > 0) {
            expandItem(scrollPosition)
        }
    }

    /**
     * Works as an accordion: at most one section is open. Calling it for the open section closes
     * it, with no scroll. For example, with section 2 open, expandItem(2) closes 2, while
     * expandItem(4) closes 2, opens 4 and sets scrollPosition to 4.
     */
    override fun expandItem(index: Int) {
        val openItem = options.firstOrNull { it.isExpended }
        openItem?.let {
            val position = options.indexOf(openItem)
            openItem.isExpended = false
            options[position] = it
            if (position == index) {
                adapter.notifyDataSetChanged()
                return
            }
        }
        options[index].isExpended = true
        adapter.notifyDataSetChanged()
        scrollPosition = index
        binding.recyclerView.scrollToPosition(scrollPosition)
    }

    fun openEditProfile(model: InfoAdapterModel?, position: Int) {
        val intent = Intent(requireContext(), EditUserProfile::class.java)
        val bundle = Bundle().apply {
            putParcelable(EditUserProfile.ArgKeys.dataKey, model)
        }
        // The model is wrapped in a Bundle placed under dataKey, and onActivityResult reads the
        // result back in the same nested form.
        intent.putExtra(EditUserProfile.ArgKeys.dataKey, bundle)
        intent.putExtra(EditUserProfile.ArgKeys.userIdKey, meta()?.userId)
        intent.putExtra(EditUserProfile.ArgKeys.positionKey, position)
        startActivityForResult(intent, 1001)
    }

    /**
     * This reopens the edit screen for the item and index stored by the last non-international
     * onSectionClicked, once the OTP sheet has verified the user. If none was stored, it does
     * nothing.
     */
    override fun onVerifiedWithBankDetails() {
        pendingItem?.let {
            openEditProfile(it, selectedIndex)
        }
    }

    /**
     * Both OTP callbacks share one path, so either kind of verification resumes the pending edit.
     */
    override fun onVerified() = onVerifiedWithBankDetails()

    fun handleValueClick(subSection: InfoItemModel, position : Int){

        // A non-empty value is treated as a file URL. It is opened locally if the file exists, and
        // downloaded first if it does not.
        if (!subSection.value.isNullOrEmpty()) {
            val downloadDir = AttachmentDownloader.getDownloadDir(requireContext())
            // The file name is everything after the last "/". For example,
            // "http://host/docs/report.pdf" gives "report.pdf", and a value with no "/" is kept
            // whole because lastIndexOf returns -1.
            val fileName = subSection.value.toString().substring(subSection.value.toString().lastIndexOf("/") + 1)
            var file = AttachmentDownloader.getFile(requireContext(), fileName)
            // If getFile returns null, the else branch runs and nothing opens.
            if (file != null && !file.exists()) {
                showLoading(true)
                if (downloadDir != null) {
                    FileDownloader.create(subSection.value.toString(), downloadDir, fileName)
                        .build()
                        .enqueue(object : DownloadCallback{
                            override fun onError(error: DownloadError) {
                                stopLoading(true)
                                Toast.makeText(requireContext(), getString(R.string.error_while_downloading_file), Toast.LENGTH_SHORT).show()
                            }

                            override fun onSuccess() {
                                stopLoading(true)
                                // The file is looked up again after the download so the newly
                                // written file is the one opened.
                                file = AttachmentDownloader.getFile(requireContext(), fileName)
                                file?.let { FileUtils.openFileOrShowError(requireContext(), it) }
                            }
                        })
                }
            } else {
                file?.let { FileUtils.openFileOrShowError(requireContext(), it) }
            }
        } else {
            // An empty value opens inline editing only when isValueEditable equals the YES flag;
            // otherwise a permission error is shown.
            if (subSection.isValueEditable  == AppConstants.YesNoFlag.YES.value) {
                adapter.onItemClick(position)
            }else{
                showError(R.string.you_dont_have_permission)

            }
        }
    }

    override fun onContactClicked(type: String, value: String?) {
        // Any type other than email, mobile or SMS is ignored, as is a null value.
        if (type == AppConstants.ContactType.EMAIL.value) {
            value?.let { AppUtils.sendEmail(requireContext(), it) }
        } else if(type == AppConstants.ContactType.MOBILE.value) {
            value?.let { AppUtils.dialNumber(requireContext(), it) }
        }else if(type == AppConstants.ContactType.SMS.value) {
            value?.let { AppUtils.sendSms(requireContext(), it) }
        }
    }

    /**
     * true shows the base full-screen progress, while false starts the swipe-refresh spinner
     * instead; stopLoading mirrors the same split.
     */
    override fun showLoading(show: Boolean) {
        if (show) {
            super.showProgress()
        } else {
            if (!binding.swipeRefresh.isRefreshing)
                binding.swipeRefresh.isRefreshing = true
        }
    }

    override fun stopLoading(show: Boolean) {
        if (show) {
            super.hideProgress()
        } else {
            if (binding.swipeRefresh.isRefreshing)
                binding.swipeRefresh.isRefreshing = false
        }
    }

    fun showOptionsBottomSheet(model: InfoItemModel) {
        // The dialog instance is reused, but its content view is inflated again on each call, so
        // the click listeners always point at the current model.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = BottomSheetDialog(requireContext())
        }

        val dialogView = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
        editOption = dialogView.findViewById<TextView>(R.id.tv_option_1)?.apply {
            this.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_pencil_grey, 0, 0, 0)
            text = getString(R.string.edit_parent)
            visibility = View.VISIBLE
        }

        deleteOption = dialogView.findViewById<TextView>(R.id.tv_option_2)?.apply {
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0)
            text = getString(R.string.delete_parent_alert_msg)
            visibility = View.VISIBLE
        }

        cancelOption = dialogView.findViewById<TextView>(R.id.tv_cancel)?.apply {
            setOnClickListener { dismissBottomSheet(it) }
        }

        bottomSheetDialog?.setContentView(dialogView)

        // Listeners are set after setContentView on views from the freshly inflated layout.
        editOption?.setOnClickListener { onEditParentClick(model, it) }
        deleteOption?.setOnClickListener { onDeleteParentClick(model, it) }

        bottomSheetDialog?.show()
    }

    override fun reloadData() {
        // Can be called before onCreateView has injected the presenter, so it checks the lateinit
        // presenter first and does nothing until then.
        if (this::presenter.isInitialized) {
            presenter.loadInfo(meta()?.userId!!, tab?.tabCategory ?: -1)
            updateRefreshState(true)
        }
    }

    override fun reloadOnResult() {
        presenter.loadInfo(meta()?.userId!!, tab?.tabCategory ?: -1)
        // After a reload triggered by a result, section 1 is re-expanded.
        scrollPosition = 1
    }

    interface OnNameChangedListener {
        fun onNameChanged(name: String)
    }

    private fun openChat(senderName: String, parentId: Int, photoUrl: String) {
        val intent = Intent(requireContext(), ChatWindowActivity::class.java)
        val participant = DbParticipant()
        participant.name = senderName
        participant.userId = parentId
        participant.imageUrl = photoUrl
        intent.putExtra("Participant_Parcel", participant)
        startActivity(intent)
    }

    private fun trackEvent(eventName: String) {
        val map = HashMap<String, Any>()
        map["screen_name"] = "user_profile_screen"
        WebEngageCentrailzedEvents.triggerWebEngageEvent(eventName, map, requireContext())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles results only when a 1001 result is OK and carries data.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            val bundle = data.getBundleExtra(EditUserProfile.ArgKeys.dataKey)
            val model = bundle?.getParcelable<InfoAdapterModel>(EditUserProfile.ArgKeys.dataKey)
            val position = data.getIntExtra(EditUserProfile.ArgKeys.positionKey, -1)

            // For sectionId 3 the whole info is reloaded and the returned position is reopened;
            // the success message appears only if the beneficiary name was empty at tap time.
            if (model != null && model.sectionId == 3) {
                if (beneficiaryNameEmpty) {
                    showMessage(getString(R.string.information_updated_successfully))
                }
                meta()?.let {
                    presenter.loadInfo(it.userId, tab?.tabCategory ?: -1)
                    scrollPosition = position
                    return
                }
            }
            // Otherwise the edited section replaces the entry at the same position and stays
            // expanded, with no network reload.
            if (model != null && position > -1) {
                model.isExpended = true
                options[position] = model
                adapter.notifyItemChanged(position)
                model.subSections?.forEach {
                    // For sectionId 1, a non-empty name goes to the host every time. The
                    // presenter's updateName and updateAbout run only when the edited profile is
                    // the current user's own.
                    if (model.sectionId == 1) {
                        if (it.subSectionName?.equals("name", ignoreCase = true) == true && !TextUtils.isEmpty(it.value)) {
                            listener?.onNameChanged(it.value!!)
                            if (meta()?.userId == presenter.getCurrentUser().id) {
                                presenter.updateName(it.value!!)
                            }
                        }
                        if (it.subSectionName?.equals("about", ignoreCase = true) == true && meta()?.userId == presenter.getCurrentUser().id && !TextUtils.isEmpty(it.value)) {
                            presenter.updateAbout(it.value!!)
                        }
                    }
                }
            }
        }

        // A parent add or edit from either entry point reloads the info and reopens section 1.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            presenter.loadInfo(meta()?.userId!!, tab?.tabCategory ?: -1)
            scrollPosition = 1
        }
    }
}
