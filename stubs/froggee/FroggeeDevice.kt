// Stands in for a Froggee, the gas and water meter sensor the app reaches over Bluetooth LE (no such device here): a
// plain device played through Robolectric's Bluetooth shadows, which the app's own RxAndroidBle client scans for and
// connects to. It advertises the Froggee service with an iBeacon record, and serves the characteristics of
// FroggeeCharacteristic in the byte formats of util/ble/ValretroBle (numbers little-endian): its serial number and
// firmware version (text), its clock (seconds, 4 bytes), realtime values (temperature in tenths of a degree on 2 bytes,
// humidity and battery a byte each), the hourly interval records it keeps (time, pulse counts of inputs 1 and 2, 4
// bytes each), indicated from the read start time it is given, its interval record settings (period and start time,
// 4 bytes each, records per day and left today, a byte each), the channels' configuration and thresholds (4 bytes),
// the RF ping to an energy monitor (the monitor's serial number in; linked flag and signal strength out) and, while
// notifications are on, an input's optical sensor samples (16 bytes, a dial's mark passing under it).
package stubs.froggee

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_INDICATE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.location.LocationManager
import com.valretro.app.model.install.froggee.FroggeeCharacteristic
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** A Froggee in range of the phone, near the energy monitor with this serial number (null: none in range). */
class FroggeeDevice(val serialNumber: String, val macAddress: String, private val monitorSerialNumber: String?) {
    val firmwareVersion = "1.2.0"
    /** The channels' configuration and thresholds, as the app last wrote them. */
    var channelSettings = ByteArray(4)
        private set
    private var intervalSettings: ByteArray = bytes(86400, 0).plus(byteArrayOf(24, 24))
    /** The interval records it keeps, one a full hour for the last three hours: time, pulses of input 1 and 2. */
    val records = (3 downTo 1).map { hours ->
        intArrayOf(((System.currentTimeMillis() / 3_600_000 - hours) * 3600).toInt(), 15260 + 30 * (3 - hours), 4100 + 12 * (3 - hours))
    }
    /** How many of them it has indicated. */
    @Volatile var recordsIndicated = 0
        private set
    /** The device clock's offset from the phone's, in seconds, and the read start time it was last given. */
    private var clockOffset = 0L
    private var readStartTime = Int.MAX_VALUE
    private var pinged: String? = null
    private val device = Executors.newSingleThreadScheduledExecutor { Thread(it, "Froggee $serialNumber").apply { isDaemon = true } }

