/*
 * Entity for a news entry that adds a title, a thumb, an optional thumb_id and a date string.
 */
package pl.norririo.framework.treespot_framework.news

import java.util.HashMap

import pl.norririo.library.baseEntity.Entity

class SimpleNews(id: Int, customAttributes: HashMap<String, Any>, val title: String, val thumb: String = "", val thumb_id: String?, val date: String) : Entity(id, customAttributes)
