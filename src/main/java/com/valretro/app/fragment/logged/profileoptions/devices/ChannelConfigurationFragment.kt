/*
 * Shows the channel configurations of one service location in a list, either as the first of two
 * installation steps or outside installation when install mode is false. onCreateView builds the
 * coordinator, initViews wires the list, progress bar and view model, and initBehaviour fetches
 * the data and subscribes to the continue and back streams. The view model is made in initViews
 * and read in initBehaviour, so initViews has to run first. Results go from the API into
 * viewModel.channels, then into viewModel.items, then into the adapter.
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
import com.valretro.app.coordinator.installation.InstallChannelConfigurationCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getChannelConfigurations
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.profileoptions.mydevices.ChannelConfigurationViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_channel_configuration.*

class ChannelConfigurationFragment : BaseValretroFragment() {
    // Always an InstallChannelConfigurationCoordinator, built in onCreateView whatever the mode.
    // cancelMethod and the continue subscription call into it.
    lateinit var coordinator: ChannelConfigurationNavigationCoordinator
    // Created in initViews. initBehaviour reads it and subscribes to its streams.
    lateinit var viewModel: ChannelConfigurationViewModel

    // The dialog's positive button runs cancelMethod, which calls coordinator.onCancel().
    private fun showWarning() {
        showAlertDialog(R.string.installation_cancel_message, positiveMethod = { cancelMethod?.invoke() })
    }

    // In install mode a cancel item is registered with showWarning as its handler and menu_cancel
    // is returned. Otherwise the base menu is used.
    override fun optionsMenu(): Int{
        if (isInstallMode){
            addOptionsMenu(R.id.menu_cancel, {showWarning()})
            return R.menu.menu_cancel
        } else {
            return super.optionsMenu()
        }
    }
    private lateinit var linearLayoutManager: LinearLayoutManager

    // Created with the fragment rather than the view, so items from an earlier load survive a
    // recreated view.
    private var adapter = GeneralListItemAdapter()
    var serviceLocation: ServiceLocationModel? = null
    // Also decides whether the progress view is shown and whether the back arrow is enabled.
    var isInstallMode: Boolean = false
    // Set by newInstance or by state restore, and it must be set before onCreateView reads it.
    lateinit var deviceType: DeviceTypeEnumModel
    // The lambda reaches the coordinator only when invoked, so it is safe to declare before
    // onCreateView assigns the coordinator.
    val cancelMethod: (() -> Unit)? = {
        coordinator.onCancel()
    }

    companion object {

        val TAG = ChannelConfigurationFragment.toString()

        /**
         * A null isInstallMode leaves the defaults as they are. For example, true sets install
         * mode and disables the back arrow, and false enables it.
         */
        fun newInstance(isInstallMode: Boolean? = false, deviceType: DeviceTypeEnumModel, serviceLocation: ServiceLocationModel?): ChannelConfigurationFragment {
            val fragment = ChannelConfigurationFragment()

            fragment.deviceType = deviceType
            isInstallMode?.let {
                fragment.isInstallMode = isInstallMode
                fragment.isBackArrowEnabled = !isInstallMode
            }
            fragment.serviceLocation = serviceLocation

            return fragment
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The host activity must be a BaseActivity, or this cast throws.
        coordinator = InstallChannelConfigurationCoordinator(
            activity as BaseActivity,
            deviceType, serviceLocation, isInstallMode)

        return inflater.inflate(R.layout.fragment_channel_configuration, container, false)
    }

    override fun initViews() {
        super.initViews()

        fragment_channel_configuration_progress_view.visibility(isInstallMode)

        // The list starts in the content state only if the adapter already holds items.
        fragment_channel_configuration_list.initViewState(adapter.items.isNotEmpty())
        fragment_channel_configuration_list.adapter = adapter

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_channel_configuration_list.setLayoutManager(linearLayoutManager)

        // Retry puts the list back into loading and repeats the whole fetch and subscribe
        // sequence.
        fragment_channel_configuration_error.setErrorButtonOnClickListener {
            fragment_channel_configuration_list.isLoading(true)

            initBehaviour()
        }

        // Continue stays disabled until channels load, and the bar shows step 1 of 2.
        fragment_channel_configuration_progress_view.enableRightButton(false)
        fragment_channel_configuration_progress_view.updateWithGenericProgressViewContent(
            GenericProgressModel(1, 2))

        // The view model receives the progress view's continue and back streams, and initBehaviour
        // subscribes through it.
        viewModel =
            ChannelConfigurationViewModel(
                coordinator,
                context,
                deviceType,
                fragment_channel_configuration_progress_view.observeContinueChanges,
                fragment_channel_configuration_progress_view.observeBackChanges)

        fragment_channel_configuration_list.addItemDecoration(
            GeneralItemDecorator(fragment_channel_configuration_list.context,
                dividerResId = R.drawable.list_item_divider_transparent))

        // isLoading, error and hasContent switch between these attached loader and error views.
        fragment_channel_configuration_list.setLoaderView(fragment_channel_configuration_loader)
        fragment_channel_configuration_list.setErrorView(fragment_channel_configuration_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The active service location is resolved even when a specific one was given
        val activeServiceLocationId = ValretroPreferenceModel.getActiveServiceLocation().id
        // This local shadows the property. The given location's id wins, and the active location's
        // id is used only when it is null.
        val serviceLocation =
            serviceLocation?.id ?: activeServiceLocationId

        // bindToLifecycle ties the request to the fragment's lifecycle. View references inside are
        // null-checked because a result may arrive after the view is gone.
        ValretroApi.instance.getChannelConfigurations(serviceLocation)
            .bindToLifecycle(this)
            .subscribe({ data ->
                fragment_channel_configuration_progress_view?.enableRightButton(true)

                // Setting channels lets the view model rebuild items, which the adapter then takes
                // as its list.
                viewModel.channels = data

                adapter.items = viewModel.items
                adapter.notifyDataSetChanged()

                fragment_channel_configuration_list?.hasContent(!viewModel.items.isEmpty())
            }, { throwable ->
                fragment_channel_configuration_progress_view?.enableRightButton(false)

                // On failure continue stays disabled and the list shows the error view, whose
                // button retries.
                fragment_channel_configuration_list?.error(throwable)
            })

        viewModel.observeContinueChanges
            ?.subscribe {
                // Continue goes on to finish the installation, and back is handed to the activity.
                coordinator.onGotoFinishInstallation()
            }

        viewModel.observeBackChanges
            ?.subscribe {
                activity?.onBackPressed()
            }
    }
}
