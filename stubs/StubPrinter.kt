// A plain stand-in for a Bluetooth thermal printer on the Robolectric host, which has no Bluetooth
// hardware: one bonded device from Robolectric's Bluetooth shadows, whose RFCOMM socket keeps every
// byte written to it. The app's own BluetoothPrinter lists it, connects to it and prints to it; tests
// (and the start command) read the received ESC/POS bytes back as receipts of text lines.
package id.positivity.stubs

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import java.io.ByteArrayOutputStream
import java.io.PipedOutputStream
import java.util.UUID
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

class StubPrinter private constructor() {
    private val received = ByteArrayOutputStream()

    /** The socket's output: keeps the bytes instead of piping them to a reader. */
    private val output = object : PipedOutputStream() {
        override fun write(b: Int) = received.write(b)
        override fun write(b: ByteArray, off: Int, len: Int) = received.write(b, off, len)
        override fun flush() = Unit
        override fun close() = Unit
    }

    /** Every byte the app has sent so far. */
    val bytes: ByteArray get() = received.toByteArray()

    /**
     * The receipts printed so far, each as its lines of text: ESC/POS commands are dropped, lines end
     * at each line feed and a receipt at each paper cut (a receipt still being sent is left out).
     */
    fun receipts(): List<List<String>> {
        val done = mutableListOf<List<String>>()
        val text = StringBuilder()
        val b = bytes
        var i = 0
        while (i < b.size) {
            val c = b[i].toInt() and 0xFF
            val next = b.getOrNull(i + 1)?.toInt()
            when {
                c == GS && next == 'V'.code -> { // GS V m (n): cut
                    done += text.split('\n').dropLastWhile { it.isEmpty() }
                    text.clear()
                    i += if (b.getOrNull(i + 2)?.toInt() in 65..66) 4 else 3
                }
                c == ESC && next == '@'.code -> i += 2 // ESC @
                c == ESC || c == GS -> i += 3 // ESC t n, ESC a n, ESC E n, GS ! n
                else -> { text.append(c.toChar()); i++ }
            }
        }
        return done
    }

    fun clear() = received.reset()

    companion object {
        const val ADDRESS = "66:12:4F:0A:58:80"
        const val NAME = "Thermal Printer 58"
        private const val ESC = 0x1B
        private const val GS = 0x1D
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

        /**
         * Turns Bluetooth on, grants the Bluetooth permissions as the host does once the user allows
         * them, and pairs the printer. Robolectric hands every RFCOMM connect the same socket, so its
         * output is captured here.
         */
        fun install(context: Context): StubPrinter {
            val app = context.applicationContext as Application
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
            val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
            val device = ShadowBluetoothDevice.newInstance(ADDRESS)
            shadowOf(device).setName(NAME)
            shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
            shadowOf(adapter).setEnabled(true)
            shadowOf(adapter).setBondedDevices(setOf(device))
            val printer = StubPrinter()
            shadowOf(device.createRfcommSocketToServiceRecord(SPP_UUID)).setOutputStream(printer.output)
            return printer
        }
    }
}
