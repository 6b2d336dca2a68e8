/*
 * Kinds of installation photo, each tied to a string resource for its title and sorted into a
 * basic group and an infinity group by two companion arrays.
 */
package com.valretro.app.model.picture

import com.valretro.app.R

/**
 * titleResId is an Android string resource id, so callers resolve it through resources to display
 * the title.
 */
enum class ImageTypeEnumModel(val titleResId: Int) {
    // basic types
    OVERVIEW(R.string.install_photo_overview),
    FUSEBOX(R.string.install_photo_fusebox),
    CLAMPS(R.string.install_photo_zoom_clamps),
    DIAL(R.string.install_photo_zoom_dials),
    // infinity types
    VALRETRO2_ELECTRICITY_METER(R.string.infinity_image_type_electricity_meter),
    VALRETRO2_OVERVIEW(R.string.infinity_image_type_overview),
    /**
     * Each CT hub number from 1 to 7 has its own constant and title string.
     */
    VALRETRO2_CTHUB1(R.string.infinity_image_type_ct_hub_1),
    VALRETRO2_CTHUB2(R.string.infinity_image_type_ct_hub_2),
    VALRETRO2_CTHUB3(R.string.infinity_image_type_ct_hub_3),
    VALRETRO2_CTHUB4(R.string.infinity_image_type_ct_hub_4),
    VALRETRO2_CTHUB5(R.string.infinity_image_type_ct_hub_5),
    VALRETRO2_CTHUB6(R.string.infinity_image_type_ct_hub_6),
    VALRETRO2_CTHUB7(R.string.infinity_image_type_ct_hub_7);

    companion object {
        /**
         * This array is written out by hand rather than derived from values(), so a new basic
         * constant must be added here too.
         */
        val basicValues = arrayOf(OVERVIEW, FUSEBOX, CLAMPS, DIAL)
        /**
         * Nine infinity types in declaration order: the electricity meter, then the overview, then
         * CT hubs 1 to 7.
         */
        val infinityValues = arrayOf(
            VALRETRO2_ELECTRICITY_METER,
            VALRETRO2_OVERVIEW,
            VALRETRO2_CTHUB1,
            VALRETRO2_CTHUB2,
            VALRETRO2_CTHUB3,
            VALRETRO2_CTHUB4,
            VALRETRO2_CTHUB5,
            VALRETRO2_CTHUB6,
            VALRETRO2_CTHUB7
        )
    }
}
