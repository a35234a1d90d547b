package app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** A button made of an icon and a label, whose label, icon and enabled state are set together. */
class StateButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val icon = ImageView(context)
    private val label = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        isClickable = true
        addView(icon)
        addView(label)
    }

    fun setButtonState(enabled: Boolean, text: String, iconRes: Int) {
        isEnabled = enabled
        label.text = text
        icon.setImageResource(iconRes)
    }
}
