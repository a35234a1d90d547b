package co.valmera.app.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import kotlin.math.abs

/**
 * View helpers for the server-driven cards: colours arrive as hex strings ("#RRGGBB",
 * "#AARRGGBB" or without the '#') and fall back to a given colour when missing or unreadable;
 * images are loaded with Glide.
 */
object ViewUtils {

    private val INITIALS_COLORS = intArrayOf(
        0xFF1E88E5.toInt(), 0xFF43A047.toInt(), 0xFFF4511E.toInt(), 0xFF8E24AA.toInt(), 0xFF00897B.toInt(), 0xFFFB8C00.toInt()
    )

    // ---- colours ----

    /** The colour of a hex string, or null when it is empty or not a colour. */
    internal fun parseHexColor(hex: String?): Int? {
        val value = hex?.trim()
        if (value.isNullOrEmpty()) return null
        return try {
            Color.parseColor(if (value.startsWith("#")) value else "#$value")
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    private fun colorOr(hex: String?, fallback: Int): Int = parseHexColor(hex) ?: fallback

    private fun colorOr(hex: String?, fallbackHex: String): Int = parseHexColor(hex) ?: parseHexColor(fallbackHex) ?: Color.BLACK

    @JvmStatic
    fun getColor(mContext: Context, colorRes: Int): Int = ContextCompat.getColor(mContext, colorRes)

    @JvmStatic
    fun getColorCompat(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    @JvmStatic
    fun getColorFromRes(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    @JvmStatic
    fun resolveColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    /** The colour resource as "#AARRGGBB", for callers that pass fallbacks as hex strings. */
    @JvmStatic
    fun getColorHex(context: Context, colorRes: Int): String = toHex(ContextCompat.getColor(context, colorRes))

    @JvmStatic
    fun getColorString(context: Context, colorRes: Int): String = toHex(ContextCompat.getColor(context, colorRes))

    private fun toHex(color: Int): String = String.format("#%08X", color)

    // ---- text colour ----

    @JvmStatic
    fun setTextColor(view: TextView?, color: String?, fallBackColor: String) {
        view?.setTextColor(colorOr(color, fallBackColor))
    }

    @JvmStatic
    fun setTextColor(view: TextView?, color: String?, fallBackColor: Int) {
        view?.setTextColor(colorOr(color, fallBackColor))
    }

    @JvmStatic
    fun applyTextColor(view: TextView?, color: String?, fallBackColor: String) = setTextColor(view, color, fallBackColor)

    @JvmStatic
    fun applyTextColor(view: TextView?, color: String?, fallBackColor: Int) = setTextColor(view, color, fallBackColor)

    @JvmStatic
    fun setTextColorOrDefault(view: TextView?, color: String?, fallBackColor: String) = setTextColor(view, color, fallBackColor)

    @JvmStatic
    fun setTextColorOrDefault(view: TextView?, color: String?, fallBackColor: Int) = setTextColor(view, color, fallBackColor)

    @JvmStatic
    fun setTextColorOrDefaultHex(view: TextView?, color: String?, fallBackColor: String) = setTextColor(view, color, fallBackColor)

    @JvmStatic
    fun setTextColorHex(view: TextView?, color: String?, fallBackColor: String) = setTextColor(view, color, fallBackColor)

    @JvmStatic
    fun setTextColorFromString(view: TextView?, color: String?, fallBackColor: String) = setTextColor(view, color, fallBackColor)

    @JvmStatic
    fun setTextColour(view: TextView?, color: String?, fallBackColor: String) = setTextColor(view, color, fallBackColor)

    @JvmStatic
    fun setTextColourOrDefault(view: TextView?, color: String?, fallBackColor: Int) = setTextColor(view, color, fallBackColor)

    @JvmStatic
    fun setColor(view: TextView?, color: String?, fallBackColor: String) = setTextColor(view, color, fallBackColor)

    @JvmStatic
    fun setColor(view: TextView?, color: String?, fallBackColor: Int) = setTextColor(view, color, fallBackColor)

    @JvmStatic
    fun setColorText(view: TextView?, color: String?, fallBackColor: Int) = setTextColor(view, color, fallBackColor)

    @JvmStatic
    fun setColorOrDefault(textView: TextView?, hexColor: String?, colorCompat: Int) = setTextColor(textView, hexColor, colorCompat)

    // ---- background colour ----

    @JvmStatic
    fun setBackgroundColor(view: View?, color: String?, fallBackColor: String) {
        view?.setBackgroundColor(colorOr(color, fallBackColor))
    }

    @JvmStatic
    fun setBackgroundColor(view: View?, color: String?, fallBackColor: Int) {
        view?.setBackgroundColor(colorOr(color, fallBackColor))
    }

    @JvmStatic
    fun applyBackgroundColor(view: View?, color: String?, fallBackColor: Int) = setBackgroundColor(view, color, fallBackColor)

    @JvmStatic
    fun setBackgroundColorOrDefault(view: View?, color: String?, fallBackColor: String) = setBackgroundColor(view, color, fallBackColor)

    @JvmStatic
    fun setBackgroundColorOrDefault(view: View?, color: String?, fallBackColor: Int) = setBackgroundColor(view, color, fallBackColor)

    @JvmStatic
    fun setBackgroundColorHex(view: View?, color: String?, fallBackColor: String) = setBackgroundColor(view, color, fallBackColor)

    @JvmStatic
    fun setBackGroundColour(view: View?, color: String?, fallBackColor: String) = setBackgroundColor(view, color, fallBackColor)

    // ---- drawables ----

    /** Colours a drawable in place: the fill of a shape, the colour of a plain colour, else a tint. */
    @JvmStatic
    fun setDrawableColor(drawable: Drawable?, color: Int) {
        when (val d = drawable?.mutate()) {
            null -> Unit
            is GradientDrawable -> d.setColor(color)
            is ShapeDrawable -> d.paint.color = color
            is ColorDrawable -> d.color = color
            else -> DrawableCompat.setTint(d, color)
        }
    }

    @JvmStatic
    fun tintDrawable(drawable: Drawable?, color: Int) = setDrawableColor(drawable, color)

    @JvmStatic
    fun setDrawableTint(drawable: Drawable?, color: Int) = setDrawableColor(drawable, color)

    /** Colours [drawable] with the hex colour (or the fallback) and makes it the view's background. */
    @JvmStatic
    fun setBackground(drawable: Drawable?, view: View?, color: String?, fallBackColor: Int) {
        val d = drawable?.mutate()
        setDrawableColor(d, colorOr(color, fallBackColor))
        view?.background = d
    }

    @JvmStatic
    fun setBackground(drawable: Drawable?, view: View?, color: String?, fallBackColor: String) {
        val d = drawable?.mutate()
        setDrawableColor(d, colorOr(color, fallBackColor))
        view?.background = d
    }

    @JvmStatic
    fun applyBackground(drawable: Drawable?, view: View?, color: String?, fallBackColor: Int) = setBackground(drawable, view, color, fallBackColor)

    @JvmStatic
    fun applyBackground(drawable: Drawable?, view: View?, color: String?, fallBackColor: String) = setBackground(drawable, view, color, fallBackColor)

    @JvmStatic
    fun applyBackgroundColorOrDefault(drawable: Drawable?, view: View?, color: String?, fallBackColor: String) =
        setBackground(drawable, view, color, fallBackColor)

    @JvmStatic
    fun setTintedBackground(drawable: Drawable?, view: View?, color: String?, fallBackColor: Int) = setBackground(drawable, view, color, fallBackColor)

    @JvmStatic
    fun setTintedBackground(drawable: Drawable?, view: View?, color: String?, fallBackColor: String) =
        setBackground(drawable, view, color, fallBackColor)

    @JvmStatic
    fun setTintedBackgroundHex(drawable: Drawable?, view: View?, color: String?, fallBackColor: String) =
        setBackground(drawable, view, color, fallBackColor)

    @JvmStatic
    fun tintBackground(drawable: Drawable?, view: View?, color: String?, fallBackColor: Int) = setBackground(drawable, view, color, fallBackColor)

    @JvmStatic
    fun tintDrawable(drawable: Drawable?, view: View?, color: String?, fallBackColor: String) = setBackground(drawable, view, color, fallBackColor)

    @JvmStatic
    fun setBackgroundDrawableColor(drawable: Drawable?, view: View?, color: String?, fallBackColor: Int) =
        setBackground(drawable, view, color, fallBackColor)

    @JvmStatic
    fun setBackgroundOrDefault(drawable: Drawable?, view: View?, hexColor: String?, colorCompat: Int) =
        setBackground(drawable, view, hexColor, colorCompat)

    /** Tints an image's content, or the background of any other view. */
    @JvmStatic
    fun setTint(view: View?, color: String?, fallBackColor: String) {
        val c = colorOr(color, fallBackColor)
        if (view is ImageView) view.setColorFilter(c) else setDrawableColor(view?.background, c)
    }

    @JvmStatic
    fun setTintColor(view: View?, color: String?, fallBackColor: String) = setTint(view, color, fallBackColor)

    @JvmStatic
    fun setTintOrDefault(view: View?, color: String?, fallBackColor: String) = setTint(view, color, fallBackColor)

    @JvmStatic
    fun tintIcon(view: View?, color: String?, fallBackColor: String) = setTint(view, color, fallBackColor)

    /** Sets the left and right compound drawables at their own size. */
    @JvmStatic
    fun setCompoundDrawables(textView: TextView?, left: Drawable?, right: Drawable?) {
        textView?.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null)
    }

    @JvmStatic
    fun setDrawables(textView: TextView?, left: Drawable?, right: Drawable?) = setCompoundDrawables(textView, left, right)

    /**
     * Shows an icon from [url] at the start of the text, [sizePx] square. The placeholder stands
     * until the image arrives, and stays when there is no url or it fails to load.
     */
    @JvmStatic
    fun loadIcon(textView: TextView?, url: String?, placeholder: Drawable?, sizePx: Int) {
        textView ?: return
        val put = { d: Drawable? ->
            d?.setBounds(0, 0, sizePx, sizePx)
            textView.setCompoundDrawablesRelative(d, null, null, null)
        }
        Glide.with(textView).clear(textView)
        put(placeholder)
        if (url.isNullOrBlank()) return
        Glide.with(textView).load(url).override(sizePx, sizePx).into(object : CustomViewTarget<TextView, Drawable>(textView) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                put(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) = Unit

            override fun onResourceCleared(placeholderDrawable: Drawable?) = Unit
        })
    }

    @JvmStatic
    fun setIcon(textView: TextView?, url: String?, placeholder: Drawable?, sizePx: Int) = loadIcon(textView, url, placeholder, sizePx)

    @JvmStatic
    fun setDrawableLeft(textView: TextView?, url: String?, placeholder: Drawable?, sizePx: Int) = loadIcon(textView, url, placeholder, sizePx)

    // ---- images ----

    /**
     * Loads [url] into the view. [placeholderResId] may be a drawable resource id, a Drawable, or
     * a person's name (their initials are shown); it stands while loading and when there is no
     * image.
     */
    @JvmStatic
    @JvmOverloads
    fun loadImage(imageView: ImageView?, url: String?, placeholderResId: Any? = null) {
        imageView ?: return
        val placeholder = placeholderOf(imageView.context, placeholderResId)
        Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).fallback(placeholder).into(imageView)
    }

    /** As [loadImage], with corners rounded by [radiusDp]. */
    @JvmStatic
    fun loadImage(imageView: ImageView?, url: String?, placeholder: Drawable?, radiusDp: Float) {
        imageView ?: return
        Glide.with(imageView).load(url).transform(RoundedCorners(maxOf(1, dpToPx(radiusDp))))
            .placeholder(placeholder).error(placeholder).fallback(placeholder).into(imageView)
    }

    @JvmStatic
    fun loadImageWithRadius(imageView: ImageView?, url: String?, placeholder: Drawable?, radiusDp: Float) =
        loadImage(imageView, url, placeholder, radiusDp)

    @JvmStatic
    fun loadRoundedImage(imageView: ImageView?, url: String?, placeholder: Drawable?, radiusDp: Float) =
        loadImage(imageView, url, placeholder, radiusDp)

    @JvmStatic
    fun loadImageWithPlaceholder(imageView: ImageView?, url: String?, placeholder: Any?) = loadImage(imageView, url, placeholder)

    @JvmStatic
    fun loadImageWithPlaceholderRes(imageView: ImageView?, url: String?, placeholderResId: Int) = loadImage(imageView, url, placeholderResId)

    @JvmStatic
    fun loadImageInto(imageView: ImageView?, url: String?, placeholder: Drawable?) = loadImage(imageView, url, placeholder)

    @JvmStatic
    fun loadThumbnail(imageView: ImageView?, url: String?, placeholder: Drawable?) = loadImage(imageView, url, placeholder)

    /** Loads an icon; a missing icon leaves the placeholder resource, or an empty view. */
    @JvmStatic
    @JvmOverloads
    fun loadIcon(imageView: ImageView?, url: String?, placeholderResId: Int? = null) = loadImage(imageView, url, placeholderResId)

    @JvmStatic
    fun loadImageWithName(imageView: ImageView?, url: String?, name: String?) = loadImage(imageView, url, name.orEmpty())

    @JvmStatic
    fun loadUserAvatar(imageView: ImageView?, url: String?, name: String?) = loadImage(imageView, url, name.orEmpty())

    @JvmStatic
    fun loadProfileImage(imageView: ImageView?, url: String?, name: String?) = loadImage(imageView, url, name.orEmpty())

    @JvmStatic
    fun setImage(imageView: ImageView?, url: String?, name: String?) = loadImage(imageView, url, name.orEmpty())

    /** Loads the image and gives the view [description] as its content description. */
    @JvmStatic
    fun loadImageWithDescription(imageView: ImageView?, url: String?, description: String?) {
        imageView?.contentDescription = description
        loadImage(imageView, url)
    }

    @JvmStatic
    fun loadLocalImage(imageView: ImageView?, path: String?) {
        imageView ?: return
        Glide.with(imageView).load(path?.let { File(it) }).into(imageView)
    }

    @JvmStatic
    fun setImageFromPath(imageView: ImageView?, file: File?) {
        imageView ?: return
        Glide.with(imageView).load(file).into(imageView)
    }

    @JvmStatic
    fun setBackgroundImage(imageView: ImageView?, url: String?) {
        imageView ?: return
        Glide.with(imageView).load(url).centerCrop().into(imageView)
    }

    /** A round placeholder with the initials of [name] on a colour picked from the name. */
    @JvmStatic
    fun getInitials(name: String?): Drawable =
        InitialsDrawable(initialsOf(name), INITIALS_COLORS[abs(name.orEmpty().hashCode() % INITIALS_COLORS.size)])

    /** A round placeholder with the initials of [name] on [colorHex]. */
    @JvmStatic
    fun getPlaceholderColor(name: String?, colorHex: String): Drawable = InitialsDrawable(initialsOf(name), colorOr(null, colorHex))

    /** Up to two letters: the first letter of the first and of the last word, upper-cased. */
    internal fun initialsOf(name: String?): String {
        val words = name.orEmpty().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        if (words.isEmpty()) return ""
        val first = words.first().first().toString()
        val last = if (words.size > 1) words.last().first().toString() else ""
        return (first + last).uppercase()
    }

    private fun placeholderOf(context: Context, placeholder: Any?): Drawable? = when (placeholder) {
        is Drawable -> placeholder
        is Int -> if (placeholder != 0) ContextCompat.getDrawable(context, placeholder) else null
        is CharSequence -> getInitials(placeholder.toString())
        else -> null
    }

    // ---- sizes ----

    @JvmStatic
    fun dpToPx(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).toInt()

    @JvmStatic
    fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

    // ---- analytics sources ----

    /** Joins the non-empty parts with "_", e.g. ("home", "course_list") gives "home_course_list". */
    @JvmStatic
    fun buildClickSource(source: String?, screen: String?): String =
        listOfNotNull(source, screen).filter { it.isNotBlank() }.joinToString("_")

    @JvmStatic
    fun getClickSource(source: String?, screen: String?): String = buildClickSource(source, screen)

    @JvmStatic
    fun resolveClickSource(source: String?, screen: String?): String = buildClickSource(source, screen)

    @JvmStatic
    fun toSourceType(sourceType: Int): String = sourceType.toString()

    /** Initials centred on a filled circle; fills whatever bounds it is given. */
    private class InitialsDrawable(private val text: String, color: Int) : Drawable() {
        private val circle = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        private val letters = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = Color.WHITE
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
        }

        override fun draw(canvas: Canvas) {
            val b = bounds
            val radius = minOf(b.width(), b.height()) / 2f
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, circle)
            letters.textSize = radius * 0.8f
            val y = b.exactCenterY() - (letters.descent() + letters.ascent()) / 2
            canvas.drawText(text, b.exactCenterX(), y, letters)
        }

        override fun setAlpha(alpha: Int) {
            circle.alpha = alpha
            letters.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            circle.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }

    /** The deeplink that a web page hands over as a JSON object (screen, paramOne...). */
    @JvmStatic
    fun jsonObjectToDeeplinkModel(json: org.json.JSONObject): co.valmera.app.data.model.common.deeplink.DeeplinkModel =
        com.google.gson.Gson().fromJson(json.toString(), co.valmera.app.data.model.common.deeplink.DeeplinkModel::class.java)

    /** Fetches the image into Glide's cache ahead of the view that will show it. */
    @JvmStatic
    fun loadImage(context: Context, url: String?) {
        if (!url.isNullOrEmpty()) Glide.with(context).load(url).preload()
    }

    /** Shows the picture kept at a path on the device. */
    @JvmStatic
    fun setImageFromPath(imageView: ImageView?, path: String?) = setImageFromPath(imageView, path?.let { File(it) })
}
