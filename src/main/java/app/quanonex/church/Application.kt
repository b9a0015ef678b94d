/*
 * Builds the shared app state when the process starts: the church configuration from resources,
 * one preferences file, one device id, one session, the API clients and the repositories. It then
 * chains the repositories as observers, so changes in the session, groups, comments, notifications
 * and PDFs reach the repositories built on them. Screens and services pass themselves to
 * createController, and a type check picks their controller and gives it the shared repositories.
 * Activity lifecycle callbacks count activities. When the started count leaves zero, every live
 * DonkeyController is told that the app came to the foreground. A controller stays live until its
 * view reports destruction.
 */
package app.quanonex.church

import android.app.Activity
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import app.quanonex.church.addgroupmember.AddGroupMemberController
import app.quanonex.church.addgroupmember.AddGroupMemberView
import app.quanonex.church.api.UGCReportApi
import app.quanonex.church.api.appinfo.AppInfoApiImpl
import app.quanonex.church.api.comment.CommentApiImpl
import app.quanonex.church.api.devicetoken.DeviceTokenApiImpl
import app.quanonex.church.api.event.EventApiImpl
import app.quanonex.church.api.file.FileApiImpl
import app.quanonex.church.api.giving.GivingApiImpl
import app.quanonex.church.api.giving.paymentMethods.HttpPaymentMethodsApi
import app.quanonex.church.api.giving.transactions.HttpTransactionsApi
import app.quanonex.church.api.group.GroupsApiImpl
import app.quanonex.church.api.linkpreview.LinkPreviewApiImpl
import app.quanonex.church.api.notification.NotificationsApiImpl
import app.quanonex.church.api.notificationsettings.NotificationSettingsApiImpl
import app.quanonex.church.api.post.PostApiImpl
import app.quanonex.church.api.search.SearchApiImpl
import app.quanonex.church.api.session.SessionApiImpl
import app.quanonex.church.api.statistics.StatisticsApiImpl
import app.quanonex.church.api.user.UserApiImpl
import app.quanonex.church.appupdate.AppUpdateController
import app.quanonex.church.appupdate.AppUpdateView
import app.quanonex.church.choosemedia.ChooseMediaController
import app.quanonex.church.choosemedia.ChooseMediaView
import app.quanonex.church.cropphoto.CropPhotoController
import app.quanonex.church.cropphoto.CropPhotoView
import app.quanonex.church.common.ui.ViewLifecycleObserver
import app.quanonex.church.common.ui.observe
import app.quanonex.church.deeplink.DeepLinkRepository
import app.quanonex.church.donkey.DonkeyController
import app.quanonex.church.discover.DiscoverController
import app.quanonex.church.discover.DiscoverView
import app.quanonex.church.fullscreenmediagallery.FullscreenMediaGalleryController
import app.quanonex.church.fullscreenmediagallery.FullscreenMediaGalleryView
import app.quanonex.church.fundraiser.createoredit.CreateOrEditFundraiserController
import app.quanonex.church.fundraiser.createoredit.CreateOrEditFundraiserView
import app.quanonex.church.group.GroupModel
import app.quanonex.church.group.adminsettings.GroupAdminSettingsController
import app.quanonex.church.group.adminsettings.GroupAdminSettingsView
import app.quanonex.church.group.detail.GroupDetailController
import app.quanonex.church.group.detail.GroupDetailView
import app.quanonex.church.group.edit.CreateOrEditGroupController
import app.quanonex.church.group.edit.CreateOrEditGroupView
import app.quanonex.church.group.memberlist.GroupMemberListController
import app.quanonex.church.group.memberlist.GroupMemberListView
import app.quanonex.church.linkpreview.LinkPreviewRepository
import app.quanonex.church.main.MainController
import app.quanonex.church.main.MainView
import app.quanonex.church.main.calendar.CalendarController
import app.quanonex.church.main.calendar.CalendarView
import app.quanonex.church.main.calendar.createoredit.CreateOrEditEventController
import app.quanonex.church.main.calendar.createoredit.CreateOrEditEventView
import app.quanonex.church.main.calendar.detail.EventDetailController
import app.quanonex.church.main.calendar.detail.EventDetailView
import app.quanonex.church.main.giving.GivingController
import app.quanonex.church.main.giving.GivingView
import app.quanonex.church.main.giving.charity.amount.CharityAmountController
import app.quanonex.church.main.giving.charity.amount.CharityAmountView
import app.quanonex.church.main.giving.directdebit.iban.EnterIbanView
import app.quanonex.church.main.giving.directdebit.iban.EnterIbanViewController
import app.quanonex.church.main.giving.directdebit.start.EnterDirectDebitAmountController
import app.quanonex.church.main.giving.directdebit.start.EnterDirectDebitAmountView
import app.quanonex.church.main.giving.history.GivingHistoryController
import app.quanonex.church.main.giving.history.GivingHistoryView
import app.quanonex.church.main.giving.history.taxoverview.GivingTaxOverview
import app.quanonex.church.main.giving.history.taxoverview.GivingTaxOverviewController
import app.quanonex.church.main.giving.information.GivingInformationController
import app.quanonex.church.main.giving.information.GivingInformationView
import app.quanonex.church.main.giving.moneytransfer.MoneyTransferController
import app.quanonex.church.main.giving.moneytransfer.MoneyTransferView
import app.quanonex.church.main.giving.paymentMethods.select.SelectPaymentMethodController
import app.quanonex.church.main.giving.paymentMethods.select.SelectPaymentMethodView
import app.quanonex.church.main.giving.pin.PinController
import app.quanonex.church.main.giving.pin.PinView
import app.quanonex.church.main.giving.pin.forgot.ForgotPinController
import app.quanonex.church.main.giving.pin.forgot.ForgotPinView
import app.quanonex.church.main.giving.selectaction.SelectGivingActionController
import app.quanonex.church.main.giving.selectaction.SelectGivingActionView
import app.quanonex.church.main.giving.transaction.enteramount.EnterTransactionAmountController
import app.quanonex.church.main.giving.transaction.enteramount.EnterTransactionAmountView
import app.quanonex.church.main.giving.transaction.start.StartTransactionController
import app.quanonex.church.main.giving.transaction.start.StartTransactionView
import app.quanonex.church.main.mychurch.MyChurchController
import app.quanonex.church.main.mychurch.MyChurchView
import app.quanonex.church.model.AppType
import app.quanonex.church.model.Church
import app.quanonex.church.model.InstalledAppInfo
import app.quanonex.church.model.PasswordValidator
import app.quanonex.church.model.SemanticVersion
import app.quanonex.church.myaccount.deleteaccount.DeleteAccountController
import app.quanonex.church.myaccount.deleteaccount.DeleteAccountView
import app.quanonex.church.notifications.NotificationRepository
import app.quanonex.church.notifications.askorenablepushpermission.AskOrEnablePushPermissionController
import app.quanonex.church.notifications.askorenablepushpermission.AskOrEnablePushPermissionView
import app.quanonex.church.notifications.push.PushNotificationController
import app.quanonex.church.notifications.push.PushNotificationService
import app.quanonex.church.notifications.settings.NotificationSettingsController
import app.quanonex.church.notifications.settings.NotificationSettingsView
import app.quanonex.church.post.creatoredit.CreateOrEditPostController
import app.quanonex.church.post.creatoredit.CreateOrEditPostView
import app.quanonex.church.post.detail.PostDetailController
import app.quanonex.church.post.detail.PostDetailView
import app.quanonex.church.reportugc.ReportUGCController
import app.quanonex.church.reportugc.ReportUGCView
import app.quanonex.church.repository.AlbumRepository
import app.quanonex.church.repository.AppInfoRepository
import app.quanonex.church.repository.CommentRepository
import app.quanonex.church.repository.EventRepository
import app.quanonex.church.repository.FileRepository
import app.quanonex.church.repository.GivingRepository
import app.quanonex.church.repository.GroupRepository
import app.quanonex.church.repository.NotificationSettingsRepository
import app.quanonex.church.repository.PaymentMethodRepository
import app.quanonex.church.repository.PdfRepository
import app.quanonex.church.repository.PostRepository
import app.quanonex.church.repository.SearchRepository
import app.quanonex.church.repository.Session
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.repository.TransactionRepository
import app.quanonex.church.repository.UGCReportRepository
import app.quanonex.church.repository.UserDetailRepository
import app.quanonex.church.repository.UserRepository
import app.quanonex.church.search.SearchController
import app.quanonex.church.search.SearchResultsHighlighter
import app.quanonex.church.search.SearchView
import app.quanonex.church.share.ShareUrlBuilder
import app.quanonex.church.signin.choosepassword.ChoosePasswordController
import app.quanonex.church.signin.choosepassword.ChoosePasswordView
import app.quanonex.church.signin.confirmaccount.ConfirmAccountController
import app.quanonex.church.signin.confirmaccount.ConfirmAccountView
import app.quanonex.church.signin.createprofile.CreateProfileController
import app.quanonex.church.signin.createprofile.CreateProfileView
import app.quanonex.church.signin.enteremail.EnterEmailController
import app.quanonex.church.signin.enteremail.EnterEmailView
import app.quanonex.church.signin.enterpassword.EnterPasswordController
import app.quanonex.church.signin.enterpassword.EnterPasswordView
import app.quanonex.church.signin.forgotpasswordemail.ForgotPasswordEmailController
import app.quanonex.church.signin.forgotpasswordemail.ForgotPasswordEmailView
import app.quanonex.church.statistics.StatisticsRepository
import app.quanonex.church.twostepsverification.confirm.ConfirmTwoStepsVerificationController
import app.quanonex.church.twostepsverification.confirm.ConfirmTwoStepsVerificationView
import app.quanonex.church.twostepsverification.enable.EnableSoftwareTokenVerificationController
import app.quanonex.church.twostepsverification.enable.EnableSoftwareTokenVerificationView
import app.quanonex.church.user.detail.UserDetailController
import app.quanonex.church.user.detail.UserDetailView
import app.quanonex.church.user.editprofile.EditProfileController
import app.quanonex.church.user.editprofile.EditProfileView
import app.quanonex.church.user.list.UserListController
import app.quanonex.church.user.list.UserListView
import app.quanonex.church.user.profile.UserProfileController
import app.quanonex.church.user.profile.UserProfileView
import app.quanonex.church.webview.WebView
import app.quanonex.church.webview.WebViewController
import app.quanonex.church.welcome.WelcomeController
import app.quanonex.church.welcome.WelcomeView
import com.bumptech.glide.Glide
import java.util.UUID

