/*
 * Pairs each article-list loading function with the string key that names its task, so callers get
 * the callable and its identifier from one value. The category keys come from
 * ItemListTaskFactory.Tasks and the load-all key from StoreListTaskFactory.Tasks.
 */
package pl.norririo.framework.mall_framework.taskFactories

import pl.norririo.framework.mall_framework.defaultScreenImplementation.article.list.AbstractArticleListFragment
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory

class ArticleListTaskFactory {

    /**
     * Each key's string value equals its name.
     */
    interface Tasks {
        companion object {
            val LOAD_BY_CATEGORY_IDS = "LOAD_BY_CATEGORY_IDS"
            val LOAD_BY_CATEGORY_ID = "LOAD_BY_CATEGORY_ID"
            val LOAD_ALL = "LOAD_ALL"
        }
    }

    companion object {
        /**
         * The function takes the category id list and the fragment to load into.
         */
        val loadByCategoryIds:
            Pair<(List<Int>, AbstractArticleListFragment) -> Unit, String>
            = ArticleLoadByCategoryIds to ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_IDS
        val loadByCategoryId:

            Pair<(Int, AbstractArticleListFragment) -> Unit, String>
            = ArticleLoadByCategoryId to ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID
        val loadAll:
            Pair<(AbstractArticleListFragment) -> Unit, String>
            = ArticleLoadAll to StoreListTaskFactory.Tasks.LOAD_ALL
    }

}
