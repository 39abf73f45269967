/*
 * Binds one news row: the base class fills the common fields first, then the item's "dateAdd"
 * attribute, when present, is written as text into the item_date_modify view.
 */
package pl.norririo.treespot.framework.screen.article.list

import android.view.View
import android.widget.TextView
import java.text.ParseException
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder.AbstractItemViewHolder
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.treespot.framework.R

class NewsViewHolder(itemView: View) : AbstractItemViewHolder<SimpleItem>(itemView) {

    override fun bind(position: Int, entity: SimpleItem) {
        super.bind(position, entity)
        // With no dateAdd attribute, the date view keeps whatever the layout or an earlier bind of
        // this recycled row left in it.
        entity.customAttributes["dateAdd"]?.also {
            try {
                itemView.findViewById<TextView>(R.id.item_date_modify)
                    .setText(it as String)
            } catch (e: ParseException) {
                itemView.findViewById<TextView>(R.id.item_date_modify).visibility = View.GONE
            }
        }
    }
}
