/*
 * Enumerates the CT types, pairing each with an ordi number, a title string resource and an
 * installation image drawable, and filters them by device type for selection. Each constant
 * overrides titleResId and imageResId in its own body. No constant passes title, iconResId or
 * tintColorResId, so those stay null unless reassigned. allValuesForDeviceType is the only lookup,
 * and the order of its list differs per device type.
 */
package com.valretro.app.model

import com.valretro.app.R
import com.valretro.app.model.homecontrol.SelectEnumModelInterface
import com.valretro.app.model.install.ConfigurationEnumModelInterface

enum class CTTYpeEnumModel(
    val ordi: Int,
    override var title: String? = null,
    override var iconResId: Int? = null,
    override var tintColorResId: Int? = null
) : SelectEnumModelInterface, ConfigurationEnumModelInterface {
    /**
     * UNDEFINED has no title resource but still carries the small image, and
     * allValuesForDeviceType never returns it.
     */
    UNDEFINED(-1) {
        override var titleResId: Int? = null
        override val imageResId: Int? = R.drawable.img_installation_ct_small
    },
    CT50_100_200(0) {
        override var titleResId: Int? = R.string.channel_configuration_cttype_CT50_100_200
        override val imageResId: Int? = R.drawable.img_installation_ct_small
    },
    CT400_800(1) {
        override var titleResId: Int? = R.string.channel_configuration_cttype_CT400_800
        override val imageResId: Int? = R.drawable.img_installation_ct_big
    },
    ROG_RSCT_1000(2) {
        override var titleResId: Int? = R.string.channel_configuration_cttype_ROG_RSCT_1000
        override val imageResId: Int? = R.drawable.img_installation_ct_rogovski
    },
    SCT2_50A(3) {
        override var titleResId: Int? = R.string.channel_configuration_cttype_SCT2_50A
        override val imageResId: Int? = R.drawable.img_installation_ct_small
    },
    SCT2_100A(4) {
        override var titleResId: Int? = R.string.channel_configuration_cttype_SCT2_100A
        override val imageResId: Int? = R.drawable.img_installation_ct_big
    },
    SCT2_200A(5) {
        override var titleResId: Int? = R.string.channel_configuration_cttype_SCT2_200A
        override val imageResId: Int? = R.drawable.img_installation_ct_big
    },
    SCT2_400A(6) {
        override var titleResId: Int? = R.string.channel_configuration_cttype_SCT2_400A
        override val imageResId: Int? = R.drawable.img_installation_ct_big
    },
    ROG_RSCT_400(11) {
        override var titleResId: Int? = R.string.channel_configuration_cttype_ROG_RSCT_400
        override val imageResId: Int? = R.drawable.img_installation_ct_rogovski
    };

    companion object {

        /**
         * Returns a new list of the types offered for a device type: PLUS gets four, PRO seven,
         * and the VALRETRO2 group all eight types other than UNDEFINED.
         */
        fun allValuesForDeviceType(deviceType: DeviceTypeEnumModel): List<CTTYpeEnumModel> {

            return when (deviceType) {
                DeviceTypeEnumModel.PLUS -> {
                    listOf(
                        CT50_100_200,
                        SCT2_50A,
                        SCT2_100A,
                        SCT2_200A
                    )
                }
                DeviceTypeEnumModel.PRO -> {
                    listOf(
                        CT50_100_200,
                        CT400_800,
                        ROG_RSCT_1000,
                        SCT2_50A,
                        SCT2_100A,
                        SCT2_200A,
                        SCT2_400A
                    )
                }
                // These four device types share one list that starts with the SCT2 types and
                // includes ROG_RSCT_400, which neither PLUS nor PRO offers.
                DeviceTypeEnumModel.VALRETRO2,
                DeviceTypeEnumModel.WIFI_CONNECT,
                DeviceTypeEnumModel.ETHERNET_CONNECT,
                DeviceTypeEnumModel.FOURG_CONNECT -> {
                    listOf(
                        SCT2_50A,
                        SCT2_100A,
                        SCT2_200A,
                        CT50_100_200,
                        SCT2_400A,
                        CT400_800,
                        ROG_RSCT_400,
                        ROG_RSCT_1000
                    )
                }
                else -> {
                    // Any other device type yields an empty list rather than null, so callers can
                    // iterate without a null check.
                    listOf()
                }
            }
        }

    }

}
