package pl.norririo.framework.treespot_framework.repository

import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.converters.PageConverter
import pl.norririo.framework.treespot_framework.entities.Page

/**
 * Reads the static pages of the content database.
 */
class PageRepository : Repository<Page>(PageConverter(), TreespotDatabaseManager)
