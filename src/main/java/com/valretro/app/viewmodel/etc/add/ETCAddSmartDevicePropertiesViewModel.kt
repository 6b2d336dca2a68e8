/*
 * Builds the ordered list of form item view models for editing a smart device's configuration
 * properties, grouped by property group. The constructor adds an optional category header, then
 * walks the groups in name order, adding a section header and then one cell per property spec,
 * with the cell type chosen by the spec's species. Edits in the cells go to the listener, and taps
 * on picker cells go to the coordinator. When a picked value comes back through updateLoad or
 * updatePropertyValue, the matching clickable cell is found by tag, its index is reported to the
 * listener, and its name is replaced. Every builder and updater works on the single items list
 * that getItems exposes.
 */
package com.valretro.app.viewmodel.etc.add

import android.content.Context
import android.text.InputType
import com.valretro.app.R
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDevicePropertiesListener
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDevicePropertiesNavigationCoordinator
import com.valretro.app.model.etc.ConfigurationPropertyGroupModel
import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import com.valretro.app.model.etc.ConfigurationPropertySpeciesModel
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.model.etc.SmartDeviceTypeModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditPrePostfixItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.etc.ETCSmartDeviceBooleanItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class ETCAddSmartDevicePropertiesViewModel(
        val context: Context?,
        smartDeviceType: SmartDeviceTypeModel,
        val dataSource: HashMap<ConfigurationPropertyGroupModel, ArrayList<ConfigurationPropertySpecModel>>,
        val listener: ETCAddSmartDevicePropertiesListener,
        val coordinator: ETCAddSmartDevicePropertiesNavigationCoordinator,
        override val observeContinueChanges: Observable<Any>?,
        override val observeBackChanges: Observable<Any>?)
    : BaseProgressViewModel() {

    /**
     * Every builder appends to this list in display order, so a cell's position here is the index
     * passed to notifyDataSetChanged.
     */
    private val items = ArrayList<GeneralItemViewModel>()

    companion object {
        // Every high-level measurement cell gets this same tag, so updateLoad can only ever reach
        // the first of them.
        const val TAG_HIGH_LEVEL_MEASUREMENT = "tag_high_level_measurement"
    }

    init {
        context?.let {
            smartDeviceType.category?.let {
                // The header is added only when both the context and the category are present; the
                // category's title is lowercased and substituted into the title format string.
                val category = context.getString(R.string.etc_add_smart_device_properties_title).format(context.getString(it.titleResId).toLowerCase())
                getItems().add(GeneralBigHeaderItemViewModel(title = category))
            }
        }

        for(groupIndex in 0 until dataSource.size) {
            // Sorting by name gives each group a stable position, groupIndex. The text picker
            // cells later repeat the same sort to find their group again, so both places must
            // order the groups the same way.
            val propertyGroup = dataSource.keys.sortedBy { it.name }[groupIndex]
            buildSection(propertyGroup)
            // A group with no list counts as size 0, and null entries in a list are skipped.
            for(index in 0 until (dataSource[propertyGroup]?.size ?: 0)) {
                dataSource[propertyGroup]?.get(index)?.let { propertySpec ->
                    buildProperty(propertySpec, groupIndex)
                }
            }
        }
    }

    private fun buildSection(group: ConfigurationPropertyGroupModel) {
        items.add(GeneralHeaderItemViewModel(title = group.displayName))
    }

    private fun buildProperty(propertySpec: ConfigurationPropertySpecModel, groupIndex: Int) {
        // A species without a builder adds nothing, not even its description.
        when(propertySpec.species) {
            ConfigurationPropertySpeciesModel.String -> buildTextCell(propertySpec, groupIndex)
            ConfigurationPropertySpeciesModel.Integer, ConfigurationPropertySpeciesModel.Long -> buildIntegerOrLongCell(propertySpec)
            ConfigurationPropertySpeciesModel.HighLevelMeasurementSpecification -> buildHighLevelMeasurementCell(propertySpec)
            ConfigurationPropertySpeciesModel.BigDecimal -> buildBigDecimalCell(propertySpec)
            ConfigurationPropertySpeciesModel.Boolean -> buildBooleanCell(propertySpec)
            ConfigurationPropertySpeciesModel.Quantity -> buildQuantityCell(propertySpec)
            else -> { }
        }
    }

    private fun buildTextCell(propertySpec: ConfigurationPropertySpecModel, groupIndex: Int) {
        // A string spec with a non-empty possibleValues list becomes a picker cell. Otherwise,
        // including when possibleValues or its values is null, it becomes a free-text field.
        if (propertySpec.possibleValues?.values?.isNotEmpty() == true) {
            val propertyValue = propertySpec.value?.string
            getItems().add(GeneralParagraphItemViewModel(paragraph = propertySpec.description))
            // The tag is the property name, which is what updatePropertyValue matches on.
            getItems().add(GeneralFormClickableItemViewModel(tag = propertySpec.name, hint = propertySpec.displayName, name = propertyValue, formMethod = {
                dataSource.keys.sortedBy { it.name }[groupIndex].apply {
                    dataSource[this]?.firstOrNull { spec -> spec.name == propertySpec.name }?.let {
                        coordinator.onGotoSelectPropertyValue(propertySpec, it.value)
                    } ?: kotlin.run {
                        coordinator.onGotoSelectPropertyValue(propertySpec, propertySpec.value)
                    }
                }
            }))
        } else {
            getItems().add(GeneralParagraphItemViewModel(paragraph = propertySpec.description))
            val errorMessageResId = propertySpec.errorMessageResId
            // Each text change is sent to updateTextCell together with the spec it belongs to.
            getItems().add(GeneralFormEditItemViewModel(hint = propertySpec.displayName,
                    name = propertySpec.value?.string,
                    tag = propertySpec.name,
                    errorResId = errorMessageResId,
                    textChangedMethod = { listener.updateTextCell(propertySpec, it) }))
        }
    }

    private fun buildIntegerOrLongCell(propertySpec: ConfigurationPropertySpecModel) {
        getItems().add(GeneralParagraphItemViewModel(paragraph = propertySpec.description))
        // A long value takes precedence over an integer value
        val value = if (propertySpec.value?.long != null) {
            propertySpec.value?.long?.toString()
        } else if (propertySpec.value?.integer != null) {
            propertySpec.value?.integer?.toInt()?.toString()
        } else {
            null
        }

        val errorMessageResId = propertySpec.errorMessageResId
        // These cells get no tag, so updatePropertyValue cannot find them. TYPE_CLASS_NUMBER
        // without further flags asks for an unsigned whole-number keyboard.
        getItems().add(GeneralFormEditItemViewModel(hint = propertySpec.displayName,
                name = value,
                errorResId = errorMessageResId,
                inputType = InputType.TYPE_CLASS_NUMBER,
                textChangedMethod = { listener.updateIntegerOrLongCell(propertySpec, it) }))

    }

    private fun buildBigDecimalCell(propertySpec: ConfigurationPropertySpecModel) {
        getItems().add(GeneralParagraphItemViewModel(paragraph = propertySpec.description))
        // Unlike the other cells, a missing value here becomes an empty string rather than null.
        val value = propertySpec.value?.bigDecimal?.toString() ?: ""

        val errorMessageResId = propertySpec.errorMessageResId
        getItems().add(GeneralFormEditItemViewModel(hint = propertySpec.displayName,
                name = value,
                errorResId = errorMessageResId,
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
                textChangedMethod = { listener.updateBigDecimalCell(propertySpec, it) }))
    }

    private fun buildBooleanCell(propertySpec: ConfigurationPropertySpecModel) {
        getItems().add(GeneralParagraphItemViewModel(paragraph = propertySpec.description))
        // checked stays null when the value has no boolean set.
        getItems().add(ETCSmartDeviceBooleanItemViewModel(title = propertySpec.displayName,
                checked = propertySpec.value?.boolean,
                methodSelect = { listener.updateBooleanCell(propertySpec, it) }))
    }

    private fun buildHighLevelMeasurementCell(propertySpec: ConfigurationPropertySpecModel) {
        getItems().add(GeneralParagraphItemViewModel(paragraph = propertySpec.description))
        // Without a context, only the description paragraph is added, so updateLoad will later
        // find no cell for this spec.
        context?.let {
            val loadName = propertySpec.value?.highLevelMeasurement?.getSmartDeviceDisplayName(context)
            getItems().add(GeneralFormClickableItemViewModel(tag = TAG_HIGH_LEVEL_MEASUREMENT,
                    hint = propertySpec.displayName,
                    name = loadName,
                    formMethod = {
                        val selectLoadPageModel = propertySpec.value?.highLevelMeasurement ?: InfinityHighLevelMeasurementModel()
                        coordinator.onGotoSelectHighLevelMeasurement(selectLoadPageModel, propertySpec)
                    }))
        }
    }

    private fun buildQuantityCell(propertySpec: ConfigurationPropertySpecModel) {
        getItems().add(GeneralParagraphItemViewModel(paragraph = propertySpec.description))
        // Only the quantity's number is shown. The spec's unit is shown as the postfix and is
        // passed along again with every text change.
        val value = propertySpec.value?.quantity?.value?.toString()
        val errorMessageResId = propertySpec.errorMessageResId
        getItems().add(GeneralFormEditPrePostfixItemViewModel(hint = propertySpec.displayName,
                name = value,
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
                postfix = propertySpec.unit,
                errorResId = errorMessageResId,
                textChangedMethod = { listener.updateQuantityCell(propertySpec, it, propertySpec.unit) }))
    }
    /**
     * The new measurement is handed to the listener first. The first cell tagged
     * TAG_HIGH_LEVEL_MEASUREMENT is then relabelled. If no such cell exists, only the listener
     * update happens.
     */
    fun updateLoad(propertySpec: ConfigurationPropertySpecModel, highLevelMeasurement: InfinityHighLevelMeasurementModel) {
        listener.updateHighLevelMeasurement(propertySpec, highLevelMeasurement)

        getItems().filterIsInstance<GeneralFormClickableItemViewModel>().firstOrNull { it.tag == TAG_HIGH_LEVEL_MEASUREMENT }?.let { cell ->
            listener.notifyDataSetChanged(getItems().indexOf(cell))

            // With no context, the cell's name is cleared to an empty string.
            cell.name = context?.let {
                highLevelMeasurement.getSmartDeviceDisplayName(it)
            } ?: ""
        }
    }

    /**
     * Only changes what the clickable cell tagged with the property name shows; it does not call
     * the listener to store the value. The index is reported before the name is set, and the name
     * can become null when the value has no string.
     */
    fun updatePropertyValue(propertySpec: ConfigurationPropertySpecModel, propertyValue: ConfigurationPropertyValueModel) {
        getItems().filterIsInstance<GeneralFormClickableItemViewModel>().firstOrNull { it.tag == propertySpec.name }?.let { cell ->
            listener.notifyDataSetChanged(getItems().indexOf(cell))

            cell.name = propertyValue.string
        }
    }

    /**
     * Returns the list itself, so anything added through it changes this view model's items.
     */
    fun getItems() = items
}
