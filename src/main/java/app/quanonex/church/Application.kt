package app.quanonex.church

import android.app.Activity
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.provider.Settings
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
import app.quanonex.church.api.notificationsettings.NotificationSettingsApiImpl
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
import app.quanonex.church.deeplink.DeepLinkRepository
import app.quanonex.church.linkpreview.LinkPreviewRepository
import app.quanonex.church.main.MainView
import app.quanonex.church.model.AppType
import app.quanonex.church.model.Church
import app.quanonex.church.model.InstalledAppInfo
import app.quanonex.church.model.SemanticVersion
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
import app.quanonex.church.repository.SearchRepository
import app.quanonex.church.repository.Session
import app.quanonex.church.repository.SessionRepository
import app.quanonex.church.repository.TransactionRepository
import app.quanonex.church.repository.UGCReportRepository
import app.quanonex.church.repository.UserDetailRepository
import app.quanonex.church.repository.UserRepository
import app.quanonex.church.statistics.StatisticsRepository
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
        private set

    // The app's private preferences stand in for encrypted ones: there is no Android key store to
    // encrypt them with under Robolectric.
    private lateinit var encryptedPreferences: SharedPreferences

    lateinit var sessionRepository: SessionRepository
        private set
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
    val deepLinkRepository = DeepLinkRepository()

    private var numberOfCreatedMainActivities = 0
    private var numberOfResumedMainActivities = 0

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is MainView) numberOfCreatedMainActivities++
            }
            override fun onActivityResumed(activity: Activity) {
                if (activity is MainView) numberOfResumedMainActivities++
            }
            override fun onActivityPaused(activity: Activity) {
                if (activity is MainView) numberOfResumedMainActivities--
            }
            override fun onActivityDestroyed(activity: Activity) {
                if (activity is MainView) numberOfCreatedMainActivities--
            }
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        })
        createRepositories()
    }

    /**
     * The API clients on the backend's base URL (res/values/strings.xml backend_base_url), the
     * session and the repositories, each repository registered with the subjects it observes.
     */
    private fun createRepositories() {
        val baseUrl = getString(R.string.backend_base_url)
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
        encryptedPreferences = getSharedPreferences("encrypted_preferences", MODE_PRIVATE)
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            ?: encryptedPreferences.getString("device_id", null)
            ?: UUID.randomUUID().toString().also { encryptedPreferences.edit().putString("device_id", it).apply() }
        sessionRepository = SessionRepository(
            SessionApiImpl(baseUrl, resources), UserApiImpl(baseUrl, resources),
            DeviceTokenApiImpl(baseUrl, resources), encryptedPreferences, deviceId
        )
        session = Session(sessionRepository)
        val installedAppInfo = InstalledAppInfo(
            osVersion = SemanticVersion(Build.VERSION.RELEASE),
            appVersion = SemanticVersion(getString(R.string.app_version))
        )
        appInfoRepository = AppInfoRepository(installedAppInfo, AppInfoApiImpl(baseUrl, resources), encryptedPreferences)
        groupRepository = GroupRepository(GroupsApiImpl(baseUrl, resources), session)
        userRepository = UserRepository(UserApiImpl(baseUrl, resources), sessionRepository, session)
        userDetailRepository = UserDetailRepository(GroupsApiImpl(baseUrl, resources), session)
        commentRepository = CommentRepository(CommentApiImpl(baseUrl, resources), session)
        eventRepository = EventRepository(EventApiImpl(baseUrl, resources), session)
        fileRepository = FileRepository(FileApiImpl(Glide.get(this), Glide.with(this), resources))
        pdfRepository = PdfRepository(fileRepository)
        albumRepository = AlbumRepository(contentResolver)
        givingRepository = GivingRepository(GivingApiImpl(baseUrl, resources), encryptedPreferences, session)
        transactionRepository = TransactionRepository(HttpTransactionsApi(baseUrl, resources), session)
        paymentMethodRepository = PaymentMethodRepository(HttpPaymentMethodsApi(baseUrl, resources), encryptedPreferences)
        notificationSettingsRepository = NotificationSettingsRepository(
            NotificationSettingsApiImpl(baseUrl, resources), encryptedPreferences, session
        )
        searchRepository = SearchRepository(SearchApiImpl(baseUrl, resources), session)
        linkPreviewRepository = LinkPreviewRepository(LinkPreviewApiImpl(baseUrl, resources))
        ugcReportRepository = UGCReportRepository(UGCReportApi(baseUrl, resources), session)
        statisticsRepository = StatisticsRepository(StatisticsApiImpl(baseUrl, resources), this, session)

        listOf(
            appInfoRepository, groupRepository, userRepository, userDetailRepository, commentRepository,
            eventRepository, givingRepository, transactionRepository, paymentMethodRepository,
            notificationSettingsRepository, searchRepository, linkPreviewRepository, ugcReportRepository,
            statisticsRepository,
        ).forEach(sessionRepository::addObserver)
        groupRepository.addObserver(eventRepository)
    }

    /** True while the main screen is in front. */
    fun isMainActivityActive(): Boolean = numberOfResumedMainActivities > 0

    /** True while a main screen exists, in front or not. */
    fun isMainActivityCreated(): Boolean = numberOfCreatedMainActivities > 0

    /** Builds the controller of the screen (or part of one); the controller binds itself to it. */
    fun createController(view: Any): Any = when (view) {
        is AppUpdateView -> AppUpdateController(view, appInfoRepository)
        is ChooseMediaView -> ChooseMediaController(view, albumRepository, resources, sessionRepository)
        is CropPhotoView -> CropPhotoController(view, sessionRepository)
        is WebView -> WebViewController(view, sessionRepository)
        is WelcomeView -> WelcomeController(view, resources, sessionRepository)
        else -> throw IllegalArgumentException("No controller for ${view.javaClass.name}")
    }
}
