package pl.norririo.framework.treespot_framework.entities

import pl.norririo.library.baseEntity.Entity

/**
 * The rows of the key/value setting table, gathered in customAttributes by SettingsConverter.
 */
class SettingEntity : Entity(0)
