/*
 * Builds the ordered rows of a scene's detail screen: a configuration section, an editable name, a
 * read-only category, the connected devices section and a delete row. The init block fills `items`
 * once, `rebuild` clears the list and fills it again from the current `scene` and `devices`, and
 * `changeSceneName` patches the name row and `title` in place. Renaming, adding a device and
 * deleting are each checked with `ValretroPreferenceModel.canPerformAction()`. An allowed action
 * goes to `listener` or `coordinator`; a refused one calls `listener.showReadOnlyError()`.
 */
package com.valretro.app.viewmodel.homecontrol.scenes

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.homecontrol.scenes.HomeControlSceneDetailNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.SceneDetailApiListener
import com.valretro.app.model.homecontrol.PlugBrandEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralMessageItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceItemTypeViewModel
import com.valretro.app.viewmodel.homecontrol.scenes.itemview.HomeControlSceneDetailConfigurationItemViewModel

class HomeControlSceneDetailViewModel(
    val scene: SceneModel,
    val devices: List<PlugModel>? = null,
    val coordinator: HomeControlSceneDetailNavigationCoordinator,
    val listener: SceneDetailApiListener,
    val context: Context?
) {
    /**
     * Starts as the scene name, and only `changeSceneName` changes it afterwards; `rebuild` leaves
     * it alone.
     */
    var title: String? = scene.name

    /**
     * The row order here is the display order, and the same list object is mutated by `rebuild`
     * and `changeSceneName`, so any holder of this reference sees those changes.
     */
    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    init {
        // `build` only appends, so it runs once here; later refills must go through `rebuild`,
        // which clears the list first.
        build()
    }

    private fun build() {
        items.add(GeneralHeaderItemViewModel(R.string.home_control_scene_configuration))
        items.add(HomeControlSceneDetailConfigurationItemViewModel(sceneModel = scene, context = context))
        items.add(GeneralHeaderItemViewModel(R.string.home_control_scene_details))
        items.add(
            GeneralFormEditItemViewModel(
                hintResId = R.string.home_control_scene_name,
                name = scene.name,
                formMethod = { name ->
                    if (ValretroPreferenceModel.canPerformAction()) {
                        // The shared `scene` object is changed before the listener call, so
                        // `updateSceneName` receives the new name, and a later `rebuild` also
                        // shows it.
                        scene.name = name
                        listener.updateSceneName(scene)
                    } else {
                        // Read-only users get the original name back
                        listener.rebuild()
                        listener.showReadOnlyError()
                    }
                }
            )
        )
        items.add(
            GeneralFormNonClickableItemViewModel(
                hintResId = R.string.home_control_scene_type,
                nameResId = scene.category?.titleResId
            )
        )
        items.add(GeneralHeaderItemViewModel(R.string.home_control_scene_connected_devices))
        // A null list means the devices are not available, which is different from an empty list.
        // In that case the screen shows an error message and a retry button that calls
        // `loadDevices`, and it offers no add-device button.
        if (devices == null) {
            items.add(GeneralMessageItemViewModel(R.string.home_control_scene_devices_error_message))
            items.add(
                GeneralButtonItemViewModel(
                    titleResId = R.string.home_control_scene_devices_error_button,
                    methodButtonClick = { listener.loadDevices(scene) },
                    device = PlugModel()
                )
            )
        } else {
            if (devices.isEmpty()) {
                items.add(GeneralMessageItemViewModel(messageResId = R.string.home_control_scene_no_devices))
            } else {
                // Adds one row per plug, in the given order. Only the `SMAPPEEE_SWITCH` brand gets
                // the switch icon; every other brand shows the comfort plug icon.
                devices.forEach { plug ->
                    items.add(
                        GeneralDualItemViewModel(
                            title = plug.name,
                            subTitleResId = plug.brand.brandName,
                            iconResId = if (plug.brand == PlugBrandEnumModel.SMAPPEEE_SWITCH) HomeControlDeviceItemTypeViewModel.VALRETRO_SWITCH.iconResId else HomeControlDeviceItemTypeViewModel.COMFORT_PLUG.iconResId
                        )
                    )
                }
            }
            // Shown both when the list is empty and when it has plugs, but never after a failed
            // load.
            items.add(GeneralButtonItemViewModel(
                titleResId = R.string.home_control_scene_add_another_device,
                methodButtonClick = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        coordinator.onGotoPlugSelect(scene)
                    } else {
                        listener.showReadOnlyError()
                    }
                },
                device = PlugModel()
            ))
        }
        // Always the last row, whatever state the devices are in; the delete request carries only
        // `scene.id`.
        items.add(
            GeneralDestructiveItemViewModel(
                titleResId = R.string.home_control_scene_delete,
                id = scene.id,
                destructiveMethod = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        listener.deleteScene(scene.id)
                    } else {
                        listener.showReadOnlyError()
                    }
                }
            )
        )
    }

    /**
     * Clearing first keeps rows from doubling: with 2 devices `build` adds 6 + 2 + 1 + 1 = 10
     * rows, so skipping `clear` would leave 20.
     */
    fun rebuild() {
        items.clear()
        build()
    }

    fun changeSceneName(name: String?) {
        title = name
        // `build` adds exactly one form edit row, so this finds the name row. The edit changes
        // that row and `title` but not `scene.name`, and leaves every other row as it is.
        items.find { it is GeneralFormEditItemViewModel }?.let { item ->
            val index = items.indexOf(item)
            (items[index] as GeneralFormEditItemViewModel).name = name
        }
    }
}
