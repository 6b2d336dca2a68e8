/*
 * Shows the detail pages for one input module channel. newInstance sets the channel, onAttach
 * builds the coordinator, and initBehaviour fetches a fresh copy of the channel from the server.
 * That copy replaces the field and rebuilds the pager adapter. Whether the value type is
 * CUMULATIVE decides if the tutorial, the tab layout and configuration-change handling run. The
 * graph detail screen opens on the pager's current page.
 */
package com.valretro.app.fragment.logged.dashboard.inputmodulechannel

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.dashboard.InputModuleChannelDetailItemPagerAdapter
import com.valretro.app.coordinator.logged.dashboard.DashboardCoordinator
import com.valretro.app.fragment.base.BaseGraphValretroFragment
import com.valretro.app.fragment.logged.usage.GraphDetailFragment
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.inputmodule.InputModuleInputValueTypeEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getInputModuleInput
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.isTablet
import com.valretro.app.safeLet
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import io.reactivex.functions.Consumer

class InputModuleChannelDetailFragment : BaseGraphValretroFragment(), InputModuleChannelDetailListener {

    companion object {
        val TAG = this.toString()

        fun newInstance(inputModuleInputChannel: InputModuleInputChannelModel): InputModuleChannelDetailFragment {
            val fragment = InputModuleChannelDetailFragment()
            fragment.inputModuleInputChannel = inputModuleInputChannel
            return fragment
        }
    }

    @State
    lateinit var inputModuleInputChannel: InputModuleInputChannelModel

    lateinit var coordinator: InputModuleChannelDetailFragmentNavigationCoordinator
    private lateinit var pagerAdapter: InputModuleChannelDetailItemPagerAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must be a BaseActivity, or the cast fails.
        coordinator = DashboardCoordinator(activity as BaseActivity)
    }

    override var requestedOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR

    override val errorTitleResId: Int = R.string.input_module_channel_detail_error_title

    override val errorMessageResId: Int = R.string.input_module_channel_detail_error_content

    override val errorButtonResId: Int = R.string.input_module_channel_detail_error_button

    /**
     * Only cumulative channels get the base tutorial overlay; other value types skip it entirely.
     */
    override fun initOverlayTutorial() {
        if (inputModuleInputChannel.valueType == InputModuleInputValueTypeEnumModel.CUMULATIVE) {
            super.initOverlayTutorial()
        }
    }

    /**
     * safeLet runs the request only when the sensor, its serial number and the channel id are all
     * non-null. Otherwise no request is made and the pages are not rebuilt here.
     */
    override fun initBehaviour() {
        super.initBehaviour()

        // Reload the channel from the server and rebuild the pages with it
        safeLet(inputModuleInputChannel.sensor?.serialNumber, inputModuleInputChannel.id, inputModuleInputChannel.sensor?.id) { serialNumber, channel, id ->
            ValretroApi.instance.getInputModuleInput(ValretroPreferenceModel.getActiveServiceLocation().id, serialNumber, channel)
                    .bindToLifecycle(this)
                    .subscribe(
                            Consumer { inputModuleInputChannelRefresh ->
                                inputModuleInputChannel = inputModuleInputChannelRefresh
                                // The field is replaced first, so the rebuilt adapter is built
                                // from the refreshed channel.
                                refreshPagerAdapter()
                            }, Consumer { e ->
                        e.printStackTrace()
                        // Any request failure is reported against pager item 0.
                        showErrorFromPagerItem(e, 0)
                    })
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Non-cumulative channels pass configuration changes only to the superclass.
        if (inputModuleInputChannel.valueType == InputModuleInputValueTypeEnumModel.CUMULATIVE)
            configurationChanged(newConfig)
    }

    override fun getGraphDetailFragment(): GraphDetailFragment {
        val inputModuleInputChannel = inputModuleInputChannel
        // The pager's current page decides which item the graph detail opens on. The cast needs
        // the view to exist.
        val currentItem = (view?.findViewById<View>(R.id.fragment_base_graph_viewpager) as ViewPager2).currentItem
        val phases = UsageTypeEnumModel.values().toList()
        val timestamp = usagesConfiguration.selection.timestamp
        val intervalLength = usagesConfiguration.selection.intervalLength
        val dashboardDetailType = usagesConfiguration.dashboardDetailType

        // The first two arguments are null. Every UsageTypeEnumModel value is passed as a phase,
        // together with the current selection's timestamp and interval length.
        return GraphDetailFragment.newInstance(null, null, phases, currentItem, timestamp, intervalLength, dashboardDetailType, inputModuleInputChannel)
    }

    override fun showTutorialOverlay() {
        coordinator.showTutorialOverlay()
    }

    override fun showGraphDetail() {
        coordinator.onGotoGraphDetail(getGraphDetailFragment())
    }

    /**
     * Nothing to update here when a graph detail is removed.
     */
    override fun onGraphDetailRemoved(position: Int) {}

    override fun initTabLayout() {
        if (inputModuleInputChannel.valueType == InputModuleInputValueTypeEnumModel.CUMULATIVE) {
            super.initTabLayout()
        } else {
            // For non-cumulative channels the switcher is hidden instead of built. The `!!`
            // requires the view to exist.
            visibility(view?.findViewById<View>(R.id.fragment_base_graph_switcher)!!, false)
        }
    }

    override fun refreshPagerAdapter() {
        // A new adapter is built on every call and replaces the pager's previous one. This
        // fragment is passed in two listener roles alongside the coordinator.
        pagerAdapter = InputModuleChannelDetailItemPagerAdapter(usagesConfiguration, inputModuleInputChannel, this,
                coordinator, this, tabSelectedMethod)

        (view?.findViewById<View>(R.id.fragment_base_graph_viewpager) as ViewPager2).adapter = pagerAdapter
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        val item: MenuItem? = menu.findItem(R.id.menu_input_module_channel_detail_info)
        // The info item shows only on tablets. A null context hides it.
        item?.isVisible = context?.isTablet() == true
    }

    override fun optionsMenu(): Int {
        // The tap handler is registered before the menu resource id is returned for inflation.
        addOptionsMenu(R.id.menu_input_module_channel_detail_info) { showTutorialOverlay() }
        return R.menu.menu_input_module_channel_detail
    }

}
