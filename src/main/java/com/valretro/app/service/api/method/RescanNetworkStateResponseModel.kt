/*
 * Holds a nullable, mutable Int state; this is a plain class, not a data class.
 */
package com.valretro.app.service.api.method

class RescanNetworkStateResponseModel(var state: Int?)
