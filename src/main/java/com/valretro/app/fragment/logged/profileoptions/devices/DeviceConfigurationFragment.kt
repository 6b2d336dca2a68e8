/*
 * Shows the configuration options for one service location and install configuration as a list,
 * with a title and a message taken from the view model. newInstance sets serviceLocation and
 * configuration, and the state saver restores them after recreation. onCreateView builds the
 * coordinator from both fields, so they must be set before the view is created. initViews prepares
 * the RecyclerView. initBehaviour then passes the fragment, as listener, and the coordinator to
 * DeviceConfigurationViewModel and loads its items into the shared adapter.
 */
package com.valretro.app.fragment.logged.profileoptions.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.devices.MyDeviceConfigurationCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.view.recyclerview.decoration.DeviceConfigurationItemDecorator
import com.valretro.app.viewmodel.profileoptions.mydevices.DeviceConfigurationViewModel
import kotlinx.android.synthetic.main.fragment_device_configuration.*

class DeviceConfigurationFragment : BaseValretroFragment(), DeviceConfigurationListener {

    // Read in onCreateView and initBehaviour; reading it before newInstance or restore has set it
    // throws UninitializedPropertyAccessException.
    lateinit var serviceLocation: ServiceLocationModel

    lateinit var configuration: InstallConfigurationModel

    // Always replaced in onCreateView, so a value assigned from outside before view creation is
    // discarded.
    lateinit var coordinator: DeviceConfigurationNavigationCoordinator
    lateinit var viewModel: DeviceConfigurationViewModel
    // Created with the fragment rather than the view, so the same adapter is reattached each time
    // the list view is rebuilt.
    private val adapter = GeneralListItemAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        coordinator = MyDeviceConfigurationCoordinator(activity as BaseActivity, serviceLocation, configuration)
        return inflater.inflate(R.layout.fragment_device_configuration, container, false)
    }

    override fun initViews() {
        super.initViews()

        fragment_device_configuration_list.adapter = adapter
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_device_configuration_list.layoutManager = linearLayoutManager
        fragment_device_configuration_list.addItemDecoration(DeviceConfigurationItemDecorator(fragment_device_configuration_list.context))
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Needs coordinator, so this must run after onCreateView has assigned it.
        viewModel = DeviceConfigurationViewModel(serviceLocation, configuration, this@DeviceConfigurationFragment, coordinator)

        fragment_device_configuration_title.setText(viewModel.titleResId)
        fragment_device_configuration_message.setText(viewModel.messageResId)

        adapter.items = viewModel.items
        // Refreshes the whole list, because the item list was replaced as one piece.
        adapter.notifyDataSetChanged()
    }

    //region Fragment getter / factory
    companion object {
        val TAG = toString()
        fun newInstance(serviceLocation: ServiceLocationModel,
                        configuration: InstallConfigurationModel) = DeviceConfigurationFragment().apply {
            this.serviceLocation = serviceLocation
            this.configuration = configuration
        }
    }
    //endregion
}
