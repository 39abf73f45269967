package pl.norririo.framework.treespot_framework.filterAndSort

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.appyvet.materialrangebar.RangeBar
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_treespot_framework.sortAndFilter.Filterable
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.tables.treespotTable.TripTable
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.extensions.categoryType
import pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs.BaseFilterCategoryDialog
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * The filter panel of a list screen: in its R.id.filter_menu the widgets the filter view model
 * offers for the category type of its arguments, then a button that hands their filter options to
 * the screen (a Filterable activity), which narrows its list. The subclass draws the labels,
 * buttons and the category dialog's button; a month picker is not among the panel's widgets.
 */
abstract class TreespotFilterFragment : AbstractPostFragment() {

    abstract val layoutId: Int

    abstract var categoryFilterDialog: BaseFilterCategoryDialog

    abstract val filterViewModel: TreespotFilterViewModel

    abstract val defaultSmallLabelSize: Int

    abstract val defaultBigLabelSize: Int

    /**
     * The widgets whose options the panel applies: category dialogs and trip length range bars.
     */
    val filterViews = mutableListOf<Any>()

    /**
     * Puts up the button of [categoryFilterDialog] (already holding [categories]) and adds the
     * dialog to [filterViews].
     */
    abstract fun createCategoryDialog(categories: List<ItemCategoryWithChilds>)

    abstract fun createLabel(text: String, groupView: ViewGroup, textSpSize: Int)

    /**
     * A button showing [text] (then every title of [titleEmitter]) that runs [callback] on a tap.
     */
    abstract fun createButton(
        text: String,
        groupView: ViewGroup,
        textSpSize: Int,
        callback: ((View) -> Unit)? = null,
        titleEmitter: Observable<String>? = null
    ): TextView

    /**
     * Called when the panel is recreated, with the dialogs it showed restored.
     */
    abstract fun tryToRetainDialog()

    /**
     * Lets a subclass change the widgets before they are put up.
     */
    open fun linkToFilterModels(filterModels: MutableList<FilterModelType>): List<FilterModelType> = filterModels

    /**
     * A labelled range bar of trip lengths in whole km, from 0 to [maxLength], both pins at the
     * ends.
     */
    open fun createTripRangePicker(maxLength: Int): RangeBar {
        val filterMenu = requireView().findViewById<ViewGroup>(R.id.filter_menu)
        createLabel(getString(R.string.filter_trip_length), filterMenu, defaultBigLabelSize)
        return RangeBar(context).apply {
            setTickEnd(maxLength.toFloat())
            filterMenu.addView(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) tryToRetainDialog()
        // The first offer is enough: a recreated panel gets the one its screen already had.
        compositeDisposable.add(filterViewModel.loadFilterModels(arguments?.categoryType ?: CategoryType.ERROR).take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { createFilterViews(linkToFilterModels(it.toMutableList())) })
    }

    private fun createFilterViews(models: List<FilterModelType>) {
        filterViews.clear()
        models.forEach { model ->
            when (model) {
                is FilterModelType.CategoryDialog -> {
                    categoryFilterDialog.categories = model.categories
                    categoryFilterDialog.arguments = arguments
                    createCategoryDialog(model.categories)
                }
                is FilterModelType.TripLength -> filterViews.add(createTripRangePicker(model.maxLength))
                FilterModelType.MonthDialog -> Unit
            }
        }
        createButton(getString(R.string.apply_filter), requireView().findViewById(R.id.filter_menu), defaultBigLabelSize, callback = {
            (requireActivity() as Filterable).applyFilterOptions(filterViews.mapNotNull(::filterOptionOf))
        })
    }

    private fun filterOptionOf(filterView: Any): FilterOption? = when (filterView) {
        is BaseFilterCategoryDialog -> filterView.filterOption
        is RangeBar -> FilterOption.Comparison(TripTable.Columns.LENGTH, ">=", filterView.leftPinValue)
            .addAnd(FilterOption.Comparison(TripTable.Columns.LENGTH, "<=", filterView.rightPinValue))
        else -> null
    }
}
