/*
 * Describes a smart action by name and display name, with a non-null list of configuration
 * property specs.
 */
package com.valretro.app.model.automation

import com.valretro.app.model.etc.ConfigurationPropertySpecModel

import java.io.Serializable

class AutomationPossibleActionSmartModel (var name: String? = null, var displayName: String? = null,
                                          var  configurationProperties: List<ConfigurationPropertySpecModel>) : Serializable
