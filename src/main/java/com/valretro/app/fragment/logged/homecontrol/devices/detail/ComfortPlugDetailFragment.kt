/*
 * Shows the detail screen for one comfort plug. It fetches the plug by id and then the scenes
 * linked to it, and only after that second request ends, in success or failure, builds a
 * ComfortPlugDetailViewModel whose items fill a new adapter. The view model calls back through the
 * listener methods to change the plug's state, rename it, toggle its accelerometer, delete it or
 * open a linked scene. Each API call is bound to the fragment lifecycle, and most successes end
 * with a view model rebuild and an adapter redraw. The favourite toggle flips the shared
 * comfortPlug in memory before the request and flips it back if the request fails.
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
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.homecontrol.devices.HomeControlDeviceDetailAdapter
import com.valretro.app.coordinator.logged.homecontrol.HomeControlDetailCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.deleteControllableNode
import com.valretro.app.service.api.method.getAutomationScenesForControllableNode
import com.valretro.app.service.api.method.getPlug
import com.valretro.app.service.api.method.getScenes
import com.valretro.app.service.api.method.updatePlug
import com.valretro.app.service.api.method.updatePlugState
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.storage.canPerformAction
import com.valretro.app.view.recyclerview.decoration.HomeControlDetailItemDecorator
import com.valretro.app.viewmodel.homecontrol.devices.detail.ComfortPlugDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_home_control_device_detail.*
import kotlinx.android.synthetic.main.fragment_home_control_device_detail.view.*

class ComfortPlugDetailFragment : BaseValretroFragment(), ComfortPlugDetailListener {

    companion object {

        val TAG = toString()

        /**
         * The id is set straight on the instance, so it has to be set before loadData reads it;
         * reading a lateinit that was never set throws UninitializedPropertyAccessException.
         */
        fun newInstance(id: String): ComfortPlugDetailFragment {
            val fragment = ComfortPlugDetailFragment()
            fragment.id = id
            return fragment
        }

    }

    // Starts as an empty adapter, so notifyDataSetChanged has a target before the view model
    // exists; initViewModel swaps in a filled one.
    private var adapter = HomeControlDeviceDetailAdapter()
    var comfortPlug: PlugModel? = null
    lateinit var coordinator: ComfortPlugDetailNavigationCoordinator
    private var favouriteMenuItem: MenuItem? = null
    // Handed to the view model so it can tell a failed automation scene fetch from an empty
    // result; only the automation path changes it.
    var hasErrorFetchingScenes = false
    lateinit var id: String
    private lateinit var linearLayoutManager: LinearLayoutManager
    private var viewModel: ComfortPlugDetailViewModel? = null

    // Each load fills just one of these two lists, chosen by the location's device type; the other
    // keeps its previous value, which starts empty.
    var connectedScenes = emptyList<SceneModel>()
    var connectedAutomationScenes = emptyList<AutomationSceneModel>()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws if the host activity is not a BaseActivity.
        coordinator = HomeControlDetailCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_control_device_detail, container, false)
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)

        fragment_home_control_device_detail_list.layoutManager = linearLayoutManager
        fragment_home_control_device_detail_list.setErrorView(fragment_home_control_device_detail_list_error)
        fragment_home_control_device_detail_list.setLoaderView(fragment_home_control_device_detail_loader)
        // Retry reruns the whole chain, starting again with the plug fetch.
        fragment_home_control_device_detail_list_error.setErrorButtonOnClickListener { initBehaviour() }

        val itemDecorator = HomeControlDetailItemDecorator(fragment_home_control_device_detail_list.context)
        fragment_home_control_device_detail_list.addItemDecoration(itemDecorator)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        loadData()
    }

    override fun loadData() {
        // If this fetch fails, the list shows the error and no scene fetch is made.
        ValretroApi.instance.getPlug(id)
                .bindToLifecycle(this)
                .subscribe({
                    comfortPlug = it
                    updateToolbarTitle(title = it.name)
                    updateFavouriteIcon(it.favourite)
                    // A null deviceType fails the == true test, so it takes the older scenes
                    // endpoint along with every non-Infinity type.
                    if (ValretroPreferenceModel.activeServiceLocation.deviceType?.isInfinity() == true) {
                        loadAutomationScenes()
                    } else {
                        loadOldScenes()
                    }
                }, {
                    fragment_home_control_device_detail_list.error(it)
                })
    }

    private fun loadAutomationScenes() {
        ValretroApi.instance.getAutomationScenesForControllableNode(ValretroPreferenceModel.activeServiceLocation.id, id)
                .bindToLifecycle(this)
                .subscribe({
                    connectedAutomationScenes = it
                    hasErrorFetchingScenes = false
                    initViewModel()
                }, {
                    // A failure still builds the view model, with no scenes and the error flag
                    // set, so the plug's own rows still show.
                    connectedAutomationScenes = emptyList()
                    hasErrorFetchingScenes = true
                    initViewModel()
                })
    }

    private fun loadOldScenes() {
        ValretroApi.instance.getScenes(id)
                .bindToLifecycle(this)
                .subscribe({ scenes ->
                    connectedScenes = scenes
                    initViewModel()
                }, {
                    // Unlike the automation path, this failure leaves hasErrorFetchingScenes
                    // unchanged.
                    connectedScenes = emptyList()
                    initViewModel()
                })
    }

    private fun initViewModel() {
        this.comfortPlug?.let {
            // loadData sets comfortPlug before either scene load starts; the fallback below runs
            // when no plug is held.
            viewModel = ComfortPlugDetailViewModel(it, connectedScenes, connectedAutomationScenes, hasErrorFetchingScenes, context, this, coordinator)
            // The !! holds because viewModel was assigned on the line above; a new adapter is made
            // on every reload.
            this.adapter = HomeControlDeviceDetailAdapter(viewModel!!.items)
            view?.fragment_home_control_device_detail_list?.adapter = this.adapter
            // With zero items the list is told it has no content.
            fragment_home_control_device_detail_list.hasContent(viewModel!!.items.count() > 0)
        }
                ?: fragment_home_control_device_detail_list.error(null)

    }

    override fun updatePlugStatus(plugId: String, action: PlugActionEnumModel) {
        // Read-only sessions get an error instead of a request; the favourite menu action uses the
        // same check.
        if (!ValretroPreferenceModel.canPerformAction()) {
            showReadOnlyError()
        } else {
            ValretroApi.instance.updatePlugState(plugId, action)
                    .bindToLifecycle(this)
                    .subscribe({

                        viewModel?.rebuild()
                        this.adapter.notifyDataSetChanged()
                    }, { throwable ->
                        view?.let { showSnackBar(throwable, it, R.string.home_control_device_update_error, duration = -1) }
                        // On failure there is no rebuild, so the rows redraw from the unchanged
                        // view model state.
                        this.adapter.notifyDataSetChanged()
                    })
        }
    }

    override fun updatePlugName(plug: PlugModel) {
        ValretroApi.instance.updatePlug(plug)
                .bindToLifecycle(this)
                .subscribe({

                    viewModel?.rebuild()
                    // The title takes the name from the plug that was sent, not from a server
                    // response.
                    updateToolbarTitle(title = plug.name)
                    this.adapter.notifyDataSetChanged()
                }, { throwable ->
                    view?.let { showSnackBar(throwable, it, R.string.home_control_device_name_error, duration = -1) }
                })
    }

    override fun updateAccelerometer(plug: PlugModel) {
        ValretroApi.instance.updatePlug(plug)
                .bindToLifecycle(this)
                .subscribe({

                    viewModel?.rebuild()
                    this.adapter.notifyDataSetChanged()
                }, { throwable ->
                    view?.let { showSnackBar(throwable, it, R.string.home_control_valretro_switch_accelerometer_error, duration = -1) }
                })
    }

    override fun deleteComfortPlug(plugId: String) {
        // Deletion starts only after the user confirms. Success navigates back to the overview;
        // failure shows an error dialog and keeps this screen.
        this.showAlertDialog(
                messageId = R.string.home_control_comfort_plug_delete_message,
                positiveMethod = {
                    ValretroApi.instance.deleteControllableNode(plugId)
                            .bindToLifecycle(this)
                            .subscribe({

                                // Go back to list
                                coordinator.onGotoBackToSmartDevicesOverview()
                            }, {
                                showErrorDialog(R.string.home_control_comfort_plug_delete_message_error)
                            })
                }
        )
    }

    override fun didTapConnectedAutomationScene(automationScene: AutomationSceneModel) {
        // A reusable value of false or null takes the else branch, and a scene with a null id is
        // ignored there.
        if (automationScene.reusable == true) {
            // Reusable scene, shown in the reusable scene detail screen
            coordinator.onGotoAutomationSceneDetail(automationScene)
        } else {
            // Go to automation detail this scene is linked to
            automationScene.id?.let { sceneId ->
                coordinator.onGotoAutomationDetailWithAutomationSceneId(sceneId)
            }
        }
    }

    private fun updatePlugFavourite(plug: PlugModel) {
        // comfortPlug was already flipped by updateFavourite. On failure the error branch flips
        // the same object back: true is sent as false, the call fails, and it is restored to true.
        // The icon changes only on success, so it needs no undo.
        ValretroApi.instance.updatePlug(plug)
                .bindToLifecycle(this)
                .subscribe({
                    // If favourite is null, a successful call changes neither the icon nor the
                    // list.
                    plug.favourite?.let {
                        updateFavouriteIcon(it)

                        this.adapter.notifyDataSetChanged()
                        // No rebuild needed; the in-memory plug already holds the new state
                    }
                }, { throwable ->
                    plug.favourite = plug.favourite?.not()
                    view?.let { showSnackBar(throwable, it, R.string.home_control_detail_favourite_comfort_plug_error_message, duration = -1) }
                })
    }

    override fun rebuild() {
        viewModel?.rebuild()
        this.adapter.notifyDataSetChanged()
    }

    override fun optionsMenu(): Int {
        addOptionsMenu(R.id.menu_favourite) {
            // The favourite action runs only when the session may perform actions.
            if (ValretroPreferenceModel.canPerformAction()) {
                updateFavourite()
            } else {
                showReadOnlyError()
            }
        }
        // The click handler is registered before the menu resource id is returned.
        return R.menu.menu_home_control_device_detail
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        favouriteMenuItem = menu.findItem(R.id.menu_favourite)
        // The menu can appear before the plug loads; then the icon starts empty. Calls to
        // updateFavouriteIcon made before this point do nothing, because favouriteMenuItem is
        // still null.
        updateFavouriteIcon(this.comfortPlug?.favourite ?: false)
    }

    private fun updateFavouriteIcon(isFavourite: Boolean?) {
        // A null value is shown as not favourite.
        val icon = if (isFavourite == true) {
            R.drawable.ic_favourite_filled
        } else {
            R.drawable.ic_favourite_empty
        }
        favouriteMenuItem?.setIcon(icon)
    }

    private fun updateFavourite() {
        // true becomes false and false becomes true; a null favourite stays null and is still
        // sent.
        val newFavouriteValue = this.comfortPlug?.favourite?.not()
        comfortPlug?.favourite = newFavouriteValue
        comfortPlug?.let { plugModel -> updatePlugFavourite(plugModel) }
    }
}
