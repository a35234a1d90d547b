package co.valmera.app.batchwork

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.studymaterial.StudyMaterialActivity
import co.valmera.app.AppRunner
import co.valmera.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class StudyMaterialTest {

    @Test
    fun tutorOpensAFolderAndRenamesAFile() {
        AppRunner("tutor").use { runner ->
            runner.launch(deeplink(runner, "STUDY_MATERIAL", "11"))
                .waitFor { it is StudyMaterialActivity && runner.texts().containsAll(listOf("Mechanics notes", "Syllabus.pdf")) }
            runner.tap("Mechanics notes")
            val screen = runner.waitFor { runner.texts().contains("Kinematics.pdf") && !runner.texts().contains("Syllabus.pdf") }
            val list = screen.findViewById<RecyclerView>(R.id.study_material_list)
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.more_button).performClick()
            ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(101, 0)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            findEdit(dialog).setText("Kinematics basics.pdf")
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            runner.waitFor { runner.texts().contains("Kinematics basics.pdf") && !runner.texts().contains("Kinematics.pdf") }
            val file = batchwork(runner).getAsJsonArray("studyFiles").map { it.asJsonObject }.first { it.get("id").asInt == 951 }
            assertEquals("Kinematics basics.pdf", file.get("fileName").asString)
        }
    }

    private fun findEdit(dialog: AlertDialog): EditText {
        fun find(view: android.view.View): EditText? = when (view) {
            is EditText -> view
            is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(dialog.window!!.decorView)!!
    }
}
