/*
 * Shows the scenes overview and scene detail screens and hands scene creation and editing to a
 * separate add-scene coordinator. Optional coordinator data lets start open a given scene's detail
 * directly on top of the overview. Navigation callbacks from the overview and detail fragments
 * either push fragments by tag or build a new child coordinator.
 */
package com.valretro.app.coordinator.logged.etc

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.coordinator.base.CoordinatorDataTypeEnumModel
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddSceneCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.HomeControlDevicesSelectFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.HomeControlSceneDetailFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.HomeControlSceneDetailNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.HomeControlScenesFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.HomeControlScenesNavigationCoordinator
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.storage.ValretroPreferenceModel

class ScenesControlCoordinator(
    activity: BaseActivity,
    data: CoordinatorData? = null
) : BaseCoordinator(activity, data),
    HomeControlScenesNavigationCoordinator,
    HomeControlSceneDetailNavigationCoordinator {
    /**
     * The overview is always started first, so a deep-linked detail sits above it and going back
     * lands on the overview.
     */
    override fun start() {
        super.start()
        startScenesOverviewFragment()
        if (data?.type == CoordinatorDataTypeEnumModel.SCENE_DETAIL) {
            // A SCENE_DETAIL request without a valueId shows only the overview.
            data?.valueId?.let {
                startSceneDetailFragment(it)
            }
        }
    }

    private fun startScenesOverviewFragment() {
        start(
            HomeControlScenesFragment.newInstance(),
            HomeControlScenesFragment.TAG, true
        )
    }

    private fun startSceneDetailFragment(sceneId: String) {
        start(
            HomeControlSceneDetailFragment.newInstance(sceneId),
            HomeControlSceneDetailFragment.TAG, true
        )
    }

    override fun onGotoSceneDetail(sceneId: String) {
        startSceneDetailFragment(sceneId)
    }

    /**
     * The add flow gets no scene (null), plus the stored flag for whether home-control devices
     * exist.
     */
    override fun onGotoAddScene() {
        HomeControlAddSceneCoordinator(
            activity,
            null,
            ValretroPreferenceModel.hasHomeControlDevices
        ).start()
    }

    override fun onGotoBackToScenes() {
        back(HomeControlSceneDetailFragment.TAG)
    }

    override fun onGotoAddDevice() {
    }

    /**
     * Editing reuses the add-scene coordinator, but passes the existing scene instead of null.
     */
    override fun onGotoEdit(scene: SceneModel) {
        HomeControlAddSceneCoordinator(activity, scene).start()
    }

    /**
     * The device selection screen receives the scene and is pushed with its own tag.
     */
    override fun onGotoPlugSelect(scene: SceneModel) {
        start(
            HomeControlDevicesSelectFragment.newInstance(scene),
            HomeControlDevicesSelectFragment.TAG, true
        )
    }
}
