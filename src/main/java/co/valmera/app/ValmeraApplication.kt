package co.valmera.app

import android.app.Application
import android.content.Context
import co.valmera.app.data.DataManager
import co.valmera.app.data.DataManagerImpl
import co.valmera.app.data.db.chat.MessageAttachmentHelperImpl
import co.valmera.app.data.db.offlinePlayer.ContentHelperImpl
import co.valmera.app.data.network.ApiHelperImpl
import co.valmera.app.data.network.env.CredentialProvider
import co.valmera.app.data.network.env.Environment
import co.valmera.app.data.prefs.PreferencesHelperImpl
import co.valmera.app.data.SessionStore
import co.valmera.app.data.analytics.fbpixel.FbEventLogHelper
import di.AppModule
import schedulers.SchedulerProvider

/**
 * The process: sets up the endpoints (CredentialProvider) and the object graph that di/AppModule
 * describes, built by hand.
 */
class ValmeraApplication : Application() {

    lateinit var appModule: AppModule
        private set
    lateinit var dataManager: DataManager
        private set
    lateinit var schedulerProvider: SchedulerProvider
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        CredentialProvider.init(this, Environment(this))
        appModule = AppModule(this)
        val context = appModule.provideContext()
        val preferences = appModule.providePreferencesHelper(
            PreferencesHelperImpl(context, appModule.providePrefsName())
        )
        dataManager = appModule.provideDataManager(
            DataManagerImpl(
                context,
                preferences,
                appModule.provideApiHelper(ApiHelperImpl()),
                appModule.provideMessageAttachmentHelper(MessageAttachmentHelperImpl()),
                appModule.provideContentHelper(ContentHelperImpl())
            )
        )
        schedulerProvider = appModule.provideSchedulerProvider()
    }

    companion object {
        @JvmStatic
        lateinit var instance: ValmeraApplication
            private set

        @JvmStatic
        val context: Context
            get() = instance.applicationContext

        @JvmStatic
        val appContext: Context
            get() = instance.applicationContext

        /** Whether the app is a debuggable build (the environment can then be switched). */
        @JvmStatic
        val isDebug: Boolean
            get() = instance.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE != 0

        /** The reviewer flag of the organisation; -1 until the server has said. */
        @JvmStatic
        var reviewerStatus: Int = -1

        /** How many times the bottom tabs were fetched without success. */
        @JvmStatic
        var bottomTabsCounter: Int = 0
    }

    private val appRxBus by lazy { co.valmera.app.utils.RxBus() }

    /** The app-wide event bus. */
    fun getRxBus(): co.valmera.app.utils.RxBus = appRxBus

    /** Builds the Facebook events' common parameters and logger. */
    val fbEventLogHelper: FbEventLogHelper by lazy { FbEventLogHelper() }

    /** The signed-in session's local data. */
    fun getSessionStore(): SessionStore = SessionStore(dataManager)

    /** Runs the app's background work: a serial executor over a small pool (Media3's downloads use it). */
    val taskExecutorProvider: executor.TaskExecutorProvider by lazy {
        executor.DefaultTaskExecutorProvider(java.util.concurrent.Executors.newFixedThreadPool(4))
    }

    private val downloadDataSourceFactory by lazy { androidx.media3.datasource.DefaultHttpDataSource.Factory() }

    /** Media3's download manager of the offline downloads, kept in the app's files. */
    val downloadManager: androidx.media3.exoplayer.offline.DownloadManager by lazy {
        val databaseProvider = androidx.media3.database.StandaloneDatabaseProvider(this)
        val cache = androidx.media3.datasource.cache.SimpleCache(
            java.io.File(filesDir, "downloads"), androidx.media3.datasource.cache.NoOpCacheEvictor(), databaseProvider
        )
        androidx.media3.exoplayer.offline.DownloadManager(
            this, databaseProvider, cache, downloadDataSourceFactory, taskExecutorProvider.serialExecutor
        ).apply {
            // Media3 makes it paused, for a DownloadService to resume; the app has none, so it resumes here.
            resumeDownloads()
        }
    }

    /** The offline downloads' states over [downloadManager]. */
    val downloadTracker: co.valmera.app.ui.common.offline.manager.OfflineDownloadManager by lazy {
        co.valmera.app.ui.common.offline.manager.OfflineDownloadManager(
            this, downloadDataSourceFactory, downloadManager, dataManager
        )
    }

    /** The bus of server and download events (the app-wide bus). */
    val socketEventBus: co.valmera.app.utils.RxBus
        get() = appRxBus

    /** The offline downloads as the course content screen names them: [downloadTracker]. */
    val offlineDownloadManager: co.valmera.app.ui.common.offline.manager.OfflineDownloadManager
        get() = downloadTracker

    /** Whether the next offline download is kept encrypted (the content's securedDownloads). */
    private var securedDownloadsFlag: Int = -1

    /** The kind of the offline download being started (2 for a course's content). */
    var downloadType: Int = 0

    fun setSecuredDownloads(securedDownloads: Int) {
        this.securedDownloadsFlag = securedDownloads
    }

    /** The renderers a player or a download's track selection uses. */
    fun getRenderersFactory(preferExtensionRenderer: Boolean): androidx.media3.exoplayer.RenderersFactory =
        androidx.media3.exoplayer.DefaultRenderersFactory(this).setExtensionRendererMode(
            if (preferExtensionRenderer) androidx.media3.exoplayer.DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
            else androidx.media3.exoplayer.DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF
        )

    /** The app-wide events (downloads, sockets) as the screens subscribe to them. */
    fun appEvents(): co.valmera.app.utils.RxBus = appRxBus

    /** The app-wide event bus, as the players listen on it and the feed's cards post to it. */
    val eventBus: co.valmera.app.utils.RxBus get() = appRxBus
    fun eventBus(): co.valmera.app.utils.RxBus = appRxBus
    val actionEventBus: co.valmera.app.utils.RxBus get() = appRxBus
}
