/*
 * Shows the list step of the add-switch flow. It is a recycler view filled from the view model's
 * items, plus a progress view with its right button hidden and an error view. onCreateView builds
 * the coordinator from the saved switch and progress. initViews sets up the list and progress
 * display. initBehaviour then creates the view model from the coordinator and the progress view's
 * back stream, and hands its items to the adapter. Navigation happens through the coordinator the
 * view model receives.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddValretroSwitchCoordinator
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.homecontrol.devices.installation.smappeeswitch.HomeControlAddValretroSwitchCategoryViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class HomeControlAddValretroSwitchCategoryFragment :
        BaseHomeControlAddValretroSwitch<HomeControlAddValretroSwitchCategoryNavigationCoordinator, HomeControlAddValretroSwitchCategoryViewModel>() {

    // Assigned in initViews, so it is unusable before that step.
    private lateinit var linearLayoutManager: LinearLayoutManager

    // Created with the fragment. It stays empty until initBehaviour gives it the view model's
    // items.
    private var adapter = GeneralListItemAdapter()

    // The coordinator is built from valretroSwitch and progress, so both must already hold values
    // from newInstance or restored state.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        coordinator = HomeControlAddValretroSwitchCoordinator(activity as BaseActivity).apply {
            this.addValretroSwitch = this@HomeControlAddValretroSwitchCategoryFragment.valretroSwitch
            this.addValretroSwitchProgress = this@HomeControlAddValretroSwitchCategoryFragment.progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        general_fragment_progress_with_recyclerview_progress.apply {
            // INVISIBLE hides the button but keeps its layout space, so the other progress
            // controls do not shift.
            this.setRightButtonVisibility(View.INVISIBLE)
        }
        linearLayoutManager = LinearLayoutManager(activity)
        general_fragment_progress_with_recyclerview_recyclerview.apply {
            layoutManager = linearLayoutManager
            val itemDecoration = GeneralItemDecorator(
                    context,
                    dividerResId = R.drawable.list_item_divider_transparent)
            addItemDecoration(itemDecoration)
        }
        // Draws the step state from the progress model that newInstance or a restore supplied.
        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)
        // The error view is handed to the list, which decides when to show it.
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(general_fragment_progress_with_recyclerview_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // The base class's initBackChanges reads viewModel, so it depends on this assignment. The
        // progress view's back stream is passed in, so the view model decides when a back change
        // is emitted.
        viewModel = HomeControlAddValretroSwitchCategoryViewModel(coordinator, general_fragment_progress_with_recyclerview_progress.observeBackChanges, context)
        // The items are handed over once and the whole list is redrawn. This fragment triggers no
        // later refresh.
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
    }

    companion object {

        /**
         * Here the class name as an expression means the companion object. The tag is therefore
         * the companion's default toString: its class name plus a hash code.
         */
        val TAG = HomeControlAddValretroSwitchCategoryFragment.toString()

        fun newInstance(valretroSwitch: PlugModel, progress: GenericProgressModel): HomeControlAddValretroSwitchCategoryFragment {
            val fragment = HomeControlAddValretroSwitchCategoryFragment()
            fragment.valretroSwitch = valretroSwitch
            fragment.progress = progress
            return fragment
        }
    }
}
