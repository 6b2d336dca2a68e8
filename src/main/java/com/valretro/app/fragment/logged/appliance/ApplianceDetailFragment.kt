/*
 * Shows one appliance's usage graphs in a ViewPager2 and applies the edits its pages ask for.
 * After attach, a coordinator is built for navigation. initBehaviour then loads the appliance and
 * builds the pager adapter, passing this fragment in as the ApplianceDetailApiListener. For
 * appliances whose source is NILM, the tab layout, the tutorial overlay and the layout adjustment
 * on configuration change are skipped. Each edit sends an update request and changes the cached
 * appliance only on success. It refreshes the pager whether or not the request succeeds and shows
 * a snackbar on failure.
 */
package com.valretro.app.fragment.logged.appliance

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.Menu
import android.view.MenuInflater
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.appliance.ApplianceDetailItemPagerAdapter
import com.valretro.app.coordinator.logged.appliances.ApplianceDetailCoordinator
import com.valretro.app.fragment.base.BaseGraphValretroFragment
import com.valretro.app.fragment.logged.usage.GraphDetailFragment
import com.valretro.app.isTablet
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.appliance.ApplianceModel
import com.valretro.app.model.appliance.SuggestionModel
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.deleteAppliance
import com.valretro.app.service.api.method.getApplianceDetail
import com.valretro.app.service.api.method.updateAppliance
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class ApplianceDetailFragment : BaseGraphValretroFragment(), ApplianceDetailApiListener {
    companion object {
        val TAG: String = toString()

        /**
         * A null intervalLength leaves the usagesConfiguration selection at its existing interval
         * length, and only a non-null value overrides it.
         */
        fun newInstance(applianceId : String, intervalLength : IntervalLengthEnumModel? = null) : ApplianceDetailFragment {
            val fragment = ApplianceDetailFragment()
            fragment.applianceId = applianceId
            intervalLength?.let { fragment.usagesConfiguration.selection.intervalLength = it }
            return fragment
        }
    }

    override var requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
    /**
     * Stays empty until newInstance or the state saver sets it, and it must be set before onAttach
     * because the coordinator captures it there.
     */
    var applianceId = ""

    override val errorTitleResId = R.string.appliance_detail_error_title
    override val errorMessageResId = R.string.appliance_detail_error_message
    override val errorButtonResId = R.string.appliance_detail_error_button

    /**
     * Null until the detail request succeeds; while it is null, every update method below does
     * nothing because each one runs through appliance?.run.
     */
    var appliance : ApplianceModel? = null
    private lateinit var pagerAdapter : ApplianceDetailItemPagerAdapter
    /**
     * Assigned only in onAttach, so any use before the fragment is attached throws.
     */
    lateinit var coordinator : ApplianceDetailNavigationCoordinator

    //region BaseFragment
    override fun onAttach(context : Context) {
        super.onAttach(context)

        val baseActivity = this.activity as BaseActivity
        coordinator = ApplianceDetailCoordinator(baseActivity, applianceId)
    }

    /**
     * The load is bound to the lifecycle, so a result that arrives after the fragment is gone is
     * dropped.
     */
    override fun initBehaviour() {
        super.initBehaviour()

        //Load the appliance
        ValretroApi.instance.getApplianceDetail(applianceId)
            .bindToLifecycle(this)
            .subscribe({
                appliance = it

                // Hides the tabs as soon as a NILM appliance arrives, because the adapter's pages
                // are built for that source.
                if (appliance?.source == SourceTypeEnumModel.NILM) hideTabLayout()

                refreshPagerAdapter()
            }, {
                // On a failed load the adapter is still built, with a null appliance and therefore
                // a null source.
                refreshPagerAdapter()
            })
    }
    //endregion

    //region BaseGraphValretroFragment
    override fun onConfigurationChanged(newConfig : Configuration) {
        super.onConfigurationChanged(newConfig)

        /*
         * Adjust the layout to the new configuration instead of rebuilding the viewpager content.
         */
        if (appliance?.source != SourceTypeEnumModel.NILM)
            configurationChanged(newConfig)
    }

    override fun initOverlayTutorial() {
        // While appliance is still null its source reads as null, which is not NILM, so the
        // overlay is still initialised.
        if (appliance?.source != SourceTypeEnumModel.NILM) super.initOverlayTutorial()
    }

    override fun refreshPagerAdapter() {
        // Builds a fresh adapter on every call with the current appliance source. The cast throws
        // if the view is not created, because a null view gives a null that cannot be cast to
        // ViewPager2.
        pagerAdapter = ApplianceDetailItemPagerAdapter(usagesConfiguration, applianceId, appliance?.source, this, coordinator, this, this.tabSelectedMethod)
        (view?.findViewById<View>(R.id.fragment_base_graph_viewpager) as ViewPager2).adapter = pagerAdapter
    }

    /**
     * A new fragment is created on each call, opened at the pager's current page; throws if the
     * view is not created.
     */
    override fun getGraphDetailFragment() : GraphDetailFragment
        = GraphDetailFragment.newInstance(applianceId = applianceId, currentPosition = (view?.findViewById<View>(R.id.fragment_base_graph_viewpager) as ViewPager2).currentItem, timestamp = usagesConfiguration.selection.timestamp, intervalLength = usagesConfiguration.selection.intervalLength, dashboardDetailType = usagesConfiguration.dashboardDetailType)

    /**
     * Returning from graph detail puts the appliance name back as the toolbar title, or null if
     * the appliance has not loaded.
     */
    override fun onGraphDetailRemoved(position : Int) = updateToolbarTitle(title = appliance?.name)

    override fun initTabLayout() {
        // For NILM the graph switcher is hidden instead. The !! throws if this runs before the
        // view exists.
        if (appliance?.source != SourceTypeEnumModel.NILM)
            super.initTabLayout()
        else
            visibility(view?.findViewById<View>(R.id.fragment_base_graph_switcher)!!, false)
    }

    override fun showTutorialOverlay() = coordinator.showTutorialOverlay()
    //endregion

    //region ValretroFragment
    override fun showGraphDetail() = coordinator.onGotoGraphDetail(getGraphDetailFragment())
    //endregion

    //region OptionsMenu
    override fun onCreateOptionsMenu(menu : Menu, inflater : MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        val info = menu.findItem(R.id.menu_appliance_detail_info)
        if (info != null)
            // The info item is shown only on tablets, and it stays hidden when there is no
            // context.
            info.isVisible = context?.let { isTablet(it) } ?: false
    }

    /**
     * Registers the info item's handler for its side effect, then let discards addOptionsMenu's
     * result and returns the menu resource id.
     */
    override fun optionsMenu() =
        addOptionsMenu(R.id.menu_appliance_detail_info) {
            //Show the tutorial overlay
            showTutorialOverlay()
        }.let {
            R.menu.menu_appliance_detail
        }
    //endregion

    //region ApplianceDetailApiListener
    override fun deleteAppliance(applianceId : String) {
        // The delete request is sent only after the user confirms the dialog. Its subscription is
        // not bound to the lifecycle.
        showAlertDialog(R.string.appliance_detail_delete_message, positiveMethod = {
            ValretroApi.instance.deleteAppliance(applianceId)
                .subscribe({
                    // Navigate back to the appliances list
                    coordinator.onGotoBackToAppliances()
                }, {
                    showErrorDialog(R.string.appliance_detail_delete_error)
                })
        })
    }

    override fun updateApplianceName(name : String) {
        appliance?.run {
            // Sends only the name argument, with every other optional argument set to null.
            ValretroApi.instance.updateAppliance(this, null, name, null, null, null)
                .bindToLifecycle(this@ApplianceDetailFragment)
                .subscribe({
                    // The cached name changes only after the server accepts it.
                    this@ApplianceDetailFragment.appliance?.name = name

                    // Reads the name just written to the cached appliance.
                    updateToolbarTitle(title = this@run.name)
                    updateViewPager()
                }, {
                    updateViewPager()
                    // The snackbar is shown only while the view exists; it is the error and this
                    // is the view.
                    view?.run {
                        showSnackBar(it, this, R.string.appliance_detail_name_error, duration = Snackbar.LENGTH_SHORT)
                    }
                })
        }
    }

    override fun updateShowEvents(showEvents : Boolean) {
        appliance?.run {
            // Sends only the showEvents argument, with the other optional arguments set to null.
            ValretroApi.instance.updateAppliance(this, null, null, null, null, showEvents)
                .bindToLifecycle(this@ApplianceDetailFragment)
                .subscribe({
                    this@ApplianceDetailFragment.appliance?.showEvents = showEvents
                    updateViewPager()
                }, {
                    updateViewPager()
                    view?.run {
                        showSnackBar(it, this, R.string.appliance_detail_show_in_events_error, duration = Snackbar.LENGTH_SHORT)
                    }
                })
        }
    }

    /**
     * Used by pages that need their content rebuilt without changing the appliance.
     */
    override fun rebuild() =
        updateViewPager()

    override fun updateSuggestion(suggestion : SuggestionModel) {
        appliance?.run {
            // Uses the four-argument overload, passing the suggestion's type and false.
            ValretroApi.instance.updateAppliance(this, suggestion.type, null, false)
                .bindToLifecycle(this@ApplianceDetailFragment)
                .subscribe({
                    // Accepting a suggestion replaces the appliance's type with the suggested
                    // type.
                    this@ApplianceDetailFragment.appliance?.type = suggestion.type
                    updateViewPager()
                }, {
                    updateViewPager()
                    view?.run {
                        showSnackBar(it, this, R.string.appliance_detail_suggestion_error, duration = Snackbar.LENGTH_SHORT)
                    }
                })
        }
    }

    override fun updateApplianceCategory(category : ApplianceCategoryEnumModel) {
        appliance?.run {
            ValretroApi.instance.updateAppliance(this, category, null, null, null, null)
                .bindToLifecycle(this@ApplianceDetailFragment)
                .subscribe({
                    // The category is stored in the appliance's type field, which is the same
                    // field that a suggestion updates.
                    this@ApplianceDetailFragment.appliance?.type = category
                    updateViewPager()
                }, {
                    updateViewPager()
                    view?.run {
                        showSnackBar(it, this, R.string.appliance_detail_category_error, duration = Snackbar.LENGTH_SHORT)
                    }
                })
        }
    }
    //endregion
}
