package pl.norririo.treespot.framework.screen.article.detail

import android.os.Bundle
import android.widget.ImageView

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
open class ArticleDetailFragment : AbstractItemDetailFragment() {

    override val layoutId = R.layout.fragment_article_detail
    override val hidePagerWhenNoPhoto = true
    override val observeLocation = false

    open val itemViewModel by lazy { ViewModelProviders.of(activity!!).get(ArticleDetailViewModel::class.java) }

    override val viewModel: AbstractItemDetailViewModel<Item> by lazy { itemViewModel }

    override val itemEmitter: Observable<out ResponseModel<Item>> by lazy { viewModel.itemEmitter }

    override val pagerClick: (List<Multimedia>, Int) -> Unit = { multimediaList, index ->
        val bundle  = Bundle().apply {
            putIds(multimediaList.filter { it.isPhoto }.map { it.id })
            putIndex(index)
        }
        context.startWithBundle(bundle, TreespotGalleryActivity::class.java)
    }

    override val pagerBuilder = PagerBuilder().setScrollable(true, 5000L)
        .setPlaceholder(R.drawable.no_photo)
        .setScaleType(ImageView.ScaleType.CENTER_CROP)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        observeItem()
    }

    override fun prepareItemViews(item: Item) {
        super.prepareItemViews(item)
        prepareDescription(item.description, descriptionWebView)
    }
}
