/*
 * Hosts the control screen's tabs in a ViewPager fed by ETCControlTabAdapter. newInstance records
 * the starting tab and the tab-bar flag. onAttach creates the coordinator, and initBehaviour
 * builds the adapter from those fields before selecting the starting page. openAllTab can later
 * move the pager, but only after initBehaviour has set the adapter.
 */
package com.valretro.app.fragment.logged.etc

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.etc.ETCControlTabAdapter
import com.valretro.app.coordinator.logged.etc.ETCControlCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment

class ETCControlFragment : BaseValretroFragment() {

    companion object {
        val TAG: String = toString()

        /**
         * Both arguments may be null: a null currentTab leaves the pager on its default page, and
         * showTabBar is passed to the adapter unchanged.
         */
        fun newInstance(currentTab: Int? = 0, showTabBar: Boolean? = true): ETCControlFragment {
            return ETCControlFragment().apply {
                this.currentTab = currentTab
                this.showTabBar = showTabBar
            }
        }
    }

    // Override
    override var tabletFullWidth: Boolean = true
    override var isParent: Boolean = true
    override var titleResId: Int? = R.string.home_control_title

    var showTabBar: Boolean? = true

    // Adapter
    private lateinit var adapter: ETCControlTabAdapter

    // Current tab
    var currentTab: Int? = 0

    // Coordinator
    lateinit var coordinator : ETCControlCoordinator

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Create coordinator
        coordinator = ETCControlCoordinator(this.activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_etc_control, container, false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Adapter
        adapter = ETCControlTabAdapter(childFragmentManager, activity?.applicationContext, showTabBar)
        view!!.findViewById<ViewPager>(R.id.fragment_etc_control_viewpager).adapter = adapter

        // Current tab
        currentTab?.let {
            // Runs after the adapter is set, because the pager can only select a page once it has
            // an adapter.
            view!!.findViewById<ViewPager>(R.id.fragment_etc_control_viewpager).currentItem = it
        }
    }

    fun openAllTab() {
        // Moves the pager to position 1; view!! throws if called before the view is created or
        // after it is destroyed.
        view!!.findViewById<ViewPager>(R.id.fragment_etc_control_viewpager).currentItem = 1
    }
}
