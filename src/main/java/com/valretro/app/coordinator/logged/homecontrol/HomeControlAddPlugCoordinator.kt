/*
 * Drives the add-a-plug wizard: name, removal, link and tick screens, where the tick answer either
 * finishes or opens a reset screen that reruns removal, link and tick with isResetFlow set.
 * addPlug holds the plug passed between screens and addPlugProgress the progress they show; both
 * are set in start and must exist before any callback. Cancelling deletes the plug on the server
 * when it already has an id, then unwinds with cancelFlow.
 */
package com.valretro.app.coordinator.logged.homecontrol

import com.valretro.app.activity.BaseActivity
import com.valretro.app.fragment.logged.etc.devices.ETCAddDeviceFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.plug.HomeControlAddPlugLinkFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.plug.HomeControlAddPlugLinkNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.plug.HomeControlAddPlugNameFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.plug.HomeControlAddPlugNameNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.plug.HomeControlAddPlugRemovalFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.plug.HomeControlAddPlugRemovalNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.plug.HomeControlAddPlugResetFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.plug.HomeControlAddPlugResetNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.plug.HomeControlAddPlugStartNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.plug.HomeControlAddPlugTickFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.plug.HomeControlAddPlugTickNavigationCoordinator
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.deleteControllableNode
import com.valretro.app.view.progress.GenericProgressModel
import timber.log.Timber

class HomeControlAddPlugCoordinator(activity: BaseActivity) :
    BaseHomeControlAddCoordinator(activity),
    HomeControlAddPlugNameNavigationCoordinator,
    HomeControlAddPlugRemovalNavigationCoordinator,
    HomeControlAddPlugLinkNavigationCoordinator,
    HomeControlAddPlugTickNavigationCoordinator,
    HomeControlAddPlugResetNavigationCoordinator,
    HomeControlAddPlugStartNavigationCoordinator {

    lateinit var addPlug: PlugModel
    lateinit var addPlugProgress: GenericProgressModel

    override fun start() {
        super.start()
        addPlug = PlugModel()
        // Progress starts with only maxSteps given; the removal screen later switches to a 6-step
        // copy.
        addPlugProgress = GenericProgressModel(maxSteps = 5)
        start(
            fragment = HomeControlAddPlugNameFragment.newInstance(
                plug = addPlug,
                progress = addPlugProgress
            ),
            tag = HomeControlAddPlugNameFragment.TAG,
            addToBackStack = true
        )
    }

    override fun onCancel(plug: PlugModel) {
        addPlug = plug
        deletePlug()
    }

    override fun onCancel() {
        deletePlug()
    }

    private fun deletePlug() {
        // An empty id means nothing was created on the server, so only the navigation is unwound.
        if (addPlug.id.isNotEmpty())
            ValretroApi.instance.deleteControllableNode(addPlug.id)
                .subscribe({
                    cancelFlow()
                }, {
                    Timber.d("Silently had an error removing the addPlug.")
                    cancelFlow()
                })
        else
            cancelFlow()
    }

    /**
     * Reopens the name screen with the current plug and progress.
     */
    override fun onGotoPlugName() {
        start(
            HomeControlAddPlugNameFragment.newInstance(plug = addPlug, progress = addPlugProgress),
            HomeControlAddPlugNameFragment.TAG, true
        )
    }

    override fun onGoToNextOnPlugName(plug: PlugModel) {
        // Keeps the named plug so the later screens and deletePlug use it.
        addPlug = plug
        showPlugRemovalFragment()
    }

    override fun didTapPlugRemoved(isResetFlow: Boolean?) {
        showPlugLinkFragment(isResetFlow)
    }

    override fun didTapPlugInserted(isResetFlow: Boolean?) {
        showPlugTickFragment(isResetFlow)
    }

    private fun showPlugRemovalFragment(isResetFlow: Boolean? = null) {
        // A new copy is made rather than changing the object in place, so after a reset, which
        // uses maxSteps 3, the removal screen shows step 3 of 6 again.
        addPlugProgress = addPlugProgress.copy(currentStep = 3, maxSteps = 6)
        start(
            fragment = HomeControlAddPlugRemovalFragment.newInstance(
                progress = addPlugProgress,
                plug = addPlug,
                isResetFlow = isResetFlow
            ),
            tag = HomeControlAddPlugRemovalFragment.TAG,
            addToBackStack = true
        )
    }

    private fun showPlugLinkFragment(isResetFlow: Boolean?) {
        // The link and tick screens reuse the current progress unchanged.
        start(
            fragment = HomeControlAddPlugLinkFragment.newInstance(
                progress = addPlugProgress,
                plug = addPlug,
                isResetFlow = isResetFlow
            ),
            tag = HomeControlAddPlugLinkFragment.TAG,
            addToBackStack = true
        )
    }

    private fun showPlugTickFragment(isResetFlow: Boolean?) {
        start(
            fragment = HomeControlAddPlugTickFragment.newInstance(
                progress = addPlugProgress,
                plug = addPlug,
                isResetFlow = isResetFlow
            ),
            HomeControlAddPlugTickFragment.TAG, true
        )
    }

    private fun showPlugResetFragment() {
        start(
            fragment = HomeControlAddPlugResetFragment.newInstance(
                progress = addPlugProgress,
                plug = addPlug
            ),
            tag = HomeControlAddPlugResetFragment.getTAG(),
            addToBackStack = true
        )
    }

    override fun didTapYesOnPlugTickFragment(isResetFlow: Boolean?) {
        // In the reset pass (true), the steps run once more from removal with false; false or null
        // finishes by going back to ETCAddDeviceFragment. Example: tick No, reset Yes, then
        // removal, link and tick with true, Yes, then removal, link and tick with false, Yes, then
        // back.
        if (isResetFlow == true)
            showPlugRemovalFragment(false)
        else
            back(ETCAddDeviceFragment.TAG)
    }

    override fun didTapNoOnPlugTickFragment() {
        // Replaces the wizard progress with a new object given only maxSteps 3 for the reset
        // screen.
        addPlugProgress = GenericProgressModel(maxSteps = 3)
        showPlugResetFragment()
    }

    override fun didTapYesOnPlugReset() {
        // The reset pass then runs removal, link and tick with isResetFlow true.
        showPlugRemovalFragment(true)
    }

    override fun didTapNoOnPlugReset() {
        // Declining the reset leaves without deleting the plug, unlike onCancel.
        cancelFlow()
    }
}
