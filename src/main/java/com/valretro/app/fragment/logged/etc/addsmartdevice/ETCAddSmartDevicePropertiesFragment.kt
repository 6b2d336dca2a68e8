/*
 * Shows a smart device type's visible configuration specs as grouped cards, records what the user
 * enters, and turns the entries into a creation model when the user continues. onCreateView
 * creates the general group key and the coordinator. initViews then sets up the list, groups the
 * specs into dataSource, builds the view model from that map and fills the adapter. Each update*
 * callback converts raw input into a value model and passes it to storeChangedValue. That method
 * writes the value into smartDeviceType.specs and into the matching dataSource entry, then
 * re-checks the required specs to toggle the continue button. A continue click, observed in
 * initBehaviour, runs prepareForSmartDeviceCreation and hands the result to the coordinator.
 */
package com.valretro.app.fragment.logged.etc.addsmartdevice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding2.view.RxView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.etc.add.ETCAddSmartDeviceCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.etc.ConfigurationPropertyGroupModel
import com.valretro.app.model.etc.ConfigurationPropertyModel
import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import com.valretro.app.model.etc.ConfigurationPropertySpeciesModel
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.model.etc.QuantityModel
import com.valretro.app.model.etc.SmartDeviceCreationModel
import com.valretro.app.model.etc.SmartDeviceTypeModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.ETCAddSmartDeviceDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.etc.add.ETCAddSmartDevicePropertiesViewModel

/**
 * The fragment passes itself to the view model as the listener argument, so edits come back
 * through the update* overrides.
 */
class ETCAddSmartDevicePropertiesFragment : BaseFlowFragment<ETCAddSmartDevicePropertiesViewModel>(), ETCAddSmartDevicePropertiesListener {

    /**
     * Set by newInstance; its specs hold the entered values that are read when the user continues,
     * and the state saver persists it.
     */
    lateinit var smartDeviceType: SmartDeviceTypeModel
    /**
     * User-given device name, passed as the third argument to SmartDeviceCreationModel, separate
     * from smartDeviceType.name.
     */
    lateinit var name: String
    private var adapter = GeneralCardAdapter()
    /**
     * Visible specs grouped for display, with specs that have no group under generalGroupKey;
     * buildUpDataSource clears and refills it.
     */
    private val dataSource: HashMap<ConfigurationPropertyGroupModel, ArrayList<ConfigurationPropertySpecModel>> = hashMapOf()

    override lateinit var viewModel: ETCAddSmartDevicePropertiesViewModel
    lateinit var coordinator: ETCAddSmartDevicePropertiesNavigationCoordinator

    override val cancelTextResId = R.string.etc_add_smart_device_cancel_message

    /**
     * The coordinator is assigned in onCreateView, so cancel works only after that has run.
     */
    override val cancelMethod = { coordinator.onCancel() }

    companion object {
        val TAG = toString()

        fun newInstance(smartDeviceType: SmartDeviceTypeModel, name: String, progress: GenericProgressModel) : ETCAddSmartDevicePropertiesFragment {
            val fragment = ETCAddSmartDevicePropertiesFragment()
            fragment.smartDeviceType = smartDeviceType
            fragment.name = name
            fragment.progress = progress
            return fragment
        }
    }

