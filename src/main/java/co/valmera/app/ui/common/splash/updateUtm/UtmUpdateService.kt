package co.valmera.app.ui.common.splash.updateUtm

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.utm.UtmUpdatePresenter_Factory
import app.utm.UtmUpdateServiceMembersInjector
import app.utm.UtmUpdateView
import co.valmera.app.ValmeraApplication
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Sends the install's stored UTM data to the server, off the main thread, once per start; after
 * the call the data counts as synced, so the splash does not start it again.
 */
class UtmUpdateService : Service() {

    @Inject
    lateinit var presenter: UtmUpdateView

    override fun onCreate() {
        super.onCreate()
        val application = application as ValmeraApplication
        UtmUpdateServiceMembersInjector.injectPresenter(
            this,
            UtmUpdatePresenter_Factory.newInstance(
                application.dataManager, application.schedulerProvider, CompositeDisposable()
            )
        )
        presenter.injectService(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Thread {
            presenter.onUpdateRequired()
            (application as ValmeraApplication).dataManager.isUtmDataSynced = true
            stopSelf(startId)
        }.start()
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
