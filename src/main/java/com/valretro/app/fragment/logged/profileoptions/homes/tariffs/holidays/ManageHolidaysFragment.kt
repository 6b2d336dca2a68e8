/*
 * Shows and edits the holiday calendar attached to a service location's structured tariff.
 * initBehaviour loads the structured tariff and then the shared holiday sets, builds a
 * ManageHolidaysViewModel from both and gives its items to the adapter. The view model calls back
 * through the ManageHolidaysListener methods here. Each change (switching to a shared set,
 * switching to no calendar, removing a holiday from a custom set) goes through a confirmation
 * dialog and an API call, after which the view model is rebuilt and the adapter refreshed.
 * serviceLocation must be set through newInstance before onCreateView, and viewModel exists only
 * once both loads have succeeded.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.tariffs.HolidaySetAdapter
import com.valretro.app.coordinator.logged.TariffsCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.tariffs.HolidaySetModel
import com.valretro.app.model.tariffs.HolidaySetType
import com.valretro.app.model.tariffs.StructuredTariffModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.deleteCustomHolidaySet
import com.valretro.app.service.api.method.deleteHolidayFromCustomHolidaySet
import com.valretro.app.service.api.method.getSharedHolidaySets
import com.valretro.app.service.api.method.getStructuredTariffs
import com.valretro.app.service.api.method.updateStructuredTariff
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.holidays.ManageHolidaysViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class ManageHolidaysFragment : BaseValretroFragment(), ManageHolidaysListener {

    // --- Companion --------------------------------------------------------------------------------------------------
    companion object {

        // --- Constants ----------------------------------------------------------------------------------------------
        val TAG = ManageHolidaysFragment.toString()

        // --- Public Static Method -----------------------------------------------------------------------------------
        fun newInstance(serviceLocation: ServiceLocationModel): ManageHolidaysFragment {
            val fragment = ManageHolidaysFragment()
            // serviceLocation is a lateinit field, not a fragment argument, so it must be set here
            // before onCreateView reads it; after recreation the state saver restores it.
            fragment.serviceLocation = serviceLocation
            return fragment
        }
    }

    // --- Attributes -------------------------------------------------------------------------------------------------
    lateinit var serviceLocation: ServiceLocationModel
    lateinit var viewModel: ManageHolidaysViewModel
    /**
     * Created eagerly so initViews can attach it to the list before any data arrives.
     */
    var adapter: HolidaySetAdapter = HolidaySetAdapter()
    lateinit var coordinator: ManageHolidaysNavigationCoordinator

    private lateinit var linearLayoutManager: LinearLayoutManager

    // --- BaseValretroFragment Method ---------------------------------------------------------------------------------
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // initBehaviour passes the coordinator into the view model, so it has to be assigned
        // before that runs.
        coordinator = TariffsCoordinator(activity as BaseActivity, serviceLocation)
        return inflater.inflate(R.layout.fragment_manage_holidays, container, false)
    }

    override fun initViews() {
        super.initViews()

        (requireView().findViewById<View>(R.id.fragment_manage_holidays_list) as GenericRecyclerView).initViewState(adapter.items.isNotEmpty() && adapter.items.size > 1)
        (requireView().findViewById<View>(R.id.fragment_manage_holidays_list) as GenericRecyclerView).adapter = adapter

        linearLayoutManager = LinearLayoutManager(activity)
        (requireView().findViewById<View>(R.id.fragment_manage_holidays_list) as GenericRecyclerView).layoutManager = linearLayoutManager

        // Retrying reruns the whole load, fetching both the tariff and the shared sets again.
        requireView().findViewById<RecyclerErrorView>(R.id.fragment_manage_holidays_error).setErrorButtonOnClickListener {
            initBehaviour()
        }

        (requireView().findViewById<View>(R.id.fragment_manage_holidays_list) as GenericRecyclerView).addItemDecoration(GeneralItemDecorator(
                (requireView().findViewById<View>(R.id.fragment_manage_holidays_list) as GenericRecyclerView).context,
                dividerResId = R.drawable.list_item_divider_transparent))

        (requireView().findViewById<View>(R.id.fragment_manage_holidays_list) as GenericRecyclerView).setErrorView(requireView().findViewById(R.id.fragment_manage_holidays_error))
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The two loads are nested: shared sets are requested only after the tariff arrives, and a
        // failure in either one puts the list into its error state.
        ValretroApi.instance.getStructuredTariffs(serviceLocation).bindToLifecycle(this).subscribe(
                { structuredTariff: StructuredTariffModel ->
                    structuredTariff.holidaySetType = structuredTariff.holidaySetType ?: HolidaySetType.NOT_DEFINED
                    // By this point a missing holidaySetType has been defaulted to NOT_DEFINED, so
                    // the view model never receives a null type.
                    ValretroApi.instance.getSharedHolidaySets().bindToLifecycle(this).subscribe(
                            { sharedHolidaySets: List<HolidaySetModel> ->
                                viewModel = ManageHolidaysViewModel(sharedHolidaySets, structuredTariff, this, coordinator)
                                // Items are assigned only here; later refreshes call
                                // viewModel.rebuild and notifyDataSetChanged without reassigning
                                // them.
                                adapter.items = viewModel.items
                                adapter.notifyDataSetChanged()
                                // Switches the list from its loading state to showing content.
                                requireView().findViewById<GenericRecyclerView>(R.id.fragment_manage_holidays_list).hasContent(true)
                            }, { throwable: Throwable ->
                        requireView().findViewById<GenericRecyclerView>(R.id.fragment_manage_holidays_list).error(throwable)
                    })
                }, { throwable: Throwable ->
            requireView().findViewById<GenericRecyclerView>(R.id.fragment_manage_holidays_list).error(throwable)
        })
    }

    /**
     * Entry point for picking a shared set; it goes through the same update path as every other
     * calendar change.
     */
    fun updateSharedHolidaySet(holidaySet: HolidaySetModel) {
        updateCalendarInStructuredTariff(holidaySet)
    }

    // --- ManageHolidaysListener Method ------------------------------------------------------------------------------
    override fun showSharedAlertDialog(onPositiveMethod: () -> Unit, onNegativeMethod: () -> Unit) {
        // Cancelling calls onNegativeMethod. Confirming, when the tariff holds a custom set id,
        // deletes that set first and reports the outcome through the callbacks.
        showAlertDialog(
                messageId = R.string.tariffs_holidays_manage_option_change_message,
                positiveMethod = {
                    // Without a custom holiday set there is nothing to delete first
                    viewModel.structuredTariff?.holidaySet?.id?.let { customHolidaySetId ->
                        ValretroApi.instance.deleteCustomHolidaySet(customHolidaySetId).bindToLifecycle(this).subscribe(
                                { onPositiveMethod.invoke() }, {
                            // A failed delete goes to the negative callback, so the caller treats
                            // it like a cancelled dialog.
                            onNegativeMethod.invoke()
                        }
                        )
                    } ?: onPositiveMethod.invoke()
                }, negativeMethod = {
            onNegativeMethod.invoke()
        }
        )
    }

    override fun showNoCalendarAlertDialog() {
        // Confirming marks the tariff type as NONE and then sends the tariff with no holiday set;
        // cancelling does nothing.
        showAlertDialog(
                messageId = R.string.tariffs_holidays_manage_change_to_no_calendar,
                positiveMethod = {
                    viewModel.structuredTariff?.holidaySetType = HolidaySetType.NONE
                    updateCalendarInStructuredTariff(null)
                }, negativeMethod = {

        }
        )
    }

    override fun updateCalendarInStructuredTariff(holidaySet: HolidaySetModel?) {
        // With no tariff loaded, a new empty StructuredTariffModel is sent carrying only the
        // chosen holiday set.
        val structuredTariff = viewModel.structuredTariff ?: StructuredTariffModel()
        structuredTariff.holidaySet = holidaySet
        ValretroApi.instance.updateStructuredTariff(serviceLocation, structuredTariff).bindToLifecycle(this).subscribe(
                {
                    // The tariff returned by the server replaces the local one before the list is
                    // rebuilt.
                    viewModel.structuredTariff = it
                    viewModel.rebuild()
                    adapter.notifyDataSetChanged()
                }, { throwable ->
            viewModel.rebuild()
            adapter.notifyDataSetChanged()
            // The view may be gone by the time the request fails, so the snackbar is shown only
            // when it still exists.
            view?.let { fragmentView ->
                showSnackBar(throwable, fragmentView, R.string.tariffs_holidays_manage_change_error, duration = Snackbar.LENGTH_SHORT)
            }
        }
        )
    }

    override fun deleteHolidayFromCustomSet(holidaySetId: Int?, holidayDate: String) {
        // A null set id shows no dialog and makes no request.
        holidaySetId?.let {
            showAlertDialog(
                    messageId = R.string.tariffs_holidays_manage_remove_message,
                    positiveMethod = {
                        ValretroApi.instance.deleteHolidayFromCustomHolidaySet(it, holidayDate).bindToLifecycle(this).subscribe(
                                { customHolidaySet ->
                                    viewModel.structuredTariff?.holidaySet = customHolidaySet
                                    // The server returns the updated custom set, which replaces
                                    // the tariff's holidaySet before the list is redrawn.
                                    viewModel.rebuild()
                                    adapter.notifyDataSetChanged()
                                }, { throwable ->
                            viewModel.rebuild()
                            adapter.notifyDataSetChanged()
                            view?.let { fragmentView ->
                                showSnackBar(throwable, fragmentView, R.string.tariffs_holidays_manage_remove_error, duration = Snackbar.LENGTH_SHORT)
                            }
                        }
                        )
                    }, negativeMethod = {

            }
            )
        }
    }

    /**
     * Lets the view model's side swap in a new tariff and redraw the list without a network call.
     */
    override fun rebuild(structuredTariff: StructuredTariffModel) {
        viewModel.structuredTariff = structuredTariff
        viewModel.rebuild()
        adapter.notifyDataSetChanged()
    }
}
