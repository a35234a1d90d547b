/*
 * Runs a form for creating or editing an assignment. The form holds a topic, notes, start and
 * submission date-times, a student selection, three option checkboxes, and photo, document and
 * voice-note attachments. onCreateView inflates the binding and runs setupFilePicker, which
 * injects dependencies and builds the view model and the picker. onViewCreated then reads the
 * arguments, seeds the default dates, creates the three attachment lists and their adapters, and
 * builds the attachment sheet; in edit mode it also fills the form from the passed
 * AssignmentDetail. Attachments arrive through picker callbacks, the doodle editor result or
 * MediaRecorder, and each kind has its own list and adapter. On save, validation gates
 * submitAssignment, which hands a new AssignmentDetail to the host activity; onAttach requires
 * that activity to implement OnAssignmentListener.
 */
package app.sessions

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.R
import co.valmera.app.data.model.homework.AssignmentDetail
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectHomeworkStudentActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AttachmentDownloader
import co.valmera.app.utils.DateFormatter
import co.valmera.app.utils.FileUtils
import co.valmera.app.utils.PermissionUseCase
import viewtree.ViewUtils
import common.CommonUtils
import batch.homework.AttachmentAdapter
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.xprep.library.doodling.DoodleActivity
import com.xprep.library.doodling.models.SelectedFile
import app.ui.binding.FragmentCreateAssignmentBinding
import app.ui.binding.LayoutAddAttachmentBinding
import app.ui.binding.LayoutHomeworkInfoBinding
import di.PickerUtil
import app.picker.CouponDiscountModel
import app.picker.TimePickerFragment
import java.io.File
import java.util.Calendar

class CreateAssignmentFragment : BaseFragment() {


    /**
     * Photo, audio and document lists stay null until setupRecyclerViews creates them. Each list
     * is given to its adapter, and every change made here is followed by notifyDataSetChanged on
     * that adapter.
     */
    private var photoAttachments: ArrayList<Attachment>? = null
    private var audioAttachments: ArrayList<Attachment>? = null
    private var documentAttachments: ArrayList<Attachment>? = null
    private var photoAdapter: AttachmentAdapter? = null
    private var documentAdapter: AttachmentAdapter? = null
    private var audioAdapter: AttachmentAdapter? = null
    private var attachmentSheet: BottomSheetDialog? = null
    /**
     * Set to true only after populateFromAssignment has sorted the assignment's own attachments
     * into the three lists.
     */
    private var attachmentsLoaded: Boolean = false

    /**
     * Defaults to five minutes after the view is created. Once a time is picked, the calendar
     * built by showDatePicker replaces this field.
     */
    private var startDateCalendar: Calendar? = null
    private var binding: FragmentCreateAssignmentBinding? = null
    /**
     * Defaults to 24 hours and 10 minutes after the view is created; showTimePicker later swaps in
     * the picked calendar.
     */
    private var submissionDateCalendar: Calendar? = null
    /**
     * Integer lists sent to the student selection screen and read back from its result; in edit
     * mode they come from the assignment instead.
     */
    private var selectedStudents: ArrayList<Int>? = ArrayList()
    private var unselectedStudents: ArrayList<Int>? = ArrayList()
    /**
     * When true, the shown count is totalStudents minus unselectedStudents. When false, it is the
     * size of selectedStudents.
     */
    private var allStudentsSelected = true
    /**
     * Read from the arguments, then replaced by totalStudentsInBatch when an assignment is loaded
     * for editing.
     */
    private var totalStudents = 0
    /**
     * Read from the arguments only in edit mode; submitAssignment copies only its id into the
     * result.
     */
    private var assignmentDetail: AssignmentDetail? = null
    /**
     * Set in onAttach from the host activity and cleared in onDetach.
     */
    var listener: OnAssignmentListener? = null
    private var isEditMode: Boolean = false
    private var batchCode: String? = null
    private var batchId = 0
    /**
     * Reference moment for both pickers: it sets their preset values and the date picker's
     * minimum. It is created in onViewCreated, and moved back to a past submission date when
     * editing.
     */
    private var nowCalendar: Calendar? = null


    /**
     * Assigned in setupFilePicker during onCreateView; any access before that throws because the
     * property is lateinit.
     */
    lateinit var viewModel: SectionActionListener


    lateinit var pickerUtil: PickerUtil
    /**
     * Non-null from startRecording until stopRecording releases it.
     */
    private var mediaRecorder: MediaRecorder? = null
    private var isRecording = false
    var voiceAnimation: LottieAnimationView? = null
    /**
     * Wall-clock start of the current recording, used by stopRecording to discard clips of one
     * second or less.
     */
    private var recordingStartTime: Long = 0
    /**
     * Points at the file of the recording in progress and becomes an audio attachment when the
     * recording is long enough.
     */
    private var recordedAttachment: Attachment? = null
    /**
     * Incremented for each kept recording and decremented by the remove listeners.
     * populateFromAssignment recomputes it from the adapter item counts.
     */
    private var attachmentCount = 0

    /**
     * Callback the host activity must implement to receive the AssignmentDetail built by
     * submitAssignment.
     */
    interface OnAssignmentListener {
        fun onAssignmentReady(assignmentDetail: AssignmentDetail)
    }

    /**
     * Must run before anything touches viewModel or pickerUtil, which is why onCreateView calls it
     * right after inflating. The view model comes from the activity's ViewModelProvider, so it is
     * scoped to the activity rather than to this fragment. The picker allows at most 20 files;
     * picked images go through addPhotoUris, and picked files go through addDocumentUris. An
     * edited single image is wrapped in a list, and a null image gives an empty list, so the
     * doodle editor is not opened.
     */
    private fun setupFilePicker() {

        // Injection comes first because vmFactory, used on the next statement, is supplied by it.
        getFragmentComponent().inject(this)
        viewModel =
            (ViewModelProvider(
                requireActivity(),
                vmFactory
            ).get(SectionActionListener::class.java))
        viewModel.base = requireActivity() as BaseActivity


        pickerUtil = PickerUtil(

            activity = requireContext(),
            maxFileCount = 20,
            fragment = this,
            onImagesSelected = { files -> addPhotoUris(ArrayList(files)) },
            onFileSelected ={files -> addDocumentUris(ArrayList(files)) },
            onEditedSingleImageCallback = { file ->
                var files:ArrayList<Uri>   = ArrayList()
                if(file !=null){
                    files.add(file)
                }
                addPhotoUris(files)
            }
        )


    }

