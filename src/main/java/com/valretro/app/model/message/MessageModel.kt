/*
 * Holds one message: read defaults to false, every other field defaults to null, and only context
 * can be reassigned.
 */
package com.valretro.app.model.message

data class MessageModel(
    val id: String? = null,
    val timestamp: Long? = null,
    val value: String? = null,
    val read: Boolean? = false,
    val type: MessageTypeEnumModel? = null,
    var context: MessageContextModel? = null
)
