package com.briterio.musicplayer.streaming

import com.briterio.musicplayer.streaming.model.IcyStreamMeta
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.URL

class IcyStreamMetaTest {

    @Test
    fun readsArtistAndTitleFromTheStreamMetadata() {
        IcyStreamServer("The Band - Night Song").use { server ->
            val meta = IcyStreamMeta().apply { streamURL = URL(server.url) }
            meta.refreshMeta()

            assertTrue(server.metadataAsked)
            assertEquals("The Band", meta.artist)
            assertEquals("Night Song", meta.title)
            assertEquals("The Band - Night Song", meta.artistAndTitle)
        }
    }
}
