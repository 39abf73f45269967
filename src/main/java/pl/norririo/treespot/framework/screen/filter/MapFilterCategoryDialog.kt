/*
 * Loads its categories from the activity's TreespotFilterViewModel only when none are set yet. The
 * confirm button only closes the dialog. Every dismissal sends the current filter to the
 * activity's NewFilterViewModel as a replacement.
 */
package pl.norririo.treespot.framework.screen.filter

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core_treespot_framework.sortAndFilter.NewFilterViewModel
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.filterAndSort.FilterModelType
import pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs.BaseFilterCategoryDialog
import pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs.BaseFilterCategoryViewHolderManager
import pl.norririo.treespot.framework.R

/**
 * The global map's POI filter: the categories the screen loaded into its filter view model, the
 * checked ones narrowing the map's points of interest once the dialog closes (through the
 * activity's NewFilterViewModel). The checks stay between showings.
 */
class MapFilterCategoryDialog : BaseFilterCategoryDialog() {

    override val layoutId = R.layout.fragment_category_filter_dialog

    override val viewHolderManagerBase by lazy { BaseFilterCategoryViewHolderManager(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // take(1) reads a single emission and then stops, so later changes are not picked up; the
        // first CategoryDialog model wins, and with none the categories stay empty.
        if (categories.isEmpty()) ViewModelProviders.of(requireActivity()).get(TreespotFilterViewModel::class.java)
            .filterViewModelSubject.take(1)
            .subscribe { models -> models.filterIsInstance<FilterModelType.CategoryDialog>().firstOrNull()?.let { categories = it.categories } }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The filter is not sent here but in onDismiss, so closing by back or by an outside touch
        // applies it the same way.
        view.findViewById<View>(R.id.confirm).setOnClickListener { dismiss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // listOfNotNull turns a null filterOption into an empty list, which replaces any earlier
        // filters with none.
        ViewModelProviders.of(requireActivity()).get(NewFilterViewModel::class.java)
            .request(NewFilterViewModel.Request.ReplaceFilters(listOfNotNull(filterOption)))
    }
}
