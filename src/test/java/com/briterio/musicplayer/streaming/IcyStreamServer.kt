/*
 * Serves one fixed ICY response per connection on a loopback socket from a daemon thread. It
 * records how many requests came in and whether any of them asked for metadata.
 */
package com.briterio.musicplayer.streaming

import java.io.Closeable
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

/**
 * A stand-in radio stream on loopback: answers every request with an icy-metaint of 16 bytes,
 * 16 bytes of "audio" and one metadata block carrying StreamTitle.
 */
class IcyStreamServer(private val streamTitle: String) : Closeable {
    /**
     * Port 0 lets the system pick a free port, which url reads back.
     */
    private val socket = ServerSocket(0, 10, InetAddress.getLoopbackAddress())
    var requests = 0
        private set
    var metadataAsked = false
        private set

    val url: String get() = "http://127.0.0.1:${socket.localPort}/live"

    init {
        thread(isDaemon = true) {
            while (!socket.isClosed) {
                // accept throws once close has shut the socket, which ends the loop.
                val client = runCatching { socket.accept() }.getOrNull() ?: break
                client.use {
                    val request = it.getInputStream().bufferedReader().let { reader ->
                        generateSequence { reader.readLine() }.takeWhile { line -> line.isNotEmpty() }.toList()
                    }
                    requests++
                    metadataAsked = metadataAsked || request.any { line -> line.equals("Icy-MetaData: 1", ignoreCase = true) }
                    val meta = "StreamTitle='$streamTitle';".toByteArray()
                    // The length byte counts 16-byte units. A 37-byte title entry gives 37 / 16 +
                    // 2 = 4 blocks, padded with zeros by copyOf to 64 bytes.
                    val blocks = meta.size / 16 + 2
                    val out = it.getOutputStream()
                    out.write("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-metaint: 16\r\n\r\n".toByteArray())
                    out.write(ByteArray(16) { 1 })
                    out.write(blocks)
                    out.write(meta.copyOf(blocks * 16))
                    out.write(ByteArray(16) { 1 })
                    out.flush()
                }
            }
        }
    }

    override fun close() = socket.close()
}
