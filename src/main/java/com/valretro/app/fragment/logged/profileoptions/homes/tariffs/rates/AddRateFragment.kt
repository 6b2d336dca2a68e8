/*
 * Form for adding a rate with a name, an import price, an export price and a colour. initViews
 * sets the unit labels, filters the inputs and builds AddRateViewModel from the text-change
 * streams and button clicks. It subscribes to the validity streams to show field errors and enable
 * the button. On an add click it posts viewModel.rate through addStructuredRate, then goes back
 * through the coordinator or shows a snackbar. serviceLocation must be set by newInstance or the
 * state saver before onCreateView, which builds the coordinator from it.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.TariffsCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.getCurrencySymbol
import com.valretro.app.hideKeyboard
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.tariffs.RateColorEnumModel
import com.valretro.app.safeLet
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.addStructuredRate
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.EmojiFilter
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.rates.AddRateViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class AddRateFragment : BaseValretroFragment() {
    /**
     * Used to build the coordinator and as the location the new rate is posted to; the state saver
     * writes and restores it.
     */
    lateinit var serviceLocation: ServiceLocationModel

    lateinit var coordinator: AddRateNavigationCoordinator
    lateinit var viewModel: AddRateViewModel

    companion object {
        val TAG: String = AddRateFragment.toString()

        fun newInstance(serviceLocation: ServiceLocationModel): AddRateFragment {
            return AddRateFragment().apply {
                this.serviceLocation = serviceLocation
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The coordinator is rebuilt every time the view is created; the `as` cast throws if the
        // host activity is not a BaseActivity.
        coordinator = TariffsCoordinator(activity as BaseActivity, serviceLocation)
        return inflater.inflate(R.layout.fragment_rate_add, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The symbol comes from the active service location in preferences, not from the
        // serviceLocation field; if currencyCode is null, currencySymbol is null too.
        val currencySymbol = ValretroPreferenceModel.getActiveServiceLocation().currencyCode?.getCurrencySymbol()

        // Both unit labels read as the currency symbol, a space, a slash and the kilowatt-hour
        // label.
        requireView().findViewById<TextView>(R.id.fragment_rate_add_import_unit)
            .text = "$currencySymbol /${UnitTypeEnumModel.KILO_WATT_HOUR.label}"
        requireView().findViewById<TextView>(R.id.fragment_rate_add_export_unit)
            .text = "$currencySymbol /${UnitTypeEnumModel.KILO_WATT_HOUR.label}"

        // Assigning filters replaces any input filters set in the layout, so each field keeps only
        // the emoji filter.
        requireView().findViewById<TextInputEditText>(R.id.fragment_rate_add_name).filters = arrayOf(EmojiFilter())
        requireView().findViewById<TextInputEditText>(R.id.fragment_rate_add_import).filters = arrayOf(EmojiFilter())
        requireView().findViewById<TextInputEditText>(R.id.fragment_rate_add_export).filters = arrayOf(EmojiFilter())
        requireView().findViewById<TextInputEditText>(R.id.fragment_rate_add_color).filters = arrayOf(EmojiFilter())

        // The view model gets the four text streams plus the button clicks; these are the only
        // inputs it uses to derive validity and add events.
        viewModel = AddRateViewModel(
            requireView().findViewById<TextView>(R.id.fragment_rate_add_name).textChanges(),
            requireView().findViewById<TextView>(R.id.fragment_rate_add_import).textChanges(),
            requireView().findViewById<TextView>(R.id.fragment_rate_add_export).textChanges(),
            requireView().findViewById<TextView>(R.id.fragment_rate_add_color).textChanges(),
            requireView().findViewById<View>(R.id.fragment_rate_add_button).clicks().cast(Any::class.java)
        )

        // The error text is set on every emission; only isErrorEnabled decides whether it shows,
        // so a valid name hides it.
        viewModel.observeIsValidName.subscribe { isValidName ->
            requireView().findViewById<TextInputLayout>(R.id.fragment_rate_add_name_layout).error =
                getString(R.string.tariffs_edit_rate_name_error)
            requireView().findViewById<TextInputLayout>(R.id.fragment_rate_add_name_layout).isErrorEnabled =
                !isValidName
        }
        viewModel.observeIsValidImport.subscribe { isValidImport ->
            requireView().findViewById<TextInputLayout>(R.id.fragment_rate_add_import_layout).error =
                getString(R.string.tariffs_edit_rate_grid_import_error)
            requireView().findViewById<TextInputLayout>(R.id.fragment_rate_add_import_layout).isErrorEnabled =
                !isValidImport
        }
        viewModel.observeIsValidExport.subscribe { isValidExport ->
            requireView().findViewById<TextInputLayout>(R.id.fragment_rate_add_export_layout).error =
                getString(R.string.tariffs_edit_rate_grid_export_error)
            requireView().findViewById<TextInputLayout>(R.id.fragment_rate_add_export_layout).isErrorEnabled =
                !isValidExport
        }
        viewModel.observeIsValidColor.subscribe { isValidColor ->
            requireView().findViewById<TextInputLayout>(R.id.fragment_rate_add_color_layout).error =
                getString(R.string.tariffs_edit_rate_grid_export_error)
            requireView().findViewById<TextInputLayout>(R.id.fragment_rate_add_color_layout).isErrorEnabled =
                !isValidColor
        }
        // The add button stays enabled only while the combined validity stream reports true.
        viewModel.observeIsValid.subscribe { isValid ->
            requireView().findViewById<Button>(R.id.fragment_rate_add_button).isEnabled = isValid
        }
        viewModel.observeAddChanges.subscribe {

            // safeLet runs the block only when context, view and a focused view are all non-null,
            // so the keyboard is hidden only if some view has focus.
            safeLet(context, view, view?.findFocus()) { context, _, focusedView ->
                hideKeyboard(context, focusedView.findFocus())
            }

            // bindToLifecycle ties the request to this fragment's lifecycle, so it ends along with
            // that lifecycle.
            ValretroApi.instance
                .addStructuredRate(serviceLocation, viewModel.rate)
                .bindToLifecycle(this)
                .subscribe(
                    {
                        // Disabling the button before navigating back stops further clicks from
                        // starting another add request.
                        requireView().findViewById<Button>(R.id.fragment_rate_add_button).isEnabled = false
                        coordinator.onGoBackToManageRates()
                    },
                    { error ->
                        view?.let { rootView ->
                            showSnackBar(
                                error,
                                rootView,
                                R.string.tariffs_add_rate_error,
                                duration = Snackbar.LENGTH_SHORT
                            )
                        }
                    }
                )
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Let the coordinator open the rate color selection
        requireView().findViewById<TextInputEditText>(R.id.fragment_rate_add_color)
            .setOnClickListener { coordinator.onGotoSelectRateColor() }
    }

    /**
     * The caller must run this after initViews, since it writes to the lateinit viewModel.
     */
    fun updateRateColor(color: RateColorEnumModel) {
        viewModel.rate.color = color
        // A colour with no title resource still updates the rate, but the colour field keeps its
        // old text.
        color.titleResId?.let { titleResId ->
            requireView().findViewById<TextInputEditText>(R.id.fragment_rate_add_color).setText(titleResId)
        }
    }
}
