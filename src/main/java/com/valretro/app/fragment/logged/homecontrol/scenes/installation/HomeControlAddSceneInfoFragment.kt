/*
 * Shows one informational step of the add-scene flow: a title, a body and a placeholder image
 * above a progress view with continue and back controls. The progress model arrives through
 * newInstance and goes to both the coordinator and the progress view, so it must be set before
 * onCreateView. initViews builds the view model that initBehaviour later subscribes to, so
 * initViews has to run first. Continue leads to the scene category step, back goes to the
 * activity, and the cancel menu item goes to the coordinator.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddSceneCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getSceneTypes
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.homecontrol.scenes.installation.HomeControlAddSceneInfoViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*

class HomeControlAddSceneInfoFragment : BaseValretroFragment() {
    // This step shows no back arrow, and going back is left to the progress view's back control.
    override var isBackArrowEnabled: Boolean = false

    lateinit var coordinator: HomeControlAddSceneInfoNavigationCoordinator
    lateinit var viewModel: HomeControlAddSceneInfoViewModel

    lateinit var progress: GenericProgressModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The host activity must be a BaseActivity or the cast throws, and reading the lateinit
        // progress fails if newInstance was not used.
        coordinator = (activity as BaseActivity).let {
            HomeControlAddSceneCoordinator(it).also {
                it.addSceneProgress = progress
            }
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Both observables are taken from the progress view, so the layout must already be
        // inflated.
        viewModel = HomeControlAddSceneInfoViewModel(
            observeContinueChanges = general_fragment_progress_with_image_text_progress_view.observeContinueChanges,
            observeBackChanges = general_fragment_progress_with_image_text_progress_view.observeBackChanges
        )

        with(viewModel) {
            general_fragment_progress_with_image_text_title.setText(title)
            general_fragment_progress_with_image_text_body.setText(body)
            general_fragment_progress_with_image_text_image.setImageResource(R.drawable.img_automation_placeholder)
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        getSceneTypes()

        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)

        // Because of the safe calls, a null observable simply means no subscription for that
        // control.
        viewModel.observeContinueChanges?.subscribe { coordinator.onGoToSceneCategory() }
        viewModel.observeBackChanges?.subscribe { activity?.onBackPressed() }
    }

    // Requests the scene types; the result itself is not used here.
    private fun getSceneTypes() {
        ValretroApi.instance.getSceneTypes()
            .bindToLifecycle(this)
            .subscribe()
    }

    // Returns the cancel menu resource and, as a side effect, registers its click handler to route
    // cancel to the coordinator.
    override fun optionsMenu() = R.menu.menu_cancel.also { addOptionsMenu(R.id.menu_cancel) { coordinator.onCancel() } }

    companion object {
        // The companion object's own string form serves as the tag.
        val TAG: String = HomeControlAddSceneInfoFragment.toString()

        fun newInstance(progress: GenericProgressModel): HomeControlAddSceneInfoFragment {
            return HomeControlAddSceneInfoFragment().apply { this.progress = progress }
        }
    }
}
