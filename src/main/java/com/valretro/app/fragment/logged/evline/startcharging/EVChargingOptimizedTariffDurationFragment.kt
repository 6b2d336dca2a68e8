/*
 * A flow step where the user picks a time of day. The step turns that time into seconds from now
 * and hands it to the coordinator together with the scanned station. onCreateView builds the
 * coordinator, and initViews wires up the list and the progress view. initBehaviour sets a default
 * time two hours ahead, creates the view model from that time and the progress view's streams, and
 * listens for continue events. updateTime replaces the chosen time later and rebuilds the list.
 * chargingStationScan must be set, through newInstance or a state restore, before a continue event
 * arrives.
 */
package com.valretro.app.fragment.logged.evline.startcharging

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.evline.EVStartChargingCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.evcharging.EVChargingSessionRequestModel
import com.valretro.app.model.evcharging.EVChargingStationScanModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.evline.startcharging.EVChargingOptimizedTariffDurationViewModel

import java.util.Calendar
import java.util.concurrent.TimeUnit

class EVChargingOptimizedTariffDurationFragment : BaseFlowFragment<EVChargingOptimizedTariffDurationViewModel>() {

    // region States

    lateinit var chargingStationScan: EVChargingStationScanModel

    /**
     * Hour of day from 0 to 23, as read from Calendar.HOUR_OF_DAY. It is overwritten by
     * initBehaviour and by updateTime, and it is read again on each continue event.
     */
    var hours: Int = 0

    var minutes: Int = 0

    // endregion

    // region Variables

    override val cancelTextResId = R.string.ev_charging_cancel_warning_message
    private var adapter = GeneralCardAdapter()
    /**
     * Calls the coordinator, so it must run only after onCreateView has assigned coordinator.
     */
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }
    private lateinit var linearLayoutManager: LinearLayoutManager

    // endregion

    // region Coordinator

    lateinit var coordinator: EVChargingOptimizedTariffDurationFragmentNavigationCoordinator

    // endregion

    // region Static

    companion object {

        val TAG = this.toString()

        fun newInstance(
            progress: GenericProgressModel,
            chargingStationScan: EVChargingStationScanModel
        ): EVChargingOptimizedTariffDurationFragment {
            // The values are assigned straight onto the new instance. Only chargingStationScan is
            // brought back after recreation, by the state saver.
            return EVChargingOptimizedTariffDurationFragment().also {
                it.progress = progress
                it.chargingStationScan = chargingStationScan
            }
        }
    }

    // endregion

    // region Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A new coordinator is built on every view creation, so it always holds the current
        // activity and progress model. The cast throws if the host activity is not a BaseActivity.
        this.coordinator = (activity as BaseActivity).let {
            EVStartChargingCoordinator(it)
        }.also {
            it.progressModel = progress
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview,
                container, false)
    }

    override fun initViews() {
        super.initViews()
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
                .adapter = adapter


        this.linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
                .layoutManager = linearLayoutManager

        GeneralItemDecorator(requireView()
                .findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
                .context).let { decorator ->
            requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
                    .addItemDecoration(decorator)
        }

        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)
                .updateWithGenericProgressViewContent(progress)

        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
                .setErrorView(requireView()
                .findViewById<RecyclerErrorView>(R.id.general_fragment_progress_with_recyclerview_error))

    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The default choice is now plus two hours. For example, at 23:30 the calendar rolls over
        // to 01:30 the next day, giving hours 1 and minutes 30.
        with(Calendar.getInstance()) {
            add(Calendar.HOUR_OF_DAY, 2)
            this@EVChargingOptimizedTariffDurationFragment.hours = get(Calendar.HOUR_OF_DAY)
            this@EVChargingOptimizedTariffDurationFragment.minutes = get(Calendar.MINUTE)
        }

        // Needs coordinator from onCreateView and the progress view from initViews. The view
        // model's items become the adapter's contents.
        viewModel = EVChargingOptimizedTariffDurationViewModel(
                hours,
                minutes,
                coordinator,
                requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeContinueChanges,
                requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeBackChanges
        ).also {
            adapter.items = it.items
            adapter.notifyDataSetChanged()
        }

        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)
                .updateWithGenericProgressViewContent(progress)

        // If the stream is null, no listener is attached. Each event reads the current hours and
        // minutes, so a time set through updateTime is used.
        viewModel.observeContinueChanges?.subscribe {
            // Seconds from now until the selected time, moved to the next day if that time has already passed
            Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, hours)
                set(Calendar.MINUTE, minutes)
            }.let { calendar ->
                if (calendar.timeInMillis < Calendar.getInstance().timeInMillis) {
                    // Example: it is 22:00 and 06:15 is chosen. Today's 06:15 has already passed,
                    // so a day is added, giving about 29700 seconds. The seconds and milliseconds
                    // of now are left in the calendar, so choosing the current minute lands just
                    // in the past and yields about 24 hours.
                    calendar.add(Calendar.DAY_OF_MONTH, 1)
                }

                (calendar.timeInMillis - Calendar.getInstance().timeInMillis).let { difference ->
                    (TimeUnit.MILLISECONDS.toSeconds(difference).toInt()).also { seconds ->
                        coordinator.didTapNextOnEVChargingOptimizedTariffDuration(
                                chargingStationScan,
                                EVChargingSessionRequestModel(seconds)
                        )
                    }
                }
            }
        }
    }

    // endregion

    // region Public methods

    fun updateTime(hours: Int, minutes: Int) {
        this.hours = hours
        this.minutes = minutes

        // viewModel must already exist, so this may only be called after initBehaviour. The
        // adapter is then fully refreshed from the rebuilt items.
        viewModel.rebuild(hours, minutes)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
    }

    // endregion
}
