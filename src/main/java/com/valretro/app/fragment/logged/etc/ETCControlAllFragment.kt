/*
 * Shows the all-devices tab as a staggered grid of cards. The contents depend on whether the
 * active service location has a car-charger device whose type is not
 * isValretroEvLineChargingStation. onAttach builds the coordinator from the host activity.
 * initBehaviour then requests all smart devices and calls initLayout on both success and failure,
 * so the grid appears even when the request fails. initLayout reads view!!, so it must only run
 * once the view exists.
 */
package com.valretro.app.fragment.logged.etc

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.etc.ETCControlCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getAllSmartDevices
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.ValretroStaggeredGridLayoutManager
import com.valretro.app.view.recyclerview.decoration.ETCControlAllDividerItemDecorator
import com.valretro.app.viewmodel.etc.ETCControlAllViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class ETCControlAllFragment : BaseValretroFragment() {

    companion object {
        val TAG: String = toString()

        /**
         * isParent becomes true only when showTabBar is exactly true; passing null or false both
         * give false, so newInstance(null) yields a non-parent fragment.
         */
        fun newInstance(showTabBar: Boolean? = true): ETCControlAllFragment {
            return ETCControlAllFragment().apply {
                this.isParent = showTabBar == true
            }
        }
    }

    // Override
    override var isParent: Boolean = true
    override var titleResId: Int? = R.string.etc_control_title
    override var subTitleResId: Int? = R.string.etc_control_tab_all

    // Lateinit
    lateinit var coordinator : ETCControlAllFragmentNavigationCoordinator

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Created in onAttach so it exists before initLayout hands it to the view model; the cast
        // throws if the host activity is not a BaseActivity.
        coordinator = ETCControlCoordinator(this.activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_etc_control_all, container, false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Requests devices for the active service location; bindToLifecycle ties the subscription
        // to this fragment's lifecycle so results stop arriving after it is torn down.
        ValretroApi.instance.getAllSmartDevices(ValretroPreferenceModel.getActiveServiceLocation())
                .bindToLifecycle(this)
                .subscribe({ smartDevices ->
                    initLayout(smartDevices?.find { it.type?.category == SmartDeviceCategoryEnumModel.CARCHARGER && !it.type.isValretroEvLineChargingStation() } != null)
                }, { onError -> initLayout(false) })
    }

    /**
     * Sets the layout manager, an adapter over the view model's items and a divider decoration on
     * the same RecyclerView; the items depend on showSmartEvCharging and the coordinator.
     */
    private fun initLayout(showSmartEvCharging: Boolean) {

        // RecyclerView
        view!!.findViewById<RecyclerView>(R.id.fragment_etc_control_all_list).layoutManager = ValretroStaggeredGridLayoutManager()

        // Adapter
        val adapter = GeneralCardAdapter(ETCControlAllViewModel(showSmartEvCharging, coordinator).items)
        view!!.findViewById<RecyclerView>(R.id.fragment_etc_control_all_list).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.fragment_etc_control_all_list).addItemDecoration(ETCControlAllDividerItemDecorator(view!!.findViewById<RecyclerView>(R.id.fragment_etc_control_all_list).context))
    }
}
