/*
 * Bundles a child's identifiers and derives its tracking topic from the uuid.
 */
package com.valretro.app.service.mqtt

class ChildContext(val uuid: String, val serialNumber: String, val name: String) {
    val trackingTopic get() = "servicelocation/${uuid}/tracking"
}
