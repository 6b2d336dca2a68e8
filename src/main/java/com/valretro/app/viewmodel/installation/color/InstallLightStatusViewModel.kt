/*
 * Lists the status-light states a device can show during installation. Each state carries optional
 * resource ids for its energy and pro images, its status label, and the title and message of the
 * page explaining it. Both page methods resolve their id through a Context, pass the device's
 * serial number as the format argument, and fall back to an empty string. No constant sets the
 * infinity, wifi, ethernet or other connect image ids, so these are always null.
 */
package com.valretro.app.viewmodel.installation.color

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.valretro.app.R
import com.valretro.app.fragment.installation.energy.color.LightEmittingStateEnumModel
import com.valretro.app.model.DeviceModel

import java.io.Serializable

import org.jetbrains.annotations.Nullable

/**
 * Constants pass their first arguments by position, so reordering these parameters would silently
 * swap images and texts between fields.
 */
enum class InstallLightStatusViewModel(@DrawableRes open @Nullable val energyImageResId: Int? = null,
                                       @DrawableRes open @Nullable val proImageResId: Int? = null,
                                       @StringRes open @Nullable val titleContinuousResId: Int? = null,
                                       @StringRes open @Nullable val pageTitleContinuousResId: Int? = null,
                                       @StringRes open @Nullable val pageMessageContinuousResId: Int? = null,
                                       @DrawableRes open @Nullable val infinityImageResId: Int? = null,
                                       @DrawableRes open @Nullable val wifiConnectImageResId: Int? = null,
                                       @DrawableRes open @Nullable val ethernetConnectImageResId: Int? = null,
                                       @DrawableRes open @Nullable val otherConnectImageResId: Int? = null) : Serializable {
    /**
     * Only three ids are given, so both page ids are null and both page methods return an empty
     * string for this state.
     */
    GREEN_FLASHING(R.drawable.img_valretro_green, R.drawable.img_valretro_pro_green, R.string.install_light_status_green_breathing),
    GREEN(R.drawable.img_valretro_green, R.drawable.img_valretro_pro_green, R.string.install_light_status_green_continuous, R.string.install_green_continuous_title, R.string.install_green_continuous_body),
    /**
     * Shares its images and label with GREEN, and only the page title and message differ.
     * BLUE_FLASHING and its reconnect variant, and RED and RED_PRO_PLUS, follow the same pattern.
     */
    GREEN_CONNECT(R.drawable.img_valretro_green, R.drawable.img_valretro_pro_green, R.string.install_light_status_green_continuous, R.string.install_green_connect_title, R.string.install_green_connect_body),

    BLUE_FLASHING(R.drawable.img_valretro_blue, R.drawable.img_valretro_pro_blue, R.string.install_light_status_blue_flashing, R.string.install_blue_flashing_title, R.string.install_blue_flashing_body),
    BLUE_FLASHING_AFTER_RECONNECT(R.drawable.img_valretro_blue, R.drawable.img_valretro_pro_blue, R.string.install_light_status_blue_flashing, R.string.install_blue_flashing_after_reconnect_title, R.string.install_blue_flashing_after_reconnect_body),
    BLUE(R.drawable.img_valretro_blue, R.drawable.img_valretro_pro_blue, R.string.install_light_status_blue_continuous, R.string.install_blue_continuous_title, R.string.install_blue_continuous_body),

    RED(R.drawable.img_valretro_red, R.drawable.img_valretro_pro_red, R.string.install_light_status_red, R.string.install_red_title, R.string.install_red_message),
    RED_PRO_PLUS(R.drawable.img_valretro_red, R.drawable.img_valretro_pro_red, R.string.install_light_status_red, R.string.install_red_pro_plus_title, R.string.install_red_pro_plus_message),
    /**
     * The named arguments skip proImageResId, so this state and the ones below it have a null pro
     * image and only an energy image.
     */
    YELLOW(R.drawable.img_valretro_yellow, titleContinuousResId = R.string.install_light_status_yellow, pageTitleContinuousResId = R.string.install_yellow_title, pageMessageContinuousResId = R.string.install_yellow_message),
    YELLOW_RESET(R.drawable.img_valretro_yellow, titleContinuousResId = R.string.install_light_status_yellow, pageTitleContinuousResId = R.string.install_reinstall_wifi_title, pageMessageContinuousResId = R.string.install_reinstall_wifi_message),

    NO_LIGHT(R.drawable.img_valretro_blank, titleContinuousResId = R.string.install_light_status_no_light, pageTitleContinuousResId = R.string.install_no_light_title, pageMessageContinuousResId = R.string.install_no_light_body);

    /**
     * The page texts for this status; empty without a context or text. The message gets the
     * device's serial number for its placeholder.
     */
    fun pageTitleContinuous(context: Context?, device: DeviceModel, state: LightEmittingStateEnumModel = LightEmittingStateEnumModel.INITIAL): String =
        pageTitleContinuousResId?.let { context?.getString(it, device.serialNumber) } ?: ""

    /**
     * For NO_LIGHT with a context, this returns install_no_light_body formatted with
     * device.serialNumber; the serial number is passed even when the resource has no placeholder.
     */
    fun pageMessageContinuous(context: Context?, device: DeviceModel, state: LightEmittingStateEnumModel = LightEmittingStateEnumModel.INITIAL): String =
        pageMessageContinuousResId?.let { context?.getString(it, device.serialNumber) } ?: ""
}
