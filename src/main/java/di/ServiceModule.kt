/*
 * Supplies dependencies for an Android Service's Dagger graph, with the Service acting as both
 * Service and Context. No binding is scoped, so every injection calls its method again. The
 * presenter bindings expose a concrete presenter, built by Dagger, under its contract or view
 * interface, so a service depends only on the interface.
 */
package di

import android.app.Service
import android.content.Context

import co.valmera.app.cloudmessaging.handle.CloudMessageHandler
import co.valmera.app.cloudmessaging.handle.CloudMessageHandlerPresenter
import co.valmera.app.ui.common.attachment.AttachmentContract
import co.valmera.app.ui.common.attachment.AttachmentPresenter
import co.valmera.app.ui.common.chat.ChatPresenter
import co.valmera.app.ui.common.chat.ChatView
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.UpdateSubscriberContract
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.UpdateSubscriberPresenter
import co.valmera.app.ui.tutor.batchdetails.announcements.sendservice.AnnouncementSendServiceContract
import co.valmera.app.ui.tutor.batchdetails.announcements.sendservice.AnnouncementSendServicePresenter
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.youtubeanalytics.YoutubeAnalyticsServiceContract
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.youtubeanalytics.YoutubeAnalyticsServicePresenterImpl

import app.utm.UtmUpdatePresenter
import app.utm.UtmUpdateView

import dagger.Module
import io.reactivex.disposables.CompositeDisposable
import dagger.Provides

import schedulers.SchedulerProvider
import schedulers.SchedulerProviderImpl

@Module
class ServiceModule(private val service: Service) {

    @Provides
    fun provideService(): Service {
        return service
    }

    /**
     * This Context is the Service, not the Application, so holding it beyond the Service's
     * destruction keeps the Service referenced.
     */
    @Provides
    fun provideContext(): Context {
        return service
    }

    /**
     * A fresh CompositeDisposable on every injection.
     */
    @Provides
    fun provideJobHelper(): CompositeDisposable {
        return CompositeDisposable()
    }

    /**
     * Unscoped, so each consumer in this graph receives its own SchedulerProviderImpl, unlike the
     * singleton in the application module.
     */
    @Provides
    fun provideSchedulerProvider(): SchedulerProvider {
        return SchedulerProviderImpl()
    }

    @Provides
    fun provideAttachmentPresenter(presenter: AttachmentPresenter): AttachmentContract {
        return presenter
    }

    @Provides
    fun provideCloudMessageHandler(presenter: CloudMessageHandlerPresenter): CloudMessageHandler {
        return presenter
    }

    @Provides
    fun provideChatPresenter(presenter: ChatPresenter): ChatView {
        return presenter
    }

    @Provides
    fun provideAnnouncementSendService(presenter: AnnouncementSendServicePresenter): AnnouncementSendServiceContract {
        return presenter
    }

    @Provides
    fun provideUpdateSubscriberService(presenter: UpdateSubscriberPresenter): UpdateSubscriberContract {
        return presenter
    }

    @Provides
    fun provideUtmPresenter(presenter: UtmUpdatePresenter): UtmUpdateView{
        return presenter
    }

    /**
     * Follows the same pattern, exposing the implementation class only as
     * YoutubeAnalyticsServiceContract.
     */
    @Provides
    fun provideYoutubeAnalyticsService(youtubeAnalyticsServicePresenterImpl: YoutubeAnalyticsServicePresenterImpl): YoutubeAnalyticsServiceContract{
        return youtubeAnalyticsServicePresenterImpl
    }

}
