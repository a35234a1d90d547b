package co.valmera.app.utils

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/** A short buzz of the device's vibrator. */
object VibrationUtils {

    fun vibrate(context: Context, millis: Long) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (vibrator.hasVibrator()) vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
