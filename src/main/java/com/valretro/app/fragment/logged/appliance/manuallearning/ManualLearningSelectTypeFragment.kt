/*
 * Shows one step of the manual-learning flow: a progress header above a list of appliance types
 * fetched from the API. newInstance sets the progress model, the update observable and the update
 * channel. onCreateView passes them to a ManualLearningCoordinator, which each view model then
 * receives. initViews sets up the list with a view model built from an empty list. initBehaviour
 * then requests the learn types, and a non-empty result replaces the view model and fills the
 * adapter.
 */
package com.valretro.app.fragment.logged.appliance.manuallearning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.ManualLearningCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.appliancesLearnTypes
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.appliance.manuallearning.ManualLearningSelectTypeViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.Observable
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class ManualLearningSelectTypeFragment : BaseFlowFragment<ManualLearningSelectTypeViewModel>() {

    // Created once at construction, so initViews can attach it and initBehaviour can later replace
    // its items without rebuilding the list.
    private var adapter: GeneralListItemAdapter = GeneralListItemAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager
    // Set in onCreateView. initViews, initBehaviour and the cancel action all read it, so it must
    // be assigned before any of them run.
    lateinit var coordinator: ManualLearningSelectTypeCoordinator

    override var isBackArrowEnabled: Boolean = false
    // The lambda reads coordinator only when cancel fires, so it does not touch the lateinit
    // property while the fragment is being constructed.
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }
    override val cancelTextResId: Int = R.string.appliances_manual_learning_cancel_message
    override val showCancelButton: Boolean = true
    // Unlike updateChannel, this has no @State mark, so only newInstance sets it.
    var observable: Observable<Any>? = null

    @State
    lateinit var updateChannel: UpdateChannelModel

    @State
    var selectedApplianceCategory: ApplianceCategoryEnumModel? = null

    companion object {
        /**
         * Holds the companion object's toString() result.
         */
        val TAG = toString()

        fun newInstance(progressViewModel: GenericProgressModel, mqttObservable: Observable<Any>?, updateChannel: UpdateChannelModel): ManualLearningSelectTypeFragment {
            val fragment = ManualLearningSelectTypeFragment()
            fragment.progress = progressViewModel
            fragment.observable = mqttObservable
            fragment.updateChannel = updateChannel
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast requires the host activity to be a BaseActivity. The coordinator gets the
        // progress, observable and channel before the layout is inflated.
        coordinator = ManualLearningCoordinator(activity as BaseActivity).apply {
            learnProgress = progress
            mqttObservable = observable
            mqttChannel = updateChannel
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()
        // This placeholder with an empty item list sets viewModel before the API call in
        // initBehaviour answers.
        viewModel = ManualLearningSelectTypeViewModel(coordinator, emptyList(), observable, updateChannel, context, general_fragment_progress_with_recyclerview_progress.observeBackChanges)

        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter

        // INVISIBLE hides the right button but keeps its space in the layout.
        general_fragment_progress_with_recyclerview_progress.setRightButtonVisibility(View.INVISIBLE)

        linearLayoutManager = LinearLayoutManager(activity)
        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager

        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(GeneralItemDecorator(general_fragment_progress_with_recyclerview_recyclerview.context, dividerResId = R.drawable.list_item_divider_transparent))
        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)
        // initBehaviour shows this error view through error() when loading fails or returns
        // nothing.
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(general_fragment_progress_with_recyclerview_error)

    }

    override fun initBehaviour() {
        super.initBehaviour()

        // bindToLifecycle ties the subscription to this fragment's lifecycle, so the callbacks do
        // not keep running after it ends.
        ValretroApi.instance.appliancesLearnTypes
            .bindToLifecycle(this)
            .subscribe(
                {
                    // An empty result counts as an error with a null cause. The safe calls allow
                    // for the synthetic view being null.
                    if (it.isNotEmpty()) {
                        viewModel = ManualLearningSelectTypeViewModel(coordinator, it, observable, updateChannel, context, general_fragment_progress_with_recyclerview_progress.observeBackChanges)
                        adapter.items = viewModel.items
                        adapter.notifyDataSetChanged()
                    } else
                        general_fragment_progress_with_recyclerview_recyclerview?.error(null)
                },
                { general_fragment_progress_with_recyclerview_recyclerview?.error(it) }
            )
    }
}
