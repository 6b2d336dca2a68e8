/*
 * Shows a screen where the user types a maximum current as a number, and passes it on when they
 * continue. initViews wires the input field's text changes and the progress view's continue and
 * back streams into a new view model, so it must run before initBehaviour, which reads that view
 * model. initBehaviour starts an async fetch that fills the phase-count prefix. It then uses the
 * view model's Boolean validity stream to switch the field error and the right button. Continue
 * hands the value, as an Int, to the coordinator created in onCreateView.
 */
package com.valretro.app.fragment.logged.dashboard

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.dashboard.DashboardCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getHighLevelConfiguration
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.infinity.highlevel.add.InfinityInstallHighLevelMaxCurrentViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class DashboardMaxCurrentFragment: BaseFlowFragment<InfinityInstallHighLevelMaxCurrentViewModel>()  {
    
    lateinit var coordinator: DashboardMaxCurrentFragmentNavigationCoordinator
    override val showCancelButton: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        coordinator = DashboardCoordinator(activity as BaseActivity)
        return inflater.inflate(R.layout.general_fragment_progress_with_input, container, false)
    }
    
    override fun initViews() {
        super.initViews()
        
        // The right button starts disabled and is only re-enabled by a true emission from
        // observeIsValidMaxCurrent in initBehaviour.
        view?.findViewById<Button>(R.id.generic_progress_view_button_right)!!.isEnabled = false
        
        // RxBinding's textChanges emits the current text when subscribed and again on every edit,
        // not only when focus is lost.
        val observeAfterLoseFocusChanges = view?.findViewById<TextView>(R.id.general_fragment_progress_with_input_edit_text)!!.textChanges()
        val observeContinueChanges = view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view)!!.observeContinueChanges
        val observeBackChanges = view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view)!!.observeBackChanges
        
        // The view model is replaced on each initViews call, so subscriptions made in
        // initBehaviour attach to whichever instance was built last.
        viewModel = InfinityInstallHighLevelMaxCurrentViewModel(observeAfterLoseFocusChanges, observeContinueChanges, observeBackChanges)
        
        view?.findViewById<TextView>(R.id.general_fragment_progress_with_input_title)!!.setText(viewModel.titleResId)
        view?.findViewById<TextView>(R.id.general_fragment_progress_with_input_body)!!.setText(viewModel.bodyResId)
        
        view?.findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout)!!.hint = getString(viewModel.hintResId)
        // Assigning filters replaces the whole array, so any filters set in the layout are dropped
        // and only EmojiFilter remains.
        view?.findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_edit_text)!!.filters = arrayOf<InputFilter>(EmojiFilter())
        // TYPE_CLASS_NUMBER without signed or decimal flags limits the keyboard to whole,
        // non-negative numbers.
        view?.findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_edit_text)!!.inputType = InputType.TYPE_CLASS_NUMBER
        
        val postFixLayout = view?.findViewById<View>(R.id.general_fragment_progress_with_input_postfix_layout)!!
        visibility(postFixLayout, true)
        // The postfix field shows the unit string resolved from viewModel.unitResId.
        view?.findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_postfix_edittext)!!.setText(viewModel.unitResId)
    }
    
    override fun initBehaviour() {
        super.initBehaviour()
        
        // loadData returns at once; the prefix is shown later, when the response arrives.
        loadData()
        
        // progress is the model that newInstance sets before the fragment is shown.
        view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view)!!.updateWithGenericProgressViewContent(progress)
        
        // A true emission turns the error off and enables the right button; false shows errorResId
        // and disables it. The error text is set every time but is only visible while
        // isErrorEnabled is true.
        viewModel.observeIsValidMaxCurrent.subscribe {
            view?.findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout)!!.error = getString(viewModel.errorResId)
            view?.findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout)!!.isErrorEnabled = !it
            
            view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view)!!.enableRightButton(it)
        }
        
        // With a null observeContinueChanges nothing is subscribed, and continue does nothing
        // here.
        viewModel.observeContinueChanges?.subscribe {
            // A null maximumCurrent skips navigation; otherwise the value goes through toInt()
            // before it reaches the coordinator.
            viewModel.maximumCurrent?.let {
                coordinator.didConfigureOverloadProtection(it.toInt())
            }
        }
    }
    
    private fun loadData() {
        // The request uses the id of the stored active service location, and bindToLifecycle ends
        // the subscription when the fragment's lifecycle ends.
        ValretroApi.instance
            .getHighLevelConfiguration(ValretroPreferenceModel.getActiveServiceLocation().id)
            .bindToLifecycle(this)
            .subscribe({ it ->
                val highLevelInstallMaxCurrent = it
                val prefixLayout = view?.findViewById<View>(R.id.general_fragment_progress_with_input_prefix_layout)!!
                visibility(prefixLayout, true)
                // The prefix reads as the phase count followed by " x", for example "3 x". If
                // phaseType or numberOfPhases is null, the template renders "null x".
                view?.findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_prefix_edittext)!!.setText("${highLevelInstallMaxCurrent.phaseType?.numberOfPhases} x")
            }, {
                // On failure the stack trace is only printed, and the prefix layout keeps its
                // layout-defined visibility.
                it.printStackTrace()
            })
    }
    
    companion object {
        val TAG = toString()
        
        fun newInstance(): DashboardMaxCurrentFragment {
            val fragment = DashboardMaxCurrentFragment()
            // newInstance is the only place shown that sets progress, which initBehaviour later
            // pushes into the progress view.
            fragment.progress = GenericProgressModel(1, 1)
            return fragment
        }
    }
}
