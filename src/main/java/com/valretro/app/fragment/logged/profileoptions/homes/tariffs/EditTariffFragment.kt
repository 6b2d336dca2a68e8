/*
 * Shows and edits one tariff (a rate usage) of a service location as a list of cards, and lets the
 * user delete it. newInstance sets rates, rateUsage and serviceLocation, and onCreateView builds
 * the coordinator from serviceLocation. initBehaviour then creates the view model from these
 * values, passing this fragment as its listener, and loads the view model's items into the
 * adapter. Each edit sends a changed copy of rateUsage through updateTariff. Only the server's
 * reply then drives the view model update and the list refresh. Deletion asks for confirmation
 * first and navigates back through the coordinator when it succeeds.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.TariffsCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.tariffs.DayTypeEnumModel
import com.valretro.app.model.tariffs.RateModel
import com.valretro.app.model.tariffs.RateUsageModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.removeRateUsage
import com.valretro.app.service.api.method.updateRateUsage
import com.valretro.app.util.TariffUtils
import com.valretro.app.view.recyclerview.decoration.TariffsDividerItemDecorator
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.EditTariffViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_tariff_edit.*

class EditTariffFragment : BaseValretroFragment(), EditTariffListener {

    //********************************************** VARIABLES **********************************************//
    lateinit var coordinator: EditTariffNavigationCoordinator
    // Not lateinit, so it defaults to an empty list when newInstance has not set it. The state
    // saver stores serviceLocation and rateUsage but not this list.
    var rates: List<RateModel> = emptyList()
    // Holds the last accepted server state of the tariff. Every update method copies it, and its
    // id selects the record that updateTariff sends and looks for in the reply.
    lateinit var rateUsage: RateUsageModel
    // Used to build the coordinator and passed to every API call.
    lateinit var serviceLocation: ServiceLocationModel

    // Its items are assigned only in initBehaviour. Later edits update the view model and then
    // just call notifyDataSetChanged.
    private var adapter: GeneralCardAdapter = GeneralCardAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager

    // Built in initBehaviour, which reads coordinator, so onCreateView must have run before it.
    lateinit var viewModel: EditTariffViewModel

    companion object {
        private val TAG = EditTariffFragment.toString()

        /**
         * Sets the fields directly on the new fragment. All three must be set before onCreateView,
         * because the lateinit fields throw if they are read before being assigned.
         */
        fun newInstance(rates: List<RateModel>, rateUsage: RateUsageModel, serviceLocation: ServiceLocationModel): EditTariffFragment {
            val fragment = EditTariffFragment()
            fragment.serviceLocation = serviceLocation
            fragment.rateUsage = rateUsage
            fragment.rates = rates
            return fragment
        }

        fun getTAG(): String {
            return TAG
        }
    }


    //******************************************** INHERITANCE *********************************************//
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Requires the host activity to be a BaseActivity, otherwise the cast throws.
        coordinator = TariffsCoordinator(activity as BaseActivity, serviceLocation)
        return inflater.inflate(R.layout.fragment_tariff_edit, container, false)
    }

    override fun initViews() {
        super.initViews()

        //LIST
        fragment_tariff_edit_list.initViewState(adapter.items.size > 1)
        fragment_tariff_edit_list.adapter = adapter
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_tariff_edit_list.layoutManager = linearLayoutManager
        fragment_tariff_edit_list.addItemDecoration(TariffsDividerItemDecorator(fragment_tariff_edit_list.context))
    }

    override fun initBehaviour() {
        super.initBehaviour()

        //LOAD DATA
        viewModel = EditTariffViewModel(activity?.applicationContext, rates, rateUsage, coordinator, this)
        // The adapter shows exactly the view model's items.
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        // Passes false when the view model produced no items.
        fragment_tariff_edit_list.hasContent(viewModel.items.isNotEmpty())
    }


    //******************************************** INTERACTION EVENTS ********************************************//
    fun updateRate(rate: RateModel) {
        // updateTariff sends the whole rateUsage, so the changed field is written into a copy of it,
        // which replaces rateUsage only once the server accepts it.
        updateTariff(rateUsage.copy(rateId = rate.id)) {
            // The value comes from the server's record, not the sent copy. A null rateId skips the
            // view model update and the refresh.
            it.rateId?.let {
                viewModel.updateRate(it)
                adapter.notifyDataSetChanged()
            }
        }
    }

    fun updateDaysOfWeek(days: List<DayTypeEnumModel>) {
        updateTariff(rateUsage.copy(dayTypes = days)) {
            it.dayTypes?.let {
                viewModel.updateDaysOfWeek(it)
                adapter.notifyDataSetChanged()
            }
        }
    }

    // Hours and minutes are turned into the server's time text by TariffUtils before sending.
    fun updateFrom(hours: Int, minutes: Int) {
        updateTariff(rateUsage.copy(from = TariffUtils.getWSFormattedTime(hours, minutes))) {
            it.from?.let {
                viewModel.updateFrom(it)
                adapter.notifyDataSetChanged()
            }
        }
    }

    fun updateTo(hours: Int, minutes: Int) {
        updateTariff(rateUsage.copy(to = TariffUtils.getWSFormattedTime(hours, minutes))) {
            it.to?.let {
                viewModel.updateTo(it)
                adapter.notifyDataSetChanged()
            }
        }
    }

    // Does nothing at all when rateUsage.id is null: no request is sent, no callback runs and no
    // error is shown. On success, rateUsage is replaced even if the reply lacks a matching id, but
    // success only runs when a record with that id is found.
    private fun updateTariff(changed: RateUsageModel, success: (rateUsage: RateUsageModel) -> Unit) {
        rateUsage.id?.let { id ->
            val updateTariffApi = ValretroApi.instance.updateRateUsage(
                    serviceLocation = serviceLocation,
                    rateUsageId = id,
                    rateUsage = changed)

            updateTariffApi
                    .bindToLifecycle(this)
                    .subscribe({
                        // The sent copy is now the stored one, here and in the view model.
                        rateUsage = changed
                        viewModel.rateUsage = changed
                        it.rateUsages?.find { rateUsageModel -> rateUsageModel.id == id }?.let { usage ->
                            success(usage)
                        }
                    }, {
                        // Refreshing redraws the list from the unchanged view model. The snackbar
                        // is skipped when the fragment no longer has a view.
                        adapter.notifyDataSetChanged()
                        this.showSnackBar(e = it,
                                view = this@EditTariffFragment.view ?: return@subscribe,
                                messageResId = R.string.tariffs_edit_tariff_error,
                                duration = Snackbar.LENGTH_SHORT)
                    })
        }
    }

    // Checking sends from and to both set to 0 hours and 0 minutes, and the view model changes
    // only after the server accepts. Unchecking changes only the view model and sends no request.
    override fun toggleAllDay(checked: Boolean) {
        if (checked) {
            updateTariff(rateUsage.copy(from = TariffUtils.getWSFormattedTime(0, 0), to = TariffUtils.getWSFormattedTime(0, 0))) {
                viewModel.toggleAllDay(checked)
                adapter.notifyDataSetChanged()
            }
        } else {
            viewModel.toggleAllDay(checked)
            adapter.notifyDataSetChanged()
        }
    }

    // Deletes the record with the given tariffId rather than rateUsage.id, and only after the
    // dialog's positive action.
    override fun removeTariff(tariffId: Int) {
        showAlertDialog(
                messageId = R.string.tariffs_remove_tariff_message,
                positiveMethod = {
                    val removeTariffApi = ValretroApi.instance.removeRateUsage(
                            serviceLocation = serviceLocation,
                            rateUsageId = tariffId)

                    removeTariffApi
                            .bindToLifecycle(this)
                            .subscribe({
                                // The fragment's own rateUsage is left as it was, since the screen
                                // is left.
                                coordinator.onGoBacktoTariffStructure()
                            }, {
                                this.showSnackBar(e = it,
                                        view = this@EditTariffFragment.view ?: return@subscribe,
                                        messageResId = R.string.tariffs_remove_tariff_error,
                                        duration = Snackbar.LENGTH_SHORT)
                            })
                }
        )
    }

}
