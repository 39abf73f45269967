package pl.norririo.treespot.framework.screen.listCategory.viewModel

import pl.norririo.framework.treespot_framework.baseViewModel.AbstractCategoryViewModel

/**
 * The app's category screens' categories and title.
 */
class CategoryViewModel : AbstractCategoryViewModel()
