/*
 * Shows the phone contacts in a list that can be searched, lets the user pick one or several,
 * checks each picked number and passes the accepted contacts to the host activity. Once
 * READ_CONTACTS is granted, either in setUp or later in onPermissionResult, loader 1 queries the
 * phone rows. onContactsLoaded then removes duplicate numbers, sorts the rows and hands them to
 * the adapter through updateList. Search text drives the adapter's filter, and onResume clears it.
 * On Done, each selected number is checked against the cached org settings' country code and ISO,
 * failures are listed in a dialog and the valid copies go to the listener.
 */
package app.contacts

import android.Manifest
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.ContactsBinding
import app.onlinepay.ViewUtils
import co.valmera.app.R
import co.valmera.app.data.model.contact.ContactModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.MvpFragmentView
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.ui.base.MvpView
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.NumberUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject

class ContactsFragment : BaseFragment(), LoaderManager.LoaderCallbacks<Cursor>, MvpFragmentView {

    companion object {
        private const val PARAM_IS_SINGLE_SELECT = "param_is_single_select"
        /**
         * The flag goes into the arguments Bundle, where setUp reads it back and treats a missing
         * value as false.
         */
        fun newInstance(param1: Boolean): ContactsFragment {
            val fragment = ContactsFragment()
            val args = Bundle()
            args.putBoolean(PARAM_IS_SINGLE_SELECT, param1)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Implemented by the host context, which onAttach requires. It receives only contacts whose
     * numbers passed validation, each carrying the number returned by numberUtils.
     */
    interface OnFragmentInteractionListener {
        fun onContactsSelected(contacts: ArrayList<ContactModel>)
    }

    //binding initialization
    private var listener: OnFragmentInteractionListener? = null
    private var binding: ContactsBinding? = null
    /**
     * Throws a NullPointerException before onCreateView or after onDestroy, because binding is
     * null then.
     */
    val getBinding: ContactsBinding get() = binding!!

    @Inject
    lateinit var presenter: BasePresenter<MvpView>

    @Inject
    lateinit var numberUtils: NumberUtils

    private lateinit var adapter: ContactsAdapter

    //contacts, db details
    private val contactUri: Uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
    /**
     * Sorting with upper() makes the cursor's order ignore case, so "adam" and "Adam" sort
     * together.
     */
    private val sortOrder: String = "upper(display_name) ASC"
    private var contacts: ArrayList<ContactModel> = arrayListOf()
    /**
     * The key is the number with spaces removed, so "555 0100" and "5550100" share one entry and
     * only the later row stays.
     */
    private var contactsByNumber: HashMap<String, ContactModel> = hashMapOf()

    //fragment created
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ContactsBinding.inflate(inflater, container, false)
        attachPresenter()
        return getBinding.root
    }

    //view created
    override fun setUp(view: View) {
        val isSingleSelect = arguments?.getBoolean(PARAM_IS_SINGLE_SELECT, false) ?: false
        setupClickListeners()
        getBinding.recyclerView.setHasFixedSize(true)
        getBinding.recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = ContactsAdapter(context, arrayListOf(), isSingleSelect)
        getBinding.recyclerView.adapter = adapter
        if (hasPermission(Manifest.permission.READ_CONTACTS)) {
            setPermissionVisibility(true)
            setLoadingVisibility(false)
            // initLoader reuses an existing loader with id 1, if there is one, instead of starting
            // a new query.
            LoaderManager.getInstance(this).initLoader(1, null, this)
        } else {
            // onPermissionResult ignores the request code, so only the granted flag decides what
            // happens next.
            requestPermissions(1, *presenter.getPermissionEnums(Manifest.permission.READ_CONTACTS))
        }
        setupSearchView()
    }

    //fragment destroyed
    override fun onDestroy() {
        presenter.onDetach()
        listener = null
        binding = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        clearSearch()
    }

    override fun onPermissionResult(requestCode: Int, granted: Boolean) {
        if (granted) {
            setPermissionVisibility(true)
            setLoadingVisibility(false)
            LoaderManager.getInstance(this).initLoader(1, null, this)
        } else {
            showMessage(getString(R.string.permission_required_for_fetching_contact_list), true)
            setPermissionVisibility(false)
            setLoadingVisibility(false)
            // When permission is denied, contacts is normally still empty, so updateList shows
            // emptyView.
            updateList()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throwing here means listener is set for the whole time between attach and onDestroy.
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * A null projection and a null selection return every column of every phone row, one row per
     * number.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> = CursorLoader(getFragmentContext(), contactUri, null, null, null, sortOrder)

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) = onContactsLoaded(loader, data)

    override fun onLoaderReset(loader: Loader<Cursor>) {

    }

    /**
     * A contact with two different numbers gives two list entries, one for each number.
     */
    fun onContactsLoaded(loader: Loader<Cursor>, cursor: Cursor) {
        // The cursor is read at once on the main thread, while the loader still keeps it open. View
        // updates switch back to Main, because views may only be touched on the main thread.
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            contactsByNumber.clear()
            // The cursor is rewound before the loop, so a cursor that was read before is read
            // again from its first row.
            cursor.moveToPosition(-1)
            while (cursor.moveToNext()) {
                try {
                    val contactModel = ContactModel()
                    var columnIndex = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)
                    contactModel.name = if (columnIndex != -1) cursor.getString(columnIndex) else ""
                    columnIndex =
                        cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    contactModel.mobile = if (columnIndex != -1) cursor.getString(columnIndex) else null
                    if (contactModel.mobile != null) {
                        val number = contactModel.mobile!!.replace(" ", "")
                        // Keyed by the number with spaces removed, so a later row with the same
                        // number replaces an earlier one.
                        contactsByNumber[number] = contactModel
                    }
                } catch (ex: Exception) {
                    // A row that fails is skipped and the loop goes on with the next row.
                    ex.printStackTrace()
                }
            }
            // The map loses the cursor's sortOrder, so the list is sorted by name again.
            contacts = ArrayList(contactsByNumber.values)
            // sortBy puts contacts with a null name first, then orders the rest by upper-cased
            // name.
            contacts.sortBy { it.name?.uppercase() }
            withContext(Dispatchers.Main) {
                // After a load the permission view is hidden and the Done button is shown.
                setPermissionVisibility(false)
                setLoadingVisibility(true)
                updateList()
            }
        }
    }

