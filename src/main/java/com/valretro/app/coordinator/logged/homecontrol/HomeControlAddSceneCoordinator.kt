/*
 * Runs the add-or-edit scene wizard by pushing one fragment per step and taking the callbacks
 * those fragments raise through the navigation coordinator interfaces it implements. start()
 * creates a single GenericProgressModel, and every fragment receives that same object, so a step
 * change made on it here is seen by the fragments that hold it. addScene holds the scene being
 * built, and each onGoTo callback stores the model the fragment hands back before pushing the next
 * screen. Whether addScene was supplied at construction decides the first screen, and its state
 * when cancelling or finishing decides where the back stack returns to.
 */
package com.valretro.app.coordinator.logged.homecontrol

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.HomeControlSceneDetailFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.HomeControlScenesFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneCategoryFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneCategoryInfoFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneCategoryInfoNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneCategoryNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneConfigurationFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneConfigurationNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneDevicesFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneDevicesNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneInfoFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneInfoNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneNameFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneNameNavigationCoordinator
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.view.progress.GenericProgressModel

/**
 * maxSteps is computed once, from the addScene and hasDevices values at construction. For example,
 * a new scene (addScene null) with hasDevices true gives 6 steps. Later changes to addScene do not
 * change it.
 */
class HomeControlAddSceneCoordinator(activity: BaseActivity, var addScene: SceneModel? = null,
    val hasDevices: Boolean = false
) : BaseCoordinator(activity),
    HomeControlAddSceneInfoNavigationCoordinator,
    HomeControlAddSceneCategoryNavigationCoordinator,
    HomeControlAddSceneCategoryInfoNavigationCoordinator,
    HomeControlAddSceneNameNavigationCoordinator,
    HomeControlAddSceneConfigurationNavigationCoordinator,
    HomeControlAddSceneDevicesNavigationCoordinator {

    // Editing an existing scene skips the info and category steps
    private val maxSteps = if (addScene != null) (if (hasDevices) 4 else 3) else (if (hasDevices) 6 else 5)

    /**
     * Assigned only in start(), so calling any navigation callback before start() would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var addSceneProgress: GenericProgressModel

    override fun start() {
        super.start()

        // Built after super.start() and before the first fragment is created, because every
        // newInstance call below reads this property.
        addSceneProgress = GenericProgressModel(maxSteps = maxSteps)

        // With no scene supplied, the flow begins at the info step. Otherwise it opens the
        // configuration screen directly for the supplied scene.
        if (addScene == null) {
            start(
                HomeControlAddSceneInfoFragment.newInstance(addSceneProgress),
                HomeControlAddSceneInfoFragment.TAG,
                true
            )
        } else {
            // addScene is a mutable property, so Kotlin cannot smart-cast it after the null check,
            // and let is used to get a non-null local.
            addScene?.let { scene ->
                start(
                    HomeControlAddSceneConfigurationFragment.newInstance(addSceneProgress, scene),
                    HomeControlAddSceneConfigurationFragment.TAG,
                    true
                )
            }
        }
    }

    override fun onGoToSceneCategory() {
        start(
            HomeControlAddSceneCategoryFragment.newInstance(addSceneProgress),
            HomeControlAddSceneCategoryFragment.TAG,
            true
        )
    }

    override fun onSelectSceneCategory(selectedCategory: AutomationTypeEnumModel) {
        // This is the only place in this class that changes currentStep, and it changes it on the
        // shared progress object the fragments hold.
        addSceneProgress.currentStep = 3

        // A fresh scene carrying only the chosen category replaces any earlier addScene. From here
        // on, onCancel no longer sees null.
        val scene = SceneModel(
            category = selectedCategory
        )
        addScene = scene

        start(
            HomeControlAddSceneCategoryInfoFragment.newInstance(addSceneProgress, scene),
            HomeControlAddSceneCategoryInfoFragment.TAG,
            true
        )
    }

    override fun onGoToSceneSetup(sceneModel: SceneModel) {
        // The fragment's copy becomes the current scene, so onCancel later routes using its isNew
        // flag. The let always runs because the parameter is non-null.
        addScene = sceneModel
        addScene?.let { scene ->
            start(
                HomeControlAddSceneConfigurationFragment.newInstance(addSceneProgress, scene),
                HomeControlAddSceneConfigurationFragment.TAG,
                true
            )
        }
    }

    override fun onGoToSceneName(sceneModel: SceneModel) {
        addScene = sceneModel
        addScene?.let { scene ->
            start(
                HomeControlAddSceneNameFragment.newInstance(addSceneProgress, scene),
                HomeControlAddSceneNameFragment.TAG,
                true
            )
        }
    }

    override fun onGoToAddDevices(sceneModel: SceneModel) {
        addScene = sceneModel
        addScene?.let { scene ->
            start(
                HomeControlAddSceneDevicesFragment.newInstance(addSceneProgress, scene),
                HomeControlAddSceneDevicesFragment.TAG,
                true
            )
        }
    }

    /**
     * A null scene means the category was never picked in the create flow, so the whole back stack
     * is cleared. A new scene returns to the scenes list, and an existing one returns to its
     * detail screen.
     */
    override fun onCancel() {
        val scene = addScene
        if (scene == null) {
            super.clearBackStack()
        } else if (scene.isNew) {
            super.backTo(HomeControlScenesFragment.TAG)
        } else {
            super.backTo(HomeControlSceneDetailFragment.TAG)
        }
    }


    /**
     * Finishing uses the same back navigation as cancelling. The passed sceneModel is not stored,
     * so the destination depends on the addScene saved by the last onGoTo callback.
     */
    override fun onGoToFinish(sceneModel: SceneModel) {
        onCancel()
    }
}
