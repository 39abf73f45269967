package pl.norririo.framework.core.annotations

/**
 * Marks a class that a code generator may produce; isImplementedInPlugin tells whether the
 * plugin writes it. A marker only.
 */
@Target(AnnotationTarget.CLASS)
annotation class Generated(val isImplementedInPlugin: Boolean)
