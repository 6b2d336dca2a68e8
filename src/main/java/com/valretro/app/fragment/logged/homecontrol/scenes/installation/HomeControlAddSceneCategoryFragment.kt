/*
 * Shows the scene categories as a vertical list on a progress screen, and wires up its back button
 * and its cancel menu item. newInstance sets a progress model, and onCreateView passes it into a
 * new HomeControlAddSceneCoordinator. That coordinator is then the view model's listener and the
 * target of the cancel action. initViews only prepares the RecyclerView and the progress header.
 * initBehaviour builds the view model, fills the adapter and subscribes to back taps, so it relies
 * on the view and the coordinator already existing.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddSceneCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.sceneTypes
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.homecontrol.scenes.installation.HomeControlAddSceneSelectCategoryViewModel

/**
 * Step that lists the scene categories from ValretroPreferenceModel.sceneTypes and hands the
 * coordinator to the view model to report a choice.
 */
class HomeControlAddSceneCategoryFragment : BaseValretroFragment() {
    companion object {
        /**
         * TAG comes from the companion object's own toString(), so it is not a literal class name.
         */
        val TAG = toString()
        /**
         * newInstance is the factory that sets progress. onCreateView reads progress, so a
         * fragment built another way and not restored by its state saver throws on that lateinit
         * access.
         */
        fun newInstance(progress: GenericProgressModel): HomeControlAddSceneCategoryFragment {
            val fragment = HomeControlAddSceneCategoryFragment()
            fragment.progress = progress
            return fragment
        }
    }

    // region Properties ===============================================================================================

    private lateinit var linearLayoutManager: LinearLayoutManager
    private var adapter: GeneralListItemAdapter = GeneralListItemAdapter()
    override var isBackArrowEnabled: Boolean = false

    lateinit var progress: GenericProgressModel
    lateinit var coordinator: HomeControlAddSceneCategoryNavigationCoordinator
    lateinit var viewModel: HomeControlAddSceneSelectCategoryViewModel

    // endregion

    // region Fragment Lifecycle =======================================================================================

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The host activity must be a BaseActivity or this cast throws. Each time the view is
        // created, a new coordinator is built that holds the current progress.
        coordinator = HomeControlAddSceneCoordinator(activity as BaseActivity).apply {
            addSceneProgress = progress
        }
        return inflater.inflate(R.layout.fragment_home_control_scene_add_select_category, container, false)
    }

    override fun initViews() {
        super.initViews()

        // initialise the category list
        requireView().findViewById<RecyclerView>(R.id.fragment_home_control_scene_select_category_list).adapter = adapter
        // INVISIBLE hides the right button but keeps its space in the header layout.
        requireView().findViewById<GenericProgressView>(R.id.fragment_home_control_scene_add_select_category_progress_view)
            .setRightButtonVisibility(View.INVISIBLE)
        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.fragment_home_control_scene_select_category_list).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.fragment_home_control_scene_select_category_list).addItemDecoration(
            GeneralItemDecorator(requireView().findViewById<RecyclerView>(R.id.fragment_home_control_scene_select_category_list).context,
                dividerResId = R.drawable.list_item_divider_transparent)
        )
    }

    override fun initBehaviour() {
        super.initBehaviour()
        viewModel = HomeControlAddSceneSelectCategoryViewModel(values = ValretroPreferenceModel.sceneTypes,
            listener = coordinator,
            observeBackChanges = requireView().findViewById<GenericProgressView>(R.id.fragment_home_control_scene_add_select_category_progress_view)
                .observeBackChanges)
        // The list content comes from the view model, which was built from sceneTypes.
        adapter.items = viewModel.items
        requireView().findViewById<GenericProgressView>(R.id.fragment_home_control_scene_add_select_category_progress_view)
            .updateWithGenericProgressViewContent(progress)
        // Because of the ?. call, a null back stream means the header's back tap is never handled
        // here.
        viewModel.observeBackChanges?.subscribe {
            activity?.onBackPressed()
        }
    }

    override fun optionsMenu(): Int {
        // The cancel item goes to the coordinator's onCancel, and the returned id names the menu
        // to inflate.
        addOptionsMenu(R.id.menu_cancel) { coordinator.onCancel() }
        return R.menu.menu_cancel
    }
    // endregion
}
