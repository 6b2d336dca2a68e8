package com.valretro.app.fragment.logged.profileoptions.devices.configuration.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.devices.MyDeviceConfigurationCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.submitInstallConfiguration
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.InstallConfigurationDividerItemDecorator
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

/**
 * Base class for all the edit configuration screens
 * @property viewModel Viewmodel of the fragment
 * @property linearLayoutManager Layout manager of the fragment
 * @property adapter Adapter for the card view of the fragment
 * @property selected Option of the configuration which is currently selected
 * @property configuration Configuration object which receives the changes
 * @property coordinator Navigation coordinator, used for going back
 */
@SuppressLint("CheckResult")
open class BaseEditConfigurationFragment<E : ConfigurationEnumModelInterface> : BaseValretroFragment() {
    /**
     * A subclass must assign this before calling initViewModel, otherwise access throws.
     */
    lateinit var viewModel: BaseConfigurationViewModel<E>
    lateinit var linearLayoutManager: LinearLayoutManager
    var adapter: GeneralCardAdapter = GeneralCardAdapter()
    
    open var selected: E? = null
    
    lateinit var configuration: InstallConfigurationModel
    
    lateinit var coordinator: BaseEditConfigurationCoordinator
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reads the lateinit configuration, so it must be set before the view is created.
        coordinator = MyDeviceConfigurationCoordinator(activity as BaseActivity, configuration = configuration)
        
        return inflater.inflate(
            R.layout.fragment_device_edit_configuration,
            container,
            false
        )
    }
    
    override fun initViews() {
        super.initViews()
        
        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_device_edit_configuration_list).layoutManager =
            linearLayoutManager
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_device_edit_configuration_list).adapter = adapter
        
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_device_edit_configuration_list).addItemDecoration(
            InstallConfigurationDividerItemDecorator(
                requireView().findViewById<GenericRecyclerView>(R.id.fragment_device_edit_configuration_list).context
            )
        )
        
        // The button stays disabled until viewModel.selected first emits.
        requireView().findViewById<Button>(R.id.fragment_device_edit_configuration_submit).isEnabled = false
    }
    
    /**
     * Generalized init viewModel function
     * 1. Set the adapter to the base viewModel items
     * 2. Set our view to the base viewModel list
     * 3. Init the selected property when the base viewModel selected is called
     *      -> Enable the continue button when the selected option is initialized
     * 4. When observeContinueChanges emits, submit the configuration and go back to the previous screen on success
     */
    protected fun initViewModel() {
        // The list shows the view model's items once behaviour is initialised.
        adapter.items = viewModel.items
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_device_edit_configuration_list).adapter = adapter
        
        viewModel.selected.subscribe {
            selected = it
            // Any emission enables submit, including a re-emission of the preselected value.
            requireView().findViewById<Button>(R.id.fragment_device_edit_configuration_submit).isEnabled = true
        }
        
        viewModel.observeContinueChanges.apply {
            // When the view model has no continue stream, nothing is ever submitted.
            this?.subscribe {
                // Copies the selection into configuration before it is sent.
                submitConfiguration()
                
                ValretroApi.instance.submitInstallConfiguration(configuration,
                    ValretroPreferenceModel.activeServiceLocation.id
                ).subscribe({
                    // The screen is left only on success. A failure keeps the user here with a
                    // message.
                    coordinator.onGoBack()
                }, { e ->
                    view?.let {
                        // The snackbar is skipped if the view was destroyed before the request
                        // failed.
                        showSnackBar(e, it, R.string.device_detail_edit_configuration_error, duration = Snackbar.LENGTH_SHORT)
                    }
                })
            }
        }
    }
    
    /**
     * Submit configuration is a function which is overridden in the classes which extend this one
     * The function should contain the actual functionality of the final submitting of the changes to the configuration
     */
    open fun submitConfiguration() {}
}
