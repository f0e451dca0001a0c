/*
 * Runs the system ping command as a child process, waits for it to exit, then reads its standard
 * output line by line. Each recognised line becomes data on a PingInfoData builder. get rejects an
 * empty url, and executePing starts the process and destroys it in a finally block once reading
 * ends. readPingOutput passes each line to parseLine, which picks a PingLine subclass by substring
 * checks and stores the parsed values on the builder. Any exception while reading or parsing is
 * logged with the exit value, and the result is then null.
 */
package com.zalrobex.weplansdk.repository.ping.datasource

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.ping.model.PingInfo
import com.zalrobex.weplansdk.repository.ping.PingInfoData
import java.io.BufferedReader
import java.io.InputStreamReader

class ProcessPingAcquisitionDataSource : PingAcquisitionDataSource<PingInfoData> {

    /**
     * An empty url never starts a process and returns null; any other url returns whatever
     * executePing yields.
     */
    override fun get(url: String, count: Int, intervalInSeconds: Double): PingInfoData? {
        return if (url.isNotEmpty()) {
            executePing(url, count, intervalInSeconds)
        } else {
            Logger.tag("Ping").info("Ping canceled due to empty url")
            null
        }
    }

    /**
     * Splits the line on single spaces once, and each subclass reads fixed token positions. Output
     * in another layout throws IndexOutOfBoundsException or NumberFormatException, which
     * executePing catches and turns into null.
     */
    private sealed class PingLine<DATA>(private val line: String) {

        protected val lineValues = this.line.split(" ")

        override fun toString(): String {
            return line
        }

        abstract fun toData(): DATA

        class Title(line: String) : PingLine<PingTitleData>(line) {
            override fun toData(): PingTitleData {

                // For "PING host (a.b.c.d) 56(84) bytes of data." token 1 is the url "host", and
                // token 2 "(a.b.c.d)" has its first and last characters cut off to give the ip.
                return PingTitleData(
                    lineValues[1],
                    lineValues[2].substring(1, lineValues[2].length - 1)
                )
            }
        }

        class Record(private val line: String) : PingLine<PingInfo.Record>(line) {
            override fun toData(): PingInfo.Record {
                // A "(" means the line carries a name followed by the address in parentheses,
                // which shifts every later token one place to the right.
                return if (line.contains("(")) {
                    parseWithUrl()
                } else {
                    parseWithoutUrl()
                }
            }

            private fun parseWithUrl(): PingInfo.Record {
                return object : PingInfo.Record {
                    override val packetSize: Int = lineValues[0].toInt()
                    override val url: String = lineValues[3]
                    /**
                     * For the token "(a.b.c.d):" the substring drops the leading "(" and the two
                     * trailing characters "):".
                     */
                    override val ip: String = lineValues[4].substring(1, lineValues[4].length - 2)
                    override val icmpSeq: Int = lineValues[5].split("=")[1].toInt()
                    override val ttl: Int = lineValues[6].split("=")[1].toInt()
                    override val time: Double = lineValues[7].split("=")[1].toDouble()
                }
            }

            private fun parseWithoutUrl(): PingInfo.Record {
                return object : PingInfo.Record {
                    override val packetSize: Int = lineValues[0].toInt()
                    override val url: String = ""
                    /**
                     * Without a name, token 3 is "a.b.c.d:", so only the colon is removed, and url
                     * is left empty.
                     */
                    override val ip: String = lineValues[3].removeSuffix(":")
                    override val icmpSeq: Int = lineValues[4].split("=")[1].toInt()
                    override val ttl: Int = lineValues[5].split("=")[1].toInt()
                    override val time: Double = lineValues[6].split("=")[1].toDouble()
                }
            }

        }

        class Packet(line: String) : PingLine<PingInfo.Stats.Packet>(line) {
            override fun toData(): PingInfo.Stats.Packet {
                // For "4 packets transmitted, 4 received, 0% packet loss, time 3004ms", this reads
                // 4, 4, 0.0 and 3004. "+N errors" or "+N duplicates" may come before the loss, so
                // the loss and the time are read from the end.
                return object : PingInfo.Stats.Packet {
                    override val transmitted: Int = lineValues[0].toInt()
                    override val received: Int = lineValues[3].toInt()
                    override val loss: Double = lineValues[lineValues.size - 5].split("%")[0].toDouble()
                    override val time: Int = lineValues.last().split("m")[0].toInt()
                }
            }
        }

