/*
 * Holds runnables until the player is marked ready, then runs them in the order they were added;
 * once ready, new events run at once on the caller's thread. destroy drops pending events and goes
 * back to queuing.
 */
package com.briterio.spotify.presenter.player

import java.util.concurrent.ConcurrentLinkedQueue

internal class SpotifyMusicPlayerCompanion {

    private val scheduledEvents: ConcurrentLinkedQueue<Runnable> = ConcurrentLinkedQueue()
    private var allowExecution = false

    fun setPlayerReady(isReady: Boolean) {
        // Only a change of state acts, so a repeated true drains nothing twice; false resumes
        // queuing without clearing the queue.
        if (allowExecution != isReady) {
            allowExecution = isReady
            if(isReady) {
                executeEvents()
            }
        }
    }

    fun scheduleEvent(event: Runnable) {
        if (allowExecution) {
            event.run()
        } else {
            scheduledEvents.add(event)
        }
    }

    fun destroy() {
        allowExecution = false
        scheduledEvents.clear()
    }

    private fun executeEvents() {
        while(!scheduledEvents.isEmpty()) {
            scheduledEvents.poll()?.run()
        }
    }
}
