package pl.norririo.framework.core_treespot_framework.baseFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.extensions.categoryType

/**
 * A data fragment that shows [layoutId] and hands what its arguments carry to hooks: a category
 * type put by the starter reaches [hasCategoryType] once the view exists.
 */
abstract class ArgumentProcessorFragment : AbstractPostFragment() {

    abstract val layoutId: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.categoryType?.takeIf { it != CategoryType.ERROR }?.let { hasCategoryType(it, savedInstanceState) }
    }

    /**
     * Called with the category type of the arguments; [savedInstanceState] tells a recreated
     * screen, whose data is still loaded, from a new one.
     */
    open fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {}
}
