/*
 * Supplies application-wide dependencies to a Dagger graph built from one Application instance.
 * The Application serves as both Context and Application. Two qualified strings name preference
 * files and one names the database. Each helper interface is bound to an implementation class that
 * Dagger constructs. Bindings marked @Singleton yield one shared instance per component, while the
 * others run their method on every injection.
 */
package di

import android.app.Application
import android.content.Context

import co.valmera.app.data.DataManager
import co.valmera.app.data.DataManagerImpl
import co.valmera.app.data.db.chat.MessageAttachmentHelper
import co.valmera.app.data.db.chat.MessageAttachmentHelperImpl
import co.valmera.app.data.db.offlinePlayer.ContentHelper
import co.valmera.app.data.db.offlinePlayer.ContentHelperImpl
import co.valmera.app.data.network.ApiHelper
import co.valmera.app.data.network.ApiHelperImpl
import co.valmera.app.data.prefs.PreferencesHelper
import co.valmera.app.data.prefs.PreferencesHelperImpl
import co.valmera.app.utils.NumberUtils

import com.google.firebase.messaging.FirebaseMessaging

import dagger.Module
import dagger.Provides

import schedulers.SchedulerProvider
import schedulers.SchedulerProviderImpl

import javax.inject.Named
import javax.inject.Singleton

@Module
class AppModule(private val mApplication: Application) {

    /**
     * Returns the same Application object as provideApplication, so an injected Context here is
     * always the application, never an Activity.
     */
    @Provides
    fun provideContext(): Context {
        return mApplication
    }

    @Provides
    fun provideApplication(): Application {
        return mApplication
    }

    @Provides
    @Named("prefsName")
    fun providePrefsName(): String {
        return "valmera_pref_app"
    }

    @Provides
    @Named("databaseName")
    fun provideDatabaseName(): String {
        return "valmera_v2.db"
    }

    @Provides
    @Singleton
    fun provideDataManager(appDataManager: DataManagerImpl): DataManager {
        return appDataManager
    }

    @Provides
    @Singleton
    fun providePreferencesHelper(appPreferencesHelper: PreferencesHelperImpl): PreferencesHelper {
        return appPreferencesHelper
    }

    @Provides
    @Singleton
    fun provideApiHelper(appApiHelper: ApiHelperImpl): ApiHelper {
        return appApiHelper
    }

    @Provides
    @Singleton
    fun provideMessageAttachmentHelper(messageAttachmentHelper: MessageAttachmentHelperImpl): MessageAttachmentHelper {
        return messageAttachmentHelper
    }

    @Provides
    @Singleton
    fun provideContentHelper(contentHelper: ContentHelperImpl): ContentHelper {
        return contentHelper
    }

    /**
     * Created directly rather than by constructor injection, and kept as one instance per
     * component.
     */
    @Provides
    @Singleton
    fun provideSchedulerProvider(): SchedulerProvider {
        return SchedulerProviderImpl()
    }

    @Provides
    @Named("preferenceFileName")
    fun providePreferenceFileName(): String {
        return "valmera_pref"
    }

    @Provides
    @Singleton
    fun provideNumberUtils(): NumberUtils {
        return NumberUtils()
    }

    @Provides
    fun provideFirebaseMessaging(): FirebaseMessaging {
        return FirebaseMessaging.getInstance()
    }
}
