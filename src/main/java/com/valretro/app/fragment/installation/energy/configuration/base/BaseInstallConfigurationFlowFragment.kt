/*
 * Adds the device, optional service location and configuration that every install-configuration
 * step needs. When the view is created, it builds an InstallConfigurationCoordinator from those
 * values, gives it the progress model, and inflates the shared progress-and-list layout. device
 * and configuration must be set before then, either by newInstance or by restored state.
 */
package com.valretro.app.fragment.installation.energy.configuration.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.InstallConfigurationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import com.valretro.app.model.install.InstallConfigurationModel

open class BaseInstallConfigurationFlowFragment<E : ConfigurationEnumModelInterface> : BaseConfigurationFlowFragment<E, InstallConfigurationCoordinator>() {

    lateinit var device: DeviceModel
    var serviceLocation: ServiceLocationModel? = null
    lateinit var configuration: InstallConfigurationModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The host activity must be a BaseActivity; any other activity makes this cast throw. This
        // replaces any coordinator assigned earlier.
        coordinator = InstallConfigurationCoordinator(
            activity = activity as BaseActivity,
            device = device,
            serviceLocation = serviceLocation,
            configuration = configuration
        )
        // The coordinator shares the same progress model the fragment shows in its header.
        coordinator.progressViewModel = progress
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }
}
