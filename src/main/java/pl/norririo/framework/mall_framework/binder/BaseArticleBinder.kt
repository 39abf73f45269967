/*
 * Fills an article screen or list item from an Article. The optional views are looked up once at
 * construction, and bind then sets the title, the thumbnail, a gallery shortcut on the photo and
 * an HTML description. Each handle method is open, so a subclass can change one part while bind
 * keeps the order and the null checks.
 */
package pl.norririo.framework.mall_framework.binder

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core.extensions.loadData
import pl.norririo.framework.core.extensions.putIndex
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.util.CustomWebViewClient
import pl.norririo.framework.mall_framework.entity.Article
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery.TreespotGalleryActivity
import pl.norririo.framework.treespot_framework.extensions.putIds

open class BaseArticleBinder(
        val itemView: View,
        val context: Context) {

    /**
     * Each view is optional: a missing id or a view of another type yields null through the safe
     * cast, and bind then skips that part.
     */
    val nameTextView: TextView? = itemView.findViewById<View>(R.id.article_name) as? TextView
    val photoImageView: ImageView? = itemView.findViewById<View>(R.id.article_photo) as? ImageView
    val detailDescriptionWebView: WebView? = itemView.findViewById<View>(R.id.article_description_web_view) as? WebView
    val detailScrollPanel: View? = itemView.findViewById<View>(R.id.article_scroll_panel)

    fun bind(article: Article) {
        //set-uptextviews
        if (nameTextView != null) handleArticleName(nameTextView, article)
        if (photoImageView != null) handleArticleImage(photoImageView, article)
        // Tapping the photo opens the gallery with a one-item id list and index 0, so it starts on
        // this article's thumbnail.
        photoImageView?.setOnClickListener {

            val bundle = Bundle()
            bundle.putIds(listOf(article.thumbId))
            bundle.putIndex(0)

            context.startWithBundle(bundle, TreespotGalleryActivity::class.java)
        }
        // Empty content leaves the web view untouched instead of loading an empty page.
        if (detailDescriptionWebView != null && article.content.isNotEmpty()) {
            handleDescription(detailScrollPanel, detailDescriptionWebView, article)
        }
    }

    open fun handleDescription(detailScrollPanel: View?, detailDescriptionWebView: WebView, article: Article) {
        detailDescriptionWebView.webViewClient = CustomWebViewClient(context, detailScrollPanel)
        val webSettings = detailDescriptionWebView.settings
        webSettings.defaultTextEncodingName = "utf-8"

        detailDescriptionWebView.loadData(
                WebViewDecorator()
                        .removeHorizontalScroll()
                        .setTextAligment("justify")
                        .build(article.content)
        )

    }

    open fun handleArticleImage(imageView: ImageView, article: Article) {
        // With thumbId 0 nothing is loaded, and the view keeps whatever it already shows.
        if (article.thumbId != 0)
            BaseTreespotApplication.imageManager.loadItemPicture(article.thumbId, imageView)
    }

    open fun handleArticleName(textView: TextView, article: Article) {
        textView.text = article.title
    }
}
