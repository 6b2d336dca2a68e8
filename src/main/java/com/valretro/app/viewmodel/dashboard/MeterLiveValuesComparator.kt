/*
 * Orders items by title, null titles first as compareValues does; any other argument type throws
 * ClassCastException.
 */
package com.valretro.app.viewmodel.dashboard

import com.valretro.app.viewmodel.base.GeneralItemViewModel
import kotlin.comparisons.compareValues

class MeterLiveValuesComparator<T>: Comparator<Any?> {

    override fun compare(left: Any?, right: Any?) = compareValues((left as GeneralItemViewModel).title, (right as GeneralItemViewModel).title)
}
