package pl.norririo.library.info_pager_library

import androidx.annotation.DrawableRes

/**
 * One tile of a [HorizontalInfoPager]: its icon (and the icon while it is picked), title and text,
 * whether it is shown, and what a tap on its text does; [onClick] gets the pager's item.
 */
class InfoItem(
    @DrawableRes val drawableId: Int,
    val title: String,
    val text: String,
    val isVisible: Boolean,
    val onClick: (Any?) -> Any?,
    @DrawableRes val drawableIdClicked: Int = drawableId
)
