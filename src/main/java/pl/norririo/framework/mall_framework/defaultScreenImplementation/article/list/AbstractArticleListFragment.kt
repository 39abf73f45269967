package pl.norririo.framework.mall_framework.defaultScreenImplementation.article.list

import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment

/**
 * The mall's article list; its tasks (ArticleListTaskFactory) tell it whose articles to show.
 */
abstract class AbstractArticleListFragment : AbstractPostFragment() {

    /**
     * Shows the articles of the categories [categoryIds], or every article when it is null.
     */
    abstract fun loadArticles(categoryIds: List<Int>?)
}
