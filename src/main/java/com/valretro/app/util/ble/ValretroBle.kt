/*
 * Runs Bluetooth LE exchanges with one device at a fixed MAC address: each public operation opens
 * a connection through the app's RxAndroidBle client, chains characteristic reads and writes in a
 * fixed order, and reports back through callbacks. The subscription of the latest operation is
 * kept in one field so that stopReading can dispose it. All operations share one retry counter. On
 * each error the caller gets onRetry with 3000 ms until five retries are used, and after that
 * onFailure. readRecords also uses a Handler timeout to decide when the device has stopped sending
 * records, and onDestroy cancels both that timeout and the subscription.
 */
package com.valretro.app.util.ble

import android.content.Context
import android.os.Handler
import com.polidea.rxandroidble2.RxBleConnection
import com.valretro.app.ValretroApp
import com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeCollectDataStateEnumModel
import com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeTestConnectionStatus
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeCharacteristic
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.model.install.froggee.FroggeeReading
import com.valretro.app.util.ByteUtils
import com.valretro.app.util.ble.characteristics.FroggeeIntervalRecordSettings
import com.valretro.app.util.ble.characteristics.FroggeePulseRecord
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.Calendar
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import timber.log.Timber

class ValretroBle(val context: Context, val macAddress: String) {

    /**
     * Holds the subscription started by the most recent public operation. Disposing it ends the
     * establishConnection stream, which releases the Bluetooth connection.
     */
    private var readDisposable: Disposable? = null
    /**
     * Shared by every operation. It is set back to 0 when an operation succeeds and by the final
     * failure branch of readRecords.
     */
    private var amountOfRetries = 0
    /**
     * The Handler from the latest readRecords call, kept so that onDestroy can cancel its pending
     * finish timeouts.
     */
    private var recordsHandler: Handler? = null

    /**
     * Writes the serial number as an RF ping request, waits five seconds, then reads the ping
     * response. Byte 0 of the response is an unsigned connected flag, and byte 1 is a signed RSSI
     * value.
     */
    fun testMonitorConnection(serialNumber: String, onSuccess: (Boolean, FroggeeTestConnectionStatus) -> Unit, onRetry: (Long) -> Unit, onFailure: () -> Unit) {
        // Captured by the first flatMap so that later stages can reach the same connection. It is
        // null until the connection is established.
        var connection: RxBleConnection? = null

        readDisposable = ValretroApp.getRxBleClient(context).getBleDevice(macAddress)
            .establishConnection(false)
            .flatMap { bleConnection ->
                connection = bleConnection
                connection?.writeRfPingRequest(serialNumber)?.toObservable()
            }
            .delay(5, TimeUnit.SECONDS)
            .flatMap {
                connection?.readRfPingResponse()?.toObservable()
            }
            .subscribe({
                // Disposing here closes the connection after the single response. Without it,
                // establishConnection would keep the device connected.
                stopReading()
                amountOfRetries = 0

                val inputStream = LittleEndianInputStream(ByteArrayInputStream(it))
                val isFroggeeConnectedToMeter = inputStream.readUByte() > 0
                val rssiSignal = inputStream.readByte()
                inputStream.close()

                // RSSI buckets, for example: -60 gives HIGH, -70 gives MEDIUM, -90 gives LOW, and
                // 0 or any positive value gives ERROR.
                val froggeeTestConnectionStatus = when {
                    (rssiSignal >= -65 && rssiSignal < 0) -> FroggeeTestConnectionStatus.HIGH
                    (rssiSignal >= -79 && rssiSignal < 0) -> FroggeeTestConnectionStatus.MEDIUM
                    (rssiSignal < 0) -> FroggeeTestConnectionStatus.LOW
                    else -> FroggeeTestConnectionStatus.ERROR
                }

                Timber.d("Success - Reading RF_PING_RESPONSE from bluetooth device. Success: $isFroggeeConnectedToMeter - Rssi: ${rssiSignal.toInt()}")

                onSuccess.invoke(isFroggeeConnectedToMeter, froggeeTestConnectionStatus)
            }, {
                Timber.e("Error - testMonitorConnection: ${it.message}")
                stopReading()

                // The counter is not reset on this branch. After five retries it stays at 5, so a
                // later error from any operation goes straight to onFailure until some operation
                // succeeds.
                if (amountOfRetries < 5) {
                    amountOfRetries++
                    onRetry.invoke(3 * 1000) // 3 seconds
                } else {
                    onFailure.invoke()
                }
            })
    }

