package pl.norririo.framework.core.converters

/**
 * Finds the constant whose toString() equals a stored value, falling back to [default].
 */
class EnumConverter<T : Enum<T>>(private val default: T) {
    fun convert(values: Array<T>, value: String): T = values.firstOrNull { it.toString() == value } ?: default
}
