package pl.norririo.framework.mall_framework.taskFactories

import pl.norririo.framework.mall_framework.defaultScreenImplementation.article.list.AbstractArticleListFragment
import pl.norririo.framework.mall_framework.defaultScreenImplementation.store.list.AbstractStoreListFragment

/**
 * Shows the articles of any of the categories.
 */
object ArticleLoadByCategoryIds : (List<Int>, AbstractArticleListFragment) -> Unit {
    override fun invoke(ids: List<Int>, fragment: AbstractArticleListFragment) = fragment.loadArticles(ids)
}

/**
 * Shows the articles of one category.
 */
object ArticleLoadByCategoryId : (Int, AbstractArticleListFragment) -> Unit {
    override fun invoke(id: Int, fragment: AbstractArticleListFragment) = fragment.loadArticles(listOf(id))
}

/**
 * Shows every article.
 */
object ArticleLoadAll : (AbstractArticleListFragment) -> Unit {
    override fun invoke(fragment: AbstractArticleListFragment) = fragment.loadArticles(null)
}

/**
 * Shows the stores of any of the categories.
 */
object StoreLoadByCategoryIds : (List<Int>, AbstractStoreListFragment) -> Unit {
    override fun invoke(ids: List<Int>, fragment: AbstractStoreListFragment) = fragment.loadStores(ids)
}

/**
 * Shows the stores of one category.
 */
object StoreLoadByCategoryId : (Int, AbstractStoreListFragment) -> Unit {
    override fun invoke(id: Int, fragment: AbstractStoreListFragment) = fragment.loadStores(listOf(id))
}

/**
 * Shows every store.
 */
object StoreLoadAll : (AbstractStoreListFragment) -> Unit {
    override fun invoke(fragment: AbstractStoreListFragment) = fragment.loadStores(null)
}
