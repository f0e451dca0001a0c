/*
 * Reads one numeric counter from a network interface's sysfs statistics file and returns it as a
 * Long. It returns 0 when the file can't be read or is empty. Calls are serialized on the object.
 */
package com.zalrobex.weplansdk.utils

import com.zalrobex.utils.logger.Logger
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException

internal object NetworkUtils {

    @Synchronized
    fun getByInterfaceFile(interfaceName: String, file: String): Long {
        var bytes = 0L
        val bytesFile = File(
            "/sys/class/net/$interfaceName/statistics/$file")

        try {
            val br = BufferedReader(FileReader(bytesFile))
            val line: String?

            line = br.readLine()
            // Non-numeric content raises NumberFormatException, which the IOException handler does
            // not catch.
            if (line != null) { bytes = line.toLong() }
            br.close()
        } catch (e: IOException) {
            Logger.error(e, "getByInterfaceFile error")
        }

        return bytes
    }
}
