/*
 * Common Serializable supertype that home control models such as ThermostatModel extend.
 */
package com.valretro.app.model.homecontrol.base

import java.io.Serializable

abstract class BaseHomeControlModel : Serializable
