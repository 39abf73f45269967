/*
 * Fills an item's views with its name, address, image, category icon and distance from the user,
 * and can also host a photo pager fragment. The views are looked up by id once, when the binder is
 * built, and kept as nullable fields. A layout without one of the ids just skips that part,
 * because every setter checks for null. bind calls the open setters in a fixed order, so
 * subclasses can override any step. The distance can be refreshed alone through
 * rebindDinstanceFromUser. Images load through the application's image manager, and the pager
 * comes from a PagerBuilder and is added with a fragment transaction.
 */
package pl.norririo.framework.treespot_framework.binder

import android.location.Location
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor
import pl.norririo.framework.core.extensions.assureFactorySetOrSetDefault
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractItem
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.photopager.PhotoPager

/**
 * The id parameters default to this module's layout ids, so the binder works with other layouts
 * when they pass their own ids.
 */
open class BaseItemBinder<T : AbstractSimpleItem>(val itemView: View,
                                                  val hidePagerWhenNoPhoto: Boolean = true,
                                                  nameId: Int = R.id.item_name,
                                                  imageId: Int = R.id.item_image,
                                                  addressId: Int = R.id.item_address,
                                                  categoryIconId: Int = R.id.item_category_icon,
                                                  distanceTextSwitcherId: Int = R.id.item_distance_from_user_switcher,
                                                  distanceTextViewId: Int = R.id.item_distance_from_user,
                                                  itemDistanceIcon: Int = R.id.item_distance_from_user_icon,
                                                  private val itemPhotoContainer: Int = R.id.item_photo_pager_container) {

    /**
     * Null when the layout has no view with this id; the setters below all use safe calls.
     */
    val nameTextView: TextView? = itemView.findViewById(nameId)
    val placeImageView: ImageView? = itemView.findViewById(imageId)
    val addrestTextView: TextView? = itemView.findViewById(addressId)
    val categoryIconImageView: ImageView? = itemView.findViewById(categoryIconId)
    val distanceFromUserTextViewSwitcher: TextSwitcher? = itemView.findViewById(distanceTextSwitcherId)
    val distanceFromUserTextView: TextView? = itemView.findViewById(distanceTextViewId)
    val distanceFromUserIcon: ImageView? = itemView.findViewById(itemDistanceIcon)

    /**
     * Read once per binder from the application context, before any bind; subclasses can override
     * it to recolor the distance text.
     */
    open var defaultDistanceFromUserTextColor =
            ContextCompat.getColor(BaseTreespotApplication.application, R.color.secondAccentColor)

    /**
     * Called for both children of the distance TextSwitcher, so the color holds for whichever
     * child is showing.
     */
    open fun customizeDistanceFromUser(textView: TextView) {
        textView.textColor = defaultDistanceFromUserTextColor
    }

    /**
     * Each setter gets its view field as an argument, so an override can send the value to a
     * different view.
     */
    open fun bind(entity: T) {
        setItemName(nameTextView, entity)
        setItemAddress(addrestTextView, entity)
        setItemImage(placeImageView, entity)
        setItemCategoryIcon(categoryIconImageView, entity)
        setDistanceFromUser(distanceFromUserTextView, distanceFromUserTextViewSwitcher, entity)
    }

    open fun rebindOnNewLocation(location: Location) {}

    /**
     * An empty string hides the text and its icon with INVISIBLE, which keeps their layout space;
     * any other value shows both. The switcher and the plain TextView are updated separately, so a
     * layout that has both gets the same text in each.
     */
    open fun rebindDinstanceFromUser(distanceFromUser: String) {
        distanceFromUserTextViewSwitcher?.apply {
            // Makes sure the switcher has a view factory before its text is set.
            assureFactorySetOrSetDefault()
            if (distanceFromUser.isNotEmpty()) {
                setCurrentText(distanceFromUser)
                visibility = View.VISIBLE
                distanceFromUserIcon?.visibility = View.VISIBLE
            } else {
                setCurrentText("")
                visibility = View.INVISIBLE
                distanceFromUserIcon?.visibility = View.INVISIBLE
            }
        }
        distanceFromUserTextView?.apply {
            if (distanceFromUser.isNotEmpty()) {
                setText(distanceFromUser)
                visibility = View.VISIBLE
                distanceFromUserIcon?.visibility = View.VISIBLE
            } else {
                setText("")
                visibility = View.INVISIBLE
                distanceFromUserIcon?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * The text comes from entity.distanceFromUser and is written to the field views by
     * rebindDinstanceFromUser; the two parameters here only get the color.
     */
    open fun setDistanceFromUser(distanceFromUserTextView: TextView?, distanceFromUserTextViewSwitcher: TextSwitcher?, entity: T) {
        rebindDinstanceFromUser(entity.distanceFromUser)
        distanceFromUserTextView?.let {
            it.textColor = defaultDistanceFromUserTextColor
        }
        distanceFromUserTextViewSwitcher?.let {
            // Reads the switcher's two children as TextViews; the factory set in
            // rebindDinstanceFromUser has already run at this point.
            val text1: TextView = it.getChildAt(0) as TextView
            val text2: TextView = it.getChildAt(1) as TextView
            customizeDistanceFromUser(text1)
            customizeDistanceFromUser(text2)
        }
    }

    open fun setItemCategoryIcon(categoryIconImageView: ImageView?, entity: T) {
        categoryIconImageView?.let {
            BaseTreespotApplication.imageManager.loadCategoryIcon(entity.categoryId, it)
        }
    }

    open fun setItemImage(itemImageView: ImageView?, entity: T) {
        itemImageView?.apply {
            // Without a photo, the error drawable from settings takes the place of whatever image
            // the view showed before.
            if (entity.hasPhoto) {
                BaseTreespotApplication.imageManager.loadItemPicture(entity.photoId, this,
                        ImageSize.MEDIUM)
            } else {
                imageResource = BaseTreespotApplication.settings.errorDrawable
            }
        }
    }

    open fun setItemAddress(addrestTextView: TextView?, entity: T) {
        addrestTextView?.text = entity.address
    }

    open fun setItemName(nameTextView: TextView?, entity: T) {
        nameTextView?.text = entity.name
    }

    /**
     * @param urls when set to null, urls from preparePhotoPagerUrls(entity) are used
     */
    open fun setItemPhotoPager(entity: T,
                               fragmentManager: FragmentManager,
                               urls: List<String>? = null,
                               pagerBuilder: PagerBuilder = PagerBuilder(),
                               onItemClick: ((Int) -> Unit)?
    ): PhotoPager? {
        // Looked up on each call; if the layout has no container, no pager is built and the method
        // returns null.
        val pagerContainer: FrameLayout? = itemView.findViewById(itemPhotoContainer)
        pagerContainer?.let {

            // Only an AbstractItem has a multimedia list; for any other entity the caller's
            // builder is built as it was passed in.
            if (entity is AbstractItem) {
                val _urls = urls ?: preparePhotoPagerUrls(entity)
                if (_urls.isNotEmpty()) {
                    pagerBuilder.load(_urls.toTypedArray())
                } else {
                    // When hidePagerWhenNoPhoto is true, the container is hidden, but the builder
                    // is still built and its pager is still added.
                    if (hidePagerWhenNoPhoto) {
                        pagerContainer.visibility = View.GONE
                    } else {
                        pagerBuilder.load(intArrayOf(R.drawable.no_photo))
                    }
                }
            }

            val pager = pagerBuilder.build()
            pager?.setOnItemClick(onItemClick)
            pager?.apply {
                // replace puts the pager into the container by id and swaps out any pager fragment
                // left there by an earlier call.
                fragmentManager.beginTransaction().replace(itemPhotoContainer, this).commit()
            }
            return pager
        }
        return null
    }

    open fun onPhotoClick(index: Int) {

    }

    open fun preparePhotoPagerUrls(item: AbstractItem): List<String> {
        return ArrayList<String>().apply {
            // Iterates over a copy of the list. For example, one video and two normal-role photos
            // give two MEDIUM URLs, in list order.
            for (photo in ArrayList(item.multimediaList).filter { it.isPhoto && it.isNormalRole }) {
                add(photo.getUrl(ImageSize.MEDIUM))
            }
        }
    }
}
