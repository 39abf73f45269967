package pl.norririo.framework.treespot_framework.extensions

import android.os.Bundle
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/*
 * The arguments the screens hand each other: each value is written and read under one key of
 * BundleKeys. The function-form readers (getCategoryId() and the like) are in BundleGetters.kt.
 */

fun Bundle.putCategoryId(id: Int) = apply { putInt(BundleKeys.CATEGORY_ID, id) }

/**
 * 0 when no category id was put.
 */
val Bundle.categoryId: Int
    get() = getInt(BundleKeys.CATEGORY_ID)

fun Bundle.putCategoryIds(ids: List<Int>) = apply { putIntegerArrayList(BundleKeys.CATEGORY_IDS, ArrayList(ids)) }

val Bundle.categorydIds: List<Int>
    get() = getIntegerArrayList(BundleKeys.CATEGORY_IDS).orEmpty()

fun Bundle.putCategoryType(type: CategoryType) = apply { putString(BundleKeys.CATEGORY_TYPE, type.text) }

/**
 * ERROR when no category type was put.
 */
val Bundle.categoryType: CategoryType
    get() = CategoryType.fromString(getString(BundleKeys.CATEGORY_TYPE).orEmpty())

fun Bundle.putId(id: Int) = apply { putInt(BundleKeys.ID, id) }

val Bundle.id: Int
    get() = getInt(BundleKeys.ID)

fun Bundle.putItemId(id: Int) = apply { putInt(BundleKeys.ITEM_ID, id) }

val Bundle.itemId: Int
    get() = getInt(BundleKeys.ITEM_ID)

/**
 * Multimedia ids, for the gallery.
 */
fun Bundle.putIds(ids: List<Int>) = apply { putIntegerArrayList(BundleKeys.IDS, ArrayList(ids)) }

val Bundle.ids: List<Int>
    get() = getIntegerArrayList(BundleKeys.IDS).orEmpty()

fun Bundle.putMapUpdateStrategy(strategy: MapUpdateStrategy) = apply { putSerializable(BundleKeys.MAP_UPDATE_STRATEGY, strategy) }

val Bundle.mapUpdateStrategy: MapUpdateStrategy?
    get() = getSerializable(BundleKeys.MAP_UPDATE_STRATEGY) as? MapUpdateStrategy

/**
 * The user's position and the point to navigate to.
 */
fun Bundle.putNavigationPoints(points: Pair<LatLng, LatLng>) =
    apply { putParcelableArrayList(BundleKeys.NAVIGATION_POINTS, arrayListOf(points.first, points.second)) }

/**
 * The query of the points of interest a map shows.
 */
fun Bundle.putRawSql(sql: RawSql) = apply { putParcelable(BundleKeys.RAW_SQL, sql) }

val Bundle.rawSql: RawSql
    get() = getParcelable<RawSql>(BundleKeys.RAW_SQL)!!

/**
 * The query of the trips a map draws.
 */
fun Bundle.putTripRawSql(sql: RawSql) = apply { putParcelable(BundleKeys.TRIP_RAW_SQL, sql) }

/**
 * Null when no trip query was put (the map then draws every trip).
 */
val Bundle.tripRawSql: RawSql?
    get() = getParcelable<RawSql>(BundleKeys.TRIP_RAW_SQL)

/**
 * The slug of a static page.
 */
fun Bundle.putSlug(slug: String) = apply { putString(BundleKeys.SLUG, slug) }

val Bundle.slug: String
    get() = getString(BundleKeys.SLUG).orEmpty()

/**
 * The keys of the values above.
 */
object BundleKeys {
    const val CATEGORY_ID = "category_id"
    const val CATEGORY_IDS = "category_ids"
    const val CATEGORY_TYPE = "category_type"
    const val ID = "id"
    const val ITEM_ID = "item_id"
    const val IDS = "ids"
    const val MAP_UPDATE_STRATEGY = "map_update_strategy"
    const val NAVIGATION_POINTS = "navigation_points"
    const val RAW_SQL = "raw_sql"
    const val TRIP_RAW_SQL = "trip_raw_sql"
    const val SLUG = "slug"
    const val ITEM = "item"
    const val SIMPLE_ITEMS = "simple_items"
}
