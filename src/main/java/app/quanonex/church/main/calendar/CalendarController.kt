/*
 * Runs the calendar screen. It keeps one view model per group returned by getGroups, tracks the
 * selected group through the group repository, and loads that group's events from the event
 * repository. View delegate calls and repository observer callbacks each end by replacing the
 * viewModels list and notifying the view, which reads the list back through the data source
 * methods. The selection is stored in the group repository, not here, so every read goes through
 * getSelectedGroupId. Observers are added on appear and removed on disappear, and
 * mapGroupsToViewModels rebuilds the list on appear, on resume and on each group change.
 */
package app.quanonex.church.main.calendar

import app.quanonex.church.common.extension.core.launchWithSupervisorScope
import app.quanonex.church.common.extension.datetime.toEventDetailStyleString
import app.quanonex.church.common.extension.donkey.getHomeGroup
import app.quanonex.church.common.extension.donkey.getMyChurchGroup
import app.quanonex.church.common.ui.transition.TransitionType
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.donkey.InformationMessageType
import app.quanonex.church.events.EventViewModel
import app.quanonex.church.group.detail.GroupDetailParameters
import app.quanonex.church.main.calendar.createoredit.CreateOrEditEventController
import app.quanonex.church.main.calendar.detail.EventDetailController
import app.quanonex.church.model.DonkeyError
import app.quanonex.church.model.Event
import app.quanonex.church.model.EventsInformation
import app.quanonex.church.model.Group
import app.quanonex.church.model.isHome
import app.quanonex.church.model.isMyChurch
import app.quanonex.church.repository.EventRepository
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.repository.UserRepository

import kotlinx.coroutines.Dispatchers

import org.joda.time.DateTime

/**
 * Acts as the view's data source and delegate, as the delegate of the create and detail pages, and
 * as an observer of the group and event repositories.
 */
