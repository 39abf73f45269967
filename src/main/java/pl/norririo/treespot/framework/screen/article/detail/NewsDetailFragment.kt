package pl.norririo.treespot.framework.screen.article.detail

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import io.reactivex.Observable
import pl.norririo.framework.core.annotations.Generated
import pl.norririo.framework.core.extensions.putIndex
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery.TreespotGalleryActivity
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemDetail.AbstractItemDetailFragment
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.framework.treespot_framework.extensions.putIds
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.state.ResponseModel
import pl.norririo.treespot.framework.R

@Generated(isImplementedInPlugin = false)
open class NewsDetailFragment : AbstractItemDetailFragment() {

    override val observeLocation: Boolean
        get() = false

    val DATE_ADD = "date_add"

    open val itemViewModel: ArticleDetailViewModel by lazy {
        ViewModelProviders.of(activity!!).get(ArticleDetailViewModel::class.java)
    }

    override val viewModel: AbstractItemDetailViewModel<Item> by lazy {
        itemViewModel
    }

    override val itemEmitter: Observable<out ResponseModel<Item>> by lazy {  viewModel.itemEmitter }

    override val layoutId: Int = R.layout.fragment_news_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        observeItem()
    }


    override fun prepareItemViews(item: Item) {
        super.prepareItemViews(item)
        prepareDescription(item.description, descriptionWebView)
        prepareDateModify()
    }

    private fun prepareDateModify() {
        view!!.findViewById<TextView>(R.id.item_date_modify)?.run {
            text = arguments!!.getString(DATE_ADD)
        }
    }

    override val pagerClick: (List<Multimedia>, Int) -> Unit = { list, index ->
        Bundle().let { bundle ->
            bundle.putIds(list.filter { it.isPhoto }.map { it.id })
            bundle.putIndex(index)
            context.startWithBundle(bundle, TreespotGalleryActivity::class.java)

        }
    }

    override val pagerBuilder: PagerBuilder = PagerBuilder()
            .setScrollable(true, 5000)
            .setPlaceholder(R.drawable.no_photo)
            .setScaleType(ImageView.ScaleType.FIT_XY)
}
