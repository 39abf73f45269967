package pl.norririo.framework.core_database.configuration

/**
 * How an application routes and draws its trips.
 */
abstract class AbstractRouterSettings {
    abstract val routerType: RouterType
    abstract val selectedTripColor: Int

    /**
     * The item param whose value picks the colour parameter of a trip's segments.
     */
    abstract val segmentColorParamId: Int
    abstract val selectedTripWidth: Float

    /**
     * Segments are drawn as plain lines unless an application chooses another style.
     */
    open val lineStyle: LineType = LineType.NORMAL
}
