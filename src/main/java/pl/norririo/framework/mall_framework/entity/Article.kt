package pl.norririo.framework.mall_framework.entity

/**
 * A mall news entry or article: its title, its HTML content and the id of its thumbnail photo
 * (0 when it has none).
 */
class Article(val title: String, val content: String, val thumbId: Int)
