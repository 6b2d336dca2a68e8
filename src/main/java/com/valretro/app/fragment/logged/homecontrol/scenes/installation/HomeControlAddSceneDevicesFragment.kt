/*
 * A step of the add-scene wizard where the user picks which plugs a scene controls and then saves
 * the scene. newInstance supplies the progress state and the scene, and onCreateView hands both to
 * a HomeControlAddSceneCoordinator. initViews wires the list's loader, empty and error views, and
 * initBehaviour loads the plugs. Each load builds a view model that reports toggles through
 * selectDevice, which edits scene.connectedDevices in place. The view model also exposes the
 * progress view's continue and back streams. On continue the scene is created or updated on the
 * API, and location scenes get a geofence before the coordinator finishes.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddSceneCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.fragment.logged.homecontrol.devices.DeviceSelectApiListener
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.plugs
import com.valretro.app.service.api.method.createScene
import com.valretro.app.service.api.method.updateScene
import com.valretro.app.service.geofence.GeofenceManager
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.homecontrol.scenes.installation.HomeControlAddSceneDevicesViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_home_control_scene_add_devices.view.*

class HomeControlAddSceneDevicesFragment : BaseValretroFragment(), DeviceSelectApiListener {

    // Turned off here; going back from this step uses the progress view's back stream instead,
    // which initBehaviour routes to onBackPressed.
    override var isBackArrowEnabled = false

    // Assigned in onCreateView to a HomeControlAddSceneCoordinator and used for finishing and
    // cancelling, so neither works before the view is created.
    lateinit var coordinator: HomeControlAddSceneDevicesNavigationCoordinator

    // Rebuilt on every successful plug load, including retries from the error button, so it
    // reflects only the latest list.
    lateinit var viewModel: HomeControlAddSceneDevicesViewModel

    // Both must be set, by newInstance or by the state saver's restore, before onCreateView reads
    // them; otherwise Kotlin throws on the uninitialized lateinit.
    lateinit var progress: GenericProgressModel
    // Shared by reference with the coordinator and the view model; selectDevice edits this object,
    // and this same object is what createScene or updateScene sends.
    lateinit var scene: SceneModel

    // Created once with the fragment, so retries replace its items instead of attaching a new
    // adapter.
    private var adapter = GeneralListItemAdapter()

    private lateinit var linearLayoutManager: LinearLayoutManager

    companion object {
        val TAG: String = HomeControlAddSceneDevicesFragment.toString()

        fun newInstance(progress: GenericProgressModel, scene: SceneModel): HomeControlAddSceneDevicesFragment {
            val fragment =
                HomeControlAddSceneDevicesFragment()
            // The values go into fields, not into fragment arguments, so after recreation they
            // come back only through the state saver's restore.
            fragment.progress = progress
            fragment.scene = scene

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cast requires the host activity to be a BaseActivity; any other host throws
        // ClassCastException.
        coordinator = HomeControlAddSceneCoordinator(activity as BaseActivity).apply {
            addSceneProgress = progress
            addScene = scene
        }

        return inflater.inflate(R.layout.fragment_home_control_scene_add_devices, container, false)
    }

    override fun initViews() {
        super.initViews()

        requireView().fragment_home_control_scene_add_devices_progress_view.updateWithGenericProgressViewContent(progress)

        // On a fresh fragment the adapter is still empty, so the list starts without content until
        // initBehaviour calls hasContent after loading.
        requireView().fragment_home_control_scene_add_devices_list.initViewState(adapter.items.isNotEmpty())

        requireView().fragment_home_control_scene_add_devices_list.adapter = adapter
        linearLayoutManager = LinearLayoutManager(activity)
        requireView().fragment_home_control_scene_add_devices_list.layoutManager = linearLayoutManager

        requireView().fragment_home_control_scene_add_devices_empty.visibility = View.GONE
        // Retry puts the list back into loading and reruns the whole plug fetch, which builds a
        // new view model with new subscriptions.
        requireView().fragment_home_control_scene_add_devices_error.setErrorButtonOnClickListener {
            requireView().fragment_home_control_scene_add_devices_list.isLoading(true)
            initBehaviour()
        }

        // Init the list
        val decorator = GeneralItemDecorator(context = requireView().fragment_home_control_scene_add_devices_list.context,
            dividerResId = R.drawable.list_item_divider_transparent)
        requireView().fragment_home_control_scene_add_devices_list.addItemDecoration(decorator)
        // Registers the views the list switches between when isLoading, hasContent or error is
        // called on it.
        requireView().fragment_home_control_scene_add_devices_list.setLoaderView(requireView().fragment_home_control_scene_add_devices_loader)
        requireView().fragment_home_control_scene_add_devices_list.setEmptyView(requireView().fragment_home_control_scene_add_devices_empty)
        requireView().fragment_home_control_scene_add_devices_list.setErrorView(requireView().fragment_home_control_scene_add_devices_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The plug request is bound to the fragment lifecycle, so its callbacks stop arriving once
        // that lifecycle ends.
        ValretroApi.instance
            .plugs
            .bindToLifecycle(this)
            .subscribe(
                { valretroPlugModelList ->
                    viewModel = HomeControlAddSceneDevicesViewModel(
                        valretroPlugModelList,
                        R.string.home_control_scene_add_devices_title,
                        scene,
                        this,
                        requireView().fragment_home_control_scene_add_devices_progress_view.observeContinueChanges,
                        requireView().fragment_home_control_scene_add_devices_progress_view.observeBackChanges
                    )

                    // Replaces the whole item list and redraws everything, since the new view
                    // model may differ in size from the previous one.
                    adapter.items = viewModel.items
                    adapter.notifyDataSetChanged()

                    // Scenes flagged isNew are created and others updated; after success either
                    // path finishes through the coordinator with the local scene.
                    viewModel.observeContinueChanges?.subscribe({
                        // Actions depending on if the scene needs to be updated or created
                        if (scene.isNew) {
                            ValretroApi.instance
                                .createScene(scene)
                                .subscribe(
                                    { createdScene ->
                                        if (createdScene.category == AutomationTypeEnumModel.LOCATION) {
                                            // Location-category scenes also need a geofence keyed
                                            // by the active service location id from preferences;
                                            // this is skipped when the fragment is no longer
                                            // attached to an activity.
                                            activity?.let { ctx ->
                                                val id = ValretroPreferenceModel.getActiveServiceLocation().id
                                                // The geofence receives the scene returned by the
                                                // server, not the local one.
                                                GeofenceManager(ctx).addSceneGeofence(serviceLocationId = id, scene = createdScene)
                                            }
                                        }

                                        coordinator.onGoToFinish(scene)
                                    },
                                    {
                                        // On failure a short snackbar is shown only while the
                                        // fragment still has a view; the user stays on this step
                                        // and can press continue again.
                                        view?.let { view ->
                                            showSnackBar(it, view, R.string.home_control_scene_create_scene_error, duration = Snackbar.LENGTH_SHORT)
                                        }
                                    }
                                )
                        } else {
                            ValretroApi.instance
                                .updateScene(scene)
                                .subscribe(
                                    {
                                        // For updates the response is not read, so the local
                                        // scene's category decides whether a geofence is
                                        // registered.
                                        if (scene.category == AutomationTypeEnumModel.LOCATION) {
                                            activity?.let { ctx ->
                                                val id = ValretroPreferenceModel.getActiveServiceLocation().id
                                                GeofenceManager(ctx).addSceneGeofence(serviceLocationId = id, scene = scene)
                                            }
                                        }

                                        coordinator.onGoToFinish(scene)
                                    },
                                    {
                                        view?.let { view ->
                                            showSnackBar(it, view, R.string.home_control_scene_update_scene_error, duration = Snackbar.LENGTH_SHORT)
                                        }
                                    }
                                )
                        }
                    })

                    // Back from the progress view maps to the activity's back press and does
                    // nothing if the fragment is detached.
                    viewModel.observeBackChanges?.subscribe {
                        activity?.onBackPressed()
                    }

                    // Content is reported only for more than one item: with 1 item
                    // hasContent(false) shows the empty view, and with 3 items it is true.
                    requireView().fragment_home_control_scene_add_devices_list.hasContent(viewModel.items.size > 1)
                },
                { requireView().fragment_home_control_scene_add_devices_list.error(it) }
            )
    }

    // region INTERFACE: DeviceSelectApiListener

    override fun selectDevice(plug: PlugModel, selected: Boolean) {
        // The plug id is added or removed in place, so the selection travels with the scene with
        // no separate copy.
        if (selected) {
            scene.connectedDevices.add(plug.id)
        } else if (!selected) {
            scene.connectedDevices.remove(plug.id)
        }
    }

    // endregion

    // region - OPTIONS MENU

    override fun optionsMenu(): Int {
        // Registers the cancel handler before returning the menu resource that contains it;
        // cancelling is left to the coordinator.
        addOptionsMenu(R.id.menu_cancel) {
            coordinator.onCancel()
        }

        return R.menu.menu_cancel
    }

    // endregion - OPTIONS MENU
}