/**
 * The app: it creates, once, what the screens share, and builds each screen's controller.
 */
class Application : android.app.Application() {

    /** The church this build is for, read from res/values/church.xml. */
    lateinit var church: Church
        /**
         * Only createRepositories assigns this, during onCreate. As with every lateinit property
         * here, reading it before then throws UninitializedPropertyAccessException.
         */
        private set

    // The app's private preferences stand in for encrypted ones: there is no Android key store to
    // encrypt them with under Robolectric.
    private lateinit var encryptedPreferences: SharedPreferences

    /**
     * Every repository below is assigned once in createRepositories. The private setters keep all
     * screens on the same instances, because no code outside this class can replace them.
     */
    lateinit var sessionRepository: SessionRepository
        private set
    /**
     * Built from sessionRepository and passed to most repositories. It is never exposed outside
     * this class.
     */
    private lateinit var session: Session
    lateinit var appInfoRepository: AppInfoRepository
        private set
    lateinit var groupRepository: GroupRepository
        private set
    lateinit var userRepository: UserRepository
        private set
    lateinit var userDetailRepository: UserDetailRepository
        private set
    lateinit var commentRepository: CommentRepository
        private set
    lateinit var eventRepository: EventRepository
        private set
    lateinit var notificationRepository: NotificationRepository
        private set
    lateinit var postRepository: PostRepository
        private set
    lateinit var fileRepository: FileRepository
        private set
    lateinit var pdfRepository: PdfRepository
        private set
    lateinit var albumRepository: AlbumRepository
        private set
    lateinit var givingRepository: GivingRepository
        private set
    lateinit var transactionRepository: TransactionRepository
        private set
    lateinit var paymentMethodRepository: PaymentMethodRepository
        private set
    lateinit var notificationSettingsRepository: NotificationSettingsRepository
        private set
    lateinit var searchRepository: SearchRepository
        private set
    lateinit var linkPreviewRepository: LinkPreviewRepository
        private set
    lateinit var ugcReportRepository: UGCReportRepository
        private set
    lateinit var statisticsRepository: StatisticsRepository
        private set
    /**
     * Unlike the other repositories, this one exists from construction and takes no API,
     * preferences or session. It is also left out of the session observers.
     */
    val deepLinkRepository = DeepLinkRepository()

