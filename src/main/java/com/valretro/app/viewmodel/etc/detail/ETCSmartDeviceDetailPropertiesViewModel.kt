/*
 * Turns a smart device's configuration properties into a flat, ordered list of row view models for
 * a properties form. The constructor calls build right away. build adds an optional title or name
 * section, then a header for each property group, then rows for each property, picked by the
 * property's species. Typed or toggled values go straight to the listener. Selections from a list
 * go through the coordinator. Their results come back through updateLoad and updatePropertyValue,
 * which find the matching clickable row by its tag and rename it. rebuild swaps in a new device
 * and data source and regenerates the rows in the same list.
 */
package com.valretro.app.viewmodel.etc.detail

import android.content.Context
import android.text.InputType
import com.valretro.app.R
import com.valretro.app.safeLet
import com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceDetailPropertiesFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceDetailPropertiesListener
import com.valretro.app.fragment.logged.etc.detail.SmartDeviceDetailPropertiesModeEnumModel
import com.valretro.app.model.etc.ConfigurationPropertyGroupModel
import com.valretro.app.model.etc.ConfigurationPropertyModel
import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import com.valretro.app.model.etc.ConfigurationPropertySpeciesModel
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditPrePostfixItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.etc.ETCSmartDeviceBooleanItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

/**
 * dataSource maps each property group to its properties; because it is a HashMap with no fixed
 * order, build sorts the groups itself.
 */
