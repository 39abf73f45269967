package pl.norririo.framework.treespot_framework.entities

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import pl.norririo.library.baseEntity.IdentifiableEntity

/**
 * An item category as the category lists and dialogs show it; id -1 stands for "all".
 */
@Parcelize
data class ItemCategory(override val id: Int, val name: String = "") : IdentifiableEntity, Parcelable
