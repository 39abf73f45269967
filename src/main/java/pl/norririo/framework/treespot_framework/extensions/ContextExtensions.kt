package pl.norririo.framework.treespot_framework.extensions

import android.content.Context
import android.os.Bundle
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.types.CategoryType

/**
 * Starts [activityClass] for the item [id] (read back with itemId); nothing happens without a
 * context.
 */
fun Context?.startWithItemId(id: Int, activityClass: Class<*>) {
    this?.startWithBundle(Bundle().putItemId(id), activityClass)
}

/**
 * The same for callers that pass the context as an argument.
 */
@JvmName("startContextWithItemId")
fun startWithItemId(context: Context?, id: Int, activityClass: Class<*>) = context.startWithItemId(id, activityClass)

fun Context.startWithCategoryType(type: CategoryType, activityClass: Class<*>) =
    startWithBundle(Bundle().putCategoryType(type), activityClass)