class CalendarController(
    private val view: CalendarView,
    private val groupRepository: GroupRepository,
    private val eventRepository: EventRepository,
    sessionRepository: SessionRepository
) :
    DonkeyController(view, sessionRepository),
    CalendarView.DataSource,
    CalendarView.Delegate,
    CreateOrEditEventController.Delegate,
    EventDetailController.Delegate,
    UserRepository.Observer,
    GroupRepository.Observer,
    EventRepository.Observer {

    /**
     * Hooks the view up at construction, so it can query this controller before onViewAppear has
     * built any view models.
     */
    init {
        view.dataSource = this
        view.delegate = this
    }

    override fun canSeeGroups(): Boolean = sessionRepository.canSeeGroups

    override val isLoadingGroups: Boolean
        get() = groupRepository.isLoadingGroups

    /**
     * Starts empty and is only ever replaced as a whole, never changed in place.
     */
    private var viewModels: List<GroupWithEventsViewModel> = listOf()

    override fun viewModels(): List<GroupWithEventsViewModel> = viewModels

    override fun selectedViewModel(): GroupWithEventsViewModel? {
        return viewModels.find { it.group._id == getSelectedGroupId() }
    }

    override fun onCreateEventButtonClicked() {
        navigateToCreateEventPageIfPossible()
    }

    /**
     * If the event's group has no view model, the method returns early, with no reload and no
     * message.
     */
    override fun onEventCreated(controller: CreateOrEditEventController, event: Event) {
        val viewModel = viewModels.find { it.group._id == event.groupId } ?: return

        // Selecting first makes getSelectedViewModel return the event's group, so the reload below
        // targets the group the event was created in.
        onViewModelSelected(viewModel)
        eventCreatedOrUpdated(event, isUpdate = false)
    }

    override fun onEventUpdated(
        controller: EventDetailController,
        oldEvent: Event,
        updatedEvent: Event
    ) {
        eventCreatedOrUpdated(updatedEvent, isUpdate = true)
    }

    /**
     * Forces a reload of the selected group's events. Only a creation shows the success message,
     * with the event's start date formatted for it.
     */
    private fun eventCreatedOrUpdated(event: Event, isUpdate: Boolean) {
        getSelectedViewModel()?.let {
            loadEvents(it, refresh = true)
        }

        if (!isUpdate) {
            val stringDate = event.start.toLocalDate().toEventDetailStyleString()
            view.notifyInformationMessage(
                InformationMessageType.EVENT_SUCCESSFULLY_CREATED,
                arrayOf(stringDate)
            )
        }
    }

    override fun onEventSelected(event: Event) {
        navigateToEventDetailPageIfPossible(event)
    }

    /**
     * Only the entry whose group id matches gets the new events and loses its refreshing mark. An
     * id with no entry leaves the list as it was, but the view is still notified.
     */
    override fun onEventsUpdated(
        groupId: String,
        eventViewModels: List<EventViewModel>,
        nextEventStart: DateTime?
    ) {
        viewModels =
            viewModels.map { viewModel ->
                when (viewModel.group._id) {
                    groupId -> {
                        viewModel.copy(
                            eventViewModels = eventViewModels,
                            nextEventStart = nextEventStart,
                            isRefreshing = false
                        )
                    }
                    else -> viewModel.copy()
                }
            }

        view.notifyEventsUpdated(groupId)
    }

    override fun onGroupTitleClicked() {
        val group = getSelectedViewModel()?.group
        navigateToGroupDetailPageIfPossible(group)
    }

    /**
     * The old and new lists and the action are ignored; the whole list is rebuilt from the
     * repository's current groups.
     */
    override fun onGroupsUpdated(
        oldGroups: List<Group>,
        newGroups: List<Group>,
        action: GroupRepository.GroupAction
    ) {
        mapGroupsToViewModels()
    }

    override fun onLoadMoreEvents(viewModel: GroupWithEventsViewModel) {
        loadEvents(viewModel, refresh = false)
    }

    override fun onRefreshEvents() {
        refreshAllGroups()
    }

    override fun onUserProfileButtonClicked() {
        view.navigateToUserProfilePage()
    }

    override fun onViewAppear() {
        super.onViewAppear()

        // Observers are added before mapping, so changes that arrive during or after the first
        // build are delivered here.
        groupRepository.addObserver(this)
        eventRepository.addObserver(this)

        mapGroupsToViewModels()
    }

    /**
     * Once removed, repository changes are not received until the next appear, when the list is
     * rebuilt.
     */
    override fun onViewDisappear() {
        super.onViewDisappear()
        groupRepository.removeObserver(this)
        eventRepository.removeObserver(this)
    }

    override fun onViewModelSelected(viewModel: GroupWithEventsViewModel) {
        // Selecting the group that is already selected does nothing, which avoids a redundant
        // notify and load.
        if (getSelectedGroupId() == viewModel.group._id) return
        viewModelSelected(viewModel)
    }

    override fun onViewResume() {
        super.onViewResume()
        mapGroupsToViewModels()
    }

    /**
     * Runs on Dispatchers.IO. With refresh false, the repository decides from its own state
     * whether a load is needed.
     */
    private fun loadEvents(
        viewModel: GroupWithEventsViewModel,
        refresh: Boolean = false
    ) {
        // Errors are reported through a thrown exception; the view gives each pdf its local uri.
        // The supervisor scope keeps one failed load from cancelling sibling coroutines.
        launchWithSupervisorScope(Dispatchers.IO) {
            try {
                eventRepository.loadEventsIfNeeded(
                    viewModel.group,
                    refresh,
                    view::pdfUri
                )
            } catch (error: Exception) {
                onErrorOccurred(DonkeyError(error))
            }
        }
    }

    /**
     * With no groupId, the current selection is written back unchanged.
     */
    private fun refreshAllGroups(groupId: String? = null) {
        // On the main thread, so the view models are not rewritten from a background thread.
        launchWithSupervisorScope {
            setSelectedGroupId(groupId ?: getSelectedGroupId())

            // Marks only the selected group as refreshing. The mark is cleared later by
            // onEventsUpdated, once the reload chain started by the group update has finished.
            viewModels = viewModels.map { viewModel ->
                when (viewModel.group._id) {
                    getSelectedGroupId() -> {
                        viewModel.copy(
                            isRefreshing = true
                        )
                    }
                    else -> viewModel
                }
            }

            view.notifyDataChanged()

            // A successful group load reaches onGroupsUpdated, whose mapGroupsToViewModels sees
            // isRefreshing and calls loadEvents with refresh true.
            try {
                groupRepository.loadGroupsIfAllowed()
            } catch (error: Exception) {
                // Then nothing reloads, so the refreshing mark is cleared here.
                viewModels = viewModels.map { it.copy(isRefreshing = false) }
                view.notifyDataChanged()
                onErrorOccurred(DonkeyError(error))
            }
        }
    }

    /**
     * With a single group, the default is the home group of that list. Otherwise it is the group
     * picked out by getMyChurchGroup.
     */
    private fun getDefaultSelectedGroup(): Group? {
        return if (hasOnlyOneGroup) {
            getHomeGroup(getGroups())
        } else {
            myChurchGroup
        }
    }

    /**
     * The list changes shape with the group count. A single group excludes the my-church group;
     * two or more, or none, use myGroupsWithMyChurch.
     */
    private fun getGroups(): List<Group> {
        return when {
            hasOnlyOneGroup -> getGroupsWithoutMyChurch()
            else -> groupRepository.myGroupsWithMyChurch
        }
    }

    private fun getGroupsWithoutMyChurch(): List<Group> {
        return groupRepository.getMyGroupsWithoutMyChurch()
    }

    /**
     * Counts groups without the my-church one. For example, [A] gives true, while [A, B] or an
     * empty list gives false.
     */
    private val hasOnlyOneGroup: Boolean
        get() = groupRepository.getMyGroupsWithoutMyChurch().count() == 1

    /**
     * Only groups without the my-church one are checked, so that group's own canCreateEvents never
     * makes this true.
     */
    private val hasPermissionToCreateEventsInAtLeastOneGroup: Boolean
        get() {
            val groups = getGroupsWithoutMyChurch()
            return groups.any { it.canCreateEvents }
        }

    private val myChurchGroup: Group?
        get() = getMyChurchGroup(getGroups())

    private fun getSelectedGroupId(): String? {
        return groupRepository.getSelectedCalendarGroupId()
    }

    private fun getSelectedViewModel(): GroupWithEventsViewModel? {
        return viewModels.find { it.group._id == getSelectedGroupId() }
    }

    private fun isGroupIdStillAvailable(groupId: String): Boolean {
        return getGroups().map { it._id }.contains(groupId)
    }

    private fun mapGroupsToViewModels() {
        // Without a home group, the method stops here: the selection, the list and the view are
        // left untouched.
        val home = getHomeGroup(getGroups()) ?: return

        var selectedGroupId = getSelectedGroupId()
        val hasSelectedGroupId = selectedGroupId != null
        val selectedGroupIdIsStillAvailable = when (selectedGroupId) {
            null -> false
            else -> isGroupIdStillAvailable(selectedGroupId)
        }

        // Keep the stored selection while groups are loading; otherwise fall back to the default group
        if (!hasSelectedGroupId || !isLoadingGroups && !selectedGroupIdIsStillAvailable) {
            // && binds tighter than ||. For example, a stored id "g2" is kept while groups are
            // loading, and is replaced by the default once loading has ended and g2 is no longer
            // in getGroups.
            selectedGroupId = getDefaultSelectedGroup()?._id
        }

        // Stored before the list is built, because isSelected below reads the selection back from
        // the repository.
        setSelectedGroupId(selectedGroupId)

        // Each entry takes its events and next start from the event repository's cache. It keeps
        // isRefreshing from the old entry with the same id, or false if there was none.
        viewModels = getGroups().map {
            val existingViewModel = viewModels.find { viewModel ->
                viewModel.group._id == it._id
            }

            val eventsInformation: EventsInformation =
                eventRepository.getEventsInformation(it._id)

            val eventViewModels = eventsInformation.eventViewModels

            // Creation is allowed only if the group itself can create events and at least one
            // group other than the my-church one can. isCurrentGroup marks the default group,
            // which is recomputed for each group.
            GroupWithEventsViewModel(
                group = it,
                home,
                eventViewModels,
                eventsInformation.nextEventStart,
                hasPermissionToCreateEventsInAtLeastOneGroup && it.canCreateEvents,
                isCurrentGroup = it._id == getDefaultSelectedGroup()?._id,
                isRefreshing = existingViewModel?.isRefreshing ?: false,
                isSelected = it._id == getSelectedGroupId()
            )
        }

        view.notifyDataChanged()

        // Events are loaded only for the selected group. The others keep whatever the repository
        // has cached.
        val selectedViewModel = getSelectedViewModel() ?: return

        // Loads when the selected group has never been fetched, or forces a refresh when it is
        // marked as refreshing.
        if (!hasFetchedEventsAtLeastOneTime(selectedViewModel) || selectedViewModel.isRefreshing) {
            loadEvents(selectedViewModel, selectedViewModel.isRefreshing)
        }
    }

    private fun navigateToCreateEventPageIfPossible() {
        val selectedViewModel = getSelectedViewModel() ?: return
        // The lookup is by the selected id. When the selected group is the my-church one, the
        // create page receives a null group.
        val groupWithoutMyChurch =
            getGroupsWithoutMyChurch().find { it._id == selectedViewModel.group._id }

        view.navigateToCreateOrEditEventPage {
            it.delegate = this
            it.group = groupWithoutMyChurch
        }
    }

    private fun navigateToEventDetailPageIfPossible(event: Event) {
        // Events whose group is not in getGroups open nothing.
        val group = getGroups().find { it._id == event.groupId } ?: return

        view.navigateToEventDetailPage {
            it.delegate = this
            it.event = event
            it.group = group
        }
    }

    private fun navigateToGroupDetailPageIfPossible(group: Group?) {
        if (group == null) return
        // The my-church and home groups have no detail page, so taps on their titles are ignored.
        if (isMyChurch(group) || group.isHome) return

        val parameters = GroupDetailParameters(
            group
        )

        view.navigateToGroupDetailPage(
            parameters,
            TransitionType.MODAL_PUSH
        )
    }

    private fun setSelectedGroupId(value: String?) {
        groupRepository.setSelectedCalendarGroupId(value)
    }

    private fun viewModelSelected(selectedViewModel: GroupWithEventsViewModel) {
        setSelectedGroupId(selectedViewModel.group._id)

        // Rewrites isSelected on every entry, so exactly one entry is marked when its id is in the
        // list.
        viewModels = viewModels.map { viewModel ->
            viewModel.copy(
                isSelected = viewModel.group._id == selectedViewModel.group._id
            )
        }

        view.notifyDataChanged()

        // Groups that were already fetched show their cached events without a new load.
        if (!hasFetchedEventsAtLeastOneTime(selectedViewModel)) {
            loadEvents(selectedViewModel, refresh = false)
        }
    }
}
