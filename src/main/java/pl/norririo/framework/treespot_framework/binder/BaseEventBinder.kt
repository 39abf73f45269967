/*
 * Binds an event row: BaseItemBinder fills the common views, then the start date is written,
 * formatted as day.month.year hour:minute in the device locale.
 */
package pl.norririo.framework.treespot_framework.binder

import android.view.View
import android.widget.TextView
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.entities.SimpleEvent
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Binds an event: the item's views and its start (item_date_start).
 */
open class BaseEventBinder<T : SimpleEvent>(itemView: View) : BaseItemBinder<T>(itemView) {

    val dateStartTextView: TextView? = itemView.findViewById(R.id.item_date_start)

    override fun bind(entity: T) {
        super.bind(entity)
        // A missing dateStart becomes an empty string, so setStartDate always gets text.
        setStartDate(dateStartTextView, entity.dateStart?.let { SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(it) }.orEmpty(), entity)
    }

    open fun setStartDate(dateStartTextView: TextView?, stringStartDate: String, entity: T) {
        dateStartTextView?.text = stringStartDate
    }
}
