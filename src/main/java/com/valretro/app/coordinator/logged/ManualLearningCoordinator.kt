/*
 * Drives the manual appliance-learning flow through five screens: intro, appliance type selection,
 * countdown, loading and result. Each onGoto callback from a screen replaces learnProgress with
 * that screen's step and starts the next fragment. It passes along the MQTT observable and update
 * channel, so later screens reuse the subscription made when the user leaves the intro. The
 * selected category, channel and observable are kept as shared state between calls. Retry, cancel
 * and the jump to appliance detail each clear the back stack first.
 */
package com.valretro.app.coordinator.logged

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.logged.appliances.ApplianceDetailCoordinator
import com.valretro.app.fragment.logged.appliance.manuallearning.ManualLearningCountdownCoordinator
import com.valretro.app.fragment.logged.appliance.manuallearning.ManualLearningCountdownFragment
import com.valretro.app.fragment.logged.appliance.manuallearning.ManualLearningIntroCoordinator
import com.valretro.app.fragment.logged.appliance.manuallearning.ManualLearningIntroFragment
import com.valretro.app.fragment.logged.appliance.manuallearning.ManualLearningLoadingCoordinator
import com.valretro.app.fragment.logged.appliance.manuallearning.ManualLearningLoadingFragment
import com.valretro.app.fragment.logged.appliance.manuallearning.ManualLearningResultCoordinator
import com.valretro.app.fragment.logged.appliance.manuallearning.ManualLearningResultFragment
import com.valretro.app.fragment.logged.appliance.manuallearning.ManualLearningSelectTypeCoordinator
import com.valretro.app.fragment.logged.appliance.manuallearning.ManualLearningSelectTypeFragment
import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.appliance.ManualLearningModel
import com.valretro.app.model.appliance.ManualLearningMqttResponseModel
import com.valretro.app.model.appliance.ManualLearningTimestampModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel

import io.reactivex.Observable

class ManualLearningCoordinator(activity: BaseActivity) :
        BaseCoordinator(activity),
        ManualLearningIntroCoordinator,
        ManualLearningSelectTypeCoordinator,
        ManualLearningCountdownCoordinator,
        ManualLearningLoadingCoordinator,
        ManualLearningResultCoordinator {

    /**
     * This is lateinit and is set only by onGotoSelectApplianceType and the two later callbacks;
     * reading it before one of them runs throws.
     */
    lateinit var mqttChannel: UpdateChannelModel
    /**
     * It stays null until the type screen is opened, and it can also be null there if
     * MQTTSupervisor has no manager.
     */
    var mqttObservable: Observable<Any>? = null
    var selectedApplianceCategory: ApplianceCategoryEnumModel? = null

    companion object {
        /**
         * Total steps shown in progress: the intro is step 1, type selection and countdown are
         * step 2, loading is step 12 and the result is step 13.
         */
        const val MAX_STEPS = 13
    }

    /**
     * A new instance is assigned in start and in every onGoto callback rather than being updated
     * in place.
     */
    lateinit var learnProgress: GenericProgressModel

    override fun start() {
        super.start()
        learnProgress = GenericProgressModel(1, MAX_STEPS)
        start(ManualLearningIntroFragment.newInstance(learnProgress), ManualLearningIntroFragment.TAG, true)
    }

    override fun onGotoSelectApplianceType(updateChannel: UpdateChannelModel) {
        learnProgress = GenericProgressModel(2, MAX_STEPS)
        mqttChannel = updateChannel
        // The subscription is made only once the user leaves the intro; the resulting observable,
        // possibly null, is passed to the type screen.
        mqttObservable = MQTTSupervisor.instance.manager?.subscribeToChannel(updateChannel)
        start(ManualLearningSelectTypeFragment.newInstance(learnProgress, mqttObservable, updateChannel), ManualLearningSelectTypeFragment.TAG, true)
    }

    override fun onGotoStartManualLearning(selectedApplianceCategory: ApplianceCategoryEnumModel, mqttObservable: Observable<Any>, updateChannel: UpdateChannelModel) {
        // The countdown reuses step 2, the same as type selection, so progress does not advance on
        // this screen.
        learnProgress = GenericProgressModel(2, MAX_STEPS)
        this.selectedApplianceCategory = selectedApplianceCategory
        mqttChannel = updateChannel
        this.mqttObservable = mqttObservable
        start(ManualLearningCountdownFragment.newInstance(learnProgress, selectedApplianceCategory, mqttObservable, mqttChannel), ManualLearningCountdownFragment.TAG, true)
    }

    override fun onGotoManualLearningLoading(applianceType: ApplianceCategoryEnumModel, timestampList: ArrayList<ManualLearningTimestampModel>,  mqttObservable: Observable<Any>, updateChannel: UpdateChannelModel) {
        // MAX_STEPS - 1 = 12, so progress jumps from step 2 straight to 12, leaving step 13 for
        // the result.
        learnProgress = GenericProgressModel(MAX_STEPS - 1, MAX_STEPS)
        selectedApplianceCategory = applianceType
        this.mqttObservable = mqttObservable
        mqttChannel = updateChannel
        // The model is built from the category just stored and the timestamp list passed in.
        val manualLearningModel = ManualLearningModel(selectedApplianceCategory, timestampList)
        start(ManualLearningLoadingFragment.newInstance(learnProgress, manualLearningModel, mqttObservable, updateChannel), ManualLearningLoadingFragment.TAG, true)
    }

    /**
     * The response may be null; it is handed to the result fragment unchanged.
     */
    override fun onGotoManualLearningResult(mqttResponseModel: ManualLearningMqttResponseModel?) {
        learnProgress = GenericProgressModel(MAX_STEPS, MAX_STEPS)
        start(ManualLearningResultFragment.newInstance(learnProgress, mqttResponseModel), ManualLearningResultFragment.TAG, true)
    }

    override fun onGotoApplianceDetail(applianceId: String) {
        // The learning screens are cleared first, so the appliance detail flow starts from an
        // empty stack.
        clearBackStack()
        ApplianceDetailCoordinator(activity, applianceId).start()
    }

    override fun onGotoManualLearningRetry() {
        // start() resets progress to step 1 and shows the intro again; the stored channel,
        // observable and category keep their old values until later callbacks overwrite them.
        clearBackStack()
        start()
    }

    override fun didTapOpenSurvey() {
        // The coordinator first goes back to the intro fragment's entry and only then starts the
        // survey flow for the active service location.
        back(ManualLearningIntroFragment.TAG)
        SurveyCoordinator(activity, ValretroPreferenceModel.getActiveServiceLocation()).start()
    }

    override fun onCancel() {
        // Cancelling only clears the back stack; the stored MQTT fields and category are not
        // reset.
        clearBackStack()
    }
}
