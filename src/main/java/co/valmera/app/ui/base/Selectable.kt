package co.valmera.app.ui.base

import android.os.Parcelable

/** An item that a picker lists and the user can choose: its id and its shown name. */
interface Selectable : Parcelable {
    fun getItemId(): String

    fun getItemName(): String
}
