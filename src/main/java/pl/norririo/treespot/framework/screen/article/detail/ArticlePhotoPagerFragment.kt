/*
 * Renders one photo page of the article pager from the title and item id that
 * ArticlePhotoPagerActivity places in its arguments.
 */
package pl.norririo.treespot.framework.screen.article.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.extensions.title
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.extensions.itemId
import pl.norririo.treespot.framework.R

class ArticlePhotoPagerFragment : AbstractPostFragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_article_photo_pager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the inflated layout is left as it is.
        arguments?.let { arguments ->
            prepareView(view, arguments.title, arguments.itemId)
        }
    }

    /**
     * An empty title leaves the text view untouched, and an id of 0 skips loading. For id 42 the
     * image is fetched from the base URL followed by /media/photo/id/42.
     */
    private fun prepareView(view: View, title: String, thumbId: Int) {
        with(title) {
            if (isNotEmpty()) {
                view.findViewById<TextView>(R.id.image_title).text = this
            }
        }
        if (thumbId != 0) {
            val url = BaseTreespotApplication.manager.baseUrl + "/media/photo/id/" + thumbId
            val imageManager = BaseTreespotApplication.imageManager
            imageManager.load(url, true, view.findViewById<ImageView>(R.id.item_photo), true)
        }
    }
}
