package co.valmera.app.home

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.unit.LayoutDirection
import androidx.test.core.app.ApplicationProvider
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParserUtils
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import geometry.Offset
import geometry.OffsetKt
import geometry.SizeKt
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ui.core.Alignment
import ui.util.CubicBezierEasing
import viewtree.allDescendants
import java.io.ByteArrayInputStream

/** The library-like helpers that only callers outside this program reach. */
@RunWith(RobolectricTestRunner::class)
class LibraryHelpersTest {

    @Test
    fun geometryEasingAlignmentViewTreeAndImageHeader() {
        // Negative components keep their own half of the packed long.
        val offset = OffsetKt.createOffset(-3f, 4.5f)
        assertEquals(-3f, Offset.getX(offset))
        assertEquals(4.5f, Offset.getY(offset))
        assertEquals(OffsetKt.createOffset(50f, 20f), SizeKt.getCenter(SizeKt.createSize(100f, 40f)))
        assertEquals(OffsetKt.createOffset(5f, 10f), OffsetKt.lerp(OffsetKt.createOffset(0f, 0f), OffsetKt.createOffset(10f, 20f), 0.5f))

        // A linear curve maps a fraction to itself; outside (0, 1) fractions pass through.
        val linear = CubicBezierEasing(1 / 3f, 1 / 3f, 2 / 3f, 2 / 3f)
        assertEquals(0.25f, linear.transform(0.25f), 0.01f)
        assertEquals(1.5f, linear.transform(1.5f))

        // End in a right-to-left layout is the left edge.
        assertEquals(0, Alignment.Companion.INSTANCE.end.align(10, 100, LayoutDirection.Rtl))
        assertEquals(90, Alignment.Companion.INSTANCE.end.align(10, 100, LayoutDirection.Ltr))

        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val root = FrameLayout(context).apply {
            addView(LinearLayout(context).apply { addView(TextView(context)); addView(TextView(context)) })
        }
        assertEquals(listOf("FrameLayout", "LinearLayout", "TextView", "TextView"), root.allDescendants().map { it.javaClass.simpleName }.toList())

        val png = byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 0x0D, 0x49, 0x48, 0x44, 0x52,
            0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0)
        val parsers = listOf<ImageHeaderParser>(DefaultImageHeaderParser())
        assertEquals(ImageHeaderParser.ImageType.PNG_A, ImageHeaderParserUtils.getType(parsers, ByteArrayInputStream(png), LruArrayPool()))
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, ImageHeaderParserUtils.getType(parsers, null as java.io.InputStream?, LruArrayPool()))
    }
}