    /**
     * These two counters track only MainView activities: created minus destroyed, and resumed
     * minus paused. Each therefore returns to zero when no main screen exists or none is in front,
     * which is what the two query methods test.
     */
    private var numberOfCreatedMainActivities = 0
    private var numberOfResumedMainActivities = 0

    /** Started screens: the app is in the foreground while there is one. */
    private var numberOfStartedActivities = 0

    /** The controllers of the screens (and parts of screens) that exist, told when the app comes to the foreground. */
    private val liveControllers = mutableSetOf<DonkeyController>()

    /**
     * The Android framework runs Application.onCreate before any activity is created. Registering
     * the callbacks here therefore lets the counters see every activity from the first one on.
     */
    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Other activities are ignored. Only MainView instances move the created count.
                if (activity is MainView) numberOfCreatedMainActivities++
            }
            // Resume and pause come in pairs, so this count measures how many main screens are in
            // front right now.
            override fun onActivityResumed(activity: Activity) {
                if (activity is MainView) numberOfResumedMainActivities++
            }
            override fun onActivityPaused(activity: Activity) {
                if (activity is MainView) numberOfResumedMainActivities--
            }
            override fun onActivityDestroyed(activity: Activity) {
                if (activity is MainView) numberOfCreatedMainActivities--
            }
            override fun onActivityStarted(activity: Activity) {
                // The post-increment compares the old count, so only the start that takes it from
                // 0 to 1 notifies. Example: A starts (0 to 1, notify), B starts (1 to 2, no call),
                // both stop (back to 0), A starts again (0 to 1, notify). The loop runs over a
                // copy, so a callback that adds or removes live controllers cannot break the
                // iteration.
                if (numberOfStartedActivities++ == 0) liveControllers.toList().forEach { it.onApplicationEnteredForeground() }
            }
            override fun onActivityStopped(activity: Activity) {
                // Nothing is told when the count reaches zero. Stopping only lowers the count that
                // the next start compares against.
                numberOfStartedActivities--
            }
            // Saved instance state plays no part in the counts. The expression body fulfils the
            // interface and does nothing.
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        })
        // This runs last, so every lateinit repository is set before onCreate returns and before
        // any activity can ask for a controller.
        createRepositories()
    }

    /**
     * The API clients on the backend's base URL (res/values/strings.xml backend_base_url), the
     * session and the repositories, each repository registered with the subjects it observes.
     */
    private fun createRepositories() {
        // Every HTTP API client below gets this base URL together with the app's resources.
        val baseUrl = getString(R.string.backend_base_url)
        // AppType.valueOf throws IllegalArgumentException when church_app_type names no AppType
        // constant, which fails the whole startup. The feature flags come straight from boolean
        // resources. The name and icon fields hold resource ids, not resolved values.
        church = Church(
            appType = AppType.valueOf(getString(R.string.church_app_type)),
            givingHost = getString(R.string.church_giving_host),
            isMyChurchEnabled = resources.getBoolean(R.bool.church_is_my_church_enabled),
            isCalendarEnabled = resources.getBoolean(R.bool.church_is_calendar_enabled),
            isGivingEnabled = resources.getBoolean(R.bool.church_is_giving_enabled),
            isUserListEnabled = resources.getBoolean(R.bool.church_is_user_list_enabled),
            isUserProfileEnabled = resources.getBoolean(R.bool.church_is_user_profile_enabled),
            canCreateGroups = resources.getBoolean(R.bool.church_can_create_groups),
            myChurchGroupNameResourceId = R.string.main_tab_my_church,
            myChurchIconResId = R.drawable.ic_groups_outlined_24px,
            userListNameResourceId = R.string.main_tab_members,
            notificationIconResId = R.mipmap.ic_launcher,
        )
        // The repositories that persist data all share this one file. Keys such as device_id
        // therefore share one namespace with everything they store.
        encryptedPreferences = getSharedPreferences("encrypted_preferences", MODE_PRIVATE)
        // The id comes from the first source that gives one: the platform's ANDROID_ID, then a
        // device_id saved earlier, then a new random UUID. The new UUID is saved so the next start
        // reuses it. The same value goes to the session repository and the statistics repository.
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            ?: encryptedPreferences.getString("device_id", null)
            ?: UUID.randomUUID().toString().also { encryptedPreferences.edit().putString("device_id", it).apply() }
        // The session repository gets its own user API client, separate from the one
        // userRepository gets below. It also gets the shared preferences and the device id.
        sessionRepository = SessionRepository(
            SessionApiImpl(baseUrl, resources), UserApiImpl(baseUrl, resources),
            DeviceTokenApiImpl(baseUrl, resources), encryptedPreferences, deviceId
        )
        // This must come after sessionRepository, which it wraps, and before the repositories that
        // take it.
        session = Session(sessionRepository)
        // The raw platform release string and the app_version resource are both parsed as
        // SemanticVersion values and handed to appInfoRepository.
        val installedAppInfo = InstalledAppInfo(
            osVersion = SemanticVersion(Build.VERSION.RELEASE),
            appVersion = SemanticVersion(getString(R.string.app_version))
        )
        // appInfoRepository takes no session, but it still joins the session observers further
        // down.
        appInfoRepository = AppInfoRepository(installedAppInfo, AppInfoApiImpl(baseUrl, resources), encryptedPreferences)
        groupRepository = GroupRepository(GroupsApiImpl(baseUrl, resources), session)
        userRepository = UserRepository(UserApiImpl(baseUrl, resources), sessionRepository, session)
        // userDetailRepository gets a second groups API client of its own, not the instance that
        // groupRepository holds.
        userDetailRepository = UserDetailRepository(GroupsApiImpl(baseUrl, resources), session)
        commentRepository = CommentRepository(CommentApiImpl(baseUrl, resources), session)
        eventRepository = EventRepository(EventApiImpl(baseUrl, resources), session)
        // fileRepository works through Glide rather than the backend, so it takes neither a base
        // URL nor a session.
        fileRepository = FileRepository(FileApiImpl(Glide.get(this), Glide.with(this), resources))
        // pdfRepository is built on fileRepository, so the order of these two lines matters.
        pdfRepository = PdfRepository(fileRepository)
        // albumRepository reads local media through the content resolver. It observes nothing and
        // is observed by nothing.
        albumRepository = AlbumRepository(contentResolver)
        notificationRepository = NotificationRepository(NotificationsApiImpl(baseUrl, resources), encryptedPreferences, session)
        postRepository = PostRepository(PostApiImpl(baseUrl, resources), session)
        givingRepository = GivingRepository(GivingApiImpl(baseUrl, resources), encryptedPreferences, session)
        transactionRepository = TransactionRepository(HttpTransactionsApi(baseUrl, resources), session)
        // paymentMethodRepository takes the preferences but no session. It is still registered
        // with the session below.
        paymentMethodRepository = PaymentMethodRepository(HttpPaymentMethodsApi(baseUrl, resources), encryptedPreferences)
        notificationSettingsRepository = NotificationSettingsRepository(
            NotificationSettingsApiImpl(baseUrl, resources), encryptedPreferences, session
        )
        searchRepository = SearchRepository(SearchApiImpl(baseUrl, resources), session)
        // linkPreviewRepository has only its API client, yet it is still a session observer.
        linkPreviewRepository = LinkPreviewRepository(LinkPreviewApiImpl(baseUrl, resources))
        ugcReportRepository = UGCReportRepository(UGCReportApi(baseUrl, resources), session)
        // statisticsRepository takes the app itself and the same deviceId that the session
        // repository received.
        statisticsRepository = StatisticsRepository(StatisticsApiImpl(baseUrl, resources), this, session, deviceId)

        // Every repository that takes the session joins this list, plus appInfo, paymentMethod and
        // linkPreview. The file, pdf, album and deep link repositories are left out. The list
        // includes the trailing statisticsRepository.
        listOf(
            appInfoRepository, groupRepository, userRepository, userDetailRepository, commentRepository,
            eventRepository, notificationRepository, postRepository, givingRepository, transactionRepository, paymentMethodRepository,
            notificationSettingsRepository, searchRepository, linkPreviewRepository, ugcReportRepository,
            statisticsRepository,
        ).forEach(sessionRepository::addObserver)
        // These registrations need both sides built, so they come after all construction.
        // eventRepository observes only groups. postRepository observes groups, comments,
        // notifications and PDFs.
        groupRepository.addObserver(eventRepository)
        groupRepository.addObserver(postRepository)
        commentRepository.addObserver(postRepository)
        notificationRepository.addObserver(postRepository)
        pdfRepository.addObserver(postRepository)
    }

    /** True while the main screen is in front. */
    fun isMainActivityActive(): Boolean = numberOfResumedMainActivities > 0

    /** True while a main screen exists, in front or not. */
    fun isMainActivityCreated(): Boolean = numberOfCreatedMainActivities > 0

    /** Builds the controller of the screen (or part of one); the controller binds itself to it. */
    fun createController(view: Any): Any = when (view) {
        is MainView -> MainController(
            view, church, appInfoRepository, userRepository, groupRepository, givingRepository, notificationRepository,
            notificationSettingsRepository, deepLinkRepository, statisticsRepository,
            getString(R.string.app_url), sessionRepository
        )
        is PushNotificationService -> PushNotificationController(view, sessionRepository, notificationRepository, church)
        is MoneyTransferView -> MoneyTransferController(view, transactionRepository, givingRepository, deepLinkRepository, sessionRepository)
        is AppUpdateView -> AppUpdateController(view, appInfoRepository)
        is AddGroupMemberView -> AddGroupMemberController(view, groupRepository, resources, sessionRepository)
        is CharityAmountView -> CharityAmountController(view, givingRepository, sessionRepository)
        is ChoosePasswordView -> ChoosePasswordController(view, PasswordValidator(), givingRepository, sessionRepository)
        is ConfirmAccountView -> ConfirmAccountController(view, sessionRepository)
        is CreateOrEditFundraiserView -> CreateOrEditFundraiserController(view, givingRepository, linkPreviewRepository, sessionRepository)
        is CreateOrEditPostView -> CreateOrEditPostController(
            view, church, groupRepository, postRepository, linkPreviewRepository, resources, sessionRepository
        )
        is CreateProfileView -> CreateProfileController(view, sessionRepository)
        is EnterDirectDebitAmountView -> EnterDirectDebitAmountController(view, sessionRepository)
        is EnterEmailView -> EnterEmailController(view, sessionRepository)
        is EnterIbanView -> EnterIbanViewController(view, givingRepository, sessionRepository)
        is EnterPasswordView -> EnterPasswordController(view, notificationSettingsRepository, sessionRepository)
        is ForgotPasswordEmailView -> ForgotPasswordEmailController(view, sessionRepository)
        is ForgotPinView -> ForgotPinController(view, givingRepository, sessionRepository)
        is GivingView -> GivingController(view, givingRepository, deepLinkRepository, sessionRepository)
        is MyChurchView -> MyChurchController(
            view, church, groupRepository, postRepository, pdfRepository, ShareUrlBuilder(getString(R.string.app_url)), sessionRepository
        )
        is PinView -> PinController(view, givingRepository, sessionRepository)
        is PostDetailView -> PostDetailController(
            view, church, postRepository, commentRepository, groupRepository, notificationRepository,
            ShareUrlBuilder(getString(R.string.app_url)), sessionRepository
        )
        is AskOrEnablePushPermissionView -> AskOrEnablePushPermissionController(view, notificationSettingsRepository, sessionRepository)
        is CalendarView -> CalendarController(view, groupRepository, eventRepository, sessionRepository)
        is ConfirmTwoStepsVerificationView -> ConfirmTwoStepsVerificationController(view, sessionRepository)
        is CreateOrEditEventView -> CreateOrEditEventController(view, groupRepository, eventRepository, sessionRepository)
        is CreateOrEditGroupView -> CreateOrEditGroupController(view, groupRepository, sessionRepository)
        is DeleteAccountView -> DeleteAccountController(view, userRepository, sessionRepository)
        is DiscoverView -> DiscoverController(view, church, ShareUrlBuilder(getString(R.string.app_url)), groupRepository, sessionRepository)
        is EditProfileView -> EditProfileController(view, sessionRepository)
        is EnableSoftwareTokenVerificationView -> EnableSoftwareTokenVerificationController(view, sessionRepository)
        is EnterTransactionAmountView -> EnterTransactionAmountController(view, transactionRepository, paymentMethodRepository, sessionRepository)
        is EventDetailView -> EventDetailController(view, groupRepository, eventRepository, pdfRepository, sessionRepository)
        is FullscreenMediaGalleryView -> FullscreenMediaGalleryController(view, sessionRepository)
        is GivingHistoryView -> GivingHistoryController(view, givingRepository, sessionRepository)
        is GivingInformationView -> GivingInformationController(view, church, sessionRepository)
        is GivingTaxOverview -> GivingTaxOverviewController(view, givingRepository, sessionRepository)
        is GroupAdminSettingsView -> GroupAdminSettingsController(view, sessionRepository)
        is GroupDetailView -> GroupDetailController(
            GroupModel(sessionRepository, userRepository, groupRepository), view, ShareUrlBuilder(getString(R.string.app_url)),
            groupRepository, userDetailRepository, notificationRepository, resources, deepLinkRepository, sessionRepository
        )
        is GroupMemberListView -> GroupMemberListController(
            GroupModel(sessionRepository, userRepository, groupRepository), view, groupRepository, userDetailRepository,
            resources, sessionRepository
        )
        is NotificationSettingsView -> NotificationSettingsController(view, groupRepository, notificationSettingsRepository, sessionRepository)
        is ReportUGCView -> ReportUGCController(view, ugcReportRepository, sessionRepository)
        is SearchView -> SearchController(
            view, resources, church, groupRepository, searchRepository, deepLinkRepository, pdfRepository,
            SearchResultsHighlighter(), sessionRepository
        )
        is SelectGivingActionView -> SelectGivingActionController(view, givingRepository, sessionRepository)
        is SelectPaymentMethodView -> SelectPaymentMethodController(view, paymentMethodRepository, transactionRepository, sessionRepository)
        is StartTransactionView -> StartTransactionController(view, paymentMethodRepository, transactionRepository, sessionRepository)
        is UserDetailView -> UserDetailController(view, userDetailRepository, userRepository, groupRepository, church, sessionRepository)
        is UserListView -> UserListController(view, groupRepository, userRepository, userDetailRepository, sessionRepository)
        is UserProfileView -> UserProfileController(view, groupRepository, sessionRepository)
        is ChooseMediaView -> ChooseMediaController(view, albumRepository, resources, sessionRepository)
        is CropPhotoView -> CropPhotoController(view, sessionRepository)
        is WebView -> WebViewController(view, sessionRepository)
        is WelcomeView -> WelcomeController(view, resources, sessionRepository)
        else -> throw IllegalArgumentException("No controller for ${view.javaClass.name}")
    }.also { controller ->
        // A controller is live from here until its view is destroyed.
        if (controller is DonkeyController) {
            // This is reached only when a branch matched, because an unknown view type throws
            // before anything is tracked. Each call builds a new controller, plus a new
            // ShareUrlBuilder, GroupModel or PasswordValidator where a branch uses one. If a view
            // implements several listed types, the first matching branch wins. Because this is a
            // set, adding the same controller twice keeps one entry.
            liveControllers += controller
            // Only DonkeyController results are tracked. Controllers of any other type never
            // receive the foreground call.
            object : ViewLifecycleObserver {
                /**
                 * Removal happens on view destruction, which ends the foreground calls for this
                 * controller.
                 */
                override fun onViewDestroy() { liveControllers -= controller }
            }.observe(view)
        }
    }
}
