/*
 * Shows the graph pages for one live metered load, named by measurementId, in a ViewPager2. The
 * pages come from LiveMeteredLoadItemPagerAdapter, and the fragment registers itself with the
 * adapter as a listener. The coordinator is created in onAttach and handles the tutorial overlay
 * and graph-detail navigation. measurementId comes from newInstance and is saved and restored by
 * the state saver class. Graph detail opens at the page that is currently selected.
 */
package com.valretro.app.fragment.logged.dashboard

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.Menu
import android.view.MenuInflater
import androidx.viewpager2.widget.ViewPager2
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.dashboard.LiveMeteredLoadItemPagerAdapter
import com.valretro.app.coordinator.logged.dashboard.DashboardCoordinator
import com.valretro.app.fragment.base.BaseGraphValretroFragment
import com.valretro.app.fragment.logged.usage.GraphDetailFragment
import com.valretro.app.isTablet
import com.valretro.app.model.usage.UsageTypeEnumModel

class LiveMeteredLoadFragment: BaseGraphValretroFragment(),
    LiveMeteredLoadFragmentListener {
    
    /**
     * With full-sensor orientation the screen can rotate, and onConfigurationChanged hands the new
     * configuration to configurationChanged.
     */
    override var requestedOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    override val errorTitleResId: Int = R.string.dashboard_live_metered_load_error_title
    override val errorMessageResId: Int = R.string.dashboard_live_metered_load_error_content
    override val errorButtonResId: Int = R.string.dashboard_live_metered_load_error_button
    
    /**
     * Stays empty until newInstance or a state restore sets it, and an empty value is passed on
     * as-is to the adapter and detail screen.
     */
    var measurementId = ""

    lateinit var coordinator: LiveMeteredLoadFragmentNavigationCoordinator

    companion object {
        val TAG = toString()

        fun newInstance(measurementId: String): LiveMeteredLoadFragment {
            val fragment = LiveMeteredLoadFragment()
            fragment.measurementId = measurementId
            return fragment
        }
    }

    private lateinit var pagerAdapter: LiveMeteredLoadItemPagerAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Creating the coordinator in onAttach makes it ready before initBehaviour and the menu
        // callbacks use it.
        coordinator = DashboardCoordinator(activity as BaseActivity)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        configurationChanged(newConfig)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        refreshPagerAdapter()
    }

    // Live metered load fragment
    override fun showTutorialOverlay() {
        coordinator.showTutorialOverlay()
    }
    
    override fun showGraphDetail() {
        coordinator.onGotoGraphDetail(getGraphDetailFragment())
    }
    
    override fun getGraphDetailFragment(): GraphDetailFragment {
        // view!! throws if this is called while the fragment has no view.
        val position = view!!.findViewById<ViewPager2>(R.id.fragment_base_graph_viewpager).currentItem
        // The detail gets all UsageTypeEnumModel values in declaration order, plus the current
        // page index as its position. The timestamp, interval length and detail type come from
        // usagesConfiguration.
        return GraphDetailFragment.newInstance(null,
            measurementId,
            UsageTypeEnumModel.values().toList(),
            position,
            usagesConfiguration.selection.timestamp,
            usagesConfiguration.selection.intervalLength,
            usagesConfiguration.dashboardDetailType)
    }

    /**
     * Intentionally empty: removing the detail needs no action here.
     */
    override fun onGraphDetailRemoved(position: Int) {
    }

    override fun refreshPagerAdapter() {
        // A new adapter is built on every call, from the current usagesConfiguration,
        // measurementId and coordinator. The fragment itself is passed in two argument positions.
        pagerAdapter = LiveMeteredLoadItemPagerAdapter(usagesConfiguration, measurementId, this, coordinator, this, tabSelectedMethod)

        view!!.findViewById<ViewPager2>(R.id.fragment_base_graph_viewpager).adapter = pagerAdapter
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The info item is shown only on tablets; with a null context the comparison is false and
        // the item is hidden.
        menu.findItem(R.id.menu_live_metered_load_info)?.isVisible = context?.isTablet() == true
    }

    override fun optionsMenu(): Int {
        // The click handler is registered before the menu resource id is returned.
        addOptionsMenu(R.id.menu_live_metered_load_info) { showTutorialOverlay() }
        return R.menu.menu_live_metered_load
    }
}
