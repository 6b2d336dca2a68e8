/*
 * Pairs each selectable period length with the aggregation step for its main data and for its
 * detail data, plus string resources for a tab title and a period description.
 * UsagesConfigurationModel maps DAY, WEEK, MONTH and YEAR onto calendar periods and gives
 * THIRTY_DAYS no retention limit through its else branch.
 */
package com.valretro.app.model.usage

import androidx.annotation.StringRes
import com.valretro.app.R
import java.io.Serializable

enum class IntervalLengthEnumModel(val aggregationType: IntervalAggregationTypeEnumModel,
                                   val aggregationTypeDetail: IntervalAggregationTypeEnumModel,
                                   @StringRes val titleResId: Int,
                                   @StringRes val descriptionResId: Int) : Serializable {
    /**
     * DAY is the only length whose detail step is finer than its main step, with hourly points and
     * five-minute detail.
     */
    DAY(aggregationType = IntervalAggregationTypeEnumModel.HOUR,
            aggregationTypeDetail = IntervalAggregationTypeEnumModel.MINUTES_5,
            titleResId = R.string.usage_tab_day,
            descriptionResId = R.string.calendar_day_period
    ),
    WEEK(aggregationType = IntervalAggregationTypeEnumModel.DAY,
            aggregationTypeDetail = IntervalAggregationTypeEnumModel.DAY,
            titleResId = R.string.usage_tab_week,
            descriptionResId = R.string.calendar_week_period
    ),
    MONTH(aggregationType = IntervalAggregationTypeEnumModel.DAY,
            aggregationTypeDetail = IntervalAggregationTypeEnumModel.DAY,
            titleResId = R.string.usage_tab_month,
            descriptionResId = R.string.calendar_month_period
    ),
    YEAR(aggregationType = IntervalAggregationTypeEnumModel.MONTH,
            aggregationTypeDetail = IntervalAggregationTypeEnumModel.MONTH,
            titleResId = R.string.usage_tab_year,
            descriptionResId = R.string.calendar_year_period
    ),
    /**
     * THIRTY_DAYS reuses the month tab title but has its own description, so its title alone
     * cannot tell it apart from MONTH.
     */
    THIRTY_DAYS(aggregationType = IntervalAggregationTypeEnumModel.DAY,
            aggregationTypeDetail = IntervalAggregationTypeEnumModel.DAY,
            titleResId = R.string.usage_tab_month,
            descriptionResId = R.string.usage_graph_during_last_30_days
    );
}