        class Rtt(line: String) : PingLine<PingInfo.Stats.Latency>(line) {
            override fun toData(): PingInfo.Stats.Latency {
                // For "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms" token 3 splits into min, avg,
                // max and mdev in that order, which is why avg is index 1 and max is index 2.
                val data = lineValues[3].split("/")
                return object : PingInfo.Stats.Latency {
                    override val min: Double = data[0].toDouble()
                    override val max: Double = data[2].toDouble()
                    override val avg: Double = data[1].toDouble()
                    override val mDev: Double = data[3].toDouble()
                }
            }
        }

    }

    private fun executePing(url: String, count: Int, timeOutInSec: Double): PingInfoData? {
        // The array form passes the url as a single argument; ping is the system one on the PATH
        // (/system/bin on a device).
        val command = arrayOf(
            "ping", "-c", count.toString(), "-i", timeOutInSec.toString(), "-U", url
        )
        Logger.tag("Ping").info("command: ${command.joinToString(" ")}")
        val process = getProcess(command)
        // Blocks until ping exits, so its output is parsed only after the whole run. The exit
        // value is used only in the error log.
        val exitValue = process.waitFor()

        return try {
            readPingOutput(process, count, timeOutInSec)
        } catch (e: Exception) {
            Logger.tag("Ping")
                .error(
                    e,
                    "Error getting ping from $url with -c $count -i $timeOutInSec and exitValue: $exitValue"
                )
            null
        } finally {
            process.destroy()
        }
    }

    private fun getProcess(command: String): Process {
        return Runtime.getRuntime().exec(command)
    }

    private fun getProcess(command: Array<String>): Process {
        return Runtime.getRuntime().exec(command)
    }

    private fun readPingOutput(
        process: Process,
        count: Int,
        timeOutInSec: Double
    ): PingInfoData {
        val reader = BufferedReader(InputStreamReader(process.inputStream))
        val builder = PingInfoData.Builder()
            .withCount(count)
            .withInterval((timeOutInSec * 1000).toLong())

        // The do-while also passes the final null from readLine to parseLine, which ignores it
        // through the safe call.
        var line: String?
        do {
            line = reader.readLine()
            parseLine(builder, line)
        } while (line != null)

        return builder.build()
    }

    private fun parseLine(builder: PingInfoData.Builder, line: String?) =
        line?.let {
            Logger.tag("Ping").info(it)
            // The checks run in a fixed order and stop at the first match. Record lines hold
            // neither "PING" nor "packets", and the summary line holds "packets" but not "mdev",
            // so each kind of line reaches its own parser.
            if (isTitleLine(it)) {
                val data = PingLine.Title(it).toData()
                builder.withUrl(data.url)
                    .withIp(data.ip)
            } else if (isRecordLine(it)) {
                builder.addRecord(PingLine.Record(it).toData())
            } else if (isPacketLine(it)) {
                builder.withPacketInfo(PingLine.Packet(it).toData())
            } else if (isRttLine(it)) {
                builder.withRttInfo(PingLine.Rtt(it).toData())
            }
        }

    /**
     * The check is case-sensitive, so it matches the uppercase header line that ping prints first.
     */
    private fun isTitleLine(line: String) = line.contains("PING")

    /**
     * Both substrings are required, so reply lines without "bytes from" are not parsed as records.
     */
    private fun isRecordLine(line: String) = line.contains("icmp_seq") && line.contains("bytes from")

    private fun isPacketLine(line: String) = line.contains("packets")

    private fun isRttLine(line: String) = line.contains("mdev")

    private data class PingTitleData(
        val url: String, val ip: String
    ) {
        override fun toString(): String {
            return "BaseData(url=$url, ip=$ip)"
        }
    }
}