class ETCSmartDeviceDetailPropertiesViewModel(var smartDevice: SmartDeviceModel?,
                                               val mode: SmartDeviceDetailPropertiesModeEnumModel,
                                               val context: Context?,
                                               val listener: ETCSmartDeviceDetailPropertiesListener,
                                               val coordinator: ETCSmartDeviceDetailPropertiesFragmentNavigationCoordinator,
                                               var dataSource: HashMap<ConfigurationPropertyGroupModel,
                                                       ArrayList<ConfigurationPropertyModel>>,
                                               override val observeContinueChanges: Observable<Any>? = null,
                                               override val observeBackChanges: Observable<Any>? = null):
        BaseProgressViewModel(observeContinueChanges, observeBackChanges){

    companion object {
        /**
         * Tag for the high-level measurement selector row; updateLoad renames only the first
         * clickable row with this tag, so with several such properties only the first row changes.
         */
        const val TAG_HIGH_LEVEL_MEASUREMENT = "tag_high_level_measurement"
    }

    /**
     * Rows in display order; rebuild clears and refills this same list object, so references to it
     * stay valid while its rows are replaced.
     */
    val items = ArrayList<GeneralItemViewModel>()

    /**
     * Property initializers and init blocks run in source order, so items must stay declared above
     * this block or build would add to an uninitialized list.
     */
    init {
        build()
    }

    private fun build() {
        // add header title
        if (mode == SmartDeviceDetailPropertiesModeEnumModel.INFINITY_MODULE_SETUP) {
            // The header text inserts the device category's title string into the format resource;
            // it is built only when both the category title and a context are available.
            safeLet(smartDevice?.type?.category?.titleResId, context) { titleResId, context ->
                items.add(GeneralBigHeaderItemViewModel(title = String.format(context.getString(R.string.etc_add_smart_device_properties_title), context.getString(titleResId))))
            }
        }

        if (mode == SmartDeviceDetailPropertiesModeEnumModel.SMART_DEVICE_WITH_NAME) {
            buildNameSection()
        }

        // Groups appear sorted by name, for example groups "power" and "general" give the
        // "general" section first; the index i reads from that sorted key list.
        for (i in 0 until dataSource.size) {
            val propertyGroup = dataSource.keys.sortedBy { it.name }[i]
            buildSection(propertyGroup)
            // A group whose list is missing still gets its header but no property rows; null
            // entries in a list are skipped.
            for (j in 0 until (dataSource[propertyGroup]?.size ?: 0)) {
                dataSource[propertyGroup]?.get(j)?.let { property ->
                    buildProperty(property)
                }
            }
        }
    }

    /**
     * Only the device and data source change; mode, context, listener and coordinator stay as they
     * were, so the mode-dependent title or name section is rebuilt the same way.
     */
    fun rebuild(newSmartDevice: SmartDeviceModel?, newDataSource: HashMap<ConfigurationPropertyGroupModel, ArrayList<ConfigurationPropertyModel>>) {
        this.smartDevice = newSmartDevice
        this.dataSource = newDataSource
        items.clear()
        build()
    }

    private fun buildNameSection() {
        items.add(
                GeneralHeaderItemViewModel(
                        R.string.etc_car_charger_detail_details_name
                )
        )
        buildNameCell()
    }

    private fun buildNameCell() {
        // Valretro EV line charging stations show the name read-only; every other device gets an
        // editable field whose edits go to listener.updateName.
        if (smartDevice?.type?.isValretroEvLineChargingStation() == true) {
            items.add(GeneralFormNonClickableItemViewModel(
                    name = smartDevice?.name,
                    hintResId = R.string.etc_car_charger_detail_details_name
            ))

        } else {
            items.add(GeneralFormEditItemViewModel(
                    name = smartDevice?.name,
                    formMethod = {

                        listener.updateName(it)

                    },
                    hintResId = R.string.etc_car_charger_detail_details_name
            ))
        }


    }

    private fun buildSection(propertyGroup: ConfigurationPropertyGroupModel) {
        items.add(GeneralHeaderItemViewModel(title = propertyGroup.displayName))
    }

    private fun buildProperty(property: ConfigurationPropertyModel) {
        // A property with no spec, or with a species not listed here, adds no rows; each listed
        // branch is reached only when spec was non-null at this check, which the !! calls depend
        // on.
        when(property.spec?.species) {
            ConfigurationPropertySpeciesModel.String -> {
                buildTextCell(property, property.spec!!)
            }
            ConfigurationPropertySpeciesModel.Integer,
            ConfigurationPropertySpeciesModel.Long -> {
                buildIntegerOrLongCell(property, property.spec!!)
            }
            ConfigurationPropertySpeciesModel.HighLevelMeasurementSpecification -> {
                buildHighLevelMeasurementCell(property, property.spec!!)
            }
            ConfigurationPropertySpeciesModel.BigDecimal -> {
                buildBigDecimalCell(property, property.spec!!)
            }
            ConfigurationPropertySpeciesModel.Boolean -> {
                buildBooleanCell(property, property.spec!!)
            }
            ConfigurationPropertySpeciesModel.Quantity -> {
                buildQuantityCell(property, property.spec!!)
            }
            else -> { /* don't add anything */ }
        }
    }


    private fun buildTextCell(property: ConfigurationPropertyModel, propertySpec: ConfigurationPropertySpecModel) {
        // Nullable result: when possibleValues or its values are null, the check below is not true
        // and the property falls back to free-text entry.
        val hasPossibleValues = propertySpec.possibleValues?.values?.isNotEmpty()
        items.add(GeneralParagraphItemViewModel(propertySpec.description))
        if (hasPossibleValues == true) {
            // Tagged with the spec name so updatePropertyValue can find this row and rename it
            // after the user picks a value on the selection screen.
            items.add(GeneralFormClickableItemViewModel(  // select text from possible values
                    name = property.values?.firstOrNull()?.getTitle(context),
                    tag = propertySpec.name,
                    formMethod = {
                        coordinator.onGotoSelectPropertyValue(
                                propertySpec,
                                propertySpec.value)
                    },
                    hint = propertySpec.displayName
            ))
        } else {
            // Free-text row; each edit is sent with its spec to the listener, and the spec's error
            // message resource is shown on the field.
            items.add(GeneralFormEditItemViewModel( // put in text manually
                    name = property.values?.firstOrNull()?.getTitle(context),
                    formMethod = {
                        listener.updateTextCell(
                                propertySpec,
                                it)
                    },
                    hint = propertySpec.displayName,
                    errorResId = propertySpec.errorMessageResId
            ))
        }
    }

    private fun buildIntegerOrLongCell(property: ConfigurationPropertyModel, propertySpec: ConfigurationPropertySpecModel) {
        items.add(GeneralParagraphItemViewModel(propertySpec.description))
        // When a value has both an integer and a long, the long wins: integer 5 with long 7
        // displays "7".
        var text: String? = property.values?.firstOrNull()?.integer?.toString()
        property.values?.firstOrNull()?.long?.let {
            text = it.toString()
        }
        items.add(
                GeneralFormEditItemViewModel(
                        name = text,
                        inputType = InputType.TYPE_CLASS_NUMBER,
                        formMethod = {

                            listener.updateIntegerOrLongCell(propertySpec, it)

                        },
                        hint = propertySpec.displayName,
                        errorResId = propertySpec.errorMessageResId
                )
        )
    }

    private fun buildBigDecimalCell(property: ConfigurationPropertyModel, propertySpec: ConfigurationPropertySpecModel) {
        items.add(GeneralParagraphItemViewModel(propertySpec.description))
        // Falls back to an empty string when there is no value, whereas the integer and quantity
        // cells pass null.
        val text: String = property.values?.firstOrNull()?.bigDecimal?.toString() ?: ""
        items.add(
                GeneralFormEditItemViewModel(
                        name = text,
                        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
                        formMethod = {

                            listener.updateBigDecimalCell(propertySpec, it)

                        },
                        hint = propertySpec.displayName,
                        errorResId = propertySpec.errorMessageResId
                )
        )
    }

    /**
     * A boolean property becomes a description paragraph plus a toggle row; its initial state is
     * the first value's boolean, which may be null.
     */
    private fun buildBooleanCell(property: ConfigurationPropertyModel, propertySpec: ConfigurationPropertySpecModel) {
        items.add(
                GeneralParagraphItemViewModel(propertySpec.description)
        )
        items.add(
                ETCSmartDeviceBooleanItemViewModel(
                        title = propertySpec.displayName,
                        checked = property.values?.firstOrNull()?.boolean,
                        methodSelect = {

                            listener.updateBooleanCell(propertySpec, it)

                        }
                )
        )
    }

    private fun buildHighLevelMeasurementCell(property: ConfigurationPropertyModel, propertySpec: ConfigurationPropertySpecModel) {
        var description = propertySpec.description
        // The missing-load disclaimer is added only when possibleValues exists but holds zero
        // entries; if possibleValues or its values are null, the size is null, so no disclaimer is
        // added.
        if (property.spec?.possibleValues?.values?.size == 0) {
            description += "\n\n" + context?.getString(R.string.ac_charging_controller_setup_config_load_disclaimer_for_missing_load)
        }
        items.add(GeneralParagraphItemViewModel(description))
        // Without a context only the description paragraph is added, and this property gets no
        // selector row.
        context?.let { context ->
            items.add(
                    GeneralFormClickableItemViewModel(
                            name = property.values?.firstOrNull()?.highLevelMeasurement?.getSmartDeviceDisplayName(context) ?: context.getString(R.string.etc_smart_device_selector_nothing_selected),
                            formMethod = {

                                coordinator.onGotoSelectHighLevelMeasurement(
                                        property.values?.firstOrNull()?.highLevelMeasurement ?: InfinityHighLevelMeasurementModel(),
                                        propertySpec)
                            },
                            tag = TAG_HIGH_LEVEL_MEASUREMENT,
                            hint = propertySpec.displayName
                    )
            )
        }
    }

    private fun buildQuantityCell(property: ConfigurationPropertyModel, propertySpec: ConfigurationPropertySpecModel) {
        items.add(GeneralParagraphItemViewModel(propertySpec.description))
        // Only the quantity's numeric value is put in the field; the spec's unit is shown as a
        // postfix and sent back with each edited string.
        val text: String? = property.values?.firstOrNull()?.quantity?.value?.toString()
        items.add(
                GeneralFormEditPrePostfixItemViewModel(
                        name = text,
                        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
                        formMethod = { quantityString ->

                            listener.updateQuantityCell(propertySpec, quantityString, propertySpec.unit)

                        },
                        hint = propertySpec.displayName,
                        errorResId = propertySpec.errorMessageResId,
                        postfix = propertySpec.unit
                )
        )
    }

    /**
     * Called with the result of the high-level measurement selection. It notifies the listener
     * first and then relabels the tagged row; with no context, the label becomes an empty string.
     */
    fun updateLoad(propertySpec: ConfigurationPropertySpecModel, highLevelMeasurement: InfinityHighLevelMeasurementModel) {
        listener.updateHighLevelMeasurement(propertySpec, highLevelMeasurement)
        items.filterIsInstance<GeneralFormClickableItemViewModel>().firstOrNull { it.tag == ETCSmartDeviceDetailPropertiesViewModel.TAG_HIGH_LEVEL_MEASUREMENT }?.name = context?.let {
            highLevelMeasurement.getSmartDeviceDisplayName(it)
        } ?: ""
    }

    fun updatePropertyValue(propertySpec: ConfigurationPropertySpecModel, propertyValue: ConfigurationPropertyValueModel) {
        // Matches the clickable row whose tag equals the spec name; if no row matches, nothing
        // changes. Unlike updateLoad, it does not notify the listener.
        items.filterIsInstance<GeneralFormClickableItemViewModel>().firstOrNull { it.tag == propertySpec.name }?.name = propertyValue.getTitle(context)
    }

}