    /**
     * Reads the serial number characteristic once and decodes it with the platform default
     * charset.
     */
    fun readSerialNumber(onSuccess: (String) -> Unit, onRetry: (Long) -> Unit, onFailure: () -> Unit) {
        readDisposable = ValretroApp.getRxBleClient(context).getBleDevice(macAddress)
            .establishConnection(false)
            .flatMapSingle {
                it.readCharacteristic(UUID.fromString(FroggeeCharacteristic.FROGGEE_SERIAL_NUMBER.uuid))
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                stopReading()
                amountOfRetries = 0
                onSuccess.invoke(it.toString(Charset.defaultCharset()))
            }, {
                stopReading()

                if (amountOfRetries < 5) {
                    amountOfRetries++
                    onRetry.invoke(3 * 1000) // 3 seconds
                } else {
                    onFailure.invoke()
                }
            })
    }

    /**
     * Connects, corrects the device clock, programs hourly interval recording, reads the current
     * sensor values, enables indications on the interval record characteristic, asks for records
     * newer than the last known reading, and then collects records until none arrives within the
     * timeout.
     */
    @Suppress("BooleanMethodIsAlwaysInverted")
    fun readRecords(
        froggee: FroggeeModel,
        onStateChanged: (FroggeeCollectDataStateEnumModel) -> Unit,
        onSuccess: (ArrayList<FroggeeReading>) -> Unit,
        onRetry: (Long) -> Unit,
        onFailure: () -> Unit
    ) {
        // The no-argument Handler binds to the calling thread's Looper. readRecords therefore
        // needs a thread with a Looper, and onFinish runs on that thread.
        val handler = Handler()
        recordsHandler = handler
        val records = ArrayList<FroggeeReading>()
        // Current time in epoch seconds. It is used both for the clock comparison and for the
        // next-hour start time.
        val valretroCurrentTime = System.currentTimeMillis() / 1000
        val currentTime = valretroCurrentTime.toInt()
        var connection: RxBleConnection? = null
        // Set once the connection exists. Errors after that point skip the retry and failure
        // callbacks, and the pending handler timeout then delivers whatever was collected.
        var hasStarted = false
        // Last known reading in seconds, because the stored timestamp is divided by 1000. It is 0
        // when there is none, so every record up to now is accepted.
        val lastReadingTimestamp = froggee.lastReading?.timestamp?.div(1000) ?: 0
        // These three values are read once from the realtime characteristic and copied into every
        // collected record.
        var temperatureValue = 0.0
        var humidityValue = 0.0
        var batteryStatus = 0.0

        // Ends collection by disposing the connection, resetting the shared counter and handing
        // over the records. It is reached only through the handler timeouts.
        fun onFinish() {
            stopReading()
            amountOfRetries = 0
            onSuccess.invoke(records)
        }

        onStateChanged.invoke(FroggeeCollectDataStateEnumModel.CONNECTING)

        readDisposable = ValretroApp.getRxBleClient(context).getBleDevice(macAddress)
            .establishConnection(false)
            .flatMap { bleConnection ->
                connection = bleConnection

                onStateChanged.invoke(FroggeeCollectDataStateEnumModel.COLLECTING)
                // If no record arrives within 5 s of connecting, onFinish delivers the list, which
                // may be empty. Each received record replaces this timeout with a 2 s one.
                handler.postDelayed({ onFinish() }, 5 * 1000)

                hasStarted = true

                connection?.readTime()?.toObservable()
            }
            .flatMap {
                val froggeeTime = ByteUtils.toInt(it)
                // Both values are in seconds, so the threshold below is 60 seconds. For example, a
                // device time of 1000 against a phone time of 1100 gives 100, which is over 60, so
                // the phone time is written.
                val differenceBetweenMeterAndFroggee = abs(froggeeTime - currentTime)
                val minutesDifference = 60
                if (differenceBetweenMeterAndFroggee > minutesDifference) {
                    connection?.writeTime(currentTime)?.toObservable()
                } else {
                    // When the clock is close enough, a dummy value of 1 keeps the chain going.
                    // The next stage ignores it.
                    return@flatMap Single.create<Int> { it.onSuccess(1) }.toObservable()
                }
            }
            .flatMap {
                return@flatMap connection?.readIntervalRecordSettings(System.currentTimeMillis().div(1000).toInt())?.toObservable()
            }
            .flatMap {
                val intervalRecordSettings = FroggeeIntervalRecordSettings(it)
                val recordsPerDay = 24

                intervalRecordSettings.dayPeriod = FroggeeIntervalRecordSettings.DAY_PERIOD
                // Rounds up to the next full hour. For 7300: 7300 + 3600 - 100 = 10800. A time
                // already on the hour, such as 7200, also moves to 10800.
                intervalRecordSettings.startTime = currentTime + 3600 - (currentTime % 3600)
                // 24 records per day means one record per hour.
                intervalRecordSettings.recordsPerDay = recordsPerDay
                intervalRecordSettings.recordsLeftInDay = intervalRecordSettings.calculateRecordsLeftInDay()

                connection?.writeIntervalRecordSettings(intervalRecordSettings)?.toObservable()
            }
            .flatMap {
                connection?.readRealtimeValues()?.toObservable()
            }
            .flatMap { realtimeValuesBytes ->
                try {
                    val inputStreamValues = LittleEndianInputStream(ByteArrayInputStream(realtimeValuesBytes))

                    // Layout: signed 16-bit temperature, then unsigned humidity, then unsigned
                    // battery. If the payload is too short, the IOException is logged, the values
                    // keep whatever was already assigned, and collection still continues.
                    temperatureValue = inputStreamValues.readShort().toDouble()
                    humidityValue = inputStreamValues.readUByte().toDouble()
                    batteryStatus = inputStreamValues.readUByte().toDouble()

                    inputStreamValues.close()
                } catch (ex: IOException) {
                    Timber.e("Error - Reading inputstream of sensor values from bluetooth device: ${ex.message}")
                }

                Single.create<Int> { it.onSuccess(1) }.toObservable()
            }
            .flatMap {
                // Emits an inner Observable of indication payloads once the indication is enabled.
                // Records are only received after this step.
                connection?.setupIndication(UUID.fromString(FroggeeCharacteristic.INTERVAL_RECORD.uuid))
            }
            .doOnNext {
                // Requesting data from timestamp of last reading (only once when setNotification is enabled and before the all reusable notification values)
                connection?.writeIntervalRecordReadStartTime(lastReadingTimestamp.toInt())
                    ?.subscribe({ bytesWritten ->
                        Timber.d("Success - Writing intervalRecordReadStartTime ${
                            ByteUtils.toInt(bytesWritten)
                        }")
                    }, {
                        Timber.e("Failed - Writing intervalRecordReadStartTime ${
                            it.message
                        }")
                    })
            }
            .flatMap {
                // Flattens the indication stream so that each payload becomes one emission.
                it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bytes ->
                handler.removeCallbacksAndMessages(null)

                val record = FroggeePulseRecord(bytes)
                Timber.d("Success - Reading record: $record")

                // Date(...).time returns the same number, so this is recordTime in seconds. A
                // record is kept only if it is newer than the last known reading and not in the
                // future. For example, with last 1000 and now 5000, a record at 4600 is kept.
                val timeStampSeconds = Date(record.recordTime.toLong()).time
                val latestFroggeeReadingIsMoreRecentThanLastKnown = timeStampSeconds > lastReadingTimestamp && timeStampSeconds <= System.currentTimeMillis() / 1000

                if (latestFroggeeReadingIsMoreRecentThanLastKnown) {
                    records.add(
                        FroggeeReading(
                            record.recordTime * 1000L,
                            record.pulseIndex1.toDouble(),
                            record.pulseIndex2.toDouble(),
                            temperatureValue,
                            humidityValue,
                            batteryStatus
                        )
                    )
                }

                // First boot/detection, fill in first data point
                if (lastReadingTimestamp == 0L || timeStampSeconds - lastReadingTimestamp < 3660L) {
                    froggee.lastReading = FroggeeReading(
                        timeStampSeconds * 1000,
                        record.pulseIndex1.toDouble(),
                        record.pulseIndex2.toDouble()
                    )
                }

                // Timeout mechanism if new data should stop arriving (after reading FroggeeReading's)
                handler.postDelayed({ onFinish() }, 2 * 1000)
            }, {
                Timber.e("Failed - Reading records: ${it.message}")

                // Only connection and setup failures that happen before the connection exists
                // trigger a retry or onFailure here.
                if (!hasStarted) {
                    stopReading()
                    if (amountOfRetries < 5) {
                        amountOfRetries++
                        onRetry.invoke(3 * 1000) // 3 seconds
                    } else {
                        // Resets the shared counter.
                        amountOfRetries = 0

                        onFailure.invoke()
                    }
                }
            })
    }

    /**
     * Writes the channel configuration and thresholds, then subscribes to notifications on the
     * given characteristic. Each payload goes to onSuccess, and the connection stays open until
     * stopReading is called.
     */
    fun watchOpticalCharacteristic(
        opticalCharacteristicId: String,
        froggee: FroggeeModel,
        channelSetup: FroggeeChannel?,
        onSuccess: (ByteArray) -> Unit,
        onRetry: (Long) -> Unit,
        onFailure: () -> Unit
    ) {
        var connection: RxBleConnection? = null
        // Computed before connecting, with channelSetup overriding the stored values for its own
        // channel.
        val thresholdByteArray = getThresholdByteArray(froggee, channelSetup)

        readDisposable = ValretroApp.getRxBleClient(context).getBleDevice(macAddress)
            .establishConnection(false)
            .flatMap { bleConnection ->
                connection = bleConnection
                connection?.writeChannelThreshold(thresholdByteArray)?.toObservable()
            }
            .flatMap {
                connection?.setupNotification(UUID.fromString(opticalCharacteristicId))
            }
            .flatMap {
                it
            }
            .subscribe({
                amountOfRetries = 0
                onSuccess.invoke(it)
            }, {
                stopReading()

                if (amountOfRetries < 5) {
                    amountOfRetries++
                    onRetry.invoke(3 * 1000) // 3 seconds
                } else {
                    onFailure.invoke()
                }
            })
    }

    /**
     * Nesting the Singles forces the order: time, then channel threshold, then the firmware read.
     * The firmware text is stored on froggee before onSuccess runs.
     */
    fun writeSuccessValues(
        channelSetup: FroggeeChannel?,
        froggee: FroggeeModel,
        onSuccess: () -> Unit,
        onRetry: (Long) -> Unit,
        onFailure: (e: Throwable) -> Unit
    ) {
        // Current epoch time in whole seconds, truncated to Int for the timestamp characteristic.
        val timestamp = (Calendar.getInstance().timeInMillis / 1000).toInt()
        val thresholdByteArray = getThresholdByteArray(froggee, channelSetup)

        // Write connection values one after another
        readDisposable = ValretroApp.getRxBleClient(context).getBleDevice(macAddress)
            .establishConnection(false)
            .flatMapSingle { connection ->
                connection.writeTime(timestamp)
                    .flatMap {
                        connection.writeChannelThreshold(thresholdByteArray)
                            .flatMap {
                                connection.readFirmwareVersion()
                                    .doOnSuccess { bytes ->
                                        froggee.firmwareVersion = bytes.toString(Charset.defaultCharset())
                                    }
                            }
                    }
            }
            .subscribe({
                Timber.d("Success - Writing values to bluetooth device.")
                amountOfRetries = 0
                stopReading()
                onSuccess.invoke()
            }, {
                Timber.e("Failed - Writing values to bluetooth device: ${it.message}")
                stopReading()

                if (amountOfRetries < 5) {
                    amountOfRetries++
                    onRetry.invoke(3 * 1000) // 3 seconds
                } else {
                    onFailure.invoke(it)
                }
            })
    }

    /**
     * Builds four bytes: the config values for channels 1 and 2, then the thresholds for channels
     * 1 and 2 (1 until 3 yields 1 and 2). A missing channel contributes 0, and write(Int) keeps
     * only the low 8 bits. Example: channelSetup is channel 2 with config 5 and threshold 40, and
     * stored channel 1 has config 3 and threshold 20, giving [3, 5, 20, 40].
     */
    private fun getThresholdByteArray(froggee: FroggeeModel, channelSetup: FroggeeChannel?): ByteArray {
        return ByteArrayOutputStream().apply {
            for (i in 1 until 3) {
                write(if (channelSetup != null && channelSetup.id != null && i == channelSetup.id!!.number) channelSetup.getConfigValue() else froggee.getChannel(i)?.getConfigValue() ?: 0)
            }
            for (i in 1 until 3) {
                write(if (channelSetup != null && channelSetup.id != null && i == channelSetup.id!!.number) channelSetup.threshold else froggee.getChannel(i)?.threshold ?: 0)
            }
        }.toByteArray()
    }

    /**
     * Shared by watchOpticalCharacteristic and writeSuccessValues, so both send the same four-byte
     * layout.
     */
    private fun RxBleConnection.writeChannelThreshold(thresholdBytes: ByteArray): Single<ByteArray> =
        writeCharacteristic(UUID.fromString(FroggeeCharacteristic.CHANNEL_TRESHOLD.uuid), thresholdBytes)
            .doOnSuccess { Timber.d("Writing channel threshold - Success: ${ByteUtils.toInt(it)}") }
            .doOnError { Timber.e("Writing channel threshold - Failed: ${it.message}") }

    private fun RxBleConnection.readFirmwareVersion(): Single<ByteArray> =
        readCharacteristic(UUID.fromString(FroggeeCharacteristic.FIRMWARE_VERSION.uuid))
            .doOnSuccess { Timber.d("Reading firmware version - Success: ${ByteUtils.toInt(it)}") }
            .doOnError { Timber.e("Reading firmware version - Failed: ${it.message}") }

    /**
     * Reads the realtime characteristic once and parses it differently from readRecords: the
     * temperature is scaled by 0.1, then come battery and channel 1 bytes.
     */
    fun readRealtimeStatus(
        onSuccess: (channelValue: Int, temperatureValue: Double, batteryStatus: Int) -> Unit,
        onRetry: (Long) -> Unit,
        onFailure: () -> Unit
    ) {
        readDisposable = ValretroApp.getRxBleClient(context).getBleDevice(macAddress)
            .establishConnection(false)
            .flatMapSingle {
                it.readCharacteristic(UUID.fromString(FroggeeCharacteristic.REALTIME_SENSOR_VALUES.uuid))
            }
            .subscribe({
                Timber.d("Success - Reading realtime sensor values from bluetooth device")
                amountOfRetries = 0
                stopReading()

                try {
                    val inputStreamValues = LittleEndianInputStream(ByteArrayInputStream(it))

                    // A raw value of 215 gives 21.5.
                    val temperatureValue = inputStreamValues.readShort() * 0.1
                    val batteryStatus = inputStreamValues.readUByte()
                    val channel1Value = inputStreamValues.readUByte()

                    inputStreamValues.close()

                    onSuccess.invoke(channel1Value, temperatureValue, batteryStatus)
                } catch (ex: IOException) {
                    Timber.e("Error - Reading inputstream of sensor values from bluetooth device: ${ex.message}")
                    onFailure.invoke()
                }
            }, {
                Timber.e("Error - Reading realtime sensor values from bluetooth device: ${it.message}")
                stopReading()

                if (amountOfRetries < 5) {
                    amountOfRetries++
                    onRetry.invoke(3 * 1000) // 3 seconds
                } else {
                    onFailure.invoke()
                }
            })
    }

    /**
     * Reads the device clock from the same TIMESTAMP characteristic that writeTime sets.
     * readRecords turns it into seconds with ByteUtils.toInt.
     */
    private fun RxBleConnection.readTime(): Single<ByteArray> =
        readCharacteristic(UUID.fromString(FroggeeCharacteristic.TIMESTAMP.uuid))
            .doOnSuccess { Timber.d("Reading timestamp - Success: ${ByteUtils.toInt(it)}") }
            .doOnError { Timber.e("Reading timestamp - Failed: ${it.message}") }

    private fun RxBleConnection.writeTime(timestamp: Int): Single<ByteArray> =
        writeCharacteristic(UUID.fromString(FroggeeCharacteristic.TIMESTAMP.uuid), ByteUtils.intToBytes(timestamp))
            .doOnSuccess { Timber.d("Writing timestamp - Success: ${ByteUtils.toInt(it)}") }
            .doOnError { Timber.e("Writing timestamp - Failed: ${it.message}") }

    private fun RxBleConnection.readRealtimeValues(): Single<ByteArray> =
        readCharacteristic(UUID.fromString(FroggeeCharacteristic.REALTIME_SENSOR_VALUES.uuid))
            .doOnSuccess { Timber.d("Reading realtime values - Success") }
            .doOnError { Timber.e("Reading realtime values - Failed: ${it.message}") }

    private fun RxBleConnection.readIntervalRecordSettings(currentTime: Int): Single<ByteArray> =
        readCharacteristic(UUID.fromString(FroggeeCharacteristic.INTERVAL_RECORD_PERIOD_AND_START_TIME.uuid))
            .doOnSuccess { Timber.d("Reading interval record settings - Success: ${FroggeeIntervalRecordSettings(it)}") }
            .doOnError { Timber.e("Reading interval record settings - Failed: ${it.message}") }

    private fun RxBleConnection.writeIntervalRecordSettings(intervalRecordSettings: FroggeeIntervalRecordSettings): Single<ByteArray> =
        intervalRecordSettings.toByteArray().let { bytes ->
            writeCharacteristic(UUID.fromString(FroggeeCharacteristic.INTERVAL_RECORD_PERIOD_AND_START_TIME.uuid), bytes)
                .doOnSuccess { Timber.d("Writing interval record settings - Success: $it") }
                .doOnError { Timber.e("Writing interval record settings - Failed: ${it.message}") }
        }

    /**
     * Writes the start time that the device uses for the records it sends. 0 is written when no
     * reading is known.
     */
    private fun RxBleConnection.writeIntervalRecordReadStartTime(lastReading: Int): Single<ByteArray> =
        ByteUtils.intToBytes(lastReading).let { bytes ->
            writeCharacteristic(UUID.fromString(FroggeeCharacteristic.INTERVAL_RECORD_READ_START_TIME.uuid), bytes)
                .doOnSuccess { Timber.d("Writing INTERVAL_RECORD_READ_START_TIME - Success: ${ByteUtils.toInt(it)}") }
                .doOnError { Timber.e("Writing INTERVAL_RECORD_READ_START_TIME - Failed: ${it.message}") }
        }

    /**
     * Sends the serial number as UTF-8 bytes to the ping request characteristic.
     */
    private fun RxBleConnection.writeRfPingRequest(serialNumber: String): Single<ByteArray> =
        serialNumber.toByteArray(Charsets.UTF_8).let { bytes ->
            writeCharacteristic(UUID.fromString(FroggeeCharacteristic.RF_PING_REQUEST.uuid), bytes)
                .doOnSuccess { writtenBytes -> Timber.d("Writing RF_PING_REQUEST - Success: ${writtenBytes.toString(Charsets.UTF_8)}") }
                .doOnError { Timber.e("Writing RF_PING_REQUEST - Failed: ${it.message}") }
        }

    private fun RxBleConnection.readRfPingResponse(): Single<ByteArray> =
        readCharacteristic(UUID.fromString(FroggeeCharacteristic.RF_PING_RESPONSE.uuid))
            .doOnSuccess { Timber.d("Reading RF_PING_RESPONSE - Success") }
            .doOnError { Timber.e("Reading RF_PING_RESPONSE - Failed: ${it.message}") }

    /**
     * Can be called repeatedly, because the disposable is cleared after disposing.
     */
    fun stopReading() {
        readDisposable?.dispose()
        readDisposable = null
    }

    fun onDestroy() {
        // Cancelling the Handler first stops a pending readRecords timeout from calling onSuccess
        // after teardown.
        recordsHandler?.removeCallbacksAndMessages(null)
        stopReading()
    }
}
