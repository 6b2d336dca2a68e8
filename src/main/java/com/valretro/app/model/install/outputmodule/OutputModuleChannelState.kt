/*
 * Serializable states for an output channel: on, off or not included.
 */
package com.valretro.app.model.install.outputmodule

import java.io.Serializable

enum class OutputModuleChannelState : Serializable {
	ON,
	OFF,
	NOT_INCLUDED
}
