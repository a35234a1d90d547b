package co.valmera.app.ui.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider
import javax.inject.Inject

/**
 * A screen whose view models are built by vmFactory and whose @Inject fields are filled by its
 * activity component, from what the app provides: the data manager, the scheduler provider, a
 * fresh CompositeDisposable and the screen itself.
 */
abstract class BaseActivity2 : BaseActivity() {

    /** Builds a view model through its @Inject constructor. */
    val vmFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T = provide(modelClass)
    }

    private val activityComponent = ActivityComponent()

    fun getActivityComponent(): ActivityComponent = activityComponent

    /** Fills a screen's @Inject fields. */
    inner class ActivityComponent {
        fun inject(target: Any) {
            var type: Class<*>? = target.javaClass
            while (type != null && type != Any::class.java) {
                for (field in type.declaredFields) {
                    if (field.isAnnotationPresent(Inject::class.java)) {
                        field.isAccessible = true
                        field.set(target, provide(field.type))
                    }
                }
                type = type.superclass
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> provide(type: Class<T>): T {
        val app = application as ValmeraApplication
        return when {
            DataManager::class.java.isAssignableFrom(type) -> app.dataManager as T
            SchedulerProvider::class.java.isAssignableFrom(type) -> app.schedulerProvider as T
            type == CompositeDisposable::class.java -> CompositeDisposable() as T
            type.isInstance(this) -> this as T
            else -> {
                val constructor = type.constructors.firstOrNull { it.isAnnotationPresent(Inject::class.java) }
                    ?: type.constructors.first()
                constructor.newInstance(*constructor.parameterTypes.map { provide(it) }.toTypedArray()) as T
            }
        }
    }
}
