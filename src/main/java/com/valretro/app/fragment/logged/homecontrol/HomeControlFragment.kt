/*
 * Shows a tab pager of home-control pages and sends the toolbar add action to a navigation
 * coordinator chosen by the visible tab. onAttach builds the coordinator from the host activity,
 * and initBehaviour puts the tab adapter on the inflated pager. The add callback reads the pager's
 * page only when tapped, so both must be set first.
 */
package com.valretro.app.fragment.logged.homecontrol

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.homecontrol.HomeControlTabAdapter
import com.valretro.app.coordinator.logged.homecontrol.HomeControlCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import kotlinx.android.synthetic.main.fragment_home_control.*

class HomeControlFragment() : BaseValretroFragment() {
    private lateinit var adapter: HomeControlTabAdapter

    lateinit var coordinator: HomeControlNavigationCoordinator

    override var isParent: Boolean = true

    override var titleResId: Int? = R.string.home_control_title

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws if the host is not a BaseActivity or if the fragment has no activity
        // yet.
        val activity = activity as BaseActivity
        coordinator = HomeControlCoordinator(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_control, container, false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The child fragment manager makes the tab pages belong to this fragment rather than the
        // activity.
        adapter = HomeControlTabAdapter(childFragmentManager, activity?.applicationContext)
        fragment_home_control_viewpager.adapter = adapter
    }

    override fun optionsMenu(): Int {
        // The add action depends on the selected tab: 0 = devices, 1 = scenes
        addOptionsMenu(R.id.menu_home_control_add) {
            when (fragment_home_control_viewpager.currentItem) {
                0 -> coordinator.onGotoAddDevice()
                1 -> coordinator.onGotoAddScene()
            }
        }

        return R.menu.menu_home_control
    }

    companion object {
        val TAG = this.toString()

        fun newInstance() = HomeControlFragment()
    }
}
