/*
 * A callback for a tap on an Infinity sensor, receiving the tapped sensor's model.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

import com.valretro.app.model.install.InfinitySensorModel

interface InfinityInstallSensorListener {

    fun didTapInfinitySensor(sensor: InfinitySensorModel)
}
