package co.valmera.app.batchwork

import androidx.recyclerview.widget.RecyclerView
import app.course.overview.CourseOverviewActivity
import co.valmera.app.AppRunner
import co.valmera.app.R
import co.valmera.app.ui.tutor.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CourseStoreTest {

    @Test
    fun storeTabListsCoursesPagesToTheEndAndOpensACourse() {
        AppRunner("student").use { runner ->
            runner.launch().waitFor { it is HomeActivity && "Store" in runner.texts() }
            runner.tap("Store")
            val home = runner.waitFor { runner.texts().containsAll(listOf("Mechanics crash course", "Start learning", "Algebra basics")) }
            val list = home.findViewById<RecyclerView>(R.id.course_store_list)
            runner.waitFor { list.adapter!!.itemCount == 20 }
            list.scrollToPosition(19)
            runner.waitFor { list.adapter!!.itemCount == 22 }
            list.scrollToPosition(0)
            runner.waitFor { "Algebra basics" in runner.texts() }
            runner.tap("Algebra basics")
            runner.waitFor { it is CourseOverviewActivity }
            assertEquals("12", (runner.waitFor { true }.intent.getSerializableExtra("deeplink") as co.valmera.app.data.model.common.deeplink.DeeplinkModel).paramOne)
        }
    }
}
