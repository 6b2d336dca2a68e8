/*
 * Shows the active service location's appliances in a staggered grid, with loading, error and
 * empty states. initViews wires the list to the adapter, retry button, layout manager, dividers
 * and a first empty message. initBehaviour then calls refresh, which loads all appliances and,
 * nested inside that call, the location's survey. Only when both succeed does a view model built
 * from the appliance list fill the adapter. setupView then picks the empty-state message and
 * whether an add button shows, in the empty view or as the floating button, from building type,
 * device type, solar and survey answers. The coordinator set in onAttach performs navigation,
 * gated by canPerformAction.
 */
package com.valretro.app.fragment.logged.appliance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.appliance.AppliancesAdapter
import com.valretro.app.coordinator.logged.appliances.ApplianceCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationBuildingTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getAllAppliances
import com.valretro.app.service.api.method.getSurvey
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.FABScrollBehavior
import com.valretro.app.view.recyclerview.ValretroStaggeredGridLayoutManager
import com.valretro.app.view.recyclerview.decoration.AppliancesDividerItemDecorator
import com.valretro.app.viewmodel.appliance.AppliancesViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_appliances.*

class AppliancesFragment : BaseValretroFragment() {
    // Held by the fragment instance rather than the view, so items loaded earlier are still
    // present when the view is rebuilt.
    private val adapter: AppliancesAdapter = AppliancesAdapter()
    private lateinit var staggeredGridLayoutManager: ValretroStaggeredGridLayoutManager

    override var isParent: Boolean = true
    override var titleResId: Int? = R.string.appliances_title
    override var tabletFullWidth: Boolean = true


    lateinit var viewModel: AppliancesViewModel
    // Assigned in onAttach, so any use before the fragment is attached throws an
    // uninitialized-property error.
    lateinit var coordinator: AppliancesNavigationCoordinator

