/*
 * A single callback that asks its implementer to start scanning again.
 */
package com.valretro.app.fragment.installation.froggee.intro

interface FroggeeInstallScanListener {

    fun restartScan()
}
