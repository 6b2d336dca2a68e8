/*
 * Walks the user through three timed on/off cycles of an appliance, collects one timestamp model
 * per cycle and then hands the list to the coordinator. Control moves in a loop: turnOnDevice
 * waits for a bubble tap, startCountDownOnTimer counts down, turnOffDevice waits for a tap and
 * records the cycle, and startCountDownOffTimer counts down and calls turnOnDevice again, until
 * three cycles are stored. Each phase bumps the shared progress step and subscribes a new handler
 * to the bubble's clicks(). RxBinding's clicks() sets the view's single OnClickListener, so only
 * the newest subscription reacts. The state kept across phases is timestamp, the cycle in
 * progress, and timestampList, the finished cycles.
 */
package com.valretro.app.fragment.logged.appliance.manuallearning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.ManualLearningCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.appliance.ManualLearningTimestampModel
import com.valretro.app.util.ValretroCountdownTimer
import com.valretro.app.view.bubble.BubbleView
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.appliance.manuallearning.ManualLearningCountdownViewModel
import io.reactivex.Observable
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

class ManualLearningCountdownFragment : BaseFlowFragment<ManualLearningCountdownViewModel>() {

    companion object {
        val TAG = ManualLearningCountdownFragment.toString()

        /**
         * Seconds per countdown; the timers multiply these by 1000L, giving 5000 ms with a 1000 ms
         * tick interval.
         */
        const val COUNTDOWN_ON_SECONDS = 5
        const val COUNTDOWN_OFF_SECONDS = 5
        /**
         * Number of on/off cycles to collect. The flow ends when timestampList reaches this size,
         * and the title choice in turnOnDevice covers sizes 0, 1 and 2.
         */
        const val AMOUNT_OF_LOOPS = 3

        /**
         * Sets the fields directly on the new instance rather than through arguments; of these,
         * the state saver keeps only applianceCategory and updateChannel.
         */
        fun newInstance(
            progress: GenericProgressModel,
            applianceCategory: ApplianceCategoryEnumModel,
            mqttObservable: Observable<Any>,
            updateChannel: UpdateChannelModel
        ): ManualLearningCountdownFragment {
            val fragment =
                ManualLearningCountdownFragment()
            fragment.progress = progress
            fragment.applianceCategory = applianceCategory
            fragment.observable = mqttObservable
            fragment.updateChannel = updateChannel
            return fragment
        }
    }

    /**
     * Holds the ManualLearningCoordinator built in onCreateView; the cancel lambda and the final
     * handoff both read it.
     */
    lateinit var coordinator: ManualLearningCountdownCoordinator
    lateinit var applianceCategory: ApplianceCategoryEnumModel
    lateinit var updateChannel: UpdateChannelModel
    /**
     * While this is null, onCreateView does not pass it on and the last off tap never reaches
     * onGotoManualLearningLoading.
     */
    var observable: Observable<Any>? = null
    /**
     * The cycle in progress; turnOnDevice replaces it at the start of every cycle, and the off tap
     * appends it to timestampList.
     */
    lateinit var timestamp: ManualLearningTimestampModel
    /**
     * Finished cycles in the order they were recorded, one per off tap.
     */
    val timestampList = arrayListOf<ManualLearningTimestampModel>()

