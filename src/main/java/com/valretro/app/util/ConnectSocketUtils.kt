/*
 * Sends configuration to a device over a TCP socket and reads values back from it. Each call opens
 * a fresh socket to the host held in preferences and the port held by the app, writes a one-byte
 * command code, then either reads a reply (one length byte, then text until the device closes the
 * stream) or writes string fields, each with a length byte in front. The `use` block closes the
 * socket on every path. Reads return null and writes return false when any exception is thrown.
 */
package com.valretro.app.util

import com.valretro.app.model.DeviceConnectionModeEnumModel
import com.valretro.app.model.DeviceInstallationModeEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.install.FourGRegistrationStatusModel
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.OutputStream
import com.valretro.app.ValretroApp
import com.valretro.app.storage.ValretroPreferenceModel
import java.net.Socket
import java.nio.charset.Charset
import timber.log.Timber

class ConnectSocketUtils {
  companion object {
    /**
     * Each command code goes out as one byte through OutputStream.write(Int), which writes only
     * the low 8 bits.
     */
    const val COMMAND_LIST_SSID = 1
    const val COMMAND_LIST_MAC: Int = 2
    const val COMMAND_CONFIG: Int = 3
    const val COMMAND_CONFIG_4G_CONNECT = 4
    const val COMMAND_REGISTRATION_STATUS = 6

    fun readMacAddress(): String? {
      var mac: String? = null
      try {
        Socket(ValretroPreferenceModel.wifiConnectHost, ValretroApp.wifiConnectPort).use {
          val output = it.getOutputStream()
          val input = it.getInputStream()
          output.write(COMMAND_LIST_MAC)
          output.flush()
          // The first byte is the reply length, and read() returns -1 at end of stream, so the
          // check skips an empty or closed reply.
          val _length = input.read()
          // readBytes waits until the device closes the stream. If fewer characters arrive than
          // the length byte says, substring throws and the catch leaves mac null.
          if (_length > 0) mac = String(input.readBytes(), Charset.defaultCharset()).substring(0, _length)
          Timber.d("MacAddress: $mac")
        }
      } catch (e: Exception) {
        Timber.e("Something went wrong while reading mac address. Error message: ${e.message}")
      }
      return mac
    }

    fun readRegistrationStatus(): FourGRegistrationStatusModel? {
      // Read registration status from the connect as a JSON string
      try {
        Socket(ValretroPreferenceModel.wifiConnectHost, ValretroApp.wifiConnectPort).use {
          val output = it.getOutputStream()
          val input = it.getInputStream()
          output.write(COMMAND_REGISTRATION_STATUS)
          output.flush()
          // There is no length check here: a -1 from read makes substring throw, and the catch
          // then returns null.
          val _length = input.read()
          val result = String(input.readBytes(), Charset.defaultCharset()).substring(0, _length)

          val type = Types.newParameterizedType(FourGRegistrationStatusModel::class.java)
          val jsonAdapter = Moshi.Builder().build().adapter<FourGRegistrationStatusModel>(type)

          Timber.d("Registration status: $result")
          // Returning from inside `use` closes the socket first. fromJson itself returns null if
          // the payload is the JSON literal null.
          return jsonAdapter.fromJson(result)
        }
      } catch (e: Exception) {
        Timber.e("Something went wrong while reading the registration status. Error message: ${e.message}")
      }
      return null
    }

    fun writeConnectValues(
      device: DeviceModel,
      mqttUrl: String,
      ssid: String?,
      password: String?,
    ): Boolean {
      // For MODBUS_TCP this is the device's own timeout, or "5" if none is set; for example,
      // modbusTCPTimeout 10 gives "10". Every other installation mode sends "0".
      val tcpSessionTimeout =
        if (device.installationMode == DeviceInstallationModeEnumModel.MODBUS_TCP) {
          device.modbusTCPTimeout?.toString() ?: "5"
        } else {
          "0"
        }
      val _ssid = ssid ?: ""
      val _password = password ?: ""
      Timber.d("writeWifiConnectValues - ssid: $_ssid - password: *** - tcpSessionTimeout: $tcpSessionTimeout - mqttUrl: $mqttUrl")
      try {
        Socket(ValretroPreferenceModel.wifiConnectHost, ValretroApp.wifiConnectPort).use {
          val output = it.getOutputStream()
          // The 4G branch needs both a FOURG_CONNECT device and a FOURG or WIFI_WITH_4G_FALLBACK
          // mode. It sends three fields and no timeout; the other branch adds the timeout as a
          // fourth field.
          if (device.type == DeviceTypeEnumModel.FOURG_CONNECT && (device.connectionMode == DeviceConnectionModeEnumModel.FOURG || device.connectionMode == DeviceConnectionModeEnumModel.WIFI_WITH_4G_FALLBACK)) {
            output.write(COMMAND_CONFIG_4G_CONNECT)
            put(output, ssid ?: "")
            put(output, password ?: "")
            put(output, mqttUrl)
          } else {
            output.write(COMMAND_CONFIG)
            put(output, _ssid)
            put(output, _password)
            put(output, mqttUrl)
            put(output, tcpSessionTimeout)
          }

          output.flush()
        }
        // True only means the bytes were written and flushed without an exception, not that the
        // device accepted them.
        return true
      } catch (e: Exception) {
        Timber.e("Something went wrong while writing Wifi-Connect values. Error message: ${e.message}")
        return false
      }
    }

    // Writes a length byte followed by the UTF-8 bytes of the string
    private fun put(stream: OutputStream, string: String) {
      val bytes = string.toByteArray()
      // The length byte can only hold 0 to 255, so each field must fit in 255 encoded bytes. For
      // example, "café" is sent as 5 and then 5 bytes.
      stream.write(bytes.size)
      stream.write(bytes)
    }
  }
}
