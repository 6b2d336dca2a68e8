/*
 * Builds the rows of a selection list for one configuration property value. It adds an optional
 * header, then one row per value whose tap reports that value to the listener.
 */
package com.valretro.app.viewmodel.etc.add

import android.content.Context
import androidx.annotation.StringRes
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDeviceSelectPropertyValueBottomSheetFragmentListener
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class ETCAddSmartDeviceSelectPropertyValueViewModel(
        @StringRes titleResId: Int? = null,
        context: Context? = null,
        values: List<ConfigurationPropertyValueModel>,
        listener: ETCAddSmartDeviceSelectPropertyValueBottomSheetFragmentListener? = null) {

    /**
     * Kept so getTitle can use it when building each row. It may be null.
     */
    var context = context
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        // With a null titleResId there is no header, so the value rows start at index 0.
        titleResId?.let { headerResId -> items.add(GeneralHeaderItemViewModel(titleResId = headerResId)) }
        // Rows are ordered by each value's string field rather than by the title shown. With a
        // null listener, tapping a row does nothing.
        values.sortedBy { it.string }.forEach { value ->
            items.add(GeneralItemViewModel(title = value.getTitle(this.context), method = { listener?.onUpdate(value) }))
        }
    }

}
