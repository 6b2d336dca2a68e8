/*
 * Shows the empty state for charging stations, whose single button forwards taps to a navigation
 * coordinator. onCreateView builds a SettingsCoordinator for the host activity and inflates the
 * layout. initBehaviour later binds the button's clicks to didTapInstallChargingStation, so that
 * coordinator must already be set.
 */
package com.valretro.app.fragment.logged.evline.mychargingstations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.SettingsCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment

class EVLineStationsEmptyFragment : BaseValretroFragment() {

    // region Implementation ========================================================================
    companion object {
        /**
         * toString() here runs on the companion object, so the tag is the companion's default
         * object string and not the fragment's class name.
         */
        val TAG: String = toString()

        fun newInstance(): EVLineStationsEmptyFragment {
            return EVLineStationsEmptyFragment()
        }
    }
    // endregion

    // region Coordinator  ==========================================================================
    lateinit var coordinator : EVLineStationsEmptyFragmentNavigationCoordinator
    // endregion

    // region Lifecycle =============================================================================
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The coordinator is rebuilt on every view creation. The cast throws if the host activity
        // is not a BaseActivity.
        coordinator = SettingsCoordinator(activity as BaseActivity)
        return inflater.inflate(R.layout.fragment_ev_line_stations_empty, container, false)
    }

    override fun initViews() {
        super.initViews()
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // requireView throws until onCreateView has returned a view, so this binding needs the
        // layout to be inflated first.
        requireView().findViewById<View>(R.id.fragment_ev_line_stations_empty_btn).clicks().subscribe {
            coordinator.didTapInstallChargingStation()
        }
    }
    //endregion
}