    companion object {
        val TAG: String = AppliancesFragment.toString()
        /**
         * An omitted argument gives isParent true, but an explicit null gives false.
         */
        fun newInstance(showTabBar: Boolean? = true): AppliancesFragment {
            return AppliancesFragment().apply {
                this.isParent = showTabBar ?: false
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must be a BaseActivity, otherwise this cast throws.
        coordinator = ApplianceCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_appliances, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Tells the list whether data is already present, for example when the view is recreated
        // after an earlier successful load.
        fragment_appliances_list.initViewState(adapter.items.isNotEmpty())
        fragment_appliances_list.adapter = adapter

        val retryButton: Button = fragment_appliances_error.findViewById(R.id.view_recycler_error_button)
        // Retry reruns initBehaviour, which calls refresh and repeats both network requests.
        retryButton.clicks().subscribe {
            fragment_appliances_list.isLoading(true)
            initBehaviour()
        }

        staggeredGridLayoutManager = ValretroStaggeredGridLayoutManager()
        fragment_appliances_list.layoutManager = staggeredGridLayoutManager
        fragment_appliances_list.addItemDecoration(AppliancesDividerItemDecorator(fragment_appliances_list.context, R.drawable.list_item_divider_transparent))
        fragment_appliances_list.setLoaderView(fragment_appliances_loader)

        // Connect monitors and non-residential locations get the Connect copy, P1S1 with solar gets its own copy
        var emptyMessage = R.string.appliances_empty_message
        // Checked first, so a non-residential P1S1 location with solar still gets the Connect
        // copy; after a load, setupView may replace this text when the list is empty.
        if (ValretroPreferenceModel.getActiveServiceLocation().deviceType?.isConnectMonitor() == true || ValretroPreferenceModel.getActiveServiceLocation().type != ServiceLocationBuildingTypeEnumModel.RESIDENTIAL)
            emptyMessage = R.string.appliances_empty_content_connect
        else if (ValretroPreferenceModel.getActiveServiceLocation().deviceType == DeviceTypeEnumModel.P1S1 && ValretroPreferenceModel.getActiveServiceLocation().hasSolar == true)
            emptyMessage = R.string.appliances_empty_content_p1s1_solar

        fragment_appliances_empty.setMessageRes(emptyMessage)
        fragment_appliances_empty.setButtonOnClickListener {
            when {
                // Users who cannot perform actions get the read-only error instead of navigating.
                ValretroPreferenceModel.canPerformAction() -> coordinator.onGotoAddAppliance()
                else -> showReadOnlyError()
            }
        }

        fragment_appliances_list.setEmptyView(fragment_appliances_empty)
        fragment_appliances_list.setErrorView(fragment_appliances_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        refresh()
    }

    fun refresh() {
        fragment_appliances_list.isLoading(true)

        // Bound to the list view's lifecycle; the survey request is nested so nothing is shown
        // until both results arrive, and a failure in either puts the list into its error state.
        ValretroApi.instance.getAllAppliances().bindToLifecycle(fragment_appliances_list).subscribe({ applianceList ->
            // first need to get the survey, to see if we need to display the No survey message
            ValretroApi.instance.getSurvey(ValretroPreferenceModel.getActiveServiceLocation().id).subscribe({ surveyModel ->
                // see if the survey has been filled in
                val surveyFilledIn = (surveyModel?.answers?.count() ?: 0) > 0

                // A null survey or null answers counts as not filled in, because the count falls
                // back to 0. The view model is rebuilt on every refresh, and setupView reads its
                // items, so it must be assigned before setupView runs.
                viewModel = AppliancesViewModel(applianceList, coordinator)
                adapter.items = viewModel.items
                adapter.notifyDataSetChanged()

                initApplianceBadge()

                // initFab hides the button first; setupView then decides whether it reappears.
                initFab()
                setupView(surveyFilledIn)
            }, { exception -> fragment_appliances_list?.error(exception) })

        }, { exception -> fragment_appliances_list?.error(exception) })
    }

    private fun initFab() {
        fragment_appliances_fab.visibility(false)
        // The floating button view must be a FloatingActionButton for this cast and the scroll
        // behaviour.
        fragment_appliances_list.addOnScrollListener(FABScrollBehavior(fragment_appliances_fab as FloatingActionButton))

        fragment_appliances_fab.clicks().subscribe {
            when {
                ValretroPreferenceModel.canPerformAction() -> coordinator.onGotoAddAppliance()
                else -> showReadOnlyError()
            }
        }
    }

    private fun setupView(surveyFilledIn: Boolean) {
        val serviceLocationBuildingTypeEnumModel = ValretroPreferenceModel.getActiveServiceLocation().type
        val deviceTypeEnumModel = ValretroPreferenceModel.getActiveServiceLocation().deviceType
        val hasSolar = ValretroPreferenceModel.getActiveServiceLocation().hasSolar
        // Emptiness is judged on the view model's items, not on the raw appliance list.
        val hasContent = viewModel.items.isNotEmpty()

        // now fill up the appliances viewstate based on all the parameters
        val buttonVisible: Boolean
        // DEFAULT stays whenever appliances exist, so a state-specific message only matters for an
        // empty list.
        var appliancesViewStateEnumModel = AppliancesViewStateEnumModel.DEFAULT

        when {
            // A null or any non-RESIDENTIAL building type falls to the else branch below.
            serviceLocationBuildingTypeEnumModel == ServiceLocationBuildingTypeEnumModel.RESIDENTIAL -> {
                // Connect monitors get their own copy and never show the add button
                if (deviceTypeEnumModel?.isConnectMonitor() == true) {
                    // A Connect monitor with appliances keeps DEFAULT; its add button is hidden
                    // either way.
                    if (!hasContent) {
                        appliancesViewStateEnumModel = AppliancesViewStateEnumModel.RESIDENTIAL_CONNECT
                    }
                    buttonVisible = false
                } else if (deviceTypeEnumModel == DeviceTypeEnumModel.P1S1 && hasSolar == true) {
                    // P1S1 with solar takes this state even with content, but the message is only
                    // shown when the list is empty.
                    appliancesViewStateEnumModel = AppliancesViewStateEnumModel.RESIDENTIAL_P1S1_SOLAR
                    buttonVisible = false
                } else if (surveyFilledIn) {
                    // survey has been filled in already
                    appliancesViewStateEnumModel = when {
                        // Example: a PRO device, a survey with answers and no appliances gives
                        // RESIDENTIAL_SURVEY_GENIUS_PRO_PLUS with the button visible.
                        hasContent -> AppliancesViewStateEnumModel.DEFAULT
                        else -> when (deviceTypeEnumModel) {
                            DeviceTypeEnumModel.VALRETRO2
                            , DeviceTypeEnumModel.PRO
                            , DeviceTypeEnumModel.PLUS -> AppliancesViewStateEnumModel.RESIDENTIAL_SURVEY_GENIUS_PRO_PLUS
                            DeviceTypeEnumModel.P1S1 -> AppliancesViewStateEnumModel.RESIDENTIAL_SURVEY_P1S1
                            DeviceTypeEnumModel.ENERGY
                            , DeviceTypeEnumModel.SOLAR -> AppliancesViewStateEnumModel.RESIDENTIAL_SURVEY_ENERGY_SOLAR
                            else -> AppliancesViewStateEnumModel.DEFAULT
                        }
                    }

                    buttonVisible = true
                } else {
                    // survey hasn't been filled in, so point that out
                    appliancesViewStateEnumModel = when {
                        hasContent -> AppliancesViewStateEnumModel.DEFAULT
                        else -> when (deviceTypeEnumModel) {
                            // Same device grouping as the filled-in branch, but with the no-survey
                            // messages, for example P1S1 without answers gives
                            // RESIDENTIAL_NO_SURVEY_P1S1.
                            DeviceTypeEnumModel.VALRETRO2
                            , DeviceTypeEnumModel.PRO
                            , DeviceTypeEnumModel.PLUS -> AppliancesViewStateEnumModel.RESIDENTIAL_NO_SURVEY_GENIUS_PRO_PLUS
                            DeviceTypeEnumModel.P1S1 -> AppliancesViewStateEnumModel.RESIDENTIAL_NO_SURVEY_P1S1
                            DeviceTypeEnumModel.ENERGY
                            , DeviceTypeEnumModel.SOLAR -> AppliancesViewStateEnumModel.RESIDENTIAL_NO_SURVEY_ENERGY_SOLAR
                            else -> AppliancesViewStateEnumModel.DEFAULT
                        }

                    }
                    buttonVisible = true
                }


            }
            else -> {
                // talking about industrial here
                appliancesViewStateEnumModel = when {
                    // Non-residential locations never get an add button, whether or not appliances
                    // exist.
                    hasContent -> AppliancesViewStateEnumModel.DEFAULT
                    else -> AppliancesViewStateEnumModel.INDUSTRIAL_COMMERCIAL
                }
                buttonVisible = false
            }
        }

        // Lets the list switch between its content and its empty view.
        fragment_appliances_list.hasContent(hasContent)

        // Exactly one add control is governed by buttonVisible: the empty-view button when there
        // are no appliances, otherwise the floating button. Example: a residential PRO location
        // with appliances shows the floating button, while a commercial one hides it.
        if (!hasContent) {
            fragment_appliances_fab.visibility(false)
            fragment_appliances_empty.setMessage(appliancesViewStateEnumModel.getMessage(context))
            fragment_appliances_empty.isButtonVisible(buttonVisible)
        } else {
            // we have appliances, so the add appliance button replaces the empty view when allowed
            fragment_appliances_fab.visibility(buttonVisible)
        }

    }
}
