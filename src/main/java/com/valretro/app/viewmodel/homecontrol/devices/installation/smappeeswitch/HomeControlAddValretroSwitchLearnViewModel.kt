/*
 * Learn-mode step for a switch. Its body text depends on how likely the switch's category is to
 * learn with the switch. Each emission of the learn toggle stream replaces the switch's learn
 * setting with a new ON or OFF model tied to the switch id.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.smappeeswitch

import com.valretro.app.R
import com.valretro.app.model.appliance.LearnWithSwitchMode
import com.valretro.app.model.homecontrol.LearnWithSwitchModel
import com.valretro.app.model.homecontrol.LearnWithSwitchStatus
import com.valretro.app.model.homecontrol.PlugModel

import io.reactivex.Observable

class HomeControlAddValretroSwitchLearnViewModel(var valretroSwitch: PlugModel,
                                                observeLearnChanges: Observable<Boolean>,
                                                observeContinueChanges: Observable<Any>,
                                                observeBackChanges: Observable<Any>) :
        BaseHomeControlAddValretroSwitchViewModel(observeContinueChanges = observeContinueChanges, observeBackChanges = observeBackChanges) {


    override val titleResId: Int = R.string.home_control_add_switch_learn_mode_title

    val questionResId: Int = R.string.home_control_add_switch_learn_mode_question

    /**
     * A getter, so the text is worked out on every read and follows later changes to the category.
     * By contrast, the Finish step reads brand values only once.
     */
    override val bodyResId: Int
        get() {
            return when (valretroSwitch.category?.getLearnWithSwitchMode()) {
                // A null category yields null here, so it shares the bad-chance text with OTHER
                // and BAD_CHANCE. For example, a category whose mode is GOOD_CHANCE gets the
                // good-chance body.
                null, LearnWithSwitchMode.OTHER,
                LearnWithSwitchMode.BAD_CHANCE -> R.string.home_control_add_switch_learn_mode_body_bad_chance
                LearnWithSwitchMode.GOOD_CHANCE -> R.string.home_control_add_switch_learn_mode_body_good_chance
                LearnWithSwitchMode.IP_SCAN -> R.string.home_control_add_switch_learn_mode_body_ip_scan
            }
        }

    /**
     * Builds a new model on each emission. true gives status ON and false gives OFF, and the id is
     * read from the switch at emission time.
     */
    init {
        //Changes
        observeLearnChanges.subscribe { isLearnEnabled -> valretroSwitch.learn = LearnWithSwitchModel(status = if (isLearnEnabled) LearnWithSwitchStatus.ON else LearnWithSwitchStatus.OFF, applianceId = valretroSwitch.id) }
    }

}
