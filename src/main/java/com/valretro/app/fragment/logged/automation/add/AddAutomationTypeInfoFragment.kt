/*
 * Shows an info screen for one automation type while adding an automation, and routes its back,
 * continue and cancel actions to a coordinator. onCreateView builds that coordinator from the host
 * activity and gives it this screen's progress. initViews then creates the view model from the
 * type and the progress view's streams, fills in the texts it provides and subscribes the
 * navigation calls.
 */
package com.valretro.app.fragment.logged.automation.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.automations.AddAutomationCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.automation.AddAutomationTypeInfoViewModel

class AddAutomationTypeInfoFragment : BaseFlowFragment<AddAutomationTypeInfoViewModel>() {

    companion object {
        val TAG = AddAutomationTypeInfoFragment.toString()

        fun newInstance(
            progress: GenericProgressModel,
            type: AutomationTypeEnumModel
        ): AddAutomationTypeInfoFragment {
            val fragment = AddAutomationTypeInfoFragment()

            fragment.progress = progress
            fragment.type = type

            return fragment
        }
    }

    @State
    lateinit var type: AutomationTypeEnumModel

    /**
     * lateinit and assigned only in onCreateView, so cancelMethod and the subscriptions throw if
     * they run before the view is created.
     */
    lateinit var coordinator: AddAutomationTypeInfoFragmentNavigationCoordinator

    override val showCancelButton: Boolean
        get() = true

    override val cancelMethod: () -> Unit = { coordinator.onCancel() }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // A new coordinator is made on every onCreateView, so it is rebuilt after recreation. The
        // cast throws if the host is not a BaseActivity.
        val coordinator = AddAutomationCoordinator(activity as BaseActivity)
        coordinator.addAutomationProgress = progress
        this.coordinator = coordinator

        return inflater.inflate(R.layout.general_fragment_progress_with_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        viewModel = AddAutomationTypeInfoViewModel(
            type,
            view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_text_progress_view)
                .observeContinueChanges,
            view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_text_progress_view)
                .observeBackChanges
        )

        // The title and body ids are nullable. When one is null, the layout's own text is left in
        // place.
        viewModel.titleResId?.let {
            view!!.findViewById<TextView>(R.id.general_fragment_progress_with_text_title).setText(it)
        }
        viewModel.bodyResId?.let {
            view!!.findViewById<TextView>(R.id.general_fragment_progress_with_text_body).setText(it)
        }

        // Back calls coordinator.goBack. Continue passes only the type, so the coordinator
        // receives the default automation built from it.
        viewModel.observeBackChanges?.subscribe {
            coordinator.goBack()
        }
        viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapNextOnAutomationTypeInfo(type)
        }

        view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_text_progress_view)
            .updateWithGenericProgressViewContent(progress)
    }
}
