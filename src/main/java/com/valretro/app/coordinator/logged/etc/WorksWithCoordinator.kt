/*
 * Runs a two-screen flow: pick a works-with option, then show its web page. One progress model is
 * created in start and passed to both screens. Its step is moved to 2 before the web view opens.
 * Leaving the web view, by either "next" or cancel, goes back to the selection screen.
 */
package com.valretro.app.coordinator.logged.etc

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.logged.etc.SelectWorksWithFragment
import com.valretro.app.fragment.logged.etc.SelectWorksWithFragmentNavigationCoordinator
import com.valretro.app.fragment.nonlogged.WebViewFragment
import com.valretro.app.fragment.nonlogged.WebViewFragmentNavigationCoordinator
import com.valretro.app.fragment.nonlogged.WebViewModeEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.etc.WorksWithEnumModel
import com.valretro.app.view.progress.GenericProgressModel

class WorksWithCoordinator(activity: BaseActivity) : BaseCoordinator(activity),
    SelectWorksWithFragmentNavigationCoordinator,
    WebViewFragmentNavigationCoordinator {
    /**
     * Assigned only in start. Reading it before start throws UninitializedPropertyAccessException.
     */
    lateinit var worksWithProgress: GenericProgressModel

    override fun start() {
        super.start()
        // A fresh instance is created on every start, so a restarted flow does not reuse the step
        // of the previous run.
        worksWithProgress = GenericProgressModel(1, 2)
        startSelectWorksWithFragment()
    }

    private fun startSelectWorksWithFragment() {
        start(
            SelectWorksWithFragment.newInstance(worksWithProgress),
            SelectWorksWithFragment.TAG,
            true
        )
    }

    override fun onGotoWorksWithWebView(value: WorksWithEnumModel) {
        // The step is set before the web fragment is built, so the same progress object that the
        // web view receives already reads step 2.
        worksWithProgress.currentStep = 2
        start(
            WebViewFragment.newInstance(
                urlResId = value.urlResId,
                coordinator = this@WorksWithCoordinator,
                mode = WebViewModeEnumModel.FLOW,
                progress = worksWithProgress
            ),
            WebViewFragment.TAG,
            true
        )
    }

    /**
     * Delegates to onCancel, so "next" and cancel both return to the selection screen.
     */
    override fun didTapNextOnManualFragment(device: DeviceModel?) = onCancel()

    override fun onCancel() = back(SelectWorksWithFragment.TAG)
}
