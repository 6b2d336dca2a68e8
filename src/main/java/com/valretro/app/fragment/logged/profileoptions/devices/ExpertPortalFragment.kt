/*
 * Shows a list built by ExpertPortalViewModel from url, plus a button that opens url through the
 * coordinator. When the button is tapped, ValretroPreferenceModel.canPerformAction() decides
 * between navigating and showing the read-only error. url comes from newInstance or from the state
 * saver, and the coordinator is rebuilt in onAttach. The view model is built in initViews and
 * again in initBehaviour, and the list is filled from the second instance.
 */
package com.valretro.app.fragment.logged.profileoptions.devices

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.devices.MyValretroDevicesCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.profileoptions.mydevices.ExpertPortalViewModel
import kotlinx.android.synthetic.main.fragment_expert_portal.*

class ExpertPortalFragment : BaseValretroFragment() {

    // Must be set before initViews; it is the only field the state saver keeps.
    lateinit var url: String

    lateinit var viewModel: ExpertPortalViewModel
    // It is assigned in newInstance, but onAttach replaces it. After attach, navigation always
    // goes through MyValretroDevicesCoordinator. This also covers recreation, where only url is
    // restored.
    lateinit var coordinator: ExpertPortalNavigationCoordinator
    private val adapter = GeneralListItemAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        coordinator = MyValretroDevicesCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_expert_portal, container, false)
    }

    override fun initViews() {
        super.initViews()

        viewModel = ExpertPortalViewModel(url, context)

        fragment_expert_portal_list.adapter = adapter
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_expert_portal_list.layoutManager = linearLayoutManager
        // The transparent divider leaves spacing between items without a visible line.
        fragment_expert_portal_list
                .addItemDecoration(GeneralItemDecorator(fragment_expert_portal_list.context, dividerResId = R.drawable.list_item_divider_transparent))

        fragment_expert_portal_button.setText(R.string.device_detail_expert_portal_button)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Replaces the instance created in initViews; the adapter below reads its items from this
        // one.
        viewModel = ExpertPortalViewModel(url, context)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()

        // Each tap is checked when it happens, so a change in the preference takes effect without
        // rebuilding the screen.
        fragment_expert_portal_button.clicks().subscribe {
            if (ValretroPreferenceModel.canPerformAction()) {
                coordinator.onGotoWebsite(url)
            } else {
                showReadOnlyError()
            }
        }
    }

    //region factory / getter
    companion object {
        val TAG = toString()
        fun newInstance(url: String, coordinator: ExpertPortalNavigationCoordinator) = ExpertPortalFragment().apply {
            this.url = url
            this.coordinator = coordinator
        }
    }
    //endregion
}
