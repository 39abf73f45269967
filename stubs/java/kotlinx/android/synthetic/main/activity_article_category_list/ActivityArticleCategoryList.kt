/*
 * Stand-in for the view accessors that the retired Kotlin Android Extensions plugin generated for
 * layout activity_article_category_list (kotlinx.android.synthetic.main.activity_article_category_list).
 */
package kotlinx.android.synthetic.main.activity_article_category_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.treespot.framework.R

val Fragment.category_list: RecyclerView
    get() = requireView().findViewById<RecyclerView>(R.id.category_list)!!
