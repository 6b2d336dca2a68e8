/*
 * Shows the detail screen for one output module control and sends its edits to the API. loadData
 * fetches the control by serialNumber and numeric id, then loadAutomationScenes fetches the scenes
 * linked to the node. Only after that second call finishes, whether it succeeds or fails, does
 * initViewModel build the view model and a fresh adapter for the list. Edits to the name,
 * favourite and output state go out as partial models: name and favourite updates reload
 * everything through initBehaviour on success, while a state update stays silent unless it fails.
 * Every request is bound to the fragment's lifecycle with bindToLifecycle.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.homecontrol.devices.HomeControlDeviceDetailAdapter
import com.valretro.app.coordinator.logged.homecontrol.HomeControlDetailCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.install.outputmodule.OutputModuleConfigurationModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleOutputControlConfigurationNameEnumModel
import com.valretro.app.safeLet
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.deleteControllableNode
import com.valretro.app.service.api.method.getAutomationScenesForControllableNode
import com.valretro.app.service.api.method.getOutputModuleControl
import com.valretro.app.service.api.method.updateOutputModuleOutput
import com.valretro.app.service.api.method.updateStateControlForOutputModule
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.storage.canPerformAction
import com.valretro.app.view.recyclerview.decoration.HomeControlDetailItemDecorator
import com.valretro.app.viewmodel.homecontrol.devices.detail.OutputModuleControlDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_home_control_device_detail.*

class OutputModuleControlDetailFragment : BaseValretroFragment(), OutputModuleControlDetailListener {

    // Kept as a string: loadData parses it with toInt, so it must hold digits such as "42", while
    // the scene lookup sends it unchanged.
    lateinit var id: String
    lateinit var serialNumber: String

    // Null until the first control fetch succeeds or the state saver restores it; the favourite
    // icon and the favourite toggle both read it.
    var control: OutputModuleControlModel? = null
    // Set together with connectedAutomationScenes before each view model build, so the model can
    // tell an empty scene list from a failed fetch.
    var hasErrorFetchingScenes = false
    var connectedAutomationScenes = listOf<AutomationSceneModel>()

    lateinit var coordinator: OutputModuleControlDetailNavigationCoordinator
    private lateinit var linearLayoutManager: LinearLayoutManager
    private var viewModel: OutputModuleControlDetailViewModel? = null
    // Starts as an empty adapter so onResume and rebuild can notify it before any data has loaded;
    // initViewModel swaps in a new one.
    private var adapter = HomeControlDeviceDetailAdapter()
    // Null until onCreateOptionsMenu runs, which makes updateFavouriteIcon do nothing before then.
    private var favouriteMenuItem: MenuItem? = null

    companion object {

        /**
         * Sets id and serialNumber, which must both be set before loadData runs or the state saver
         * reads them.
         */
        fun newInstance(id: String, serialNumber: String): OutputModuleControlDetailFragment {
            return OutputModuleControlDetailFragment().apply {
                this.id = id
                this.serialNumber = serialNumber
            }
        }

        val TAG: String = toString()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity must be a BaseActivity. Otherwise the cast throws on attach.
        coordinator = HomeControlDetailCoordinator((activity as BaseActivity))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_control_device_detail, container, false)
    }

    override fun initViews() {
        super.initViews()
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_home_control_device_detail_list.run {
            layoutManager = linearLayoutManager
            setErrorView(fragment_home_control_device_detail_list_error)
            setLoaderView(fragment_home_control_device_detail_loader)
            // Retrying from the error view reruns initBehaviour, which reloads the control and its
            // scenes from the start.
            fragment_home_control_device_detail_list_error.setErrorButtonOnClickListener { initBehaviour() }
            addItemDecoration(HomeControlDetailItemDecorator(fragment_home_control_device_detail_list.context))
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds items from the current view model; before data loads, viewModel is null and
        // only the empty adapter is notified.
        viewModel?.rebuild()
        adapter.notifyDataSetChanged()
    }

    override fun loadData() {
        // The control is fetched first, and its name and favourite flag update the toolbar; the
        // scene request starts only after this succeeds, while a failure shows the list's error
        // view and stops there.
        ValretroApi.instance.getOutputModuleControl(ValretroPreferenceModel.activeServiceLocation.id, serialNumber, id.toInt())
            .bindToLifecycle(this)
            .subscribe({
                this.control = it
                updateToolbarTitle(title = control?.name)
                updateFavouriteIcon(it.favourite)
                loadAutomationScenes(it)
            }, { fragment_home_control_device_detail_list.error(it) })
    }

    // Both outcomes build the view model: on failure the scene list is cleared and
    // hasErrorFetchingScenes is set, so the screen still shows the control.
    private fun loadAutomationScenes(control: OutputModuleControlModel) {
        ValretroApi.instance.getAutomationScenesForControllableNode(ValretroPreferenceModel.activeServiceLocation.id, id)
            .bindToLifecycle(this)
            .subscribe({
                this.connectedAutomationScenes = it
                this.hasErrorFetchingScenes = false
                initViewModel(control)
            }, {
                this.connectedAutomationScenes = listOf()
                this.hasErrorFetchingScenes = true
                initViewModel(control)
            })
    }

    // Each call replaces viewModel and the adapter outright, so a reload discards the old items
    // instead of merging them. The list is told it has content only when the model produced at
    // least one item; zero items gives false.
    private fun initViewModel(control: OutputModuleControlModel) {
        val model =
            OutputModuleControlDetailViewModel(control, connectedAutomationScenes, hasErrorFetchingScenes, context, this, coordinator)
        viewModel = model
        adapter = HomeControlDeviceDetailAdapter(model.items)
        fragment_home_control_device_detail_list?.adapter = adapter
        fragment_home_control_device_detail_list.hasContent(model.items.size > 0)
    }

    // Refreshes items from the data already held, with no network call, unlike initBehaviour.
    override fun rebuild() {
        viewModel?.rebuild()
        adapter.notifyDataSetChanged()
    }

    /*
     * Controllable node API calls
     */
    override fun updateOutputModuleControlName(name: String, control: OutputModuleControlModel) {
        // The request model carries only the new name; its other fields keep the constructor
        // defaults.
        val updateModel = OutputModuleControlModel(name = name)
        safeLet(control.serialNumber, control.id) { serialNumber, id ->
            updateOutputModuleControl(serialNumber, id, updateModel)
        }
    }

    override fun deleteOutputModuleControl(controlId: String, controlName: String) {
        // Without a context, no dialog is shown and nothing is deleted.
        context?.run {
            val message = getString(R.string.home_control_detail_output_module_remove_warning_message).format(controlName)

            // The delete request runs from the dialog's negativeMethod callback. Success navigates
            // back to the device list, and failure shows an error dialog with the control's name
            // formatted in.
            showAlertDialog(message = message, negativeMethod = {
                ValretroApi.instance.deleteControllableNode(controlId)
                    .bindToLifecycle(this@OutputModuleControlDetailFragment)
                    .subscribe({
                        coordinator.onGotoBackToDevices()
                    }, {
                        val errorMessage =
                            getString(R.string.home_control_detail_output_module_remove_error_message).format(controlName)
                        showErrorDialog(message = errorMessage)
                    })
            })
        }
    }

    fun updateOutputModuleConfiguration(
        configuration: OutputModuleConfigurationModel,
        controlId: Int,
        serialNumber: String
    ) {
        // A success is ignored and nothing is reloaded; only a failure is reported, as a short
        // snackbar shown when the view still exists.
        ValretroApi.instance.updateStateControlForOutputModule(ValretroPreferenceModel.activeServiceLocation.id,
            serialNumber,
            controlId,
            configuration
        )
            .bindToLifecycle(this@OutputModuleControlDetailFragment)
            .subscribe({ }, {
                view?.run {
                    showSnackBar(it, this, R.string.home_control_output_module_update_state_error, duration = Snackbar.LENGTH_SHORT)
                }
            })
    }

    private fun updateOutputModuleControlFavorite(control: OutputModuleControlModel) {
        // Sends only the favourite flag; updateFavourite has already flipped it on control when
        // this runs.
        val updateModel = OutputModuleControlModel(favourite = control.favourite)

        safeLet(control.serialNumber, control.id) { serialNumber, id ->
            updateOutputModuleControl(serialNumber, id, updateModel)
        }
    }

    private fun updateOutputModuleControl(serialNumber: String, controlId: Int, outputModuleControl: OutputModuleControlModel) {
        // On success, initBehaviour refetches the control and scenes, so the screen shows the
        // server's values; on failure, a snackbar appears only if the view is still there.
        ValretroApi.instance.updateOutputModuleOutput(ValretroPreferenceModel.activeServiceLocation.id, serialNumber, controlId, outputModuleControl
        )
            .bindToLifecycle(this@OutputModuleControlDetailFragment)
            .subscribe({ initBehaviour() }, {
                it.printStackTrace()
                view?.run {
                    showSnackBar(it, this, R.string.home_control_detail_output_module_update_error, duration = Snackbar.LENGTH_SHORT)
                }
            })
    }

    /*
     * Menu
     */
    override fun optionsMenu(): Int {
        // The favourite action sends an update only when the stored preferences allow actions;
        // otherwise the read-only error is shown.
        addOptionsMenu(R.id.menu_favourite) {
            if (ValretroPreferenceModel.canPerformAction()) {
                updateFavourite()
            } else {
                showReadOnlyError()
            }
        }

        return R.menu.menu_home_control_device_detail
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        favouriteMenuItem = menu.findItem(R.id.menu_favourite)
        // The menu can be built before or after loadData finishes, so the icon is also set here
        // from control; a missing control shows the empty icon.
        updateFavouriteIcon(control?.favourite ?: false)
    }

    private fun updateFavouriteIcon(isFavourite: Boolean?) {
        // A null flag is treated as not favourite.
        favouriteMenuItem?.setIcon(
            when (isFavourite ?: false) {
                true -> R.drawable.ic_favourite_filled
                false -> R.drawable.ic_favourite_empty
            }
        )
    }

    private fun updateFavourite() {
        // Favourite is flipped only while the request is built, then restored, so the local value
        // changes only through the reload after a successful update. A null favourite stays null,
        // because ?.not() skips it.
        control?.run { this.favourite = this.favourite?.not() }
        control?.run { updateOutputModuleControlFavorite(this) }
        control?.run { this.favourite = this.favourite?.not() }
    }

    override fun updateOutputModuleState(
        outputModuleControl: OutputModuleControlModel,
        name: OutputModuleOutputControlConfigurationNameEnumModel
    ) {
        // Picks the first configuration whose name enum matches the requested name; with no match,
        // or no configurations at all, the value is null.
        val configuration = outputModuleControl.configurations
            ?.firstOrNull { it.getNameEnum() == name }

        safeLet(configuration, outputModuleControl.id, outputModuleControl.serialNumber) { config, id, serial ->
            updateOutputModuleConfiguration(config, id, serial)
        }
    }

    override fun didTapConnectedAutomationScene(automationScene: AutomationSceneModel) {
        // Only reusable == true opens the scene detail. False or null falls back to the automation
        // detail, and a scene without an id does nothing.
        if (automationScene.reusable == true) {
            coordinator.onGotoAutomationSceneDetail(automationScene)
        } else {
            automationScene.id?.let { coordinator.onGotoAutomationDetailWithAutomationSceneId(it) }
        }
    }
}
