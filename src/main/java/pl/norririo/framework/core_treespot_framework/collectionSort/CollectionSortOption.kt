/*
 * A plain name and id value object that Android can parcel.
 */
package pl.norririo.framework.core_treespot_framework.collectionSort

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize supplies the CREATOR, so the lint check for it is suppressed.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class CollectionSortOption(
    val name: String,
    val id: Int
) : Parcelable
