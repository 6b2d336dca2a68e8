/*
 * Shows one scene's details: initBehaviour fetches the scene by sceneId, loadDevices then fetches
 * its devices, and initViewModel builds a view model whose items feed a new RecyclerView adapter
 * and whose title sets the toolbar. The fragment is also the view model's listener, so delete,
 * rename and unlink requests come back here, call the API, and then redraw the list or navigate.
 * Navigation goes through a coordinator made in onAttach, and sceneId must be set, through
 * newInstance or state restore, before initBehaviour runs.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.homecontrol.scenes.HomeControlSceneDetailAdapter
import com.valretro.app.coordinator.logged.etc.ScenesControlCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.deleteScene
import com.valretro.app.service.api.method.getDevices
import com.valretro.app.service.api.method.getScene
import com.valretro.app.service.api.method.unlinkPlugToScene
import com.valretro.app.service.api.method.updateScene
import com.valretro.app.service.geofence.GeofenceManager
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.decoration.HomeControlDetailItemDecorator
import com.valretro.app.viewmodel.homecontrol.scenes.HomeControlSceneDetailViewModel
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_home_control_scene_detail.*

class HomeControlSceneDetailFragment : BaseValretroFragment(), SceneDetailApiListener {

    companion object {
        val TAG = toString()

        /**
         * sceneId is lateinit, so building the fragment any other way makes initBehaviour throw
         * UninitializedPropertyAccessException when it reads it.
         */
        fun newInstance(sceneId: String) = HomeControlSceneDetailFragment().apply {
            this.sceneId = sceneId
        }
    }

    private lateinit var linearLayoutManager: LinearLayoutManager
    private var viewModel: HomeControlSceneDetailViewModel? = null
    override var title: String? = null
    lateinit var coordinator: HomeControlSceneDetailNavigationCoordinator
    // Starts as an empty adapter so that notifyDataSetChanged calls made before any view model
    // exists have something to act on.
    private var adapter: HomeControlSceneDetailAdapter = HomeControlSceneDetailAdapter()

    lateinit var sceneId: String
    var scene: SceneModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created here so it exists before any view model is built; the cast throws
        // ClassCastException if the host activity is not a BaseActivity.
        coordinator = ScenesControlCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_home_control_scene_detail, container, false)

    override fun initViews() {
        super.initViews()
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_home_control_scene_detail_list.layoutManager = linearLayoutManager
        fragment_home_control_scene_detail_list.addItemDecoration(HomeControlDetailItemDecorator(fragment_home_control_scene_detail_list.context))
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // The subscription is tied to the list view's lifecycle, so it ends when that view
        // detaches; the loaded scene is kept in scene for the edit menu, delete and state saving.
        ValretroApi.instance.getScene(sceneId).bindToLifecycle(fragment_home_control_scene_detail_list).subscribe {
            this.scene = it
            loadDevices(it)
        }
    }

    override fun loadDevices(scene: SceneModel) {
        // On failure the view model is still built, without a device list, so the screen shows the
        // scene either way.
        ValretroApi.instance.getDevices(sceneId).bindToLifecycle(fragment_home_control_scene_detail_list).subscribe({
            initViewModel(HomeControlSceneDetailViewModel(scene, it, coordinator, this, context))
        }, {
            // Without devices the view model falls back to its default device list
            initViewModel(HomeControlSceneDetailViewModel(scene, coordinator = coordinator, listener = this, context = context))
        })
    }

    private fun initViewModel(model: HomeControlSceneDetailViewModel) {
        viewModel = model
        // Each view model gets its own adapter over its items, which replaces the one shown
        // before.
        adapter = HomeControlSceneDetailAdapter(model.items)
        // The safe call skips the assignment when the list view is absent.
        fragment_home_control_scene_detail_list?.adapter = adapter
        updateToolbarTitle(title = model.title)
    }

    // Nothing is deleted until the user confirms the dialog.
    override fun deleteScene(sceneId: String) {
        showAlertDialog(R.string.home_control_scene_delete_message, positiveMethod = {
            ValretroApi.instance.deleteScene(sceneId).subscribe({
                // Only location scenes have a geofence to remove, and it is keyed by the active
                // service location id and the scene id; if scene never loaded, this step is
                // skipped.
                if (scene?.category == AutomationTypeEnumModel.LOCATION) {
                    context?.let {
                        GeofenceManager(it).removeSceneGeofence(ValretroPreferenceModel.getActiveServiceLocation().id, sceneId)
                    }
                }
                coordinator.onGotoBackToScenes()
            }, {
                showErrorDialog(R.string.home_control_scene_delete_message_error)
            })
        })
    }

    // The server is updated first; only on success does the local name change, after which the
    // toolbar title is read back from the view model.
    override fun updateSceneName(scene: SceneModel) {
        ValretroApi.instance.updateScene(scene).subscribe({
            viewModel?.changeSceneName(scene.name)
            updateToolbarTitle(title = viewModel?.title)
            adapter.notifyDataSetChanged()
        }, { error -> view?.let { showSnackBar(error, it, R.string.home_control_scene_name_update_error, duration = -1) } })
    }

    // After a successful unlink, initBehaviour fetches the scene and its devices again and
    // rebuilds the view model and adapter.
    override fun decoupleScene(plug: PlugModel) {
        ValretroApi.instance.unlinkPlugToScene(sceneId, plug).subscribe({
            initBehaviour()
            adapter.notifyDataSetChanged()
        }, { error -> view?.let { showSnackBar(error, it, R.string.home_control_scene_device_decouple_error, duration = -1) } })
    }

    // Before the scene loads, tapping edit does nothing; after it loads, users without permission
    // get the read-only error instead of the edit screen.
    override fun optionsMenu(): Int {
        addOptionsMenu(R.id.menu_edit, {
            scene?.let {
                if (ValretroPreferenceModel.canPerformAction())
                    coordinator.onGotoEdit(it)
                else
                    showReadOnlyError()
            }
        })
        return R.menu.menu_scene_detail
    }

    // Asks the view model to rebuild its items, then redraws the current adapter.
    override fun rebuild() {
        viewModel?.rebuild()
        adapter.notifyDataSetChanged()
    }
}
