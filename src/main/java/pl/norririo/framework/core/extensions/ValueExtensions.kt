package pl.norririo.framework.core.extensions

import android.os.Bundle
import androidx.annotation.ColorInt

/**
 * [color] with its alpha channel replaced by [alpha] (0..255).
 */
@ColorInt
fun setAlphaOnColor(@ColorInt color: Int, alpha: Int): Int = (color and 0x00FFFFFF) or (alpha shl 24)

/**
 * Seconds to milliseconds.
 */
fun Long.toMilis() = this * 1000

/**
 * The title put with putTitle, "" when there is none.
 */
val Bundle.title: String get() = getTitle()