    /**
     * The picker is preset to nowCalendar's hour and minute. In create mode, a time the view model
     * reports as past shows an error and reopens this picker with the same calendar, so the user
     * loops until they pick a valid time or dismiss it. Edit mode skips that check. For example,
     * picking 09:00 today at 10:00 reopens the picker. A valid time is written into the calendar,
     * shown in the start or submission text chosen by isSD, and the calendar object itself becomes
     * the matching field.
     */
    fun showTimePicker(calendar: Calendar, isSD: Boolean) {
        val timePicker = TimePickerFragment()
        nowCalendar?.apply {
            timePicker.setTime(
                this[Calendar.HOUR_OF_DAY],
                this[Calendar.MINUTE],
                false
            )
        }
        timePicker.setOnTimeSetListener { hour, minutes ->


            if (!isEditMode) {
                if (viewModel.isTimeInPast(calendar, hour, minutes)) {
                    if (isSD) showError(getString(R.string.submission_start_date_cant_be_current))
                    else showError(getString(R.string.submission_date_cant_be_current))
                    showTimePicker(calendar, isSD)
                    return@setOnTimeSetListener
                }
            }
            calendar[Calendar.HOUR_OF_DAY] = hour
            calendar[Calendar.MINUTE] = minutes
            if (isSD) {
                getBinding().tvStartDate.setText(DateFormatter.formatDateTime(calendar.time.time))
            } else {
                getBinding().tvSubmissionDate.setText(DateFormatter.formatDateTime(calendar.time.time))
            }
            // Recomputed after either picker because this marker depends only on whether the
            // submission text is non-empty.
            getBinding().viewSubmissionDateSet.visibility = if (getBinding().tvSubmissionDate.text.isNotEmpty())
                View.VISIBLE else View.GONE
            // Stores the calendar reference itself. Since showDatePicker makes a new calendar on
            // each open, a picked value replaces the old field rather than mutating it.
            if (isSD) startDateCalendar = calendar else submissionDateCalendar = calendar
        }

        timePicker.show(
            childFragmentManager,
            TimePickerFragment.TAG
        )
    }

    /**
     * Press-and-hold recording: touches on the button go to onRecordTouch. The dismiss listener
     * stops any recording still running, so the microphone is released when the dialog closes
     * another way.
     */
    private fun showAudioRecordDialog() {
        val audioRecordingDialog = Dialog(requireContext())
        audioRecordingDialog.setContentView(R.layout.layout_dialog_audio_record)
        voiceAnimation = audioRecordingDialog.findViewById(R.id.lavVoice)
        audioRecordingDialog.findViewById<Button>(
            R.id.btnStartStopRecording
        ).setOnTouchListener { view, event ->
            onRecordTouch(audioRecordingDialog, view, event)
        }
        audioRecordingDialog.setOnDismissListener {
            if (isRecording) stopRecording()
        }
        audioRecordingDialog.show()
    }

