/*
 * Binds one event row through a BaseEventBinder. Its overrides fill the start-date view with the
 * event's start–end range, or hide that view when either date is missing. They load the event
 * photo, or fall back to the settings' error drawable. The companion's prepareEventDate builds the
 * range text and needs no holder instance.
 */
package pl.norririo.treespot.framework.screen.event.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.framework.treespot_framework.binder.BaseEventBinder
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder.BaseEventViewHolder
import pl.norririo.framework.treespot_framework.entities.SimpleEvent
import pl.norririo.treespot.framework.R
import java.text.SimpleDateFormat
import java.util.Date

class EventViewHolder(itemView: View) : BaseEventViewHolder(itemView) {
    override val itemBinder: BaseItemBinder<SimpleEvent> = object : BaseEventBinder<SimpleEvent>(itemView) {
        // Resolved once per holder from the application context rather than from the row view.
        override var defaultDistanceFromUserTextColor: Int =
            ContextCompat.getColor(BaseTreespotApplication.application, R.color.lisbon_brown)

        override fun setStartDate(dateStartTextView: TextView?, stringStartDate: String, entity: SimpleEvent) {
            dateStartTextView?.let {
                prepareEventDate(entity.dateStart, entity.dateEnd).let { eventDate ->
                    if (eventDate.isNotEmpty()) {
                        with(it) {
                            visibility = View.VISIBLE
                            text = eventDate
                        }
                    } else {
                        it.visibility = View.GONE
                    }
                }
            }
        }

        override fun setItemImage(itemImageView: ImageView?, entity: SimpleEvent) {
            itemImageView?.let {
                // -1 marks an item without a photo
                if (entity.hasPhoto || entity.photoId != -1) {
                    BaseTreespotApplication.imageManager.loadItemPicture(entity.photoId, it, ImageSize.MEDIUM)
                } else {
                    it.setImageResource(BaseTreespotApplication.settings.errorDrawable)
                }
            }
        }
    }

    companion object {
        fun prepareEventDate(dateStart: Date?, dateEnd: Date?): String {
            if (dateStart != null && dateEnd != null) {
                // A new formatter is made on each call, using the default locale and time zone.
                val longFormat = SimpleDateFormat("dd.MM.yyyy HH:mm")
                val shortForm = SimpleDateFormat("HH:mm")
                // Day equality compares year, month and day-of-month in local time. Example: two
                // times on the same day, 10:00 and 12:30, give "dd.MM.yyyy 10:00-12:30" with the
                // start's date. Times on different days give both full stamps joined by " - ".
                return if (dateStart.year == dateEnd.year && dateStart.month == dateEnd.month && dateStart.date == dateEnd.date) {
                    "${longFormat.format(dateStart)}-${shortForm.format(dateEnd)}"
                } else {
                    "${longFormat.format(dateStart)} - ${longFormat.format(dateEnd)}"
                }
            } else {
                // Returned when either date is null, so setStartDate hides the view.
                return ""
            }
        }
    }
}
