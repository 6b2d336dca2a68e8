/*
 * Serializable holder for an input module's channel list, which may be null.
 */
package com.valretro.app.model.install.inputmodule

import java.io.Serializable

class InputModuleModel(
		var channels: List<InputModuleInputChannelModel>? = null) : Serializable
