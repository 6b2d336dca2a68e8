/*
 * Shows the detail screen for one switch, identified by id, and lets the user edit it. loadData
 * fetches the plug first, then fetches its connected scenes from one of two APIs chosen by the
 * active service location's device type; only after that does initViewModel build the view model
 * whose items feed the list adapter. User actions come back through the listener callbacks, and
 * each one sends an update request. On success it rebuilds the view model and refreshes the
 * adapter; on failure it shows a snackbar or an error dialog. Favourite, learn mode and category
 * edits change the cached valretroSwitch before their request, and favourite and learn mode put
 * the old value back if the request fails.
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
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.homecontrol.LearnWithSwitchStatus
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.clearValretroSwitchData
import com.valretro.app.service.api.method.deleteControllableNode
import com.valretro.app.service.api.method.getAutomationScenesForControllableNode
import com.valretro.app.service.api.method.getPlug
import com.valretro.app.service.api.method.getScenes
import com.valretro.app.service.api.method.updatePlug
import com.valretro.app.service.api.method.updatePlugState
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.decoration.HomeControlDetailItemDecorator
import com.valretro.app.viewmodel.homecontrol.devices.detail.ValretroSwitchDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_home_control_device_detail.*

class ValretroSwitchDetailFragment : BaseValretroFragment(), ValretroSwitchDetailListener {

    companion object {
        // String form of the companion object itself
        val TAG: String = toString()

        /**
         * The id must be set before the fragment loads, because loadData and the scene requests
         * read it and a lateinit property throws if it is read while unset.
         */
        fun newInstance(id: String): ValretroSwitchDetailFragment {
            val fragment = ValretroSwitchDetailFragment()
            fragment.id = id
            return fragment
        }
    }

    // Id of the plug shown here, set by newInstance or by the state saver on restore.
    lateinit var id: String

    // Cached plug from the last successful getPlug. It stays null until that request succeeds, and
    // the edit methods change this instance in place.
    var valretroSwitch: PlugModel? = null

    // Filled only on the older-API branch; otherwise it stays empty.
    var connectedScenes: List<SceneModel> = emptyList()

    // Filled only on the automation branch; otherwise it stays empty.
    var connectedAutomationScenes: List<AutomationSceneModel> = emptyList()

    // Set only by the automation branch, so the view model can still build and show that scenes
    // failed to load.
    var hasErrorFetchingScenes: Boolean = false

    private var viewModel: ValretroSwitchDetailViewModel? = null

    // Starts as an empty adapter and is replaced in initViewModel, so callbacks that notify it
    // before data has loaded act on this empty instance.
    private var adapter = HomeControlDeviceDetailAdapter()

    private lateinit var linearLayoutManager: LinearLayoutManager

    private var favouriteMenuItem: MenuItem? = null

    lateinit var coordinator: ComfortPlugDetailNavigationCoordinator

    // The coordinator needs the host activity, so it is created here; the cast throws if the host
    // is not a BaseActivity.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        coordinator = HomeControlDetailCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_control_device_detail, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // The menu may be created before or after loadData succeeds. updateFavouriteIcon does
        // nothing while favouriteMenuItem is null, so this call sets the icon for the case where
        // the data arrived first.
        favouriteMenuItem = menu.findItem(R.id.menu_favourite)
        updateFavouriteIcon(valretroSwitch?.favourite == true)
    }

    override fun optionsMenu(): Int {
        // In read-only mode the favourite tap only shows an error and sends no request.
        addOptionsMenu(R.id.menu_favourite, {
            if (ValretroPreferenceModel.canPerformAction()) {
                updateFavourite()
            } else {
                showReadOnlyError()
            }
        })

        return R.menu.menu_home_control_device_detail
    }

    override fun initViews() {
        super.initViews()
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_home_control_device_detail_list.layoutManager = linearLayoutManager
        fragment_home_control_device_detail_list.setErrorView(fragment_home_control_device_detail_list_error)
        fragment_home_control_device_detail_list.setLoaderView(fragment_home_control_device_detail_loader)
        // Retry reruns the whole plug-then-scenes chain from the start.
        fragment_home_control_device_detail_list_error.setErrorButtonOnClickListener(View.OnClickListener {
            initBehaviour()
        })

        val itemDecoration = HomeControlDetailItemDecorator(fragment_home_control_device_detail_list.context)
        fragment_home_control_device_detail_list.addItemDecoration(itemDecoration)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        loadData()
    }

    // Chains the requests: getPlug, then one scene request, then initViewModel. A plug failure
    // shows the list's error view, and no scene request is made.
    override fun loadData() {
        ValretroApi.instance.getPlug(id)
                .bindToLifecycle(this)
                .subscribe({ valretroSwitch ->
                    this.valretroSwitch = valretroSwitch
                    updateToolbarTitle(title = valretroSwitch.name)
                    updateFavouriteIcon(valretroSwitch.favourite)

                    // depending on if it's old or new set of apis
                    when (ValretroPreferenceModel.getActiveServiceLocation().deviceType?.isInfinity()) {
                        true -> loadAutomationScenes()
                        else -> loadOldScenes()
                    }

                }) { throwable -> fragment_home_control_device_detail_list.error(throwable) }
    }

    private fun loadAutomationScenes() {
        ValretroApi.instance.getAutomationScenesForControllableNode(
                serviceLocationId = ValretroPreferenceModel.getActiveServiceLocation().id, plugId = id
        )
                .bindToLifecycle(this)
                .subscribe({ response ->
                    this.connectedAutomationScenes = response
                    // Clears any error flag left by an earlier failed load, for example before a
                    // retry.
                    this.hasErrorFetchingScenes = false
                    initViewModel()

                }) { throwable ->
                    // let the app still work, but show an error message as
                    // connected scenes can't be loaded.
                    this.connectedAutomationScenes = emptyList()
                    this.hasErrorFetchingScenes = true
                    initViewModel()
                }
    }

    private fun loadOldScenes() {
        ValretroApi.instance.getScenes(
                plugId = id
        )
                .bindToLifecycle(this)
                .subscribe({ response ->
                    this.connectedScenes = response
                    initViewModel()

                }) { throwable ->
                    // let the app still work without connected scenes
                    this.connectedScenes = emptyList()
                    initViewModel()
                }
    }

    // Runs after either scene request finishes, whether it succeeded or failed; by then
    // valretroSwitch has been set by loadData.
    private fun initViewModel() {
        val valretroSwitch = this.valretroSwitch

        if (valretroSwitch != null) {
            val viewModel = ValretroSwitchDetailViewModel(
                    switch = valretroSwitch,
                    connectedScenes = this.connectedScenes,
                    connectedAutomationScenes = this.connectedAutomationScenes,
                    hasErrorFetchingScenes = this.hasErrorFetchingScenes,
                    context = context,
                    listener = this,
                    coordinator = this.coordinator
            )
            this.viewModel = viewModel
            // A new adapter is needed because each view model has its own items list.
            adapter = HomeControlDeviceDetailAdapter(viewModel.items)
            fragment_home_control_device_detail_list?.adapter = adapter
            // Reports whether there is anything to show, based on the item count.
            fragment_home_control_device_detail_list.hasContent(viewModel.items.size > 0)

        } else {
            // Falls back to the error view with no throwable when no plug is cached.
            fragment_home_control_device_detail_list.error(null)
        }
    }

    /**
     * Update the switch name
     */
    override fun updateSwitchName(switch: PlugModel) {
        // The switch passed in already carries the new name. On success the view model is rebuilt,
        // and the toolbar title takes the new name.
        ValretroApi.instance.updatePlug(switch)
                .bindToLifecycle(this)
                .subscribe({ _ ->
                    this.viewModel?.rebuild()
                    updateToolbarTitle(title = switch.name)
                    adapter.notifyDataSetChanged()
                }) { throwable ->
                    this.view?.let {
                        showSnackBar(throwable, it, R.string.home_control_device_name_error, duration = Snackbar.LENGTH_SHORT)
                    }
                }
    }

    /**
     * Update the status of the switch
     * @param switchId
     * @param action
     */
    override fun updateSwitchStatus(switchId: String, action: PlugActionEnumModel) {
        // In read-only mode no request is sent. On failure the list is refreshed so rows are
        // redrawn from the current model data.
        if (ValretroPreferenceModel.canPerformAction()) {
            ValretroApi.instance.updatePlugState(switchId, action)
                    .bindToLifecycle(this)
                    .subscribe({ }) { throwable ->
                        this.view?.let {
                            showSnackBar(throwable, it, R.string.home_control_device_update_error, duration = Snackbar.LENGTH_SHORT)
                        }
                        adapter.notifyDataSetChanged()
                    }
        } else {
            showReadOnlyError()
        }
    }

    /**
     * Update the learn mode of the Valretro Switch
     * @param enabled
     */
    override fun updateLearnWith(enabled: Boolean) {
        // Turning learn mode on is sent at once, while turning it off first asks for confirmation.
        if (enabled) {
            updatePlugWithLearnStatus(LearnWithSwitchStatus.ON)
        } else {
            showAlertDialog(
                    messageId = R.string.home_control_detail_switch_learn_mode_warning_question,
                    positiveMethod = {
                        updatePlugWithLearnStatus(LearnWithSwitchStatus.OFF)
                    },
                    negativeMethod = {
                        // revert switch to initial state, because we abort action call
                        adapter.notifyDataSetChanged()
                    })
        }
    }

    private fun updatePlugWithLearnStatus(learnWithSwitchStatus: LearnWithSwitchStatus) {
        // If learn is null, the status is not set, but the switch is still sent to the API. The
        // cached model is changed before the request and gets its previous status back if it fails.
        val learn = valretroSwitch?.learn
        // The old status is kept for rollback. For example, if the status was ON and OFF is
        // requested, a failed request sets it back to ON.
        val previousStatus = learn?.status
        learn?.status = learnWithSwitchStatus
        valretroSwitch?.learn = learn

        valretroSwitch?.let {
            // Sends the whole cached plug with the changed learn status.
            ValretroApi.instance.updatePlug(it)
                    .bindToLifecycle(this)
                    .subscribe({ _ ->
                        viewModel?.rebuild()
                        adapter.notifyDataSetChanged()
                    }) { throwable ->
                        this.view?.let { view ->
                            showSnackBar(throwable, view, R.string.home_control_detail_switch_learn_mode_error, duration = Snackbar.LENGTH_LONG)
                        }
                        // Restores the status on the same learn object that was changed before the
                        // request.
                        learn?.status = previousStatus
                        viewModel?.rebuild()
                        adapter.notifyDataSetChanged()
                    }
        }
    }

    override fun updateAccelerometer(switch: PlugModel) {
        // The switch passed in already holds the new accelerometer setting. On success the view
        // model is rebuilt and the list refreshed.
        ValretroApi.instance.updatePlug(switch)
                .bindToLifecycle(this)
                .subscribe({ _ ->
                    viewModel?.rebuild()
                    adapter.notifyDataSetChanged()

                }) { throwable ->
                    this.view?.let {
                        showSnackBar(throwable, it, R.string.home_control_valretro_switch_accelerometer_error, duration = Snackbar.LENGTH_SHORT)
                    }
                }
    }

    override fun clearDataValretroSwitch(switchId: String) {
        // The data is cleared only after the user confirms. Success gives no feedback, and failure
        // shows an error dialog.
        showAlertDialog(
                messageId = R.string.home_control_detail_switch_clear_data_warning,
                positiveMethod = {
                    ValretroApi.instance.clearValretroSwitchData(switchId)
                            .bindToLifecycle(this)
                            .subscribe({ }) { _ ->
                                showErrorDialog(messageId = R.string.home_control_detail_switch_clear_data_error_message)
                            }
                })
    }

    override fun deleteValretroSwitch(switchId: String) {
        // After a confirmed delete succeeds, it navigates back to the devices overview, since this
        // node no longer exists.
        showAlertDialog(
                messageId = R.string.home_control_valretro_switch_delete_message,
                positiveMethod = {
                    ValretroApi.instance.deleteControllableNode(switchId)
                            .bindToLifecycle(this)
                            .subscribe({ _ ->
                                coordinator.onGotoBackToSmartDevicesOverview()
                            }) { _ ->
                                showErrorDialog(messageId = R.string.home_control_valretro_switch_delete_message_error)
                            }
                })
    }

    // Expects favourite to be flipped already by updateFavourite. For example, false becomes true
    // before the request, and a failure flips it back to false. A null favourite stays null and
    // the icon is not updated.
    private fun updateSwitchFavourite(selectedSwitch: PlugModel) {
        ValretroApi.instance.updatePlug(selectedSwitch)
                .bindToLifecycle(this)
                .subscribe({ _ ->
                    selectedSwitch.favourite?.let {
                        updateFavouriteIcon(it)
                        adapter.notifyDataSetChanged()
                    }
                }) { throwable ->
                    selectedSwitch.favourite = selectedSwitch.favourite?.not()
                    this.view?.let {
                        showSnackBar(throwable, it, R.string.home_control_detail_favourite_comfort_plug_error_message, duration = Snackbar.LENGTH_SHORT)
                    }
                }
    }

    // The category is set on the cached plug before the request, and failure only shows a
    // snackbar.
    fun updateCategory(selected: ApplianceCategoryEnumModel) {
        valretroSwitch?.category = selected
        valretroSwitch?.let { switch ->
            ValretroApi.instance.updatePlug(switch)
                    .bindToLifecycle(this)
                    .subscribe({ _ ->
                        viewModel?.rebuild()
                        adapter.notifyDataSetChanged()

                    }) { throwable ->
                        this.view?.let {
                            showSnackBar(throwable, it, R.string.home_control_device_category_error, duration = Snackbar.LENGTH_SHORT)
                        }
                    }
        }
    }

    override fun didTapConnectedAutomationScene(automationScene: AutomationSceneModel) {
        // Only reusable == true opens the scene detail. False or null opens the automation detail
        // by scene id, and nothing happens if the id is null.
        if (automationScene.reusable == true) {
            // do coordinate to scene detail
            this.coordinator.onGotoAutomationSceneDetail(automationScene = automationScene)
        } else {
            automationScene.id?.let { automationId ->
                this.coordinator.onGotoAutomationDetailWithAutomationSceneId(automationSceneId = automationId)
            }
        }
    }

    // Lets the view model's items trigger a rebuild and refresh of the list.
    override fun rebuild() {
        viewModel?.rebuild()
        adapter.notifyDataSetChanged()
    }

    // Does nothing until the menu has been created. A null or false value shows the empty icon.
    private fun updateFavouriteIcon(isFavourite: Boolean?) {
        favouriteMenuItem?.let {
            it.setIcon(when (isFavourite) {
                true -> R.drawable.ic_favourite_filled
                else -> R.drawable.ic_favourite_empty
            })
        }
    }

    private fun updateFavourite() {
        // Flips favourite on the cached plug before sending it; a null favourite stays null.
        val favourite = valretroSwitch?.favourite
        valretroSwitch?.favourite = favourite?.not()
        valretroSwitch?.let { updateSwitchFavourite(it) }
    }
}
