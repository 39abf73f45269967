/*
 * Stand-in for the view accessors that the retired Kotlin Android Extensions plugin generated for
 * layout row_category (kotlinx.android.synthetic.main.row_category.view).
 */
package kotlinx.android.synthetic.main.row_category.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.treespot.framework.R

val View.category_name: TextView
    get() = findViewById<TextView>(R.id.category_name)!!

val View.category_icon: ImageView
    get() = findViewById<ImageView>(R.id.category_icon)!!
