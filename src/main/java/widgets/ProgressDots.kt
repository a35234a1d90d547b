package widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A row of ten dots: the dots up to the current one are filled (the mic's level); -1 fills none. */
class ProgressDots @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val dotCount = 10
    private val radius = 4f * resources.displayMetrics.density
    private val on = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF2F6FED.toInt() }
    private val off = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFD5D9E0.toInt() }

    var currentDot = -1
        private set

    fun setCurrentProgressDot(dot: Int) {
        currentDot = dot.coerceIn(-1, dotCount - 1)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension((radius * 3 * dotCount).toInt(), (radius * 3).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        for (i in 0 until dotCount) {
            canvas.drawCircle(radius * 1.5f + i * radius * 3, radius * 1.5f, radius, if (i <= currentDot) on else off)
        }
    }
}
