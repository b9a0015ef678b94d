/*
 * Activity where the user picks approved users for a group. It draws whatever the data source
 * reports and passes every tap, search edit and menu choice to the delegate. The delegate changes
 * its data and calls notifyDataChanged, and updateUI then pulls the flags, rows and done state
 * back in. Both properties must be set before onCreate, because onCreate reads the data source at
 * once.
 */
package app.quanonex.church.addgroupmember

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import app.quanonex.church.R
import app.quanonex.church.common.extension.android.hideKeyboard
import app.quanonex.church.common.extension.android.onUiThread
import app.quanonex.church.common.extension.json.moshi
import app.quanonex.church.common.ui.recyclerview.BetterRecyclerView
import app.quanonex.church.common.ui.recyclerview.BetterViewHolder
import app.quanonex.church.common.ui.transition.PopActivityTransition
import app.quanonex.church.databinding.ViewAddGroupMemberBinding
import app.quanonex.church.donkey.DonkeyBaseActivity
import app.quanonex.church.user.approvedusers.ApprovedUserListViewModel
import app.quanonex.church.user.approvedusers.ApprovedUserSectionViewModel
import app.quanonex.church.user.approvedusers.ApprovedUserViewModel

class AddGroupMemberViewImpl : DonkeyBaseActivity(), AddGroupMemberView, BetterRecyclerView.DataSource, BetterRecyclerView.Delegate {

    // DataSource & Delegate
    override lateinit var dataSource: AddGroupMemberView.DataSource
    /**
     * Neither can be null; reading either before it is assigned throws.
     */
    override lateinit var delegate: AddGroupMemberView.Delegate

    // Binding
    private lateinit var binding: ViewAddGroupMemberBinding

    /**
     * Null until the options menu is created; updateUI skips it until then.
     */
    private var doneMenuItem: MenuItem? = null

    /**
     * The rows shown by the list; replaced by the data source's rows on every update.
     */
    private var viewModels: List<ApprovedUserListViewModel> = emptyList()

    /**
     * Each read parses the "parameters" extra as JSON and then removes it, so only the first read
     * returns the value and later reads give null. A missing intent or extra also gives null, as
     * does JSON that fails to parse (its stack trace is printed).
     */
    override val parameters: AddGroupMemberParameters?
        get() = intent?.let { intent ->
            intent.extras?.getString("parameters")?.let { parametersString ->
                try {
                    moshi.adapter(AddGroupMemberParameters::class.java).fromJson(parametersString)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    null
                }
            }.also { intent.removeExtra("parameters") }
        }

    // Lifecycle

    override fun onCreate() {
        super.onCreate()
        binding = ViewAddGroupMemberBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initialiseToolbar(R.drawable.ic_arrow_left, getString(R.string.add_group_member_title))

        binding.addGroupMemberRecyclerView.dataSource = this
        binding.addGroupMemberRecyclerView.delegate = this
        // The query is filled in before the listener is attached, so the starting text is never
        // reported as a change.
        binding.addGroupMemberSearchTextField.text = dataSource.usersFilter().query
        binding.addGroupMemberSearchTextField.setOnTextChangedListener { delegate.onSearchQueryChanged(it) }

        updateUI()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.add_group_member, menu)
        doneMenuItem = menu.findItem(R.id.add_group_member_done)
        // Runs again because the menu is built after onCreate's update; this gives the done item
        // its title and enabled state.
        updateUI()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> delegate.onBackButtonClicked()
            R.id.add_group_member_done -> delegate.onFinishButtonClicked()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    // Navigation

    override fun onBackButtonClicked() {
        // The back button does not finish by itself; the delegate decides and calls navigateBack.
        delegate.onBackButtonClicked()
    }

    override fun navigateBack() = onUiThread {
        // The keyboard is hidden first, as the search field may still hold focus.
        hideKeyboard()
        finish(PopActivityTransition)
    }

    // UI

    override fun notifyDataChanged() = onUiThread {
        // Any thread may call this; updateUI touches views, so it is posted to the UI thread.
        updateUI()
    }

    /**
     * Example: loading but not updating shows the spinner, keeps search enabled and leaves the
     * done item to canFinish; while updating, search and done are both disabled. Rows are replaced
     * wholesale, so the whole list is redrawn.
     */
    private fun updateUI() {
        val isUpdating = dataSource.isUpdating()
        binding.addGroupMemberActivityIndicator.visibility =
            if (dataSource.isLoading() || isUpdating) View.VISIBLE else View.GONE
        binding.addGroupMemberSearchTextField.isEnabled = !isUpdating
        viewModels = dataSource.approvedUserListViewModels()
        binding.addGroupMemberRecyclerView.adapter?.notifyDataSetChanged()

        // Create the drafted group, or add to the existing one
        doneMenuItem?.let {
            it.setTitle(if (dataSource.isInCreateMode()) R.string.add_group_member_create else R.string.add_group_member_add)
            it.isEnabled = !isUpdating && dataSource.canFinish()
        }
    }

    // List

    override fun numberOfRows(recyclerView: BetterRecyclerView): Int = viewModels.size

    /**
     * The when has no else, so these two are the only kinds of row; the layout id serves as the
     * view type.
     */
    override fun viewTypeForRow(recyclerView: BetterRecyclerView, position: Int): Int = when (viewModels[position]) {
        is ApprovedUserSectionViewModel -> R.layout.row_group_member_section
        is ApprovedUserViewModel -> R.layout.row_group_member
    }

    override fun viewHolderForItemView(recyclerView: BetterRecyclerView, itemView: View, viewType: Int): BetterViewHolder = when (viewType) {
        R.layout.row_group_member -> GroupMemberRowViewHolder(itemView)
        else -> BetterViewHolder(itemView)
    }

    override fun prepareViewHolderForDisplay(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        // Out-of-range positions draw nothing; a section row's root view must be a TextView, since
        // it is cast.
        when (val viewModel = viewModels.getOrNull(position)) {
            is ApprovedUserSectionViewModel -> (viewHolder.itemView as TextView).text = viewModel.title
            is ApprovedUserViewModel -> (viewHolder as GroupMemberRowViewHolder).apply {
                updateWith(viewModel)
                // Tapping the check box chooses the user just as tapping the row does.
                setOnActionButtonClickListener { delegate.onUserSelected(viewModel.user) }
            }
            null -> Unit
        }
    }

    override fun onRowSelected(recyclerView: BetterRecyclerView, viewHolder: BetterViewHolder, position: Int) {
        // Section headers and positions past the end are ignored.
        val viewModel = viewModels.getOrNull(position) as? ApprovedUserViewModel ?: return
        delegate.onUserSelected(viewModel.user)
    }
}
