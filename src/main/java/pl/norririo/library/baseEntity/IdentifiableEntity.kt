package pl.norririo.library.baseEntity

/**
 * Anything with a stable id, by which lists tell their items apart.
 */
interface IdentifiableEntity {
    val id: Int
}
