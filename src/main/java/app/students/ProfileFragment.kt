/*
 * Shows one student's profile: a header with name and photo above a tabbed ViewPager whose pages
 * are built from the tab list the presenter returns. onAttach reads the user id and starting tab
 * from the arguments and binds the host as a ProfileUpdateListener; onCreateView injects the
 * presenter and attaches to it; loadProfileData asks for the tabs and setupTabs builds the pages,
 * picks the first page and loads its data on demand. The photo flow runs from the bottom sheet
 * through the storage permission check and the picker to a size check, an UploadTask and
 * presenter.updateProfileImage. The presenter is attached on resume, detached on pause, and its
 * callbacks update metaData and notify the host.
 */
package app.students

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import co.valmera.app.R
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.TabsResponseModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import co.valmera.app.ui.common.userprofile.ProfilePictureViewingActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.FileUtils
import co.valmera.app.utils.NumberUtils2
import co.valmera.app.utils.PermissionUseCase
import co.valmera.app.utils.ViewUtils
import co.valmera.app.utils.UploadTask
import java.io.File
import java.util.Locale
import javax.inject.Inject
import app.batches.SmsSender
import app.batches.BatchesFragment
import adapters.ProfilePagerAdapter
import app.picker.PickerUtil
import app.profile.info.UserProfileInfoFragment
import app.provider.BottomSheet
import app.provider.BottomSheetItemListener
import app.ui.batchtab.BatchTabFragment
import app.ui.binding.FragmentProfileBinding
import app.ui.courses.StudentCoursesFragment
import app.upload.UploadCallback
import instalments.PaymentsProfileFragment

/**
 * Acts as the presenter's StudentProfileView, as the click listener for the header views and as
 * the listener for bottom sheet items.
 */
