/*
 * Shows the app version above an HTML page whose slug the arguments hold. In onViewCreated the
 * version text is set first and hidden if empty. The page is then read off the main thread and
 * rendered in the WebView on the main thread. The subscription is kept in the inherited
 * compositeDisposable.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.aboutApp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.extensions.getVersion
import pl.norririo.framework.treespot_database.sqlBuilder.PageSqlBuilder
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.aboutApp.AboutAppImageDir
import pl.norririo.framework.treespot_framework.extensions.slug
import pl.norririo.framework.treespot_framework.repository.PageRepository
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * The "about application" page: the content page of the arguments' slug, whose images are read
 * from the copies PageImageDownloadTask keeps in AboutAppImageDir, and the app version when the
 * starter gives one.
 */
abstract class BaseAboutAppFragment : AbstractPostFragment() {

    /**
     * The layout must hold the TextView R.id.about_app_version and the WebView
     * R.id.about_app_web_view, because onViewCreated looks both up by id.
     */
    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = requireArguments()
        view.findViewById<TextView>(R.id.about_app_version).apply {
            text = arguments.getVersion()
            // An empty version from getVersion hides the row instead of leaving a blank line.
            visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }
        // The page query runs on the io scheduler and its result is handled on the main thread.
        // The directory's file URI is the base URL, so relative image paths in the HTML resolve to
        // files in that directory. Null content renders an empty page, and a failed query is only
        // printed.
        PageRepository().getAndConvertItem(PageSqlBuilder().withContent().filterBySlug { FilterOption.EQ(it, arguments.slug) }.buildSql())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ page ->
                view.findViewById<WebView>(R.id.about_app_web_view).loadDataWithBaseURL(
                    AboutAppImageDir.directory.toURI().toString(), page.content.orEmpty(), "text/html", "UTF-8", null)
            }, Throwable::printStackTrace)
            .addTo(compositeDisposable)
    }
}
