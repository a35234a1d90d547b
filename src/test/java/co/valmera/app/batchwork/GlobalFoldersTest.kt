package co.valmera.app.batchwork

import app.folders.GlobalFoldersActivity
import co.valmera.app.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GlobalFoldersTest {

    @Test
    fun foldersOfTheCoursesAndTag() {
        AppRunner("tutor").use { runner ->
            runner.launch(deeplink(runner, "GLOBAL_FOLDERS", "31,32", "notes"))
                .waitFor { it is GlobalFoldersActivity && runner.texts().contains("Lab manuals") }
            assertEquals(listOf("Formula sheets", "Lab manuals"), runner.texts())
        }
    }
}