class ProfileFragment : BaseFragment(), StudentProfileView, View.OnClickListener,
    BottomSheetItemListener {

    private lateinit var binding: FragmentProfileBinding
    private var bottomSheet: BottomSheet? = null
    /**
     * Bound to the main looper so upload failure handling can touch views; onDestroyView clears
     * anything still queued.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())
    private lateinit var pickerUtil: PickerUtil
    /**
     * Read from the arguments in onAttach; it may hold a singular name that setupTabs turns into a
     * tab key.
     */
    private var initialTabName: String? = null
    private var adapter: ProfilePagerAdapter? = null
    /**
     * The FAB is shown only when showsFab is true (the current page wants it) and fabHidden is
     * false (the outside caller allows it).
     */
    private var fabHidden = false
    /**
     * -1 means no id was passed; loadProfileData then does not fetch.
     */
    private var userId = -1
    private var showsFab = false
    /**
     * Filled from the tabs response and changed in place later (imageUrl after upload or delete,
     * isActive after a status change), so readers see the latest local state.
     */
    var metaData: MetaData? = null
        private set
    /**
     * The host activity; onAttach throws if the host does not implement the interface, so this is
     * non-null after attach.
     */
    private var listener: ProfileUpdateListener? = null

    @Inject
    lateinit var presenter: StudentProfileContract

    /**
     * Marks the data as loaded as soon as the request is sent, not when the reply arrives, so a
     * second call does not fetch again. An id of 0 or more is fetched.
     */
    override fun loadProfileData() {
        if (userId > -1) {
            presenter.fetchProfileTabs(userId)
            setDataLoaded(true)
        }
    }

    override fun onRefresh() {}

    /**
     * The adapter is created empty here and filled in setupTabs. A picked image is previewed in
     * the header right away, and only a resolved non-null path goes on to the size check and
     * upload.
     */
    override fun initViews(view: View) {
        adapter = ProfilePagerAdapter(childFragmentManager)
        binding.editPhotoButton.setOnClickListener(this)
        binding.profileImage.setOnClickListener(this)
        bottomSheet = BottomSheet(childFragmentManager, this)
        pickerUtil = PickerUtil(requireContext(), 1, this, onImagePicked = { uri: Uri? ->
            if (uri != null) {
                val file = FileUtils.getRealPath(requireContext(), uri.toString())
                ViewUtils.setImageFromPath(binding.profileImage, file)
                file?.let { handleSelectedImage(it) }
            }
        })
    }

    /**
     * Injection has to run before presenter.onAttach, because presenter is a lateinit field that
     * the injector fills in.
     */
    private fun initLayout(view: View) {
        activityInjector()?.injectProfile(this)
        presenter.onAttach(this)
        setRootView(view as ViewGroup)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; the framework adds the returned root
        // itself.
        binding = FragmentProfileBinding.inflate(inflater, container, false)
        initLayout(binding.root)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any queued failure toast so it does not run against a destroyed view.
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * For example, hidden = false while the current page is not a batch tab leaves showsFab false,
     * so the FAB stays hidden.
     */
    fun setFabHidden(hidden: Boolean) {
        if (binding.fab != null) {
            fabHidden = hidden
            if (fabHidden || !showsFab) {
                binding.fab.hide()
            } else {
                binding.fab.show()
            }
        }
    }

    /**
     * Each tab returned by the presenter becomes a page in the order given, with its lowercased
     * tabNameToShow as the key. When the child fragment manager still holds a fragment at that
     * pager position, that fragment is reused; otherwise a new one is created from metaData and
     * the tab. Unknown tab names fall back to a BatchTabFragment.
     */
    override fun setupTabs(data: TabsResponseModel.TabsResponse?) {
        data?.let {
            // Set before the host is notified, so a host that reads metaData in onProfileUpdated
            // sees the new profile.
            metaData = it.metaData
            // The host's options follow the profile's state.
            listener?.onProfileUpdated()
            binding.nameText.text = it.metaData.name
            ViewUtils.setImage(binding.profileImage, it.metaData.imageUrl, it.metaData.name)
            it.tabs.forEach { tab ->
                val fragment =
                    when (tab.tabName) {
                        AppConstants.TabType.INFO.value -> {
                            ProfilePagerAdapter.findFragment(
                                childFragmentManager,
                                binding.viewPager.id,
                                adapter!!.getPositionOf(tab.tabNameToShow?.lowercase(Locale.getDefault()))
                            ) as UserProfileInfoFragment?
                                ?: UserProfileInfoFragment.newInstance(it.metaData, tab)
                        }

                        AppConstants.TabType.BATCHES.value -> {
                            ProfilePagerAdapter.findFragment(
                                childFragmentManager,
                                binding.viewPager.id,
                                adapter!!.getPositionOf(tab.tabNameToShow?.lowercase(Locale.getDefault()))
                            ) as BatchTabFragment?
                                ?: BatchTabFragment.newInstance(it.metaData, tab)
                        }

                        AppConstants.TabType.COURSES.value -> {
                            ProfilePagerAdapter.findFragment(
                                childFragmentManager,
                                binding.viewPager.id,
                                adapter!!.getPositionOf(tab.tabNameToShow?.lowercase(Locale.getDefault()))
                            ) as StudentCoursesFragment?
                                ?: StudentCoursesFragment.newInstance(it.metaData, tab)
                        }

                        AppConstants.TabType.PERFORMANCE.value -> {
                            ProfilePagerAdapter.findFragment(
                                childFragmentManager,
                                binding.viewPager.id,
                                adapter!!.getPositionOf(tab.tabNameToShow?.lowercase(Locale.getDefault()))
                            ) as BatchesFragment?
                                ?: BatchesFragment.newInstance(it.metaData, tab)
                        }

                        AppConstants.TabType.PAYMENTS.value -> {
                            ProfilePagerAdapter.findFragment(
                                childFragmentManager,
                                binding.viewPager.id,
                                adapter!!.getPositionOf(tab.tabNameToShow?.lowercase(Locale.getDefault()))
                            ) as PaymentsProfileFragment?
                                ?: PaymentsProfileFragment.newInstance(it.metaData, tab)
                        }

                        AppConstants.TabType.ASSIGNMENTS.value -> {
                            ProfilePagerAdapter.findFragment(
                                childFragmentManager,
                                binding.viewPager.id,
                                adapter!!.getPositionOf(tab.tabNameToShow?.lowercase(Locale.getDefault()))
                            ) as SmsSender?
                                ?: SmsSender.newInstance(it.metaData, tab)
                        }

                        else -> BatchTabFragment.newInstance(it.metaData, tab)
                    }
                adapter?.addFragment(fragment, tab.tabNameToShow?.lowercase(Locale.getDefault()))
            }
        }
        // The adapter is attached only after every page is added, so the pager sees the full list
        // at once.
        binding.viewPager.adapter = adapter
        // Keep every tab page in memory
        binding.viewPager.offscreenPageLimit = adapter?.count ?: 1
        // On each page change the FAB is updated for the new page, and that page's data is loaded
        // the first time it is shown.
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                updateFabForFragment(adapter?.getFragment(position))
                (adapter?.getFragment(position) as BaseFragment?)?.let {
                    if (!it.isDataLoaded()) {
                        it.loadProfileData()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Singular names are compared exactly as given, before lowercasing. For example, "course"
        // becomes "courses", but "Course" is not mapped and is looked up as "course". A name with
        // no matching page (position -1) leaves the pager on its current item.
        if (!TextUtils.isEmpty(initialTabName)) {
            // Map singular tab names to their plural tab keys
            when (initialTabName) {
                "course" -> initialTabName = "courses"
                "payment" -> initialTabName = "payments"
                "batch" -> initialTabName = "batches"
                "assignment" -> initialTabName = "assignments"
            }
            if ((adapter?.getPositionOf(initialTabName?.lowercase(Locale.getDefault())) ?: 0) != -1) {
                binding.viewPager.currentItem =
                    adapter?.getPositionOf(initialTabName?.lowercase(Locale.getDefault())) ?: 0
            }
        }
        // Runs after the pages and the starting item are set, so the tab strip takes its titles
        // and selection from the filled adapter.
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        //Load the data for the tab shown first
        adapter?.let {
            // Selecting page 0 at setup does not trigger onPageSelected, so the first visible page
            // is loaded here. The isDataLoaded check skips a page that the selection listener
            // already loaded.
            if (it.count > 0) {
                val current = it.getFragment(binding.viewPager.currentItem) as BaseFragment?
                if (current != null && !current.isDataLoaded()) {
                    current.loadProfileData()
                }
            }
        }
    }

    /**
     * Only batch-tab pages get the FAB, and only when the presenter says the current user is not a
     * parent. The click handler is rebound to the page that is now shown.
     */
    private fun updateFabForFragment(fragment: Fragment?) {
        if (binding.fab != null) {
            if (fragment is BatchTabFragment && !presenter.isCurrentUserParent()) {
                showsFab = true
                if (!fabHidden) {
                    binding.fab.show()
                } else {
                    binding.fab.hide()
                }
                binding.fab.setOnClickListener { onFabClicked(fragment, it) }
            } else {
                showsFab = false
                binding.fab.hide()
            }
        }
    }

    /**
     * The cast holds because this is only reached through the click listener set for a
     * BatchTabFragment.
     */
    private fun onFabClicked(fragment: Fragment?, view: View) {
        (fragment as BatchTabFragment).showFabSheet()
    }

    /**
     * Tapping the photo opens the full-screen viewer only when there is an image URL. Tapping edit
     * offers upload (id 10) always and delete (id 11) only when a URL exists;
     * onBottomSheetItemClicked dispatches on these ids.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.profilePicture -> {
                if (!TextUtils.isEmpty(metaData?.imageUrl)) {
                    // The transition name "user_image" pairs the header image with the view of
                    // that name in the opened activity.
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        requireActivity(), binding.profileImage, "user_image"
                    )
                    startActivity(
                        Intent(
                            requireContext(), ProfilePictureViewingActivity::class.java
                        ).apply {
                            putExtra("USER_NAME", metaData?.name)
                            putExtra("USER_PROFILE_IMAGE", metaData?.imageUrl)
                        },
                        options.toBundle()
                    )
                }
            }

            R.id.ediProfilePicture -> {
                ArrayList<MyBottomSheetDTO>().apply {
                    add(
                        MyBottomSheetDTO(
                            getString(R.string.label_upload_photo),
                            R.drawable.ic_upload_gray,
                            10
                        )
                    )
                    if (NumberUtils2.isTextNotEmpty(metaData?.imageUrl)) {
                        add(
                            MyBottomSheetDTO(
                                getString(R.string.label_delete_photo),
                                R.drawable.ic_chat_delete_new,
                                11
                            )
                        )
                    }
                    bottomSheet?.show(this, "CHANGE_PHOTO_TAG")
                }
            }
        }
    }

    /**
     * Delete sends an empty URL to the presenter with the student's id, then resets the header to
     * the name-based placeholder and clears imageUrl locally without waiting for onImageRemoved.
     */
    override fun onBottomSheetItemClicked(item: MyBottomSheetDTO, tag: String?) {
        when (item.itemId) {
            10 -> {
                //upload new photo
                pickProfilePhoto()
            }

            11 -> {
                //delete photo
                metaData?.let { presenter.updateProfileImage("", it.userId) }
                ViewUtils.setImage(binding.profileImage, null, binding.nameText.text.toString())
                metaData?.imageUrl = null
            }
        }
    }

    /**
     * From Android 10 (Q) on, the picker opens without the storage permission check. Below that,
     * the storage permission is requested with code 1031; both permission callbacks call this
     * method again once permission is granted, and it then passes the check.
     */
    private fun pickProfilePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            pickerUtil.launchPicker("photo")
        } else {
            askPermission(
                PermissionUseCase.Storage(
                    1031,
                    presenter.getPermissionEnumsList(Manifest.permission.READ_EXTERNAL_STORAGE)
                )
            )
        }
    }

    /**
     * Handles the storage case first and still passes every use case on to the base class.
     */
    override fun onPermissionUseCase(permissionUseCase: PermissionUseCase) {
        if (permissionUseCase is PermissionUseCase.Storage) {
            if (permissionUseCase.isGranted()) {
                pickProfilePhoto()
            } else {
                showMessage(getString(R.string.camera_storage_permission_alert))
            }
        }
        super.onPermissionUseCase(permissionUseCase)
    }

    /**
     * On a grant this retries the picker; on a denial it shows the same alert text that
     * onPermissionUseCase shows as a message, here as an error.
     */
    override fun onPermissionResult(requestCode: Int, status: Boolean) {
        if (!status) {
            showError(R.string.camera_storage_permission_alert)
        } else {
            pickProfilePhoto()
        }
    }

    /**
     * Loading is shown before the check. An invalid file ends it here, while a valid one ends it
     * in the upload callbacks.
     */
    private fun handleSelectedImage(file: String) {
        val imageFile = File(file)
        showLoading()
        if (!FileUtils.isSizeValid(imageFile)) {
            hideLoading()
            showToast(R.string.profile_pic_should_be_1_10mb)
        } else {
            uploadProfilePicture(imageFile)
        }
    }

    /**
     * The header already shows the local preview, so only metaData and the host are updated here.
     */
    override fun onImageUploaded(url: String) {
        metaData?.imageUrl = url
        showToast(R.string.profile_image_updated)
        listener?.onProfileUpdated()
    }

    override fun onTabSelected(tabId: Int) {}

    /**
     * Arguments are read at attach time, before onCreateView and loadProfileData use them. A
     * missing bundle gives userId -1 and a null tab name.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ProfileUpdateListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
        userId = arguments?.getInt("EXTRA_USER_ID") ?: -1
        initialTabName = arguments?.getString("EXTRA_TAB_NAME")
    }

    override fun onStudentDeleted() {
        showToast(R.string.profile_student_deleted)
        activity?.finish()
    }

    /**
     * An active value of 1 shows the "now active" message; any other value shows "now inactive".
     */
    override fun onActiveStatusChanged(active: Int) {
        metaData?.isActive = active
        showToast(if (active == 1) R.string.profile_student_now_active else R.string.profile_student_now_inactive)
        listener?.onProfileUpdated()
    }

    override fun onImageRemoved() {
        showToast(R.string.profile_image_removed)
        listener?.onProfileUpdated()
    }

    fun setUserName(name: String) {
        binding.nameText.text = name
    }

    /**
     * UploadTask is started with execute once its callback is set. On success the attachment's URL
     * is passed to the presenter together with the student's id. Failure handling is posted
     * through the main handler so it runs on the main thread. Progress reports are ignored.
     */
    private fun uploadProfilePicture(file: File) {
        UploadTask(file, presenter.dataManager).apply {
            setCallback(object : UploadCallback<Long, Attachment> {
                override fun onProgress(progress: Long) {
                }

                override fun onSuccess(attachment: Attachment) {
                    hideLoading()
                    metaData?.let { presenter.updateProfileImage(attachment.url!!, it.userId) }
                }

                override fun onFailure(exception: Exception) {
                    handler?.post {
                        hideLoading()
                        exception.printStackTrace()
                        showToast(R.string.error_uploading_profile_pic)
                    }
                }
            })
            execute()
        }
    }

    /**
     * Pairs with onPause; together with the first attach in initLayout, this keeps the presenter
     * bound only while the fragment is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        presenter.onAttach(this)
    }

    override fun onPause() {
        presenter.onDetach()
        super.onPause()
    }

    /**
     * The host is notified after the tabs load, after an image upload or removal and after an
     * active status change.
     */
    interface ProfileUpdateListener {
        fun onProfileUpdated()
    }

    companion object Factory {

        /**
         * The bundle keys must match the ones read in onAttach.
         */
        fun newInstance(userId: Int, tabName: String): ProfileFragment {
            val bundle = Bundle()
            bundle.putString("EXTRA_TAB_NAME", tabName)
            bundle.putInt("EXTRA_USER_ID", userId)
            val args = ProfileFragment()
            args.arguments = bundle
            return args
        }
    }
}
