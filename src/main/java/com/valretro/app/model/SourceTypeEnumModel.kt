package com.valretro.app.model

import com.valretro.app.R

/**
 * Either icon may be null. APPLIANCE_RUN, NILM, MID and OUTPUT_MODULE have neither, and CT has only a
 * ticker icon.
 */
enum class SourceTypeEnumModel(val iconResId: Int?, val tickerIconResId: Int?) {
    APPLIANCE_RUN(null, null),
    NILM(null, null),
    PLUG(R.drawable.ic_comfort_plug, R.drawable.ic_smp_ticker_sourcetype_plug),
    SWITCH(R.drawable.ic_valretro_switch, R.drawable.ic_smp_ticker_sourcetype_switch),
    CT(null, R.drawable.ic_smp_ticker_sourcetype_ct),
    MID(null, null),
    OUTPUT_MODULE(null, null)
}
