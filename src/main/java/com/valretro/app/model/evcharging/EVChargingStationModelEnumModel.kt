/*
 * Maps each charging station model to a broad type and a wide image, then derives name, short
 * name, icon and installation manual URL resources from that type. The four BASE constants share
 * one set of resources; within WALL, WALL and WALL_SOCKET take the business variants while the two
 * home constants take the plain wall ones.
 */
package com.valretro.app.model.evcharging

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valretro.app.R
import java.io.Serializable

enum class EVChargingStationModelEnumModel(
    val type: EVChargingStationModelTypeEnumModel,
    @DrawableRes
    val imageWidthResId: Int
) : Serializable {
    /**
     * All four BASE constants resolve to identical resources from every getter, so they differ
     * only as enum identities.
     */
    BASE(EVChargingStationModelTypeEnumModel.BASE, R.drawable.img_ev_base_wide),
    BASE_SOCKET(EVChargingStationModelTypeEnumModel.BASE, R.drawable.img_ev_base_wide),
    BASE_SINGLE_SOCKET(EVChargingStationModelTypeEnumModel.BASE, R.drawable.img_ev_base_wide),
    BASE_SINGLE_CABLE(EVChargingStationModelTypeEnumModel.BASE, R.drawable.img_ev_base_wide),
    WALL(EVChargingStationModelTypeEnumModel.WALL, R.drawable.img_ev_wall_wide),
    WALL_SOCKET(EVChargingStationModelTypeEnumModel.WALL, R.drawable.img_ev_wall_wide),
    WALL_HOME_SOCKET(EVChargingStationModelTypeEnumModel.WALL, R.drawable.img_ev_wall_wide),
    WALL_HOME_CABLE(EVChargingStationModelTypeEnumModel.WALL, R.drawable.img_ev_wall_wide);

    @StringRes
    fun getNameResId(): Int {
        return when (type) {
            EVChargingStationModelTypeEnumModel.BASE ->
                R.string.ev_line_charging_station_type_base
            // Example: WALL_SOCKET yields the wall_business string, while WALL_HOME_CABLE falls to
            // the plain wall string; the same check recurs in the short-name and manual getters,
            // so they must change together.
            EVChargingStationModelTypeEnumModel.WALL ->
                if (this == WALL || this == WALL_SOCKET)
                    R.string.ev_line_charging_station_type_wall_business
                else
                    R.string.ev_line_charging_station_type_wall
        }
    }

    @StringRes
    fun getShortNameResId(): Int {
        return when (type) {
            EVChargingStationModelTypeEnumModel.BASE ->
                R.string.ev_line_charging_station_type_base_short
            EVChargingStationModelTypeEnumModel.WALL ->
                if (this == WALL || this == WALL_SOCKET)
                    R.string.ev_line_charging_station_type_wall_business_short
                else
                    R.string.ev_line_charging_station_type_wall_short
        }
    }

    @DrawableRes
    fun getIconResId(): Int {
        // The icon depends only on the type, so business and home wall models share ic_ev_wall.
        return when (type) {
            EVChargingStationModelTypeEnumModel.BASE -> R.drawable.ic_ev_base
            EVChargingStationModelTypeEnumModel.WALL -> R.drawable.ic_ev_wall
        }
    }

    @StringRes
    fun getManualResId(): Int {
        return when (type) {
            EVChargingStationModelTypeEnumModel.BASE ->
                R.string.ev_base_installation_manual_url
            EVChargingStationModelTypeEnumModel.WALL ->
                if (this == WALL || this == WALL_SOCKET)
                    R.string.ev_wall_business_installation_manual_url
                else
                    R.string.ev_wall_installation_manual_url
        }
    }

    /**
     * Together with isEVWallBusiness this covers all four WALL constants; both return false for
     * any BASE model.
     */
    fun isEVWallHome(): Boolean {
        return this == WALL_HOME_SOCKET || this == WALL_HOME_CABLE
    }

    fun isEVWallBusiness(): Boolean {
        return this == WALL || this == WALL_SOCKET
    }
}
