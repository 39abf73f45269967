/*
 * Binds a Store to a layout whose views are all optional. bind fills the name, logo, promotions
 * badge, level and an HTML description, calling the open handle methods only for views found in
 * itemView. For the description it hides the scroll panel, loads decorated HTML and shows the
 * panel again when the page finishes loading.
 */
package pl.norririo.framework.mall_framework.binder

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core.extensions.loadData
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.mall_framework.entity.Store
import pl.norririo.framework.treespot_framework.R

open class BaseStoreBinder(
        val itemView: View) {

    val nameTextView: TextView? = itemView.findViewById<View>(R.id.store_name) as? TextView
    val photoImageView: ImageView? = itemView.findViewById<View>(R.id.store_photo) as? ImageView
    val promotionsImageView: ImageView? = itemView.findViewById<View>(R.id.store_promotions_image) as? ImageView
    val detailDescriptionWebView: WebView? = itemView.findViewById<View>(R.id.store_description_web_view) as? WebView
    val detailScrollPanel: View? = itemView.findViewById<View>(R.id.store_scroll_panel)
    val levelTextView: TextView? = itemView.findViewById<View>(R.id.store_level) as? TextView

    fun bind(store: Store) {
        if (nameTextView != null) handleStoreName(nameTextView, store)
        if (photoImageView != null) handleStoreImage(photoImageView, store)
        if (promotionsImageView != null) handlePromotionsImage(promotionsImageView, store)
        if (levelTextView != null) handleLevel(levelTextView, store)

        // An empty description skips the web view setup entirely, so the panel's alpha is not
        // touched in that case.
        if (detailDescriptionWebView != null && store.description.isNotEmpty())
            handleDescription(detailScrollPanel, detailDescriptionWebView, store)
    }

    open fun handleLevel(textView: TextView, store: Store) {
        textView.text = store.level.toString()
    }

    open fun handleDescription(detailScrollPanel: View?, detailDescriptionWebView: WebView, store: Store) {

        detailScrollPanel?.alpha = 0f
        // the panel stays hidden until the description has been rendered
        detailDescriptionWebView.webViewClient = object : WebViewClient() {
            // Called when the web view finishes loading the decorated HTML. Setting alpha back to
            // 1 shows the panel that was faded out above.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                detailScrollPanel?.alpha = 1f
            }
        }
        val webSettings = detailDescriptionWebView.settings
        // Sets UTF-8 as the fallback encoding for content that does not declare its own.
        webSettings.defaultTextEncodingName = "utf-8"

        detailDescriptionWebView.loadData(
                WebViewDecorator()
                        .removeHorizontalScroll()
                        .setTextAligment("justify")
                        .build(store.description)
        )

    }

    open fun handlePromotionsImage(imageView: ImageView, store: Store) {
        // GONE removes the badge from the layout when there are no promotions, whereas INVISIBLE
        // would keep its space.
        imageView.visibility = if (store.hasPromotions) View.VISIBLE else View.GONE
    }

    open fun handleStoreImage(imageView: ImageView, store: Store) {
        // An empty logo field means nothing is loaded and any previous image stays in place.
        // Otherwise the URL from getLogoUrl goes to the image manager with cancel enabled.
        if (store.logo.isNotEmpty())
            BaseTreespotApplication.imageManager.load(
                    store.getLogoUrl(),
                    withoutOval = true,
                    imageView = imageView,
                    withCancel = true)
    }

    open fun handleStoreName(textView: TextView, store: Store) {
        println("BINDING NAME!")
        textView.text = store.name
    }
}
