/*
 * Pages a ViewPager through headers that each have a title and an image, inflating one
 * general_list_item_swipeable_header view per page. instantiateItem adds that view to the
 * container and returns the view itself as the page key. destroyItem removes that key and
 * isViewFromObject matches against it.
 */
package com.valretro.app.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter
import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralItemImageViewModel

class GeneralSwipeableHeaderAdapter(
    private val context: Context,
    private val items: ArrayList<GeneralItemImageViewModel>
) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        val model = items[position]
        // The view is not attached here because addView below attaches it, and adding a view that
        // already has a parent throws.
        val layout = inflater.inflate(R.layout.general_list_item_swipeable_header, container, false)

        // A null title or image id leaves the inflated layout's own text or image in place.
        model.titleResId?.let { title ->
            layout.findViewById<TextView>(R.id.general_list_item_swipeable_header_title).setText(title)
        }

        model.imageResId?.let { image ->
            layout.findViewById<AppCompatImageView>(R.id.general_list_item_swipeable_header_image).setImageResource(image)
        }

        container.addView(layout)
        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * The page key is the view itself, so comparing it with the view is enough to identify the
     * page.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun getCount(): Int {
        return items.size
    }
}
