/*
 * Reads ICY in-stream metadata from an audio stream URL and exposes the parsed artist and title. A
 * caller sets streamURL and then calls refreshMeta. That opens a connection asking for metadata,
 * skips icy-metaint audio bytes and reads the length-prefixed metadata block that follows.
 * parseMetadata splits the block into key/value pairs, and parseArtistsAndTitle splits StreamTitle
 * at its first dash. Artist and title keep their last values when a later refresh finds no
 * StreamTitle.
 */
package com.briterio.musicplayer.streaming.model

import java.io.IOException
import java.net.URL
import java.util.regex.Matcher
import java.util.regex.Pattern

class IcyStreamMeta {
    private var isError = false
        private set
    private var url: URL? = null
    var artist: String? = null
        private set
    var title: String? = null
        private set

    /**
     * Setting a new URL clears the error flag so a fresh refresh starts clean; artist and title
     * are not cleared.
     */
    var streamURL: URL?
        get() = url
        set(url) {
            this.url = url
            isError = false
        }

    // "joins" the artist and title to one string, e.g. Artist - Title
    val artistAndTitle: String?
        get() {
            // Null parts are skipped: with only artist set the result is the artist alone, and
            // with neither set it is null.
            val parts = ArrayList<String>()

            artist?.let { parts.add(it) }
            title?.let { parts.add(it) }

            return when {
                parts.isEmpty() -> null
                else -> {
                    val joiner = if (parts.size >= 1) " - " else ""
                    parts.joinToString(joiner)
                }
            }
        }

    @Throws(IOException::class)
    fun refreshMeta() {
        retrieveMetadata()
    }

    @Throws(IOException::class)
    private fun retrieveMetadata() {
        // Without a URL, or when no connection object comes back, this returns without touching
        // artist or title.
        val url = this.url ?: return
        val con = url.openConnection() ?: return

        // Icy-MetaData: 1 asks the server to interleave metadata blocks into the audio; without it
        // the icy-metaint header is normally absent.
        con.setRequestProperty("Icy-MetaData", "1")
        con.setRequestProperty("Connection", "close")
        con.setRequestProperty("Accept", null)
        con.connect()

        val headers = con.headerFields
        val `in` = con.inputStream
        try {

        var metaDataOffset = 0
        var stream = headers

        if (stream.containsKey("icy-metaint")) {
            // The header value is the number of audio bytes between metadata blocks; an empty
            // value list returns early, a non-numeric value throws NumberFormatException, and in
            // both cases the finally block still closes the stream.
            metaDataOffset = stream["icy-metaint"]?.getOrNull(0)?.toInt() ?: return
        }

        // With no icy-metaint header the server sends no metadata, so the error flag is set before
        // any audio is read.
        if (metaDataOffset == 0) {
            isError = true
            return
        }

        // Upper bound (255 × 16) in force until the length byte arrives, so the loop keeps running
        // past the audio block.
        var metaDataLength = 4080
        var bytesRead = 0

        var count = 0
        val metaData = StringBuilder()
        // Reads one byte at a time and stops early at end of stream; the condition uses
        // metaDataOffset, so the last byte read is the final metadata byte, and a length byte of 0
        // ends the loop right after it.
        do {
            bytesRead = `in`.read()
            if (bytesRead == -1) {
                break
            }
            count++
            val currOffset = metaDataOffset + 1

            // the byte right after the audio block holds the metadata length in 16-byte units
            if (count == currOffset) {
                metaDataLength = bytesRead * 16
            }

            // Example: metaint 16000 and length byte 2 give 32 bytes at counts 16002 to 16033;
            // zero padding is dropped and each byte becomes one char, so multi-byte text is not
            // decoded.
            if (count > currOffset && count <= currOffset + metaDataLength) {
                if (bytesRead != 0) {
                    metaData.append(bytesRead.toChar())
                }
            }
        } while (count <= metaDataOffset + metaDataLength)

        val metadataMap = parseMetadata(metaData.toString())

        // Only a non-empty StreamTitle updates artist and title; trimming drops the spaces around
        // the dash.
        parseArtistsAndTitle(metadataMap)?.also {
            artist = it.first.trim()
            title = it.second.trim()
        }
        } finally {
            `in`.close()
        }
    }


    companion object {
        private fun parseArtistsAndTitle(metadata: Map<String, String>): Pair<String, String>? {
            if (!metadata.containsKey("StreamTitle")) {
                return null
            }

            metadata["StreamTitle"]?.let {
                if (it.isEmpty()) return null else {

                    // Splits at the first dash only: 'A - B - C' gives artist 'A ' and title ' B -
                    // C'; with no dash the whole string is the artist and the title is empty.
                    if (it.contains("-")) {
                        val indexOfSlash = it.indexOf("-")
                        val artist = it.substring(0, indexOfSlash)
                        val title = it.substring(indexOfSlash + 1)

                        return Pair(artist, title)
                    } else return Pair(it, "")
                }
            }

            // nothing
            return null
        }

        private fun parseMetadata(metaString: String): Map<String, String> {
            val metaDataMap = HashMap<String, String>()
            val metaParts = metaString.split(";")

            // Each ';'-separated part must be letters, '=', then a single-quoted value with no
            // quote inside, e.g. StreamTitle='A - B'; non-matching parts, including values holding
            // ';' or a quote, are dropped, and a later duplicate key overwrites an earlier one.
            val pattern = Pattern.compile("^([a-zA-Z]+)=\\'([^\\']*)\\'$")
            var matcher: Matcher

            for (i in metaParts.indices) {
                matcher = pattern.matcher(metaParts[i])
                if (matcher.find()) {
                    metaDataMap[matcher.group(1)] = matcher.group(2)
                }
            }

            return metaDataMap
        }
    }
}
