/*
 * Shows a paged usage graph whose settings can be preset at creation, loads the selectable usage
 * types once, and rebuilds the pager adapter whenever that data or the selected type changes.
 * Navigation to the tutorial, the graph detail and the usage type picker goes through a
 * coordinator created in onAttach. The shared usagesConfiguration is read by the adapter, the
 * detail fragment and the menu. The last-30-days mode overrides its selection and hides the tab
 * switcher.
 */
package com.valretro.app.fragment.logged.usage

import android.content.Context
import android.content.res.Configuration
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.valretro.app.R
import com.valretro.app.isTablet
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.usage.UsagesItemPagerAdapter
import com.valretro.app.coordinator.logged.dashboard.UsagesCoordinator
import com.valretro.app.fragment.base.BaseGraphValretroFragment
import com.valretro.app.model.FirebaseAnalyticsEvent
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getUsageTypes
import com.valretro.app.visibility
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import java.util.Calendar

class UsagesFragment : BaseGraphValretroFragment(), UsagesListener {
    companion object {
        val TAG: String = toString()

        /**
         * Only non-null arguments overwrite the defaults in usagesConfiguration. A null keeps the
         * existing value. dashboardDetailType has no default, so callers must always pass it, even
         * as null.
         */
        fun newInstance(selectedUsageType: UsageTypeEnumModel? = null,
                        intervalLength: IntervalLengthEnumModel? = null,
                        dashboardDetailType: DashboardDetailType?): UsagesFragment {
            val fragment = UsagesFragment()
            if (selectedUsageType != null) {
                fragment.usagesConfiguration.selectedUsageType = selectedUsageType
            }
            if (dashboardDetailType != null) {
                fragment.usagesConfiguration.dashboardDetailType = dashboardDetailType
            }
            if (intervalLength != null) {
                fragment.usagesConfiguration.selection.intervalLength = intervalLength
            }
            return fragment
        }
    }

    lateinit var coordinator: UsagesNavigationCoordinator
    private var possibleUsageTypes: List<UsageTypeEnumModel> = listOf()
    private lateinit var pagerAdapter: UsagesItemPagerAdapter
    private var menu: Menu? = null

    override val errorTitleResId: Int = R.string.usages_error_title
    override val errorMessageResId: Int = R.string.usages_error_message
    override val errorButtonResId: Int = R.string.usages_error_button

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws if the host activity is not a BaseActivity. Building the coordinator
        // here makes it available before initBehaviour and the menu callbacks use it.
        coordinator = UsagesCoordinator(activity as BaseActivity)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // This overrides any interval passed to newInstance. For example, a call at 14:35 sets
        // timestamp to 00:00:00.000 local time thirty calendar days earlier and sets the interval
        // to THIRTY_DAYS.
        if (usagesConfiguration.dashboardDetailType == DashboardDetailType.LAST_30_DAYS) {
            // Start at midnight, 30 days ago
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DATE, -30)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            usagesConfiguration.selection.timestamp = calendar.timeInMillis
            usagesConfiguration.selection.intervalLength = IntervalLengthEnumModel.THIRTY_DAYS
        }

        // The types are fetched only while the cached list is empty, so later calls just rebuild
        // the adapter. An empty server result would cause a new fetch on every call. The
        // subscription is tied to the switcher view's lifecycle, and errors are shown through
        // pager item 0.
        if (possibleUsageTypes.isEmpty()) {
            ValretroApi.instance.getUsageTypes().bindToLifecycle(view!!.findViewById<View>(R.id.fragment_base_graph_switcher)).subscribe({
                possibleUsageTypes = it
                refreshPagerAdapter()
            }, {
                showErrorFromPagerItem(it, 0)
            })
        } else {
            refreshPagerAdapter()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        configurationChanged(newConfig)
    }

    override fun initTabLayout() {
        // In last-30-days mode the tabs are not built, and the switcher view is hidden instead.
        if (usagesConfiguration.dashboardDetailType != DashboardDetailType.LAST_30_DAYS) {
            super.initTabLayout()
        } else {
            view!!.findViewById<View>(R.id.fragment_base_graph_switcher).visibility(false)
        }
    }

    override fun getGraphDetailFragment(): GraphDetailFragment {
        // The current pager page is passed along so the detail screen opens on the same item.
        return GraphDetailFragment.newInstance(
            currentPosition = view!!.findViewById<ViewPager2>(R.id.fragment_base_graph_viewpager).currentItem,
            usageTypes = usagesConfiguration.allUsageTypes,
            timestamp = usagesConfiguration.selection.timestamp,
            intervalLength = usagesConfiguration.selection.intervalLength,
            dashboardDetailType = usagesConfiguration.dashboardDetailType
        )
    }

    /**
     * A fresh adapter is built from the current usagesConfiguration on every call and then
     * replaces the pager's adapter.
     */
    override fun refreshPagerAdapter() {
        pagerAdapter = UsagesItemPagerAdapter(usagesConfiguration, this, coordinator, this, tabSelectedMethod)
        view!!.findViewById<ViewPager2>(R.id.fragment_base_graph_viewpager).adapter = pagerAdapter
    }

    override fun onGraphDetailRemoved(position: Int) {

    }

    override fun showTutorialOverlay() {
        coordinator.showTutorialOverlay()
    }

    override fun showGraphDetail() {
        coordinator.onGotoGraphDetail(getGraphDetailFragment())
    }

    fun updateUsageType(usageType: UsageTypeEnumModel) {
        (activity as BaseActivity).firebaseAnalytics.logEvent(FirebaseAnalyticsEvent.didSwitchUsageTypeOnUsages.label, null)

        usagesConfiguration.selectedUsageType = usageType
        // The page is read before the adapter is replaced and set back without animation, so the
        // user stays on the same item. Invalidating the menu makes onCreateOptionsMenu show the
        // new type's icon.
        val position = view!!.findViewById<ViewPager2>(R.id.fragment_base_graph_viewpager).currentItem
        refreshPagerAdapter()
        view!!.findViewById<ViewPager2>(R.id.fragment_base_graph_viewpager).setCurrentItem(
            position,
            false
        )

        activity?.invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        this.menu = menu
        // The icon is changed only when the selected type defines one. The info item is visible
        // only on tablets and stays hidden when there is no context.
        usagesConfiguration.selectedUsageType.menuIconResId?.let {resId ->
            this.menu?.findItem(R.id.menu_usages_type)?.setIcon(resId)
        }
        this.menu?.findItem(R.id.menu_usages_info)?.isVisible = context?.isTablet() == true
    }

    override fun optionsMenu(): Int {
        addOptionsMenu(R.id.menu_usages_type) {
            // The picker gets the cached types ordered by sortIndex. The list is empty if the
            // fetch has not finished or has failed.
            coordinator.onGotoSelectUsageType(possibleUsageTypes.sortedBy { it.sortIndex })
        }

        addOptionsMenu(R.id.menu_usages_info) {
            showTutorialOverlay()
        }

        return R.menu.menu_usage
    }
}
