/*
 * Opens a full-screen photo pager for the multimedia ids in the intent extras. On a first creation
 * it queries the multimedia rows of those ids off the main thread. It turns them into URLs in the
 * order the ids were given, then places the pager fragment built from them in
 * R.id.gallery_container. On recreation nothing is queried, and the subscription is cleared in
 * onDestroy.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core.extensions.getIndex
import pl.norririo.framework.core_treespot_framework.repository.Repository
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.framework.treespot_database.tables.treespotTable.MultimediaTable
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.converters.MultimediaConverter
import pl.norririo.framework.treespot_framework.extensions.ids
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * The photos of the multimedia ids in the extras (putIds), full screen, opened at the photo of
 * the index (putIndex).
 */
class TreespotGalleryActivity : AppCompatActivity() {

    /**
     * Holds the single query subscription, so onDestroy can drop a result that arrives after the
     * activity is gone.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)
        // After a recreation the fragment manager restores the pager fragment itself, so querying
        // and replacing it again is skipped.
        if (savedInstanceState != null) return
        // Missing extras are read as an empty bundle, so the lookups below do not hit a null.
        val extras = intent.extras ?: Bundle()
        val ids = extras.ids
        val sql = MultimediaSqlBuilder().withAll().addFilterOption(FilterOption.IN(MultimediaTable.Columns.ID, ids)).buildSql()
        // The rows come back in query order, so each id is looked up among them. URLs then follow
        // the order of the ids, and ids with no row or no URL are dropped. For ids [7, 3, 9] with
        // rows for 3 and 7, urls is [url of 7, url of 3].
        disposables.add(Repository(MultimediaConverter(), TreespotDatabaseManager).getAndConvertItems(sql)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ photos ->
                val urls = ids.mapNotNull { id -> photos.find { it.id == id }?.getUrl() }
                // build() may return null, and then no fragment is added.
                PagerBuilder().load(urls.toTypedArray())
                    .setCurrentItem(extras.getIndex())
                    .setPlaceholder(R.drawable.no_photo)
                    .setScaleType(ImageView.ScaleType.FIT_CENTER)
                    .build()
                    ?.let { supportFragmentManager.beginTransaction().replace(R.id.gallery_container, it).commit() }
            }, { it.printStackTrace() }))
    }

    override fun onDestroy() {
        // Disposing here stops a pending query from reaching the fragment manager after
        // destruction.
        disposables.clear()
        super.onDestroy()
    }
}
