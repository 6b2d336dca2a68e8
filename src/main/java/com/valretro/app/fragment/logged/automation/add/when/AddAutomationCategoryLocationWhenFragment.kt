/*
 * Drives one step of an add-automation flow in which the user defines a location trigger: its
 * name, radius, coordinates and reach/leave direction. onCreateView builds the navigation
 * coordinator from the stored flowType and progress, and gives the automation a starting location
 * if it has none. initViews then wires the RecyclerView and progress bar, and initBehaviour builds
 * the view model whose items fill the cards. Edits mutate automation.location in place; direction
 * and coordinate edits rebuild the card list. automation must be set, through newInstance or
 * restored state, before onCreateView runs.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.google.android.gms.maps.model.LatLng
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.automations.AddAutomationCoordinator
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.automation.AutomationLocationModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationReachLeaveEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.AddAutomationDividerItemDecorator
import com.valretro.app.viewmodel.automation.add.`when`.AddAutomationCategoryLocationWhenViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class AddAutomationCategoryLocationWhenFragment : BaseFlowFragment<AddAutomationCategoryLocationWhenViewModel>(),
    AddAutomationCategoryLocationWhenListener {

    // Kept across recreation by @State and handed to the coordinator each time onCreateView runs.
    @State
    var flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT

    // lateinit, so reading it before newInstance or state restore assigns it throws.
    @State
    lateinit var automation: AutomationModel

    lateinit var coordinator: AddAutomationCategoryLocationWhenFragmentNavigationCoordinator
    private var adapter = GeneralCardAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager

    // The lambda reads coordinator only when invoked, so cancelling works only after onCreateView
    // has assigned it.
    override val cancelMethod = { coordinator.onCancel() }
    override val cancelTextResId = R.string.output_module_add_cancel_message
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        //setup coordinator
        coordinator = AddAutomationCoordinator(activity as BaseActivity, flowType).apply { addAutomationProgress = progress }

        //initialize local model
        if (automation.location == null) {
            // Runs only when no location exists, so a restored or prefilled location is kept; both
            // coordinates come from the active service location.
            automation.location = AutomationLocationModel(
                latitude = ValretroPreferenceModel.getActiveServiceLocation().latitude,
                longitude = ValretroPreferenceModel.getActiveServiceLocation().longitude
            )
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter

        // Next starts disabled; validateNextButton at the end of this method enables it only if
        // every location field is already filled.
        general_fragment_progress_with_recyclerview_progress.enableRightButton(false)

        // layout manager
        linearLayoutManager = LinearLayoutManager(activity)
        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager

        // decoration
        val decoration = AddAutomationDividerItemDecorator(general_fragment_progress_with_recyclerview_recyclerview.context)
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(decoration)

        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(general_fragment_progress_with_recyclerview_error)

        validateNextButton()
    }

    override fun initBehaviour() {
        super.initBehaviour()

        val coord = coordinator
        val auto = automation

        // The fragment passes itself as listener, so name and radius edits made in the cards come
        // back through updateName and updateRadius.
        viewModel = AddAutomationCategoryLocationWhenViewModel(
            auto,
            this,
            coord,
            general_fragment_progress_with_recyclerview_progress.observeBackChanges,
            general_fragment_progress_with_recyclerview_progress.observeContinueChanges
        )
        // The adapter takes the view model's current list, and notifyDataSetChanged redraws every
        // card.
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()

        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)

        // Continue hands the automation, as mutated by this screen, to the coordinator.
        viewModel.observeBackChanges?.subscribe {
            coordinator.goBack()
        }
        viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapNextOnCategoryLocationWhen(automation)
        }
    }

    // A new direction changes the cards, so the list is rebuilt from the automation before Next is
    // re-checked.
    fun updateReachLeave(selected: AutomationReachLeaveEnumModel) {
        automation.location?.direction = selected
        viewModel.rebuild(automation)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        validateNextButton()
    }

    // Stores the value and re-checks Next without rebuilding the cards; if location is null, the
    // safe call skips the assignment.
    override fun updateName(name: String) {
        automation.location?.name = name
        validateNextButton()
    }

    override fun updateRadius(radius: Int) {
        automation.location?.radius = radius
        validateNextButton()
    }

    // Both coordinates are written before the rebuild, so the cards show the new position.
    fun updateLatLng(latLng: LatLng) {
        automation.location?.latitude = latLng.latitude
        automation.location?.longitude = latLng.longitude
        viewModel.rebuild(automation)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
    }

    private fun validateNextButton() {
        // Valid only when location exists and all five fields are non-null; for example, with
        // direction unset the result is false and Next stays disabled.
        val valid = !(
                automation.location?.direction == null ||
                        automation.location?.latitude == null ||
                        automation.location?.longitude == null ||
                        automation.location?.name == null ||
                        automation.location?.radius == null
                )
        general_fragment_progress_with_recyclerview_progress.enableRightButton(valid)
    }

    companion object {
        /**
         * toString here is called on the companion object, so TAG is that object's default string.
         */
        val TAG: String = toString()

        fun newInstance(
            progress: GenericProgressModel,
            automation: AutomationModel,
            flowType: AutomationFlowTypeEnumModel?
        ): AddAutomationCategoryLocationWhenFragment =
            AddAutomationCategoryLocationWhenFragment().apply {
                // The this@apply labels assign the new fragment's properties; progress is
                // inherited from BaseFlowFragment.
                this@apply.progress = progress
                this@apply.automation = automation
                this@apply.flowType = flowType
            }
    }
}
