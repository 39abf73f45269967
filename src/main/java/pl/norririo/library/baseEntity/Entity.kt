package pl.norririo.library.baseEntity

/**
 * A database row with its integer id and free attributes that screens may attach.
 */
abstract class Entity(
    override val id: Int,
    open val customAttributes: HashMap<String, Any> = HashMap()
) : IdentifiableEntity
