/*
 * Callbacks for rebuilding, renaming, setting the max current, deleting a measurement and
 * reporting read-only errors.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity

interface InfinityChannelConfigDetailListener {

    fun rebuild()

    fun updateName(name: String)

    fun updateMaxCurrent(maxCurrent: Int)

    fun showReadOnlyError()

    fun deleteHighLevelMeasurement(highLevelMeasurementId: String)
}
