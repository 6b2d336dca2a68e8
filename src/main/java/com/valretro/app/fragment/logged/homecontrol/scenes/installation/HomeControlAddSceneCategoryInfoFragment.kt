/*
 * Shows the chosen category's title and description on a progress screen, and moves the add-scene
 * flow on when Continue is tapped. newInstance supplies the progress model and the scene, and
 * onCreateView copies both into a new HomeControlAddSceneCoordinator. initViews builds the view
 * model from the scene's category and fills in the texts. initBehaviour subscribes to Continue and
 * Back, and because it reads the view model that initViews creates, initViews has to run first.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddSceneCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.homecontrol.scenes.installation.HomeControlAddCategoryInfoViewModel

class HomeControlAddSceneCategoryInfoFragment : BaseValretroFragment() {
    companion object {
        val TAG = toString()
        fun newInstance(progress: GenericProgressModel, scene: SceneModel): HomeControlAddSceneCategoryInfoFragment {
            val fragment = HomeControlAddSceneCategoryInfoFragment()
            // Sets both lateinit fields that onCreateView and initViews read; without them those
            // reads throw.
            fragment.progress = progress
            fragment.scene = scene
            return fragment
        }
    }

    // region Properties ===============================================================================================

    override var isBackArrowEnabled: Boolean = false

    lateinit var progress: GenericProgressModel
    lateinit var coordinator: HomeControlAddSceneCategoryInfoNavigationCoordinator
    lateinit var viewModel: HomeControlAddCategoryInfoViewModel
    lateinit var scene: SceneModel

    // endregion

    // region Fragment Lifecycle =======================================================================================

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Requires a BaseActivity host. The coordinator receives the same scene that Continue
        // later forwards.
        coordinator = HomeControlAddSceneCoordinator(activity as BaseActivity).apply {
            addSceneProgress = progress
            addScene = scene
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_text, container, false)
    }

    override fun initViews() {
        super.initViews()
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_text_progress_view)
            .updateWithGenericProgressViewContent(progress)
        // A null category gives null title and body ids, and in that case the texts below keep
        // whatever the layout inflated.
        viewModel = HomeControlAddCategoryInfoViewModel(title = scene.category?.titleResId,
            body = scene.category?.descriptionResId,
            observeContinueChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_text_progress_view)
                .observeContinueChanges,
            observeBackChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_text_progress_view)
                .observeBackChanges)
        viewModel.title?.let { requireView().findViewById<TextView>(R.id.general_fragment_progress_with_text_title).setText(it) }
        viewModel.body?.let { requireView().findViewById<TextView>(R.id.general_fragment_progress_with_text_body).setText(it) }
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // Continue passes the stored scene unchanged to the coordinator's scene-setup step, while
        // Back goes to the activity's back handling.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.onGoToSceneSetup(scene)
        }
        viewModel.observeBackChanges?.subscribe {
            activity?.onBackPressed()
        }
    }

    override fun optionsMenu(): Int {
        // Cancel goes to the coordinator's onCancel, unlike Back, which goes through the activity.
        addOptionsMenu(R.id.menu_cancel) { coordinator.onCancel() }
        return R.menu.menu_cancel
    }
    // endregion
}