    /**
     * Only the most recently started countdown is kept, so that onDestroy can cancel it.
     */
    private var timer: ValretroCountdownTimer? = null
    override val showCancelButton = true
    override val cancelTextResId = R.string.appliances_manual_learning_cancel_message
    /**
     * The lambda reads coordinator only when it is invoked, which must be after onCreateView has
     * assigned it.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Configures the coordinator from the fields set in newInstance or restored by the saver;
        // a null observable leaves the coordinator's mqttObservable untouched.
        val manualLearningCoordinator =
            ManualLearningCoordinator(activity as BaseActivity)
        manualLearningCoordinator.learnProgress = progress
        manualLearningCoordinator.selectedApplianceCategory = applianceCategory
        observable?.let { manualLearningCoordinator.mqttObservable = it }
        manualLearningCoordinator.mqttChannel = updateChannel
        coordinator = manualLearningCoordinator
        return inflater.inflate(R.layout.fragment_manual_learning_countdown, container, false)
    }

    override fun initViews() {
        super.initViews()
        // turnOnDevice reads its titles from viewModel, so viewModel has to be assigned here
        // before initBehaviour starts the loop.
        viewModel = ManualLearningCountdownViewModel(
            view?.findViewById<GenericProgressView>(R.id.fragment_manual_learning_countdown_progress)!!.observeContinueChanges,
            view?.findViewById<GenericProgressView>(R.id.fragment_manual_learning_countdown_progress)!!.observeBackChanges
        )

        view?.findViewById<GenericProgressView>(R.id.fragment_manual_learning_countdown_progress)!!.updateWithGenericProgressViewContent(
            progress
        )
        // INVISIBLE hides the progress buttons but keeps their space; the flow advances only
        // through bubble taps.
        view?.findViewById<GenericProgressView>(R.id.fragment_manual_learning_countdown_progress)!!
            .setButtonVisibility(View.INVISIBLE)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        turnOnDevice()
    }

    //Here, the timer and user steps for the manual learning process are supervised

    private fun turnOnDevice() {
        updateProgress()

        // The size of timestampList picks the prompt. Size 0 gives the first title and size 2 the
        // last. Size 1 is the only other size reached while AMOUNT_OF_LOOPS is 3, and it gives the
        // middle title.
        if (timestampList.size == 0) {
            // Only the first cycle passes the current time to the constructor. Its on field is not
            // set at the tap below, so that cycle is timed from when this screen appears.
            timestamp = ManualLearningTimestampModel(Calendar.getInstance().timeInMillis)
            view?.findViewById<TextView>(R.id.fragment_manual_learning_countdown_title)!!.setText(
                viewModel.turnOnTitleFirst)
        } else {
            timestamp = ManualLearningTimestampModel()
            if (timestampList.size == 2) {
                view?.findViewById<TextView>(R.id.fragment_manual_learning_countdown_title)!!.setText(
                    viewModel.turnOnTitleLast)
            } else {
                view?.findViewById<TextView>(R.id.fragment_manual_learning_countdown_title)!!.setText(
                    viewModel.turnOnTitleMid)
            }
        }

        view?.findViewById<TextView>(R.id.fragment_manual_learning_countdown_body)!!.visibility =
            View.GONE
        view?.findViewById<BubbleView>(R.id.fragment_manual_learning_countdown_bubble)!!.stopPulsing()
        view?.findViewById<BubbleView>(R.id.fragment_manual_learning_countdown_bubble)!!.setTintColorResId(
            R.color.bubbleManualLearnOn
        )
        view?.findViewById<BubbleView>(R.id.fragment_manual_learning_countdown_bubble)!!.setBubbleText(
            getString(
                viewModel.turnOnButton
            )
        )
        view?.findViewById<View>(R.id.fragment_manual_learning_countdown_bubble)!!.clicks()
            .subscribe {
                // Later cycles use the no-argument constructor, so their on time is the moment of
                // the tap itself.
                if (timestampList.size > 0) {
                    timestamp.on = Calendar.getInstance().timeInMillis
                }
                startCountDownOnTimer()
            }
    }

    private fun startCountDownOnTimer() {
        updateProgress()
        view?.findViewById<TextView>(R.id.fragment_manual_learning_countdown_title)!!.setText(
            viewModel.countdownTitle)
        view?.findViewById<TextView>(R.id.fragment_manual_learning_countdown_body)!!.setText(
            viewModel.countdownOnBody)
        view?.findViewById<TextView>(R.id.fragment_manual_learning_countdown_body)!!.visibility =
            View.VISIBLE
        view?.findViewById<BubbleView>(R.id.fragment_manual_learning_countdown_bubble)!!
            .setTintColorResId(R.color.bubbleManualLearnLoading)
        view?.findViewById<BubbleView>(R.id.fragment_manual_learning_countdown_bubble)!!.showPulsing()

        // The new timer replaces the stored reference. onFinish moves on only if the fragment is
        // visible; otherwise the loop stops in this phase.
        timer = object : ValretroCountdownTimer(
            COUNTDOWN_ON_SECONDS * 1000L,
            1000
        ) {
            override fun onTick(millisUntilFinished: Long) {
                val time = timeString(millisUntilFinished)
                view?.findViewById<BubbleView>(R.id.fragment_manual_learning_countdown_bubble)
                    ?.setBubbleText(time)
            }

            override fun onFinish() {
                if (this@ManualLearningCountdownFragment.isVisible) {
                    turnOffDevice()
                }
            }

        }.start()

        // Taps on the bubble are ignored while the countdown runs
        view?.findViewById<View>(R.id.fragment_manual_learning_countdown_bubble)!!.clicks()
            .subscribe {
            }
    }

    private fun timeString(millisUntilFinished: Long): String {
        // toSeconds truncates, so adding 1 rounds up: 4300 ms shows 5 and 999 ms shows 1.
        val sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1
        return String.format(
            Locale.getDefault(),
            "%d",
            sec
        )
    }

    private fun turnOffDevice() {
        updateProgress()
        view?.findViewById<TextView>(R.id.fragment_manual_learning_countdown_title)!!.setText(
            viewModel.turnOffTitle)
        view?.findViewById<TextView>(R.id.fragment_manual_learning_countdown_body)!!.visibility =
            View.GONE
        view?.findViewById<BubbleView>(R.id.fragment_manual_learning_countdown_bubble)!!.stopPulsing()
        view?.findViewById<BubbleView>(R.id.fragment_manual_learning_countdown_bubble)!!
            .setTintColorResId(R.color.bubbleManualLearnOff)
        view?.findViewById<BubbleView>(R.id.fragment_manual_learning_countdown_bubble)!!
            .setBubbleText(getString(viewModel.turnOffButton))
        view?.findViewById<View>(R.id.fragment_manual_learning_countdown_bubble)!!.clicks()
            .subscribe {
                // The same timestamp object goes into the list, so it must be replaced before the
                // next cycle starts, which turnOnDevice does.
                timestamp.off = Calendar.getInstance().timeInMillis

                timestampList.add(timestamp)

                // With AMOUNT_OF_LOOPS at 3, the first two off taps start the off countdown and
                // the third ends the loop.
                if (timestampList.size < AMOUNT_OF_LOOPS) {
                    startCountDownOffTimer()
                } else {
                    // Taps on the bubble are ignored while the flow moves on
                    view?.findViewById<View>(R.id.fragment_manual_learning_countdown_bubble)!!.clicks()
                        .subscribe {
                        }
                    //Go to last step in the flow
                    observable?.let {
                        coordinator.onGotoManualLearningLoading(
                            applianceCategory,
                            timestampList,
                            it,
                            updateChannel
                        )
                    }
                }
            }
    }

    private fun startCountDownOffTimer() {
        updateProgress()
        view?.findViewById<TextView>(R.id.fragment_manual_learning_countdown_title)!!.setText(
            viewModel.countdownTitle)
        view?.findViewById<TextView>(R.id.fragment_manual_learning_countdown_body)!!.setText(
            viewModel.countdownOffBody)
        view?.findViewById<TextView>(R.id.fragment_manual_learning_countdown_body)!!.visibility =
            View.VISIBLE
        view?.findViewById<BubbleView>(R.id.fragment_manual_learning_countdown_bubble)!!
            .setTintColorResId(R.color.bubbleManualLearnLoading)
        view?.findViewById<BubbleView>(R.id.fragment_manual_learning_countdown_bubble)!!.showPulsing()

        timer = object : ValretroCountdownTimer(
            COUNTDOWN_OFF_SECONDS * 1000L,
            1000
        ) {
            override fun onTick(millisUntilFinished: Long) {
                view?.findViewById<BubbleView>(R.id.fragment_manual_learning_countdown_bubble)?.let {
                    val time = timeString(millisUntilFinished)
                    view?.findViewById<BubbleView>(R.id.fragment_manual_learning_countdown_bubble)
                        ?.setBubbleText(time)
                }
            }

            // Mirrors the on countdown: turnOnDevice starts the next cycle, but only while the
            // fragment is visible.
            override fun onFinish() {
                if (this@ManualLearningCountdownFragment.isVisible) {
                    turnOnDevice()
                }
            }

        }.start()

        // Taps on the bubble are ignored while the countdown runs
        view?.findViewById<View>(R.id.fragment_manual_learning_countdown_bubble)!!.clicks()
            .subscribe {
            }
    }

    private fun updateProgress() {
        // Each phase adds one step. Each of the first two cycles adds four steps, and the last
        // adds three because it skips the off countdown. A flow starting at step 0 therefore
        // stands at 11 after the last off tap.
        progress.currentStep = progress.currentStep + 1
        view?.findViewById<GenericProgressView>(R.id.fragment_manual_learning_countdown_progress)!!
            .updateWithGenericProgressViewContent(progress)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels only the last timer started; each earlier timer was replaced after its onFinish
        // had already run.
        timer?.cancel()
    }
}
