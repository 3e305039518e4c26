/*
 * Keeps one RFCOMM connection to a paired printer in the singleton's socket and output fields.
 * connect closes any earlier connection, opens a new socket and stores it only once it has
 * connected. print streams bytes through the stored output, and disconnect closes and clears both
 * fields. Listing devices and connecting both depend on the permission check. Blocking calls run
 * on Dispatchers.IO, and connect, print and disconnect catch exceptions instead of throwing them.
 */
package id.positivity.app.feature.printer

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.OutputStream
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Thermal printer transport over a paired Bluetooth (SPP / RFCOMM) socket. */
@SuppressLint("MissingPermission")
@Singleton
class BluetoothPrinter @Inject constructor(
    @ApplicationContext private val context: Context,
) {

    /**
     * Set together in connect and cleared together in disconnect; output alone decides
     * isConnected.
     */
    private var socket: BluetoothSocket? = null
    private var output: OutputStream? = null

    /**
     * Looked up on every access; null when the service is not a BluetoothManager or there is no
     * adapter.
     */
    private val adapter: BluetoothAdapter?
        get() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    /** Whether the Bluetooth-connect permission (Android 12+) is granted. */
    fun hasPermissions(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) ==
                PackageManager.PERMISSION_GRANTED
        } else {
            // Below Android 12 no runtime connect permission is checked here.
            true
        }

    fun isBluetoothEnabled(): Boolean = adapter?.isEnabled == true

    /** Whether a socket is open, i.e. the last connect succeeded and nothing closed it since. */
    fun isConnected(): Boolean = output != null

    /** Bonded (already paired) devices, sorted by name. */
    fun pairedDevices(): List<PrinterDevice> {
        if (!hasPermissions()) return emptyList()
        return runCatching {
            // Unnamed devices use their address as the name, so they sort by address.
            adapter?.bondedDevices.orEmpty().map {
                PrinterDevice(address = it.address, name = it.name ?: it.address)
            }.sortedBy { it.name }
        }.getOrDefault(emptyList())
    }

    suspend fun connect(address: String): Result<Unit> = withContext(Dispatchers.IO) {
        if (!hasPermissions()) {
            return@withContext Result.failure(SecurityException("Izin Bluetooth belum diberikan"))
        }
        // A thrown lookup error and a null adapter both end in the not-found failure.
        val device = runCatching { adapter?.getRemoteDevice(address) }.getOrNull()
            ?: return@withContext Result.failure(IllegalArgumentException("Printer tidak ditemukan"))

        runCatching {
            // Dropping the old connection first means a failed attempt leaves isConnected false.
            disconnect()
            val sock = device.createRfcommSocketToServiceRecord(SPP_UUID)
            adapter?.cancelDiscovery()
            // A socket that fails to connect is closed, so no attempt leaves one open.
            runCatching { sock.connect() }.onFailure { runCatching { sock.close() } }.getOrThrow()
            // Reached only after connect succeeded, since getOrThrow rethrows earlier failures.
            socket = sock
            output = sock.outputStream
        }
    }

    /** Write the payload in 20-byte chunks, flushing after each one. */
    suspend fun print(bytes: ByteArray): Result<Unit> = withContext(Dispatchers.IO) {
        val out = output ?: return@withContext Result.failure(IllegalStateException("Printer belum terhubung"))
        runCatching {
            val chunk = 20
            var offset = 0
            while (offset < bytes.size) {
                // For 45 bytes this writes 20, then 20, then 5.
                val end = minOf(offset + chunk, bytes.size)
                out.write(bytes, offset, end - offset)
                out.flush()
                offset = end
            }
        }
    }

    /**
     * Close errors are swallowed so both fields are always reset to null.
     */
    suspend fun disconnect() = withContext(Dispatchers.IO) {
        runCatching { output?.close() }
        runCatching { socket?.close() }
        output = null
        socket = null
    }

    private companion object {
        /** Standard Serial Port Profile UUID. */
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
