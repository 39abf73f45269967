package library.admistad.pl.map_library.Clustering

/**
 * An item that can stand on the map as a marker: its name and where it lies.
 */
interface ClusterItem {
    val itemName: String
    val itemLatitude: Double
    val itemLongitude: Double
}