    private fun setupClickListeners() {
        getBinding.doneButton.setOnClickListener { onDoneClick() }
        getBinding.searchBar.root.setOnClickListener { onSearchBarClick() }
    }

    private fun onDoneClick() {
        onDoneClicked()
    }

    private fun onSearchBarClick() {
        openSearch()
    }

    fun openSearch() {
        // This only expands the search view when it is collapsed, so a second tap has no effect.
        if (getBinding.searchBar.searchView.isIconified) {
            getBinding.searchBar.searchIcon.visibility = View.GONE
            getBinding.searchBar.searchView.isIconified = false
        }
    }

    /**
     * The adapter always gets the full list. For example, zero contacts hides the RecyclerView and
     * shows emptyView.
     */
    fun updateList() {
        adapter.update(contacts)
        if (contacts.size > 0) {
            getBinding.recyclerView.visibility = View.VISIBLE
            getBinding.emptyView.visibility = View.GONE
        } else {
            getBinding.recyclerView.visibility = View.GONE
            getBinding.emptyView.visibility = View.VISIBLE
        }
    }

    fun onDoneClicked() {
        if (adapter.getSelectedContacts().isNotEmpty()) {
            // The permission view is shown while validation runs and hidden again on every exit
            // path.
            setPermissionVisibility(true)
            val errorMessage = StringBuilder()
            if (presenter.dataManager.cachedOrgSettings != null) {
                val cachedOrgSettings = presenter.dataManager.cachedOrgSettings
                if (cachedOrgSettings?.data != null) {
                    val tempContacts = ArrayList<ContactModel>()
                    var errorCount = 0
                    for (contact in adapter.getSelectedContacts().values) {
                        // The copy gets the new number, so the selected model held by the adapter
                        // keeps the original mobile.
                        val contactCopy = ContactModel(contact)
                        // A null mobile is validated as an empty string.
                        val number = contact.mobile ?: ""
                        val countryCode = presenter.dataManager.cachedOrgSettings?.data?.countryCode
                        val countryIsoCode = presenter.dataManager.cachedOrgSettings?.data?.countryISO
                        val validNumberResponse = numberUtils.validateNumber(number, countryCode, countryIsoCode)
                        // first tells whether the number is valid, and second holds the number
                        // that replaces mobile.
                        if (!validNumberResponse.first) {
                            ++errorCount
                            // Each failure adds a numbered line such as "1. Ann : 123" followed by
                            // a newline.
                            errorMessage.append("$errorCount. ")
                            errorMessage.append(contact.name)
                            errorMessage.append(" : ")
                            errorMessage.append(contact.mobile)
                            errorMessage.append("\n")
                        } else {
                            contactCopy.mobile = validNumberResponse.second
                            tempContacts.add(contactCopy)
                        }
                    }
                    setPermissionVisibility(false)
                    if (errorMessage.isNotEmpty()) {
                        // The string is filled with the failure count and the total selected, for
                        // example 2 of 5, and is placed before the list.
                        val partialErrorString = String.format(getString(R.string.cant_be_added), errorCount, adapter.getSelectedContacts().values.size)
                        errorMessage.insert(0, partialErrorString)
                        AppUtils.showMessageDialog(requireContext(), errorMessage.toString())
                    }
                    // Valid contacts are delivered even when some numbers failed. If every number
                    // failed, the listener is not called.
                    if (listener != null && tempContacts.isNotEmpty()) {
                        listener!!.onContactsSelected(tempContacts)
                    }
                    // Returning here skips the generic error below, which is meant for the case of
                    // missing settings.
                    return
                }
            }
            // Reached when cachedOrgSettings or its data is null.
            setPermissionVisibility(false)
            showErrorMessage(getString(R.string.error_occurred_try_again))
        } else {
            showToast(getString(R.string.select_contacts_first))
        }
    }


