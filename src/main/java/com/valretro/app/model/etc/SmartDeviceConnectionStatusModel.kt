/*
 * Enumerates the connection states a smart device can report. Each state carries string resource
 * ids for a title and a longer content text.
 */
package com.valretro.app.model.etc

import com.valretro.app.R
import java.io.Serializable

/**
 * displayTitle and displayContent hold resource ids rather than text. They must be resolved
 * through the platform's resources before being shown.
 */
enum class SmartDeviceConnectionStatusModel(
    val displayTitle: Int,
    val displayContent: Int
) : Serializable {
    INITIAL(
        R.string.etc_smart_device_connection_status_initial_title,
        R.string.etc_smart_device_connection_status_initial_content
    ),

    CONNECTED(
        R.string.etc_smart_device_connection_status_connected_title,
        R.string.etc_smart_device_connection_status_connected_content
    ),

    DISCONNECTED(
        R.string.etc_smart_device_connection_status_disconnected_title,
        R.string.etc_smart_device_connection_status_disconnected_content
    ),

    UNREACHABLE(
        R.string.etc_smart_device_connection_status_unreachable_title,
        R.string.etc_smart_device_connection_status_unreachable_content
    );
}
