/*
 * Shows a waiting screen while a manual learning request goes to the API, then waits for an MQTT
 * message with the result and passes it to the coordinator. newInstance sets the progress,
 * learning model, MQTT stream and optional update channel. onCreateView builds a
 * ManualLearningCoordinator from them, initViews fills the progress view, and initBehaviour starts
 * the request. When an update channel is set, a fresh channel subscription replaces the stream
 * given to newInstance before waiting begins. Waiting starts only after the API call succeeds,
 * ends after 30 seconds of silence, and is disposed in onDestroyView.
 */
package com.valretro.app.fragment.logged.appliance.manuallearning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.ManualLearningCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.appliance.ManualLearningModel
import com.valretro.app.model.appliance.ManualLearningMqttResponseModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.manualLearn
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.appliance.manuallearning.ManualLearningLoadingViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class ManualLearningLoadingFragment : BaseFlowFragment<ManualLearningLoadingViewModel>() {

    override val cancelTextResId: Int = R.string.appliances_manual_learning_cancel_message
    /**
     * The lambda reads coordinator only when the cancel button fires, so it works as long as
     * onCreateView has already set the lateinit field.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }
    override val showCancelButton: Boolean = true
    /**
     * When non-null, manualLearn subscribes to this channel and uses that stream instead of the
     * one passed to newInstance.
     */
    var updateChannel: UpdateChannelModel? = null

    lateinit var coordinator: ManualLearningLoadingCoordinator

    lateinit var manualLearning: ManualLearningModel

    /**
     * Stream scanned for ManualLearningMqttResponseModel items; if it is null after manualLearn, a
     * successful request starts no waiting and nothing navigates.
     */
    var observable: Observable<Any>? = null

    /**
     * Kept so onDestroyView can stop the timeout and the callbacks into the coordinator.
     */
    private var mqttResponseDisposable: Disposable? = null

    companion object {
        val TAG: String = ManualLearningLoadingFragment.toString()

        /**
         * Fields are set directly rather than through arguments; the state saver writes back only
         * manualLearning and updateChannel, not the stream.
         */
        fun newInstance(
                progress: GenericProgressModel,
                manualLearning: ManualLearningModel,
                mqttObservable: Observable<Any>,
                updateChannel: UpdateChannelModel? = null
        ): ManualLearningLoadingFragment {
            val fragment = ManualLearningLoadingFragment()
            fragment.progress = progress
            fragment.manualLearning = manualLearning
            fragment.observable = mqttObservable
            fragment.updateChannel = updateChannel
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity = activity as BaseActivity
        // A new coordinator is built on each view creation, and it gets the stream only when one
        // is present.
        val coordinator = ManualLearningCoordinator(activity)
        coordinator.learnProgress = progress
        observable?.let {
            coordinator.mqttObservable = it
        }
        this.coordinator = coordinator

        return inflater.inflate(R.layout.fragment_manual_learning_loading, container, false)
    }

    override fun initViews() {
        super.initViews()
        // The view model is driven by the progress view's continue-change stream; both side
        // buttons are then hidden with INVISIBLE, which keeps their layout space.
        viewModel = ManualLearningLoadingViewModel(
                (view?.findViewById<View>(R.id.fragment_manual_learning_loading_progress)
                        as GenericProgressView).observeContinueChanges
        )

        (view?.findViewById<View>(R.id.fragment_manual_learning_loading_title) as TextView)
                .setText(viewModel.titleResId)

        (view?.findViewById<View>(R.id.fragment_manual_learning_loading_body) as TextView)
                .setText(viewModel.bodyResId)

        (view?.findViewById<View>(R.id.fragment_manual_learning_loading_progress) as GenericProgressView)
                .setLeftButtonVisibility(View.INVISIBLE)
        (view?.findViewById<View>(R.id.fragment_manual_learning_loading_progress) as GenericProgressView)
                .setRightButtonVisibility(View.INVISIBLE)

        (view?.findViewById<View>(R.id.fragment_manual_learning_loading_progress) as GenericProgressView)
                .updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        manualLearn()
    }

    private fun manualLearn() {
        updateChannel?.let {
            observable = MQTTSupervisor.instance.manager?.subscribeToChannel(it)
        }

        // bindToLifecycle ties the request to the fragment. On failure it shows a short snackbar
        // if a view exists and does not navigate.
        ValretroApi.instance.manualLearn(manualLearning)
            .bindToLifecycle(this)
                .subscribe({
                    setupObservableForMqttResponse(observable)
                }, {
                    view?.let {
                        showSnackBar(
                                view = it,
                                messageResId = R.string.appliances_manual_learning_loading_error_message,
                                duration = Snackbar.LENGTH_SHORT
                        )
                    }
                })
    }

    /**
     * timeout restarts on every item, including items that are not the response type. So an
     * unrelated message at 20 s gives the result another 30 s; a silent gap of 30 s errors into
     * onGotoManualLearningResult(null), but only while a view exists.
     */
    private fun setupObservableForMqttResponse(observable: Observable<Any>?) {
        mqttResponseDisposable = observable
                ?.timeout(30L, TimeUnit.SECONDS)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                        {
                            if (it is ManualLearningMqttResponseModel) {
                                coordinator.onGotoManualLearningResult(it)
                            }
                        },
                        {
                            view?.let {
                                coordinator.onGotoManualLearningResult(null)
                            }
                        }
                )
    }

    override fun onDestroyView() {
        // Disposing before super stops late MQTT items or the timeout from calling the coordinator
        // after the view is gone.
        mqttResponseDisposable?.dispose()
        super.onDestroyView()
    }
}