    /**
     * A null file from createAudioFile means nothing is recorded and no message is shown. The
     * recorder is configured in the order MediaRecorder requires: source, then output format, then
     * file and encoder, all before prepare. The maximum duration is 5 × 60 × 1000 = 300000 ms,
     * recorded as mono AAC at 16000 bps and 48000 Hz in an MPEG-4 container.
     */
    private fun startRecording() {
        val file = AttachmentDownloader.createAudioFile(requireContext())
        if (file != null) {
            mediaRecorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setOutputFile(file.path)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioChannels(1)
                setMaxDuration(5 * 60 * 1000)
                setAudioEncodingBitRate(16000)
                setAudioSamplingRate(48000)
                try {
                    prepare()
                    start()
                    // State is set only after start succeeds, so a failed prepare or start leaves
                    // isRecording false and recordedAttachment unchanged.
                    recordingStartTime = System.currentTimeMillis()
                    isRecording = true
                    recordedAttachment = Attachment().apply { localPath = file.path }
                    voiceAnimation?.playAnimation()
                    val vibrator = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    // VibrationEffect exists from API 26 (O); older levels use the deprecated
                    // vibrate(long) for the same 100 ms pulse.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val vibe = VibrationEffect.createOneShot(
                            100,
                            VibrationEffect.DEFAULT_AMPLITUDE
                        )
                        vibrator.vibrate(vibe)
                    } else {
                        vibrator.vibrate(100)
                    }
                    showToast(R.string.recording_started)


                } catch (e: Exception) {
                    release()
                    showToast(R.string.recording_failed)
                    Log.e("AUDIO", "prepare() failed " + e.message)
                }
            }
        }

    }

    /**
     * ACTION_DOWN starts recording and returns true, which is needed so the same view keeps
     * receiving the later UP or CANCEL. UP or CANCEL closes the dialog and stops the recording,
     * but only if a recording actually started. Any other action, such as a move, returns false.
     */
    private fun onRecordTouch(
        audioRecordingDialog: Dialog,
        view: View,
        event: MotionEvent
    ): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startRecording()
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isRecording) {
                    if (audioRecordingDialog.isShowing) audioRecordingDialog.dismiss()
                    stopRecording()
                }
                return true
            }

            else -> return false
        }
    }

    /**
     * The flag is cleared first so nothing treats the recorder as live while it is being torn
     * down. stop can throw, for example when almost no audio was captured, so the recorder is
     * released in both branches.
     */
    private fun stopRecording() {
        isRecording = false
        voiceAnimation?.cancelAnimation()
        val mVibrator = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Vibrate for .1s
        mVibrator.vibrate(100)

        try {
            mediaRecorder?.stop()
            mediaRecorder?.release()
            mediaRecorder = null
        } catch (e: Exception) {
            e.printStackTrace()
            mediaRecorder?.release()
            mediaRecorder = null
        }
        // Clips of 1000 ms or less are dropped. Starting at 10000 ms and stopping at 10800 ms
        // gives 800 ≤ 1000, so a too-short toast is shown and the attachment is nulled. A 1001 ms
        // clip is kept.
        if (System.currentTimeMillis() - recordingStartTime <= 1000) {
            showToast(R.string.recording_too_short)
            recordedAttachment = null
        }
        // A kept recording is appended to the audio list, the counter is incremented and the audio
        // adapter is refreshed.
        if (recordedAttachment != null) {
            attachmentCount++
            audioAttachments?.add(recordedAttachment!!)
            audioAdapter?.notifyDataSetChanged()
            getBinding().etTopic.text?.toString()
            Toast.makeText(requireContext(), R.string.recording_completed, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Collects localPath from each attachment whose url is null or blank. The trim with it <= ' '
     * strips every character at or below a space, so a url of only spaces or control characters
     * counts as blank. A null or empty input gives an empty list, and a null localPath is added as
     * null.
     */
    private fun filterLocalPaths(attachments: ArrayList<Attachment>?): ArrayList<String?> {
        val paths = ArrayList<String?>()
        if (!attachments.isNullOrEmpty()) {
            for (a in attachments) {
                if (a.url.orEmpty().trim { it <= ' ' }.isEmpty()) {
                    paths.add(a.localPath)
                }
            }
        }
        return paths
    }


    /**
     * Treats the incoming list as the whole current document selection. Existing documents with a
     * localPath that are also in the new selection stay, and are dropped from the set so they are
     * not added twice. Local ones not in the new selection are removed. Documents without a
     * localPath stay. For example, existing local A and B plus a pick of B and C leaves B and adds
     * C. A null or empty pick removes every local document. The HashSet also collapses duplicate
     * URIs in the input.
     */
    private fun addDocumentUris(files: ArrayList<Uri>?) {
        val validDocuments = HashSet<Uri>()
        if (files != null) {
            for (file in files) {
                val path = FileUtils.getMagicFilePathFromUri(requireContext(), file.toString()) ?: continue
                // A URI that cannot be resolved to a file path is skipped. Only files whose
                // MIME type counts as document media are kept.
                val mimeType = viewModel.getMimeType(path)
                if (FileUtils.isDocumentMedia(mimeType)) {
                    validDocuments.add(file)
                }
            }
        }
        val validAttachments: MutableList<Attachment> = ArrayList()
        if (documentAttachments != null) {
            for (a in documentAttachments!!) {
                if (CommonUtils.hasValue(a.localPath)) {
                    if (validDocuments.contains(a.pathUri)) {
                        validDocuments.remove(a.pathUri)
                    } else {
                        validAttachments.add(a)
                    }
                }
            }
        }
        // Removal happens after the loop because removing inside the for-each over the same list
        // would throw ConcurrentModificationException.
        documentAttachments?.removeAll(validAttachments)
        for (selectedFileUri in validDocuments) {
            documentAttachments?.add(
                FileUtils.getFileAttachment(selectedFileUri.toString(), requireContext())
            )
        }
        documentAdapter?.notifyDataSetChanged()
    }


    /**
     * Unlike documents, existing photos are never removed here. URIs that are not images or do not
     * resolve to a path are skipped, and URIs already present as local photos are dropped. The
     * rest go to the doodle editor, and photos are only added when its result arrives in
     * onActivityResult. An empty result opens nothing.
     */
    private fun addPhotoUris(files: ArrayList<Uri>?) {
        val validImages = HashSet<Uri>()
        val list: ArrayList<SelectedFile>? = ArrayList()
        if (files != null) {
            for (file in files) {
                val path = FileUtils.getMagicFilePathFromUri(requireContext(), file.toString()) ?: continue
                val mimeType = viewModel.getMimeType(path)
                if (FileUtils.isImageMedia(mimeType)) {
                    validImages.add(file)
                }
            }
        }
        if (!photoAttachments.isNullOrEmpty()) {
            for (a in photoAttachments!!) {
                if (CommonUtils.hasValue(a.localPath) && validImages.contains(a.pathUri)) {
                    validImages.remove(a.pathUri)
                }
            }
        }
        for (selectedFileUri in validImages) {
            // Each URI left in validImages already resolved to a non-null path in the first loop;
            // the SelectedFile carries both the absolute path and the original URI.
            val file =
                File(FileUtils.getMagicFilePathFromUri(requireContext(), selectedFileUri.toString()))
            list?.add(SelectedFile(file.absolutePath, selectedFileUri))
        }
        if (!list.isNullOrEmpty()) {
            openDoodleEditor(list)
        }
    }

    /**
     * The 20-file cap is checked only when all three lists exist. For example, 8 photos + 9
     * documents + 3 audio clips = 20 blocks another clip. Without RECORD_AUDIO, an AudioPermission
     * request with code 1010 is raised, and onPermissionUseCase opens the dialog once it is
     * granted.
     */
    private fun requestAudioRecording() {

        if(photoAttachments !=null && documentAttachments !=null && audioAttachments !=null){
            if(photoAttachments!!.size + documentAttachments!!.size + audioAttachments!!.size >= 20){
                showError(getString(R.string.cant_add_more_than_20_file))
                return;
            }
        }

        if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
            showAudioRecordDialog()
        } else {
            val per = viewModel.getPermissionEnumsList(Manifest.permission.RECORD_AUDIO)
            askPermission(
                PermissionUseCase.AudioPermission(
                    1010,
                    per
                )
            )
        }
    }

    /**
     * Opens the attachment sheet, wired to the add-attachment row. Nothing happens until
     * setupRecyclerViews has created the lists, and at 20 combined files an error is shown
     * instead.
     */
    private fun onVoiceNoteClicked() {
        clearFocus()
        if(photoAttachments !=null && documentAttachments !=null && audioAttachments !=null){
            if(photoAttachments!!.size + documentAttachments!!.size + audioAttachments!!.size >= 20){
                showError(getString(R.string.cant_add_more_than_20_file))
                return;
            }
            attachmentSheet?.show()
        }

    }

    /**
     * Leads to openDocumentPicker. On API 29 and below, READ_EXTERNAL_STORAGE must be held first;
     * otherwise a DocumentPermission request with code 1009 is raised and onPermissionUseCase
     * resumes after it is granted. Newer levels skip the check.
     */
    private fun pickImagesFromGallery() {
        hideKeyboard()
        if (Build.VERSION.SDK_INT <= 29) {
            if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                openDocumentPicker()
            } else {
                val per =
                    viewModel.getPermissionEnumsList(Manifest.permission.READ_EXTERNAL_STORAGE)
                askPermission(
                    PermissionUseCase.DocumentPermission(
                        1009,
                        per
                    )
                )
            }
        } else {
            openDocumentPicker()
        }
    }

    /**
     * Leads to openImagePicker. The storage check on API 29 and below uses a GalleryPermission
     * request with code 1008, whose grant reopens openImagePicker.
     */
    private fun pickImagesFromCamera() {
        hideKeyboard()
        if (Build.VERSION.SDK_INT <= 29) {
            if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                openImagePicker()
            } else {
                val per =
                    viewModel.getPermissionEnumsList(Manifest.permission.READ_EXTERNAL_STORAGE)
                askPermission(
                    PermissionUseCase.GalleryPermission(
                        1008,
                        per
                    )
                )
            }
        } else {
            openImagePicker()
        }
    }


    /**
     * In create mode, a submission time at or before the current moment is rejected even after
     * validation passes. A null calendar counts as 0 ms, so it is always rejected. Edit mode skips
     * this, so an assignment already past its deadline can still be saved.
     */
    private fun onSaveClicked() {
        val calendar = Calendar.getInstance()
        if (validateInputs()) {
            if (!isEditMode && calendar.timeInMillis > (submissionDateCalendar?.timeInMillis ?: 0L)) {
                showError(getString(R.string.submission_date_cant_be_current))
                return
            }
            submitAssignment()
        }
    }

    private fun openCamera() {
        hideKeyboard()
        // The count uses null-safe sizes, so this works even before the lists exist. At 20 or more
        // it stops with an error.
        val count = (photoAttachments?.size ?: 0) + (documentAttachments?.size ?: 0) + (audioAttachments?.size ?: 0)
        if (count >= 20) {
            showError(getString(R.string.cant_add_more_than_20_file))
        } else {
            pickerUtil.openPicker("camera", false)
        }
    }


    /**
     * Request code 12345 is matched in onActivityResult. The editor receives the files under
     * FILE_PATHS_LIST and returns them under EDITED_IMAGE_PATHS.
     */
    private fun openDoodleEditor(selectedFiles: ArrayList<SelectedFile>) {
        val intent = Intent(requireContext(), DoodleActivity::class.java)
        intent.putParcelableArrayListExtra("FILE_PATHS_LIST", selectedFiles)
        startActivityForResult(intent, 12345)
    }

    /**
     * Sends the current selection state so the screen can reopen with it. Request code 130 is
     * handled in onActivityResult, which reads back the all-selected flag and both lists.
     */
    private fun openStudentSelection() {
        startActivityForResult(
            Intent(activity, SelectHomeworkStudentActivity::class.java)
                .putExtra("EXTRA_BATCH_CODE", batchCode)
                .putExtra("EXTRA_IS_ALL_SELECTED", allStudentsSelected)
                .putExtra("EXTRA_SELECTED_ITEMS", selectedStudents)
                .putExtra("EXTRA_UNSELECTED_ITEMS", unselectedStudents)
                .putExtra("EXTRA_TOTAL_STUDENTS_COUNT", totalStudents),
            130
        )
    }

    /**
     * Uses non-null assertions on all three lists, so it expects setupRecyclerViews to have run.
     * The 20-file cap is checked again here because permission callbacks can reach this method
     * directly.
     */
    private fun openDocumentPicker() {

        if(photoAttachments!!.size + documentAttachments!!.size + audioAttachments!!.size >= 20){
            showError(getString(R.string.cant_add_more_than_20_file))
            return;
        }
        pickerUtil.openPicker("document", true)

    }

    /**
     * Same precondition and cap as openDocumentPicker, then opens the picker in photo mode.
     */
    private fun openImagePicker() {

        if(photoAttachments!!.size + documentAttachments!!.size + audioAttachments!!.size  >= 20){
            showError(getString(R.string.cant_add_more_than_20_file))
            return;
        }

        pickerUtil.openPicker("photo", true)
    }


    private fun clearFocus() {
        getBinding().etTopic.clearFocus()
        getBinding().etNotes.clearFocus()
        hideKeyboard()
    }

    /**
     * Creates new empty lists each time, which discards anything added before. For that reason it
     * must run before populateFromAssignment, which appends into these lists and would silently
     * add nothing if they were still null. The photo and document remove listeners decrement
     * attachmentCount only when the id is not -1, while the audio listener always decrements.
     */
    private fun setupRecyclerViews() {

        getBinding().rvPhotos.setHasFixedSize(true)
        getBinding().rvPhotos.layoutManager = LinearLayoutManager(getBaseActivity())
        photoAttachments = ArrayList()
        photoAdapter = AttachmentAdapter(getBaseActivity(), photoAttachments, viewModel,false,true)
        getBinding().rvPhotos.adapter = photoAdapter

        photoAdapter?.setListener { attachment ->
            if (attachment.id != -1) attachmentCount--
            photoAttachments?.remove(attachment)
            photoAdapter?.notifyDataSetChanged()
        }

        getBinding().rvDocuments.setHasFixedSize(true)
        getBinding().rvDocuments.layoutManager = LinearLayoutManager(getBaseActivity())
        documentAttachments = ArrayList()
        documentAdapter = AttachmentAdapter(getBaseActivity(), documentAttachments, viewModel,false,true)
        getBinding().rvDocuments.adapter = documentAdapter

        documentAdapter?.setListener { attachment ->
            if (attachment.id != -1) attachmentCount--
            documentAttachments?.remove(attachment)
            documentAdapter?.notifyDataSetChanged()
        }

        getBinding().rvAudios.setHasFixedSize(true)
        getBinding().rvAudios.layoutManager = LinearLayoutManager(getBaseActivity())
        audioAttachments = ArrayList()
        audioAdapter = AttachmentAdapter(getBaseActivity(), audioAttachments, viewModel,false,true)
        getBinding().rvAudios.adapter = audioAdapter

        audioAdapter?.setListener { attachment ->
            attachmentCount--
            audioAttachments?.remove(attachment)
            audioAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Built once per view. The voice-note row is shown only when the view model's flag equals the
     * YES value. Each option dismisses the sheet before acting. The document row goes through
     * pickImagesFromGallery, the gallery row through pickImagesFromCamera, and the camera row
     * checks CAMERA, raising code 1030 if needed, before openCamera.
     */
    private fun setupAttachmentSheet() {
        val sheetBinding = LayoutAddAttachmentBinding.inflate(layoutInflater)
        val root = sheetBinding.root

        attachmentSheet = BottomSheetDialog(getBaseActivity())

        if (viewModel.isVoiceNotesSupported() == AppConstants.YesNoFlag.YES.value) {
            sheetBinding.llVoiceNote.visibility = View.VISIBLE
            sheetBinding.llVoiceNote.setOnClickListener {
                attachmentSheet?.dismiss()
                requestAudioRecording()
            }
        }

        sheetBinding.llDocument.setOnClickListener {
            attachmentSheet?.dismiss()
            pickImagesFromGallery()
        }

        sheetBinding.llGallery.setOnClickListener {
            attachmentSheet?.dismiss()
            pickImagesFromCamera()
        }

        sheetBinding.llCamera.setOnClickListener {
            attachmentSheet?.dismiss()

            if (hasPermission(Manifest.permission.CAMERA)) {
                openCamera()
            } else {
                val per = viewModel.getPermissionEnumsList(Manifest.permission.CAMERA)
                askPermission(
                    PermissionUseCase.CameraPermission(
                        1030,
                        per
                    )
                )
            }
        }

        sheetBinding.ivClose.setOnClickListener {
            attachmentSheet?.dismiss()
        }

        sheetBinding.tvCancel.setOnClickListener {
            attachmentSheet?.dismiss()
        }

        attachmentSheet?.setContentView(root)
    }

    /**
     * The row containers flip their checkboxes, so the whole row is tappable. Both the date row
     * and its text open the same picker, with isSD choosing start or submission.
     */
    private fun setupClickListeners() {

        getBinding().llLateSubmission.setOnClickListener {
            getBinding().cbLateSubmission.apply { isChecked = !isChecked }
        }

        getBinding().llNotifyAfterDeadline.setOnClickListener {
            getBinding().cbNotifyAfterDeadline.apply { isChecked = !isChecked }
        }

        getBinding().llSendSms.setOnClickListener {
            getBinding().cbSendSms.apply { isChecked = !isChecked }
        }

        getBinding().llSubmissionDate.setOnClickListener { showDatePicker(false) }
        getBinding().tvSubmissionDate.setOnClickListener { showDatePicker(false) }
        getBinding().llStartDate.setOnClickListener { showDatePicker(true) }
        getBinding().tvStartDate.setOnClickListener { showDatePicker(true) }

        getBinding().llSelectStudents.setOnClickListener { openStudentSelection() }
        getBinding().ivSelectStudents.setOnClickListener { openStudentSelection() }

        getBinding().llAddAttachment.setOnClickListener { onVoiceNoteClicked() }
        getBinding().ivInfo.setOnClickListener {
            showAttachmentOptions()
        }
        getBinding().btnSubmit.setOnClickListener { onSaveClicked() }
    }

    /**
     * Checks run in order, and the first failure shows one error and returns false. A hidden
     * students label fails first. An empty topic gives the topic-required error. A topic of "ab"
     * fails the length check, while "abc" passes. An empty submission text fails, and for DIY orgs
     * so does an empty start text. isDeadlineValid then shows its own error when it fails.
     */
    fun validateInputs() = when {
        getBinding().tvSelectedStudents.visibility == View.GONE -> {
            showError(getString(R.string.please_select_students))
            false
        }
        getBinding().etTopic.text.isNotEmpty() -> {
            if (getBinding().etTopic.text.toString().length < 3) {
                showError(getString(R.string.topic_name_more_than_2_chars))
                false
            } else if (getBinding().tvSubmissionDate.text.isEmpty()) {
                showError(getString(R.string.please_select_submission_date))
                false
            } else if (viewModel.isDiyOrg() && getBinding().tvStartDate.text.isEmpty()) {
                showError(getString(R.string.select_start_date))
                false
            } else if (!isDeadlineValid()) {
                false
            } else {
                true
            }
        }
        else -> {
            showError(getString(R.string.Topic_name_required))
            false
        }
    }

    /**
     * Concatenates photos, then audio, then documents. The cast succeeds because the list is
     * created as ArrayList.
     */
    fun getAllAttachments(): ArrayList<Attachment?> {
        val attachments: MutableList<Attachment?> = ArrayList()
        if (!photoAttachments.isNullOrEmpty()) {
            attachments.addAll(photoAttachments!!)
        }
        if (!audioAttachments.isNullOrEmpty()) {
            attachments.addAll(audioAttachments!!)
        }
        if (!documentAttachments.isNullOrEmpty()) {
            attachments.addAll(documentAttachments!!)
        }
        return attachments as ArrayList<Attachment?>
    }

    /**
     * Collects local paths of attachments without a url, via filterLocalPaths, in the order
     * photos, audio, documents. Attachments loaded from an existing assignment that carry a
     * non-blank url are left out.
     */
    fun getAttachmentUrls(): ArrayList<String?> {
        val attachments: MutableList<String?> = ArrayList()
        attachments.addAll(filterLocalPaths(photoAttachments))
        attachments.addAll(filterLocalPaths(audioAttachments))
        attachments.addAll(filterLocalPaths(documentAttachments))
        return attachments as ArrayList<String?>
    }



    /**
     * Routes each granted permission back to the action that asked for it: gallery to
     * openImagePicker, document to openDocumentPicker, audio to the recording dialog and camera to
     * openCamera. A denial shows the matching error. The base class is always called afterwards.
     */
    override fun onPermissionUseCase(per: PermissionUseCase) {
        if (per is PermissionUseCase.GalleryPermission) {
            val perSingle = per.isGranted()
            if (perSingle) {
                openImagePicker()
            } else {
                showError(getString(R.string.storage_permission_required))
            }
        } else if (per is PermissionUseCase.DocumentPermission) {
            val perSingle = per.isGranted()
            if (perSingle) {
                openDocumentPicker()
            } else showError(getString(R.string.storage_permission_required))
        } else if (per is PermissionUseCase.AudioPermission) {
            val perSingle = per.isGranted()
            if (perSingle) {
                showAudioRecordDialog()
            } else showError(getString(R.string.microphone_storage_permission_required))
        } else if (per is PermissionUseCase.CameraPermission) {
            val perSingle = per.isGranted()
            if (perSingle) {
                openCamera()
            } else showError(getString(R.string.camera_permission_is_required))
        }
        super.onPermissionUseCase(per)
    }

    companion object {
        val TAG: String = CreateAssignmentFragment::class.java.simpleName

        /**
         * The argument keys written here are read back in onViewCreated. The homework object is
         * read only when isEdit is true, so a detail passed with isEdit false is ignored.
         */
        @JvmStatic
        fun newInstance(
            homeworkDetail: AssignmentDetail?,
            batchCode: String?,
            isEdit: Boolean,
            totalStudentsCount: Int,
            batchId: Int
        ): CreateAssignmentFragment {
            val fragment = CreateAssignmentFragment()
            val args = Bundle()
            args.putParcelable("PARAM_HOMEWORK", homeworkDetail)
            args.putString("PARAM_BATCH_CODE", batchCode)
            args.putBoolean("PARAM_EDIT", isEdit)
            args.putInt("PARAM_BATCH_ID", batchId)
            args.putInt("PARAM_TOTAL_STUDENTS", totalStudentsCount)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Builds a new information sheet on every call; the only handler set here is the close button.
     */
    fun showAttachmentOptions() {

        val bottomSheet = BottomSheetDialog(getBaseActivity())
        val bottomSheetView = LayoutHomeworkInfoBinding.inflate(layoutInflater)
        val view = bottomSheetView.root

        bottomSheetView.btnClose.setOnClickListener {
            bottomSheet.dismiss()
        }

        bottomSheet.setContentView(view)
        bottomSheet.show()
    }

    /**
     * c starts at the current moment. The date listener writes year, month and day into it, and
     * the time picker fills in hour and minute and stores it in the field.
     */
    fun showDatePicker(isSD: Boolean) {
        clearFocus()
        // The seconds and milliseconds of this moment stay in the result, because the listeners
        // set only year, month, day, hour and minute.
        val c = Calendar.getInstance()
        val dpd = CouponDiscountModel()
        // With nowCalendar set, the picker opens on that day and earlier days cannot be chosen.
        // When editing an assignment whose deadline has passed, nowCalendar was moved back to that
        // deadline, so its date is still selectable.
        nowCalendar?.let {
            dpd.setDate(
                it[Calendar.YEAR],
                it[Calendar.MONTH],
                it[Calendar.DAY_OF_MONTH]
            )
            dpd.setMinDate(it.timeInMillis)
        }
        dpd.setOnDateSetListener { year, month, day ->
            c[Calendar.YEAR] = year
            c[Calendar.MONTH] = month
            c[Calendar.DAY_OF_MONTH] = day
            showTimePicker(c, isSD)
        }
        dpd.show(
            childFragmentManager,
            CouponDiscountModel.TAG
        )
    }


    /**
     * Order matters: arguments first, then default dates, then the lists, then student text and
     * the sheet, then edit-mode population into those lists. For example, at 14:00 the defaults
     * are a start of 14:05 the same day and a submission of 14:10 the next day. Without arguments
     * the fields keep their defaults. Start-date views are shown only for DIY orgs, and the SMS
     * box takes the org setting.
     */
    override fun onViewCreated(view: View) {
        val args = arguments
        if (args != null) {
            isEditMode = args.getBoolean("PARAM_EDIT")
            totalStudents = args.getInt("PARAM_TOTAL_STUDENTS")
            if (isEditMode) assignmentDetail =
                args.getParcelable("PARAM_HOMEWORK")
            batchCode = args.getString("PARAM_BATCH_CODE")
            batchId = args.getInt("PARAM_BATCH_ID")
            viewModel.setBatchId(batchId.toString())
        }
        // Adds 10 minutes and then 24 hours, giving 24 hours and 10 minutes after now.
        submissionDateCalendar = Calendar.getInstance()
        submissionDateCalendar?.add(Calendar.MINUTE, 10)
        submissionDateCalendar?.add(Calendar.HOUR_OF_DAY, 24)
        startDateCalendar = Calendar.getInstance()
        startDateCalendar?.add(Calendar.MINUTE, 5)
        nowCalendar = Calendar.getInstance()
        submissionDateCalendar?.apply { getBinding().tvSubmissionDate.setText(DateFormatter.formatDateTime(this.time.time)) }
        startDateCalendar?.apply { getBinding().tvStartDate.setText(DateFormatter.formatDateTime(this.time.time)) }
        getBinding().etNotes.movementMethod = ScrollingMovementMethod()
        ViewUtils.disableFilter(getBinding().etNotes, false)
        ViewUtils.disableFilter(getBinding().rvPhotos, false)
        ViewUtils.disableFilter(getBinding().rvDocuments, false)
        ViewUtils.disableFilter(getBinding().rvAudios, false)
        setupRecyclerViews()
        updateStudentsText()
        setupAttachmentSheet()
        if (isEditMode) populateFromAssignment()
        getBinding().llStartDate.visibility = CommonUtils.toVisibility(viewModel.isDiyOrg())
        getBinding().viewStartDateSection.visibility = CommonUtils.toVisibility(viewModel.isDiyOrg())
        getBinding().cbSendSms.isChecked = CommonUtils.optBoolean(viewModel.getOrgSettings().sendSmsEnabled)
        setupClickListeners()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // setupFilePicker runs here rather than later so the view model is ready before
        // onViewCreated first uses it.
        binding = FragmentCreateAssignmentBinding.inflate(inflater, container, false)
        setupFilePicker()
        return binding!!.root
    }

    /**
     * Always makes the label visible. Examples: if all students are selected with 4 of 30
     * unselected, it shows 26 students. If all 30 of 30 are selected individually, it shows the
     * all-students text. If 12 are selected, it shows 12.
     */
    fun updateStudentsText() {
        getBinding().tvSelectedStudents.visibility = View.VISIBLE
        if (allStudentsSelected) {
            if (!unselectedStudents.isNullOrEmpty() && unselectedStudents!!.size > 0) {
                getBinding().tvSelectedStudents.text =
                    (totalStudents - unselectedStudents!!.size).toString() + " " + getString(
                        R.string.text_students
                    )
            } else {
                getBinding().tvSelectedStudents.setText(R.string.all_students)
            }
        } else {
            if (selectedStudents != null && selectedStudents!!.size == totalStudents) {
                getBinding().tvSelectedStudents.setText(R.string.all_students)
            } else {
                getBinding().tvSelectedStudents.text =
                    selectedStudents?.size
                        .toString() + " " + getString(R.string.text_students)
            }
        }
    }

    /**
     * Only DIY orgs are checked. A missing submission calendar returns false without a message.
     * Equal displayed texts, meaning the same formatted moment, or a submission before the start
     * both show the deadline error. For example, a start of 10:00 with a submission of 09:30
     * fails. Other orgs always pass.
     */
    fun isDeadlineValid(): Boolean {
        if (viewModel.isDiyOrg()) {
            if (submissionDateCalendar != null) {
                if (getBinding().tvStartDate.text.equals(getBinding().tvSubmissionDate.text) ||
                    submissionDateCalendar!!.time.before(startDateCalendar?.time)
                ) {
                    showError(getString(R.string.submission_deadline_should_be_after_start_date_and_time))
                    return false
                }
                return true
            }
            return false
        }
        return true
    }




    override fun onDetach() {
        // Cleared so submitAssignment cannot reach an activity this fragment is no longer attached
        // to.
        listener = null
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // From here on any getBinding call throws, including from callbacks that arrive after the
        // view is gone.
        binding = null
    }

    /**
     * -1 marks a date or flag that was never set, and leaves the form's default in place. A
     * submission date already past also moves nowCalendar back to it so both pickers accept it.
     * Attachments are sorted by the MIME type of their url: images go to photos, documents to
     * documents, and everything else to audio. A null element throws at the non-null assertion.
     */
    fun populateFromAssignment() {
        val details = assignmentDetail ?: return

        getBinding().etTopic.setText(details.topic ?: "")
        getBinding().etNotes.setText(details.notes ?: "")

        if (details.submissionDate != -1L) {
            submissionDateCalendar?.timeInMillis = details.submissionDate
            if (details.submissionDate < System.currentTimeMillis()) {
                nowCalendar?.timeInMillis = details.submissionDate
            }
        }

        if (details.startDate != -1L)
            startDateCalendar?.timeInMillis = details.startDate

        submissionDateCalendar?.apply { getBinding().tvSubmissionDate.setText(DateFormatter.formatDateTime(this.time.time)) }
        startDateCalendar?.apply { getBinding().tvStartDate.setText(DateFormatter.formatDateTime(this.time.time)) }
        getBinding().viewSubmissionDateSet.visibility = CommonUtils.toVisibility(getBinding().tvSubmissionDate.text.isNotEmpty())

        totalStudents = details.totalStudentsInBatch
        // When all students are selected, the label shows total minus unselected. For example, 30
        // total with 5 unselected shows 25. With none unselected it shows the all-students text.
        if (CommonUtils.optBoolean(details.allSelected)) {//all is selected
            allStudentsSelected = true
            val unSelectedCount = details.unselectedStudents?.size ?: 0
            if (!details.unselectedStudents.isNullOrEmpty() && unSelectedCount > 0) {
                getBinding().tvSelectedStudents.visibility = View.VISIBLE
                getBinding().tvSelectedStudents.text = (totalStudents - unSelectedCount).toString() + " " +
                    getString(R.string.text_students)
            } else {
                getBinding().tvSelectedStudents.visibility = View.VISIBLE
                getBinding().tvSelectedStudents.setText(R.string.all_students)
            }
        } else {
            allStudentsSelected = false
            val unSelectedCount = details.unselectedStudents?.size ?: 0
            val selectedCount = details.selectedStudents?.size ?: 0
            getBinding().tvSelectedStudents.visibility = View.VISIBLE
            // When not all students are selected, this shows the selected count; 12 selected
            // shows 12.
            getBinding().tvSelectedStudents.text =
                selectedCount.toString() + " " +
                    getString(R.string.text_students)
        }
        selectedStudents = details.selectedStudents
        unselectedStudents = details.unselectedStudents
        val assignmentAttachments = details.attachments
        if (assignmentAttachments != null) {
            for (attachment in assignmentAttachments) {
                val mimeType = viewModel.getMimeType(attachment!!.url)
                if (FileUtils.isImageMedia(mimeType)) {
                    photoAttachments?.add(attachment)
                } else {
                    if (FileUtils.isDocumentMedia(mimeType)) {
                        documentAttachments?.add(attachment)
                    } else {
                        audioAttachments?.add(attachment)
                    }
                }
            }
            attachmentsLoaded = true
            photoAdapter?.notifyDataSetChanged()
            documentAdapter?.notifyDataSetChanged()
            audioAdapter?.notifyDataSetChanged()
            // The count is recomputed only when all three adapters exist; it then equals the sum
            // of their item counts.
            photoAdapter?.let { pa ->
                documentAdapter?.let { da ->
                    audioAdapter?.let { aa ->
                        attachmentCount = pa.itemCount +
                        da.itemCount + aa.itemCount
                    }
                }
            }

        }
        if (details.notifyAfterDeadline != -1) {
            getBinding().cbNotifyAfterDeadline.isChecked = (details.notifyAfterDeadline ==
                AppConstants.YesNoFlag.YES.value)
        }
        if (details.lateSubmission != -1) {
            getBinding().cbLateSubmission.isChecked = (details.lateSubmission ==
                AppConstants.YesNoFlag.YES.value)
        }
        if (details.sendSms != -1) {
            getBinding().cbSendSms.isChecked = (details.sendSms == AppConstants.YesNoFlag.YES.value)
        }
        // Switches the button label to the save-changes text for edit mode.
        getBinding().btnSubmit.setText(R.string.save_changes)
    }



    /**
     * Fails fast with a RuntimeException when the host does not implement OnAssignmentListener, so
     * submitAssignment always has a receiver while attached.
     */
    public override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnAssignmentListener) {
            listener = context

        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Picks the list from the MIME type of the incoming localPath. It replaces the first entry
     * with an equal localPath through the adapter's updateItem at that index. If no entry matches,
     * or the type is none of image, document or audio, nothing changes.
     */
    fun refreshAttachment(
        attachment: Attachment
    ) {
        val mime = viewModel.getMimeType(attachment.localPath)
        if (FileUtils.isImageMedia(mime)) {
            if (photoAttachments != null) for (i in photoAttachments!!.indices) {
                val att = photoAttachments!![i]
                if (att.localPath == attachment.localPath) {
                    photoAdapter?.updateItem(i, attachment)
                    break
                }
            }
        } else if (FileUtils.isDocumentMedia(mime)) {
            if (documentAttachments != null) for (i in documentAttachments!!.indices) {
                val att = documentAttachments!![i]
                if (att.localPath == attachment.localPath) {
                    documentAdapter?.updateItem(i, attachment)
                    break
                }
            }
        } else if (FileUtils.isAudioMedia(mime)) {
            if (audioAttachments != null) for (i in audioAttachments!!.indices) {
                val att = audioAttachments!![i]
                if (att.localPath == attachment.localPath) {
                    audioAdapter?.updateItem(i, attachment)
                    break
                }
            }
        }
    }


    /**
     * Builds a new object rather than editing assignmentDetail. Only the id is carried over from
     * an existing assignment, and the attachment lists are not copied into it. Empty notes become
     * null. Each checkbox becomes the YES or NO value, and the all-selected flag becomes 1 or 0.
     */
    fun submitAssignment() {
        val details = AssignmentDetail()
        if (assignmentDetail != null) details.id = assignmentDetail!!.id
        details.topic = getBinding().etTopic.text.toString()
        if (submissionDateCalendar != null)
            details.submissionDate = submissionDateCalendar!!.timeInMillis
        if (startDateCalendar != null)
            details.startDate = startDateCalendar!!.timeInMillis
        details.notes = if (getBinding().etNotes.text.isEmpty()) null else
            getBinding().etNotes.text.toString()
        details.sendSms = if (getBinding().cbSendSms.isChecked )
            AppConstants.YesNoFlag.YES.value else AppConstants.YesNoFlag.NO.value
        details.notifyAfterDeadline = if (getBinding().cbNotifyAfterDeadline.isChecked )
            AppConstants.YesNoFlag.YES.value else AppConstants.YesNoFlag.NO.value
        details.lateSubmission =if (getBinding().cbLateSubmission.isChecked )
            AppConstants.YesNoFlag.YES.value else AppConstants.YesNoFlag.NO.value
        details.selectedStudents = selectedStudents
        details.unselectedStudents = unselectedStudents
        details.allSelected = if (allStudentsSelected) 1 else 0
        listener?.onAssignmentReady(
            details
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        getBinding().etTopic.text?.toString()

        // Student result: a missing flag reads as false, and missing lists become null. The label
        // is refreshed afterwards.
        if (requestCode == 130) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                allStudentsSelected = data.getBooleanExtra("EXTRA_IS_ALL_SELECTED", false)
                selectedStudents = data.getIntegerArrayListExtra("EXTRA_SELECTED_ITEMS")
                unselectedStudents = data.getIntegerArrayListExtra("EXTRA_UNSELECTED_ITEMS")
                updateStudentsText()
            }
        } else if (requestCode == 12345) { // Doodle Screen
            // The editor result must contain EDITED_IMAGE_PATHS, because the non-null assertion
            // throws otherwise. If the editor asks for more images and CAMERA is held, the photo
            // picker reopens with the edited URIs preselected. Otherwise, without CAMERA, a
            // GalleryPermission request with code 1008 is raised.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val editedFiles: ArrayList<SelectedFile> =
                    data.getParcelableArrayListExtra<SelectedFile>("EDITED_IMAGE_PATHS")!!
                val isMoreImagesRequest = data.getBooleanExtra("IS_MORE_IMAGES_REQUEST", false)
                if (isMoreImagesRequest) {
                    if (hasPermission(Manifest.permission.CAMERA)) {
                        val uris =  ArrayList<Uri>()
                        for (file in editedFiles) {
                            file.uri?.let { uris.add(it) }
                        }

                        val attCount: Int = (audioAdapter?.itemCount ?: 0) +
                            (photoAdapter?.itemCount ?: 0)+ (documentAdapter?.itemCount ?: 0)

                        // Slots left under the cap of 20, floored at 0. For example, 7 current
                        // attachments leave 13, and 22 would give −2, clamped to 0.
                        var remainingAttachments: Int = 20 - attCount
                        if (remainingAttachments < 0) remainingAttachments = 0
                        droidninja.filepicker.FilePickerBuilder.instance
                            .setMaxCount(
                                remainingAttachments
                            )
                            .setActivityTheme(R.style.FilePickerTheme)
                            .enableCameraSupport(true)
                            .setSelectedFiles(uris)
                            .sortDocumentsBy(droidninja.filepicker.models.sort.SortingTypes.NONE).pickPhoto(requireActivity())
                    } else {
                        val per =
                            viewModel.getPermissionEnumsList(Manifest.permission.CAMERA)
                        askPermission(PermissionUseCase.GalleryPermission(1008, per))
                    }
                } else {
                    // Without a request for more images, each edited file path becomes a photo
                    // attachment appended to the list.
                    for (selected in editedFiles) {
                        photoAttachments?.add(
                            FileUtils.getFileAttachment(
                                "${selected.filePath}",
                                requireContext()
                            )
                        )
                    }
                    photoAdapter?.notifyDataSetChanged()
                }

            }
        }

    }

    /**
     * Throws whenever binding is null, that is before onCreateView and after onDestroyView clears it.
     */
    fun getBinding(): FragmentCreateAssignmentBinding {
        return binding!!
    }



}