    /**
     * Holds the specs whose group is null and is labelled with the localized general section
     * title; buildUpDataSource needs it, so it must run after onCreateView.
     */
    lateinit var generalGroupKey: ConfigurationPropertyGroupModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        generalGroupKey = ConfigurationPropertyGroupModel("___", context?.getString(R.string.etc_add_smart_device_properties_section_general))
        // The cast requires the hosting activity to be a BaseActivity.
        coordinator = ETCAddSmartDeviceCoordinator(activity as BaseActivity)
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview_card, container, false)
    }

    private lateinit var linearLayoutManager: LinearLayoutManager
    override fun initViews() {
        super.initViews()

        // initialize recyclerview
        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).layoutManager = linearLayoutManager
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).adapter = adapter

        val dividerItemDecoration = ETCAddSmartDeviceDividerItemDecorator(requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).context)
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).addItemDecoration(dividerItemDecoration)

        // disable the continue button
        requireView().findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = false

        /**
         * update the progress view
         */
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).updateWithGenericProgressViewContent(progress)

        // update the error view
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).setErrorView(requireView().findViewById<RecyclerErrorView>(R.id.general_fragment_progress_with_recyclerview_error))

        /**
         * trigger the build up of the datasource
         */
        buildUpDataSource()

        // Runs after the data source is built, so values already set on the specs count at once;
        // if every required spec is prefilled, continue starts enabled.
        checkRequiredValues()
    }

    /**
     * Only specs whose shouldBeShowed() is true are added, in spec order within each group; the
     * HashMap itself carries no order between groups.
     */
    private fun buildUpDataSource() {
        /**
         * clear old value
         */
        dataSource.clear()

        smartDeviceType.specs?.forEach { spec ->
            if(spec.shouldBeShowed()) {
                // Specs whose groups are equal by the group model's equals and hashCode share one
                // list.
                spec.group?.let { group ->
                    if(dataSource.keys.contains(group)) {
                        dataSource.getValue(group)?.add(spec)
                    } else {
                        dataSource[group] = arrayListOf(spec)
                    }

                }?: run {
                    // A null group falls back to the general key.
                    if(dataSource.keys.contains(generalGroupKey)) {
                        dataSource.getValue(generalGroupKey)?.add(spec)
                    } else {
                        dataSource[generalGroupKey] = arrayListOf(spec)
                    }
                }
            }
        }
        // The view model is built here because it needs the filled dataSource and the click
        // streams of the right (continue) and left buttons, which exist only once the view is
        // inflated.
        viewModel = ETCAddSmartDevicePropertiesViewModel(context, smartDeviceType, dataSource, this, coordinator,
                RxView.clicks(requireView().findViewById<View>(R.id.generic_progress_view_button_right)),
                RxView.clicks(requireView().findViewById<View>(R.id.generic_progress_view_button_left)))

        // The adapter shows whatever items the view model derived from the dataSource.
        adapter.items = viewModel.getItems()
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).adapter = adapter
    }


    /**
     * Counts specs with required == true and no value, across all specs, hidden ones included; two
     * required specs with one filled give a counter of 1, which keeps continue disabled.
     */
    private fun checkRequiredValues() {
        var counter = 0
        smartDeviceType.specs?.mapIndexed { index, spec ->
            if(spec.required == true && spec.value == null) {
                counter++
            }

        }
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).enableRightButton(counter == 0)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // Each continue emission builds and submits a creation model.
        viewModel.observeContinueChanges?.subscribe {
            prepareForSmartDeviceCreation()
        }
    }

    /**
     * Builds one ConfigurationPropertyModel per spec, holding the chosen value if one is set and
     * otherwise the measurement fallback or a null value list.
     */
    private fun prepareForSmartDeviceCreation() {
        val category = smartDeviceType.category
        // Falls back to an empty string when the type has no name.
        val name = smartDeviceType.name ?: ""
        val properties = mutableListOf<ConfigurationPropertyModel>()
        smartDeviceType.specs?.forEach { spec ->
            spec.value?.run {
                properties.add(ConfigurationPropertyModel(spec, listOf(this)))
            } ?: run {
                // With no chosen value, a measurement spec whose possible values have exactly one
                // id other than "0" takes the possible value whose id is not "0". For example, ids "0"
                // and "5" give a filtered size of 1.
                if(spec.species == ConfigurationPropertySpeciesModel.HighLevelMeasurementSpecification && spec.possibleValues?.values?.filter { it.highLevelMeasurement?.id != "0" }?.size == 1) {
                    spec.possibleValues?.values?.firstOrNull { it.highLevelMeasurement?.id != "0" }?.run {
                        properties.add(ConfigurationPropertyModel(spec, listOf(this)))
                    } ?: run {
                        properties.add(ConfigurationPropertyModel(spec, null))
                    }

                } else {
                    properties.add(ConfigurationPropertyModel(spec, null))
                }
            }
        }

        // Nothing is sent to the coordinator when the type has no category.
        category?.let {
            // Properties whose spec species is UNKNOWN are left out of the submitted list.
            val model = SmartDeviceCreationModel(it, name, this.name, properties.filter { configurationPropertyModel ->
                configurationPropertyModel.spec?.species != ConfigurationPropertySpeciesModel.UNKNOWN
            }.toList())

            coordinator.didConfigureSmartDeviceProperties(model)
        }
    }

    /**
     * Text is stored exactly as entered, including an empty string.
     */
    override fun updateTextCell(propertySpec: ConfigurationPropertySpecModel, value: String) {
        storeChangedValue(ConfigurationPropertyValueModel(string = value), propertySpec)
    }

    /**
     * Input that isn't a valid Long, such as "12a" or "", clears the value; valid input for a spec
     * that is neither Long nor Integer stores nothing.
     */
    override fun updateIntegerOrLongCell(propertySpec: ConfigurationPropertySpecModel, value: String) {
        val longValue = value.toLongOrNull()
        if (longValue == null) {
            storeChangedValue(null, propertySpec)
        } else if (propertySpec.species == ConfigurationPropertySpeciesModel.Long) {
            storeChangedValue(ConfigurationPropertyValueModel(long = longValue), propertySpec)
        } else if (propertySpec.species == ConfigurationPropertySpeciesModel.Integer) {
            // Integer specs parse the text again as Int, so "3000000000" passes the Long check but
            // stores null here.
            storeChangedValue(value.toIntOrNull()?.let { ConfigurationPropertyValueModel(integer = it) }, propertySpec)
        }
    }

    override fun updateBigDecimalCell(propertySpec: ConfigurationPropertySpecModel, value: String) {
        // Parsed as a Double for the bigDecimal field; text that doesn't parse clears the value.
        storeChangedValue(value.toDoubleOrNull()?.let { ConfigurationPropertyValueModel(bigDecimal = it) }, propertySpec)
    }

    override fun updateBooleanCell(propertySpec: ConfigurationPropertySpecModel, value: Boolean) {
        storeChangedValue(ConfigurationPropertyValueModel(boolean = value), propertySpec)
    }

    /**
     * A null measurement clears the stored value.
     */
    override fun updateHighLevelMeasurement(propertySpec: ConfigurationPropertySpecModel, highLevelMeasurement: InfinityHighLevelMeasurementModel?) {
        highLevelMeasurement?.run {
            storeChangedValue(ConfigurationPropertyValueModel(highLevelMeasurement = this), propertySpec)
        } ?: run {
            storeChangedValue(null, propertySpec)
        }
    }

    /**
     * A null value clears the entry; the unit is passed on as given, even when it is null.
     */
    override fun updateQuantityCell(propertySpec: ConfigurationPropertySpecModel, value: String?, unit: String?) {
        value?.run {
            storeChangedValue(ConfigurationPropertyValueModel(quantity = QuantityModel(value = this.toDouble(), unit = unit)), propertySpec)
        } ?: run {
            storeChangedValue(null, propertySpec)
        }
    }

    /**
     * Matches the spec by name both in smartDeviceType.specs, which checkRequiredValues and
     * prepareForSmartDeviceCreation read, and in the dataSource list for its group, then refreshes
     * the continue button.
     */
    private fun storeChangedValue(value: ConfigurationPropertyValueModel?, propertySpec: ConfigurationPropertySpecModel) {

        smartDeviceType.specs?.indexOfFirst { it.name == propertySpec.name }?.let { index ->
            smartDeviceType.specs?.get(index)?.value = value
        }

        // Uses the same null-group fallback as buildUpDataSource, so the lookup searches the list
        // the spec was placed in.
        val key = propertySpec.group ?: generalGroupKey
        dataSource[key]?.indexOfFirst { it.name == propertySpec.name }?.let { index ->
            dataSource[key]?.get(index)?.value = value
        }

        checkRequiredValues()
    }


    /**
     * Stores the value first, then lets the view model refresh its own state for the spec.
     */
    fun updateLoad(propertySpec: ConfigurationPropertySpecModel, highLevelMeasurement: InfinityHighLevelMeasurementModel) {
        storeChangedValue(ConfigurationPropertyValueModel(highLevelMeasurement = highLevelMeasurement), propertySpec)
        viewModel.updateLoad(propertySpec, highLevelMeasurement)
    }

    /**
     * Same order as updateLoad: the value is stored before the view model is told.
     */
    fun updatePropertyValue(propertySpec: ConfigurationPropertySpecModel, propertyValue: ConfigurationPropertyValueModel) {
        storeChangedValue(propertyValue, propertySpec)
        viewModel.updatePropertyValue(propertySpec, propertyValue)
    }

    /**
     * An index of -1 stands for no matching item, and nothing is refreshed.
     */
    override fun notifyDataSetChanged(index: Int) {
        if(index != -1) {
            adapter.notifyItemChanged(index)
        }
    }
}
