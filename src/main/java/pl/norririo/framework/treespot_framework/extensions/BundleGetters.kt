package pl.norririo.framework.treespot_framework.extensions

import android.os.Bundle
import pl.norririo.framework.core_treespot_framework.types.CategoryType

/*
 * The function-form readers. They stand apart from the property readers of BundleExtensions.kt,
 * which compile to the same JVM names (categoryId and getCategoryId() both give getCategoryId).
 */

/**
 * Null when no category id was put.
 */
fun Bundle.getCategoryId(): Int? = if (containsKey(BundleKeys.CATEGORY_ID)) getInt(BundleKeys.CATEGORY_ID) else null

/**
 * Null when no category ids were put.
 */
fun Bundle.getCategorydIds(): List<Int>? = getIntegerArrayList(BundleKeys.CATEGORY_IDS)

fun Bundle.getCategoryType(): CategoryType = categoryType
