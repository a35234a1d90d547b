package app.ui.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import bindings.RootBinding
import co.valmera.app.R
import co.valmera.app.data.model.antmedia.OptionData
import com.bumptech.glide.Glide

/** A poll option row to answer (poll_option_image): its text or image, and a check box for a quiz. */
class PollOptionImageBinding private constructor(parent: ViewGroup?) :
    RootBinding(LayoutInflater.from(parent!!.context).inflate(R.layout.poll_option_image, parent, false)) {
    val optionText: TextView = root.findViewById(R.id.optionText)
    val optionImage: ImageView = root.findViewById(R.id.optionImage)
    val checkBox: CheckBox = root.findViewById(R.id.checkBox)

    var optionData: OptionData? = null

    fun executePendingBindings() {
        optionText.text = optionData?.text
        if (optionData?.imageUrl.isNullOrEmpty()) optionImage.setImageDrawable(null)
        else Glide.with(optionImage).load(optionData?.imageUrl).into(optionImage)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) = PollOptionImageBinding(parent).also { if (attachToParent) parent?.addView(it.root) }
    }
}
