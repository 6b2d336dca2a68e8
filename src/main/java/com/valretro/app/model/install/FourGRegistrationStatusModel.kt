/*
 * Holds a 4G modem registration status that Moshi reads from capitalised JSON keys, with every
 * field nullable. getErrorMessageResId turns errorCode into a user-facing string resource, while
 * getErrorCodeMessage flattens every field into a single line of text.
 */
package com.valretro.app.model.install

import com.valretro.app.R
import com.squareup.moshi.Json

import java.io.Serializable

class FourGRegistrationStatusModel(
    @field:Json(name = "SimPresent")
    val simPresent: Int? = null,

    @field:Json(name = "SimSlot")
    val simSlot: Int? = null,

    @field:Json(name = "PinStatus")
    val pinStatus: Int? = null,

    @field:Json(name = "Imsi")
    val imsi: Long? = null,

    @field:Json(name = "Reg")
    val reg: Int? = null,

    @field:Json(name = "Rat")
    val rat: Int? = null,

    @field:Json(name = "MCC")
    val mcc: Int? = null,

    @field:Json(name = "MNC")
    val mnc: Int? = null,

    @field:Json(name = "RSRP")
    val rsrp: Int? = null,

    @field:Json(name = "RSRQ")
    val rsrq: Int? = null,

    @field:Json(name = "SINR")
    val sinr: Int? = null,

    @field:Json(name = "IP")
    val ip: String? = null,

    @field:Json(name = "ErrorCode")
    val errorCode: Int? = null

) : Serializable {

    /**
     * Only codes 0, 1, 2 and 101 have their own message; any other code, including a null
     * errorCode, falls through to the general error string.
     */
    fun getErrorMessageResId(): Int {
        return when (errorCode) {
            0 -> R.string.install_wifi_configure_data_4g_connect_error_hardware
            1 -> R.string.install_wifi_configure_data_4g_connect_error_sim
            2 -> R.string.install_wifi_configure_data_4g_connect_error_registration
            101 -> R.string.install_wifi_configure_data_4g_connect_error_modem
            else -> R.string.install_wifi_configure_data_4g_connect_error_general
        }
    }

    /**
     * Null fields print as the word null, so the text always lists all thirteen fields in the same
     * order.
     */
    fun getErrorCodeMessage(): String {
        return "SimPresent: $simPresent, SimSlot: $simSlot, PinStatus: $pinStatus, Imsi: $imsi, Reg: $reg, Rat: $rat, Mcc: $mcc, " +
                "Mnc: $mnc, Rsrp: $rsrp , Rsrq: $rsrq, Sinr: $sinr, Ip: $ip, ErrorCode: $errorCode"
    }
}
