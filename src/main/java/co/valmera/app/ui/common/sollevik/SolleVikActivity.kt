package co.valmera.app.ui.common.sollevik

import android.os.Bundle
import android.widget.TextView
import app.sollevik.SolleVikMembersInjector
import app.sollevik.SolleVikPresenterFactory
import app.sollevik.SolleVikView
import co.valmera.app.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.MvpView
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Provider

/** The SolleVik screen: its presenter, built by its factory and injector; its view adds nothing. */
class SolleVikActivity : BaseActivity(), MvpView {

    @JvmField
    var presenter: SolleVikView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tests_host)
        findViewById<TextView>(R.id.tests_title).setText(R.string.sollevik)
        val app = application as ValmeraApplication
        val solleVikPresenter = SolleVikPresenterFactory.create(
            Provider { app.dataManager }, Provider { app.schedulerProvider }, Provider { CompositeDisposable() }
        ).get()
        SolleVikMembersInjector.injectView(this, solleVikPresenter)
        solleVikPresenter.onAttach(this)
    }

    override fun onDestroy() {
        (presenter as? app.sollevik.SolleVikPresenter)?.onDetach()
        super.onDestroy()
    }

    companion object {
        const val SCREEN = "SOLLEVIK"
    }
}
