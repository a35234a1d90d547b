package co.valmera.app.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads a remote image into a view through Glide, with a placeholder while it loads. */
object ImageLoader {

    @JvmStatic
    fun loadImage(view: ImageView, url: String?, placeholder: Drawable?) {
        Glide.with(view).load(url).placeholder(placeholder).into(view)
    }

    @JvmStatic
    fun load(view: ImageView, url: String?, placeholder: Drawable?) = loadImage(view, url, placeholder)
}
