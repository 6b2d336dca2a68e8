/*
 * Abstract base for usage graph screens: it inflates a layout with an interval tab bar, a
 * ViewPager2 of graph pages and an error view, and leaves the error texts, adapter refresh,
 * tutorial and detail fragment to subclasses. The saved usagesConfiguration holds the selected
 * interval length and timestamp; a tab change rewrites both, then calls refreshPagerAdapter so
 * pages are rebuilt from it. configurationChanged shows a full-screen GraphDetailFragment in
 * landscape and removes it again in portrait, while a failing page swaps tabs and pager for the
 * error view.
 */
package com.valretro.app.fragment.base

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.evernote.android.state.State
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding3.material.selections
import com.valretro.app.R
import com.valretro.app.fragment.logged.usage.GraphDetailFragment
import com.valretro.app.fragment.logged.usage.TutorialOverlayFragment
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsagesConfigurationModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.calendar.CalendarViewModel
import com.valretro.app.visibility
import java.util.Calendar

abstract class BaseGraphValretroFragment : BaseValretroFragment() {

    /**
     * Resource ids handed to the error view in initViews, so subclasses must provide them before
     * the view is set up.
     */
    abstract val errorTitleResId: Int
    abstract val errorMessageResId: Int
    abstract val errorButtonResId: Int

    abstract fun showTutorialOverlay()

    abstract fun refreshPagerAdapter()
    abstract fun onGraphDetailRemoved(position: Int)
    abstract fun getGraphDetailFragment(): GraphDetailFragment

    /**
     * Kept across recreation by the generated StateSaver, which writes it with putSerializable, so
     * the model has to stay Serializable.
     */
    @State
    var usagesConfiguration = UsagesConfigurationModel()

