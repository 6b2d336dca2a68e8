/*
 * Runs the five-screen add-switch flow (name, category, scan, learn, finish), handing every
 * fragment the same PlugModel together with a progress model. The PlugModel is created once in
 * start() and filled in along the way, for example when its category is set before scanning. At
 * each step after the first, the progress field is replaced with a new GenericProgressModel that
 * carries that screen's step number, rather than changing the existing one. The learn screen is
 * skipped when the chosen category's learn mode is OTHER, and both finishing and cancelling end
 * through the inherited cancelFlow.
 */
package com.valretro.app.coordinator.logged.homecontrol

import com.valretro.app.activity.BaseActivity
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch.BaseHomeControlAddValretroSwitchNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch.HomeControlAddValretroSwitchCategoryFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch.HomeControlAddValretroSwitchCategoryNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch.HomeControlAddValretroSwitchFinishFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch.HomeControlAddValretroSwitchFinishNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch.HomeControlAddValretroSwitchLearnFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch.HomeControlAddValretroSwitchLearnNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch.HomeControlAddValretroSwitchNameFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch.HomeControlAddValretroSwitchNameNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch.HomeControlAddValretroSwitchScanFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch.HomeControlAddValretroSwitchScanNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch.HomeControlAddValretroSwitchStartNavigationCoordinator
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.appliance.LearnWithSwitchMode
import com.valretro.app.model.homecontrol.PlugBrandEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.view.progress.GenericProgressModel

class HomeControlAddValretroSwitchCoordinator(activity: BaseActivity) : BaseHomeControlAddCoordinator(activity),
    BaseHomeControlAddValretroSwitchNavigationCoordinator,
    HomeControlAddValretroSwitchNameNavigationCoordinator,
    HomeControlAddValretroSwitchCategoryNavigationCoordinator,
    HomeControlAddValretroSwitchLearnNavigationCoordinator,
    HomeControlAddValretroSwitchFinishNavigationCoordinator,
    HomeControlAddValretroSwitchScanNavigationCoordinator,
    HomeControlAddValretroSwitchStartNavigationCoordinator {

    /**
     * Assigned only in start(), and every screen's newInstance receives this same instance, so
     * changes made to it here reach later screens.
     */
    lateinit var addValretroSwitch: PlugModel

    lateinit var addValretroSwitchProgress: GenericProgressModel

    override fun start() {
        super.start()

        // The brand is fixed when the model is created, so every switch added through this flow
        // carries it.
        addValretroSwitch = PlugModel(brand = PlugBrandEnumModel.SMAPPEEE_SWITCH)

        addValretroSwitchProgress = GenericProgressModel(currentStep = 1, maxSteps = 5)

        // The first screen is shown with step 1 of 5.
        start(HomeControlAddValretroSwitchNameFragment.newInstance(addValretroSwitch, addValretroSwitchProgress), HomeControlAddValretroSwitchNameFragment.TAG, true)
    }

    /**
     * This passes whichever progress object is current, so it shows step 1 only if no later step
     * has replaced it yet.
     */
    override fun onGotoName() {
        start(HomeControlAddValretroSwitchNameFragment.newInstance(addValretroSwitch, addValretroSwitchProgress), HomeControlAddValretroSwitchNameFragment.TAG, true)
    }

    /**
     * The category screen receives the PlugModel created in start(), not the valretroSwitch
     * argument.
     */
    override fun onGotoCategory(valretroSwitch: PlugModel) {
        addValretroSwitchProgress = GenericProgressModel(currentStep = 2, maxSteps = 5)

        start(HomeControlAddValretroSwitchCategoryFragment.newInstance(addValretroSwitch, addValretroSwitchProgress), HomeControlAddValretroSwitchCategoryFragment.TAG, true)
    }

    override fun onGotoScan(category: ApplianceCategoryEnumModel) {
        // The category is written onto the shared PlugModel before the scan screen, and
        // onGotoLearn reads it later to decide whether to skip.
        addValretroSwitch.category = category

        addValretroSwitchProgress = GenericProgressModel(currentStep = 3, maxSteps = 5)

        start(HomeControlAddValretroSwitchScanFragment.newInstance(addValretroSwitch, addValretroSwitchProgress), HomeControlAddValretroSwitchScanFragment.TAG, true)
    }

    override fun onGotoLearn(valretroSwitch: PlugModel) {
        // A null category makes the safe call yield null. Since null is not OTHER, the learn
        // screen is still shown in that case. Only a category whose mode is OTHER jumps straight
        // from step 3 to step 5.
        if(valretroSwitch.category?.getLearnWithSwitchMode() != LearnWithSwitchMode.OTHER) {
            addValretroSwitchProgress = GenericProgressModel(currentStep = 4, maxSteps = 5)

            start(HomeControlAddValretroSwitchLearnFragment.newInstance(addValretroSwitch, addValretroSwitchProgress), HomeControlAddValretroSwitchLearnFragment.TAG, true)
        } else {
            onGotoFinish(valretroSwitch)
        }
    }

    override fun onGotoFinish(valretroSwitch: PlugModel) {
        // Step 5 is reached either from learn or directly from scan. In both cases the finish
        // screen gets the stored addValretroSwitch rather than the argument.
        addValretroSwitchProgress = GenericProgressModel(currentStep = 5, maxSteps = 5)

        start(HomeControlAddValretroSwitchFinishFragment.newInstance(addValretroSwitch, addValretroSwitchProgress), HomeControlAddValretroSwitchFinishFragment.TAG, true)
    }

    /**
     * Finishing and cancelling share the same exit, so leaving the flow behaves the same either
     * way.
     */
    override fun onFinish() {
        cancelFlow()
    }

    override fun onCancel() {
        cancelFlow()
    }
}
