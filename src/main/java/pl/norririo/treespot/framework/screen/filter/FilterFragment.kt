/*
 * Builds the filter menu inside the view's filter_menu container from heading labels, tappable
 * TextView buttons and a trip range bar, all styled in code with dp margins and padding. The
 * category button opens the category dialog on tap, and its title can change from two paths: the
 * dialog's title emitter and onNewCategoryTitle. Button subscriptions go into the inherited
 * compositeDisposable. createCategoryDialog and createTripRangePicker must run only after the
 * fragment's view exists, because both force-unwrap the looked-up container.
 */
package pl.norririo.treespot.framework.screen.filter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders

import com.appyvet.materialrangebar.RangeBar

import io.reactivex.Observable

import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor

import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.framework.treespot_framework.filterAndSort.FilterModelType
import pl.norririo.framework.treespot_framework.filterAndSort.TreespotFilterFragment
import pl.norririo.framework.treespot_framework.filterAndSort.filterDialogs.BaseFilterCategoryDialog
import pl.norririo.treespot.framework.R
import pl.norririo.treespot.framework.screen.article.list.CustomFilterViewModel

class FilterFragment : TreespotFilterFragment(), CategoryFilterTitleListener {

    override val layoutId: Int = R.layout.fragment_filter

    override var categoryFilterDialog: BaseFilterCategoryDialog = FilterCategoryDialog()

    /**
     * Scoped to the activity, so fragments of the same activity share this view model; activity!!
     * throws if it is first read before the fragment is attached.
     */
    override val filterViewModel: TreespotFilterViewModel by lazy {
        ViewModelProviders.of(activity!!).get(CustomFilterViewModel::class.java)
    }

    override val defaultSmallLabelSize: Int = 18
    override val defaultBigLabelSize: Int = 20

    /**
     * Stays null until createCategoryDialog runs, so titles sent to onNewCategoryTitle before that
     * are dropped by the safe call.
     */
    private var categoryFilterButton: TextView? = null

    override fun createCategoryDialog(categories: List<ItemCategoryWithChilds>) {
        // Throws a NullPointerException if the view is not yet created, the id is absent, or the
        // view found is not a ViewGroup.
        val filterMenu = (view?.findViewById<View>(R.id.filter_menu) as? ViewGroup)!!
        createLabel("Filtruj po kategorii", filterMenu, defaultBigLabelSize)
        // Adds the dialog to the inherited filterViews list alongside the other filter widgets.
        filterViews.add(categoryFilterDialog)
        // The same button opens the dialog and subscribes to its buttonTitleEmitter, so emitted
        // titles replace the initial text.
        val buttonWithTitle = createButton(
                "Dowolna kategoria",
                filterMenu,
                defaultSmallLabelSize,
                callback = {
                    categoryFilterDialog.show(childFragmentManager, "FILTER_DIALOG")
                },
                titleEmitter = categoryFilterDialog.buttonTitleEmitter
        )
        categoryFilterButton = buttonWithTitle
    }

    override fun createLabel(text: String, groupView: ViewGroup, textSpSize: Int) {
        val textView = TextView(context).also { groupView.addView(it) }
        // The cast relies on addView having given the view LinearLayout params, which holds only
        // if filter_menu is a LinearLayout; otherwise it throws ClassCastException.
        val params = textView.layoutParams as LinearLayout.LayoutParams
        // dip converts dp to pixels, for example 15 dp becomes 30 px at density 2.0.
        params.topMargin = requireActivity().dip(15)
        textView.text = text
        textView.textColor = Color.BLACK
        textView.setTextSize(textSpSize.toFloat())
        // Assigning the params back requests a new layout with the changed margin.
        textView.layoutParams = params
        textView.leftPadding = requireActivity().dip(5)
        textView.rightPadding = requireActivity().dip(5)

    }

    override fun createTripRangePicker(maxLength: Int): RangeBar {
        val createText: (String, String) -> String = { min, max ->
            getString(R.string.msg_trip_range_between, min, max)
        }
        // The superclass builds the bar; here it is enabled, recoloured and paired with a plain
        // text button that has no tap action and no emitter.
        val rangeBar: RangeBar = super.createTripRangePicker(maxLength)
        rangeBar.setRangeBarEnabled(true)
        rangeBar.setPinColor(ContextCompat.getColor(context!!, R.color.black))
        // The starting text comes from the current pin values, before any change event fires.
        val text = createText(rangeBar.leftPinValue, rangeBar.rightPinValue)
        val buttonWithText = createButton(
                text,
                (view?.findViewById<View>(R.id.filter_menu) as? ViewGroup)!!,
                defaultSmallLabelSize
        )
        // Keeps the button text in step with the pins each time the range changes.
        rangeBar.setOnRangeBarChangeListener { _, _, _, leftPinValue, rightPinValue ->
            buttonWithText.setText(createText(leftPinValue, rightPinValue))
        }
        return rangeBar
    }

    override fun createButton(
            text: String,
            groupView: ViewGroup,
            textSpSize: Int,
            callback: ((View) -> Unit)?,
            titleEmitter: Observable<String>?
    ): TextView {
        // The view is added first so that it already has layout params for the cast below.
        val button = TextView(context).also {
            groupView.addView(it)
        }
        val params = button.layoutParams as LinearLayout.LayoutParams
        params.topMargin = requireActivity().dip(5)
        params.bottomMargin = requireActivity().dip(20)
        button.text = text
        button.textColor = ContextCompat.getColor(button.context, R.color.colorAccent)
        button.setTextSize(textSpSize.toFloat())
        button.layoutParams = params
        button.leftPadding = requireActivity().dip(5)
        button.rightPadding = requireActivity().dip(5)
        callback?.let { action ->
            button.setOnClickListener(action)
        }
        titleEmitter?.let {
            // The subscription is held in compositeDisposable so it is disposed together with the
            // fragment's other subscriptions; with no scheduler given, setText runs on whatever
            // thread emits.
            compositeDisposable.add(it.subscribe {
                button.setText(it)
            })
        }
        return button
    }

    override fun onNewCategoryTitle(title: String) {
        categoryFilterButton?.text = title
    }

    override fun tryToRetainDialog() {
        // dismiss every dialog shown through the child fragment manager
        childFragmentManager.fragments.forEach { fragment ->
            if (fragment is DialogFragment) {
                fragment.dismiss()
            }
        }
    }

    /**
     * Returns a new list without any MonthDialog entries, keeping the other models in order and
     * leaving the input list unchanged.
     */
    override fun linkToFilterModels(filterModels: MutableList<FilterModelType>): List<FilterModelType> {
        return filterModels.filterNot { it is FilterModelType.MonthDialog }
    }

}
