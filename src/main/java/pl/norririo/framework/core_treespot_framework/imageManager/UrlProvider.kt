package pl.norririo.framework.core_treespot_framework.imageManager

import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

/**
 * The data server's addresses of item photos and category icons. A photo's address is the one
 * Multimedia.getUrl gives for it, so photos downloaded ahead (DownloadPhotosTask) are found in
 * the image cache.
 */
object UrlProvider {
    fun getItemPictureUrl(photoId: Int, size: ImageSize = ImageSize.MEDIUM) =
        "${BaseTreespotApplication.manager.baseUrl}media/${MultimediaType.IMAGE.text}/$photoId?size=${size.text}.jpg"

    fun getCategoryIconUrl(categoryId: Int) = "${BaseTreespotApplication.manager.baseUrl}category/icon/$categoryId.png"
}