    /* ************************************************** */
    /* Superclass methods                                 */
    /* ************************************************** */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_base_graph, container, false)

    override fun initViews() {
        super.initViews()

        view?.findViewById<RecyclerErrorView>(R.id.fragment_base_graph_error)?.configureErrorView(
            errorTitleResId,
            errorMessageResId,
            errorButtonResId
        )

        initTabLayout()
        initViewPager()

        initOverlayTutorial()
    }

    fun configurationChanged(newConfig: Configuration) {
        val fragmentManager = activity?.supportFragmentManager
        // Landscape adds a GraphDetailFragment from getGraphDetailFragment into the activity's
        // full-screen container, tagged so the portrait branch can find it again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val transaction = fragmentManager?.beginTransaction()
                ?.add(
                    R.id.activity_full_screen_content,
                    getGraphDetailFragment(),
                    GraphDetailFragment.TAG
                )
            transaction?.commit()
        } else {
            // In portrait the graph-detail tutorial overlay and the detail fragment are each
            // removed only if the fragment manager still holds them by tag.
            fragmentManager
                ?.findFragmentByTag(TutorialOverlayFragment.TAG_GRAPH_DETAIL)?.let {
                    fragmentManager.beginTransaction().remove(it).commit()
                }

            fragmentManager
                ?.findFragmentByTag(GraphDetailFragment.TAG)?.let {
                    // The detail fragment's viewPagerPosition decides which page the pager shows
                    // once the detail is closed.
                    val viewPagerPosition = (it as GraphDetailFragment).viewPagerPosition
                    if (viewPagerPosition == 1) {
                        // switch to page 0 first, then to the detail's position
                        view?.findViewById<ViewPager2>(R.id.fragment_base_graph_viewpager)
                            ?.setCurrentItem(0, false)
                    }
                    view?.findViewById<ViewPager2>(R.id.fragment_base_graph_viewpager)
                        ?.setCurrentItem(viewPagerPosition, false)
                    fragmentManager.beginTransaction().remove(it).commit()
                }
        }
    }

    /**
     * Tab layout
     */
    val tabSelectedMethod: () -> Unit = {
        val period = usagesConfiguration.selection.period
        // first get a calendar for the selected timestamp
        val timestamp = Calendar.getInstance().apply {
            timeInMillis = usagesConfiguration.selection.timestamp
            // Setting the zone after the millis keeps the same instant and only changes how
            // calendar fields are read.
            timeZone = ValretroPreferenceModel.getActiveServiceLocation().timeZone()
        }
        // get fast date from
        val date = CalendarViewModel(timestamp, period).fastDateFrom
            .calendar.apply {
                // The result is re-zoned the same way, and its millis replace the stored timestamp
                // before the adapter is refreshed.
                timeZone = ValretroPreferenceModel.getActiveServiceLocation().timeZone()
            }
        usagesConfiguration.selection.timestamp = date.timeInMillis
        refreshPagerAdapter()
    }

    open fun initTabLayout() {
        visibility(requireView().findViewById(R.id.fragment_base_graph_switcher), true)
        // Tabs are cleared first so repeated calls do not stack duplicates.
        view?.findViewById<TabLayout>(R.id.fragment_base_graph_switcher)?.removeAllTabs()
        // Tab positions index this array in the selection handler, so its order must match the
        // order in which tabs are added.
        val enums = arrayOf(
            IntervalLengthEnumModel.DAY,
            IntervalLengthEnumModel.WEEK,
            IntervalLengthEnumModel.MONTH,
            IntervalLengthEnumModel.YEAR
        )
        enums.indices.forEach {
            val tab = view?.findViewById<TabLayout>(R.id.fragment_base_graph_switcher)?.newTab()
            tab?.setText(enums[it].titleResId)
            // A tab is added already selected when it matches the saved interval length, so
            // restored state shows the right tab.
            view?.findViewById<TabLayout>(R.id.fragment_base_graph_switcher)?.addTab(
                tab!!,
                usagesConfiguration.selection.intervalLength == enums[it]
            )
        }
        // skip(1) drops the first emitted selection, which covers the tab preselected above.
        view?.findViewById<TabLayout>(R.id.fragment_base_graph_switcher)?.selections()?.skip(1)
            ?.subscribe { tab ->
                if (tab.isSelected) {
                    val length = enums[tab.position]
                    // Reselecting the current length does nothing, avoiding a needless timestamp
                    // change and adapter rebuild.
                    if (length != usagesConfiguration.selection.intervalLength) {
                        usagesConfiguration.selection.intervalLength = length
                        tabSelectedMethod.invoke()
                    }
                }
            }
    }

    fun hideTabLayout() {
        visibility(requireView().findViewById(R.id.fragment_base_graph_switcher), false)
    }

    open fun initOverlayTutorial() {
        if (!ValretroPreferenceModel.alreadyShownUsageTutorial) {
            // Shown 200 ms later and only if the fragment is still added, since it may have been
            // detached meanwhile.
            Handler().postDelayed({ if (isAdded) showTutorialOverlay() }, 200)
        }
    }

    private fun initViewPager() {
        // Keeps one page on each side of the current one alive.
        view?.findViewById<ViewPager2>(R.id.fragment_base_graph_viewpager)?.offscreenPageLimit = 1
        view?.findViewById<ViewPager2>(R.id.fragment_base_graph_viewpager)?.layoutDirection =
            View.LAYOUT_DIRECTION_RTL
    }

    fun updateViewPager() {
        // Reads the current item before refreshPagerAdapter and restores it afterwards without
        // animation; 0 is used when there is no view or pager.
        val position = view?.findViewById<ViewPager2>(R.id.fragment_base_graph_viewpager)
            ?.currentItem ?: 0
        refreshPagerAdapter()
        view?.findViewById<ViewPager2>(R.id.fragment_base_graph_viewpager)
            ?.setCurrentItem(position, false)
    }

    /* ************************************************** */
    /* Common methods in pagers                           */
    /* ************************************************** */

    fun showErrorFromPagerItem(error: Throwable, position: Int) {
        // Tabs and pager are hidden together and the error view shown; the button handler below
        // reverses exactly these three.
        visibility(requireView().findViewById(R.id.fragment_base_graph_switcher), false)
        visibility(requireView().findViewById(R.id.fragment_base_graph_viewpager), false)
        visibility(requireView().findViewById(R.id.fragment_base_graph_error), true)

        view?.findViewById<RecyclerErrorView>(R.id.fragment_base_graph_error)?.error(error)
        view?.findViewById<RecyclerErrorView>(R.id.fragment_base_graph_error)
            ?.setErrorButtonOnClickListener {
                visibility(requireView().findViewById(R.id.fragment_base_graph_switcher), true)
                visibility(requireView().findViewById(R.id.fragment_base_graph_viewpager), true)
                visibility(requireView().findViewById(R.id.fragment_base_graph_error), false)

                // When the user taps the error button, re-init behaviour and restore currentItem
                initBehaviour()

                // position is the failing page's index, captured when the error was reported.
                view?.findViewById<ViewPager2>(R.id.fragment_base_graph_viewpager)
                    ?.setCurrentItem(position, false)
            }
    }
}
