package pl.norririo.treespot.framework.screen.article.list

import android.view.View
import android.widget.ImageView

import pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder.AbstractItemViewHolder
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.treespot.framework.R

class ArticleViewHolder(itemView: View) : AbstractItemViewHolder<SimpleItem>(itemView) {

    override fun bind(position: Int, entity: SimpleItem) {
        super.bind(position, entity)
        // Rows without a photo set the image to GONE, not INVISIBLE, so it takes no layout space;
        // a recycled row with a photo shows it again.
        itemView.findViewById<ImageView>(R.id.item_image).visibility = if (entity.hasPhoto) View.VISIBLE else View.GONE
    }
}
