/*
 * Holds one media item and builds its server URL from the application's base URL, the type text,
 * the id and an image size. The stored data string is returned as is, except for streams, whose
 * JSON payload is parsed to get the URL.
 */
package pl.norririo.framework.core_treespot_framework.entities

import android.annotation.SuppressLint
import android.os.Parcelable

import com.squareup.moshi.Moshi

import kotlinx.android.parcel.Parcelize

import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.library.baseEntity.Entity

@SuppressLint("ParcelCreator")
@Parcelize
data class Multimedia(
        override val id: Int,
        var itemId: Int = -1,
        var type: MultimediaType = MultimediaType.ERROR,
        var role: String = "",
        var author: String = "",
        private var dataValue: String = "",
        var title: String = ""
) : Entity(id), Parcelable {

    // Stream entries keep their URL inside a JSON payload
    fun getData(): String {
        return if (type == MultimediaType.STREAM) {
            // Any parse failure yields an empty string rather than throwing.
            runCatching {
                val adapter = Moshi.Builder()
                        .build()
                        .adapter(StreamData::class.java)
                val data = adapter.fromJson(dataValue)
                // A null parse result also gives an empty string.
                data?.url ?: ""
            }.getOrDefault("")
        } else {
            dataValue
        }
    }

    fun setData(value: String) {
        dataValue = value
    }

    /**
     * Runs the block with this item as receiver only for IMAGE and OLD_PHOTO types.
     */
    fun isPhoto(block: (Multimedia.() -> Unit)) {
        if (type == MultimediaType.IMAGE || type == MultimediaType.OLD_PHOTO) block()
    }

    val isPhoto get() = type == MultimediaType.IMAGE || type == MultimediaType.OLD_PHOTO
    val isNormalRole get() = role.isEmpty()
    val isPanorama get() = type == MultimediaType.PANORAMA

    fun getUrl(size: ImageSize = ImageSize.MEDIUM): String {
        // With id 42 it reads the base URL, media/, the type text, then /42?size=, the size text
        // and .jpg.
        return "${BaseTreespotApplication.manager.baseUrl}media/${type.text}/$id${"?size=" + size.text}.jpg"
    }
}