    /** Answers the app's connections to this device's address. */
    fun inRange() {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress))
            .setGattConnectionInterceptor(ShadowBluetoothDevice.BluetoothGattConnectionInterceptor { connect(it) })
    }

    /** Advertises, as after its button is pressed: a scan finds it. */
    fun advertise() {
        inRange()
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val beacon = byteArrayOf(0x59, 0x00, 0x02, 0x15) + ByteArray(16) { it.toByte() } + byteArrayOf(0, 1, 0, 5, -59)
        val advertisement = byteArrayOf(2, 1, 6, 3, 3, 0x23, 0x15, (beacon.size + 1).toByte(), 0xFF.toByte()) + beacon
        shadowOf(adapter.bluetoothLeScanner).addScanResult(
            ScanResult(adapter.getRemoteDevice(macAddress), ScanRecord.parseFromBytes(advertisement), -55, System.nanoTime()))
    }

    private fun connect(gatt: BluetoothGatt) {
        val shadow = Shadow.extract<ShadowBluetoothGatt>(gatt)
        val service = BluetoothGattService(uuid("E3BA1523-2785-005B-6676-D476EABCA48E"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        FroggeeCharacteristic.values().map { it.uuid.uppercase() }.distinct().forEach { id ->
            val properties = when (FroggeeCharacteristic.values().first { it.uuid.uppercase() == id }) {
                FroggeeCharacteristic.INTERVAL_RECORD -> PROPERTY_INDICATE
                FroggeeCharacteristic.CHANNEL_1_OPTICAL_READING, FroggeeCharacteristic.CHANNEL_2_OPTICAL_READING -> PROPERTY_NOTIFY
                else -> PROPERTY_READ or PROPERTY_WRITE
            }
            service.addCharacteristic(BluetoothGattCharacteristic(uuid(id), properties, 0).apply {
                // the shadow reports a read only of a characteristic holding a value; the device gives it on each read
                value = ByteArray(0)
                if (properties != (PROPERTY_READ or PROPERTY_WRITE)) {
                    addDescriptor(BluetoothGattDescriptor(CLIENT_CONFIGURATION, BluetoothGattDescriptor.PERMISSION_WRITE))
                    shadow.allowCharacteristicNotification(this)
                }
            })
        }
        shadow.addDiscoverableService(service)
        shadow.setGattCallback(Link(gatt, shadow, shadow.gattCallback))
        device.execute { shadow.notifyConnection(macAddress) }
    }

    /** The device's side of the app's GATT calls; each is then reported to the app's callback. */
    private inner class Link(val gatt: BluetoothGatt, val shadow: ShadowBluetoothGatt, val app: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) = app.onConnectionStateChange(gatt, status, newState)
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
            val answer = read(characteristic.uuid)
            characteristic.value = answer
            app.onCharacteristicRead(gatt, characteristic, answer, status)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            write(characteristic.uuid, characteristic.value)
            app.onCharacteristicWrite(gatt, characteristic, status)
            if (characteristic.uuid == uuid(FroggeeCharacteristic.INTERVAL_RECORD_READ_START_TIME.uuid)) {
                val indicated = gattCharacteristic(FroggeeCharacteristic.INTERVAL_RECORD)
                records.filter { it[0] >= readStartTime }.forEach { record ->
                    device.schedule({ send(indicated, bytes(*record)); recordsIndicated++ }, 50, TimeUnit.MILLISECONDS)
                }
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            app.onDescriptorWrite(gatt, descriptor, status)
            val optical = descriptor.characteristic
            if (optical.properties == PROPERTY_NOTIFY && descriptor.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                // a dial's reflective mark passes the sensor: dark, then bright, then dark again
                val samples = ByteArray(16) { (if (it in 6..9) 200 else 40).toByte() }
                device.schedule(object : Runnable {
                    override fun run() {
                        if (shadow.isClosed) return
                        send(optical, samples)
                        device.schedule(this, 200, TimeUnit.MILLISECONDS)
                    }
                }, 100, TimeUnit.MILLISECONDS)
            }
        }

        private fun gattCharacteristic(which: FroggeeCharacteristic) = gatt.services.first().getCharacteristic(uuid(which.uuid))

        private fun send(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            characteristic.value = value
            app.onCharacteristicChanged(gatt, characteristic, value)
        }
    }

    private fun now() = (System.currentTimeMillis() / 1000 + clockOffset).toInt()

    private fun read(id: UUID): ByteArray = when (id) {
        uuid(FroggeeCharacteristic.FROGGEE_SERIAL_NUMBER.uuid) -> serialNumber.toByteArray()
        uuid(FroggeeCharacteristic.FIRMWARE_VERSION.uuid) -> firmwareVersion.toByteArray()
        uuid(FroggeeCharacteristic.TIMESTAMP.uuid) -> bytes(now())
        uuid(FroggeeCharacteristic.REALTIME_SENSOR_VALUES.uuid) -> byteArrayOf(215.toByte(), 0, 48, 87)
        uuid(FroggeeCharacteristic.INTERVAL_RECORD_PERIOD_AND_START_TIME.uuid) -> intervalSettings
        uuid(FroggeeCharacteristic.CHANNEL_TRESHOLD.uuid) -> channelSettings
        // the monitor it was asked for answers when it is the one in range, with a good signal
        uuid(FroggeeCharacteristic.RF_PING_RESPONSE.uuid) -> if (pinged != null && pinged == monitorSerialNumber) byteArrayOf(1, -58) else byteArrayOf(0, 0)
        else -> ByteArray(0)
    }

    private fun write(id: UUID, value: ByteArray) {
        when (id) {
            uuid(FroggeeCharacteristic.TIMESTAMP.uuid) -> clockOffset = number(value) - System.currentTimeMillis() / 1000
            uuid(FroggeeCharacteristic.INTERVAL_RECORD_PERIOD_AND_START_TIME.uuid) -> intervalSettings = value
            uuid(FroggeeCharacteristic.INTERVAL_RECORD_READ_START_TIME.uuid) -> readStartTime = number(value).toInt()
            uuid(FroggeeCharacteristic.CHANNEL_TRESHOLD.uuid) -> channelSettings = value
            uuid(FroggeeCharacteristic.RF_PING_REQUEST.uuid) -> pinged = String(value)
        }
    }

    companion object {
        private val CLIENT_CONFIGURATION = uuid("00002902-0000-1000-8000-00805f9b34fb")

        private fun uuid(id: String) = UUID.fromString(id)

        private fun bytes(vararg numbers: Int) =
            ByteBuffer.allocate(4 * numbers.size).order(ByteOrder.LITTLE_ENDIAN).apply { numbers.forEach { putInt(it) } }.array()

        private fun number(bytes: ByteArray) = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xFFFFFFFFL

        /** The phone's side, as a user sets it when the app asks: Bluetooth on, location on and the app allowed to use it. */
        fun bluetoothOn() {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
            shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        }
    }
}
