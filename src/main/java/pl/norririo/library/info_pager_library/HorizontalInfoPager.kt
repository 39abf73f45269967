package pl.norririo.library.info_pager_library

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes

/**
 * A row of info tiles (address, phone, e-mail, www) with the text of the picked one below it. Each
 * tile is the top layout (ImageView info_icon, TextView info_title), the text the bottom layout
 * (TextView info_text); a tap on a tile picks it, a tap on the text runs the tile's action.
 */
class HorizontalInfoPager(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    @LayoutRes private var topLayout = 0
    @LayoutRes private var bottomLayout = 0
    private var horizontalMargin = 0
    private var verticalMargin = 0

    init {
        orientation = VERTICAL
    }

    fun setTopLayout(@LayoutRes layout: Int) {
        topLayout = layout
    }

    fun setBottomLayout(@LayoutRes layout: Int) {
        bottomLayout = layout
    }

    /**
     * The margins of each tile, in dp.
     */
    fun setTopLayoutMargin(horizontal: Int, vertical: Int) {
        val density = resources.displayMetrics.density
        horizontalMargin = (horizontal * density).toInt()
        verticalMargin = (vertical * density).toInt()
    }

    /**
     * Shows the visible [items], the first one picked; their actions get [item].
     */
    fun setInfoItems(items: ArrayList<InfoItem>, item: Any?) {
        removeAllViews()
        val shown = items.filter { it.isVisible }
        if (shown.isEmpty()) return
        val inflater = LayoutInflater.from(context)
        val row = LinearLayout(context)
        val bottom = inflater.inflate(bottomLayout, this, false)
        val tiles = shown.map { info ->
            inflater.inflate(topLayout, row, false).apply {
                findViewById<TextView>(R.id.info_title).text = info.title
                row.addView(this, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
                    setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin)
                })
            }
        }
        fun pick(index: Int) {
            tiles.forEachIndexed { i, tile ->
                tile.findViewById<ImageView>(R.id.info_icon).setImageResource(if (i == index) shown[i].drawableIdClicked else shown[i].drawableId)
            }
            bottom.findViewById<TextView>(R.id.info_text).text = shown[index].text
            bottom.setOnClickListener { shown[index].onClick(item) }
        }
        tiles.forEachIndexed { i, tile -> tile.setOnClickListener { pick(i) } }
        pick(0)
        addView(row)
        addView(bottom)
    }
}