    fun setLoadingVisibility(visible: Boolean) {
        // This sets the Done button's visibility.
        getBinding.doneButton.visibility = ViewUtils.toVisibility(visible)
    }

    fun setPermissionVisibility(visible: Boolean) {
        getBinding.permissionView.root.visibility = ViewUtils.toVisibility(visible)
    }

    private fun setupSearchView() {
        getBinding.searchBar.searchView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
        getBinding.searchBar.searchView.setOnSearchClickListener { onSearchOpenClick() }
        getBinding.searchBar.searchView.setOnCloseListener { onSearchClosed() }
        getBinding.searchBar.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false leaves the submit action to SearchView's default handling.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                val length = newText.length
                // An empty query is passed to the filter too, so clearing the text reapplies the
                // filter with "".
                if (length == 0) adapter.getFilter().filter("") else adapter.getFilter().filter(newText)
                return true
            }
        })
    }

    private fun onSearchOpenClick() {
        getBinding.searchBar.searchIcon.visibility = View.GONE
    }

    private fun onSearchClosed(): Boolean {
        getBinding.searchBar.searchIcon.visibility = View.VISIBLE
        // Returning false lets SearchView carry out its default close behaviour after the icon is
        // shown again.
        return false
    }

    private fun attachPresenter() {
        // Injection has to come before presenter.onAttach, and before setUp uses presenter or
        // numberUtils.
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun clearSearch() {
        // Passing false sets the text without submitting it. The view is then collapsed, and
        // setting isIconified brings back the collapsed state.
        getBinding.searchBar.searchView.setQuery("", false)
        getBinding.searchBar.searchView.clearFocus()
        getBinding.searchBar.searchView.isIconified = true
    }
}
