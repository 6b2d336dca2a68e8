/*
 * Shows the usage detail list for one appliance on one pager page. newInstance sets the fields,
 * and onCreate reads usagesConfiguration, so it must be set before then. onCreate builds the view
 * model and copies the shared selection, shifted by this page's position. initViews wires the
 * list, its loader and empty views, and a retry button. initBehaviour calls refresh, which fetches
 * the appliance for the selection. Results update the view model, title, orientation, deleted
 * banner and adapter, and errors go to the listener with this page's position.
 */
package com.valretro.app.fragment.logged.appliance

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.appliance.ApplianceDetailAdapter
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.isTablet
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.usage.UsagesConfigurationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getApplianceDetail
import com.valretro.app.view.recyclerview.decoration.ApplianceDetailDividerItemDecorator
import com.valretro.app.viewmodel.appliance.ApplianceDetailItemViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_appliance_detail_item.*

class ApplianceDetailItemFragment: BaseValretroFragment() {

    var position: Int = 0
    lateinit var applianceId: String

    lateinit var usagesConfiguration: UsagesConfigurationModel

    companion object {

        val TAG: String = toString()

        /**
         * Fields are assigned directly. Only applianceId and usagesConfiguration are also written
         * by the generated state saver.
         */
        fun newInstance(position: Int, applianceId: String, usagesConfiguration: UsagesConfigurationModel, listener: ApplianceDetailApiListener, coordinator: ApplianceDetailNavigationCoordinator, tabSelectedMethod: (() -> Unit)?): ApplianceDetailItemFragment {
            val fragment = ApplianceDetailItemFragment()
            fragment.position = position
            fragment.applianceId = applianceId
            fragment.usagesConfiguration = usagesConfiguration
            fragment.coordinator = coordinator
            fragment.listener = listener
            fragment.tabSelectedMethod = tabSelectedMethod
            return fragment
        }

    }

    // Default orientation, which refresh can override on the activity for NILM appliances.
    override var requestedOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR

    var coordinator: ApplianceDetailNavigationCoordinator? = null
    var listener: ApplianceDetailApiListener? = null
    lateinit var viewModel: ApplianceDetailItemViewModel
    var tabSelectedMethod: (() -> Unit)? = null

    private var adapter = ApplianceDetailAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ApplianceDetailItemViewModel(coordinator, context, listener)
        // Copying means the per-page shift below changes only this fragment's selection object,
        // not the one passed in through newInstance.
        viewModel.selection = usagesConfiguration.selection.copy()
        viewModel.selection.previousByPagerPosition(position)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_appliance_detail_item, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Because the items were just cleared, initViewState always receives false here, so the
        // list starts without content.
        viewModel.items.clear()

        fragment_appliance_detail_list.initViewState(viewModel.items.isNotEmpty())
        fragment_appliance_detail_list.adapter = adapter

        // Retry from the empty view shows the loader and reruns initBehaviour, which issues a
        // fresh request.
        fragment_appliance_detail_empty.findViewById<Button>(R.id.view_recycler_empty_button).clicks().subscribe {
            fragment_appliance_detail_list.isLoading(true)
            initBehaviour()
        }

        linearLayoutManager = LinearLayoutManager(activity)

        fragment_appliance_detail_list.layoutManager = linearLayoutManager
        fragment_appliance_detail_list.addItemDecoration(ApplianceDetailDividerItemDecorator(fragment_appliance_detail_list.context))

        fragment_appliance_detail_list.setLoaderView(fragment_appliance_detail_loader)
        fragment_appliance_detail_list.setEmptyView(fragment_appliance_detail_empty)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        refresh()
    }

    override fun onResume() {
        super.onResume()

        adapter.notifyDataSetChanged()
    }

    private lateinit var linearLayoutManager: LinearLayoutManager

    private fun refresh() {
        // The request uses the shifted selection's timestamp, its interval length and that
        // interval's aggregation type. It is bound to the list view's lifecycle.
        ValretroApi.instance.getApplianceDetail(applianceId, viewModel.selection.timestamp, viewModel.selection.intervalLength, viewModel.selection.intervalLength.aggregationType)
                .bindToLifecycle(fragment_appliance_detail_list).subscribe({
                    viewModel.appliance = it

                    if (it.source == SourceTypeEnumModel.NILM) {
                        // This is null when there is no context. The check below treats null like
                        // false, so a detached fragment falls back to portrait.
                        val isTablet = context?.let { context -> context.isTablet() }

                        // NILM appliances are shown in portrait on phones and in landscape on tablets
                        activity?.requestedOrientation = if (isTablet != true) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }

                    // The deleted banner follows the flag. Title and list contents are updated
                    // only when the appliance is not deleted.
                    fragment_appliance_detail_deleted.visibility(it.deleted)

                    if (!it.deleted) {
                        title = viewModel.appliance?.name
                        // The toolbar is updated only when the appliance name is non-null.
                        title?.let { updateToolbarTitle(title = it) }

                        adapter.items = viewModel.items
                        adapter.notifyDataSetChanged()

                        // This toggles between the list and the empty view, based on whether the
                        // view model now holds items.
                        fragment_appliance_detail_list.hasContent(viewModel.items.isNotEmpty())
                    }
                }, {
                    // The page position lets the listener tell which pager page failed. Existing
                    // items decide whether content stays visible.
                    listener?.showErrorFromPagerItem(it, position)

                    fragment_appliance_detail_list.hasContent(viewModel.items.isNotEmpty())
                })
    }
}
