/*
 * Sends tracking events in the background on the IO dispatcher, holding them in a shared in-memory
 * queue while the network is unavailable. Each call that finds the network up sends the queued
 * events plus its new one as one batch, and puts the batch back in the queue if the send returns
 * an error.
 */
package io.voodoo.adn.sdk.internal.service.tracker

import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent
import io.voodoo.adn.sdk.internal.domain.repository.TrackerRepository
import io.voodoo.adn.sdk.internal.domain.service.NetworkStateService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class InternalTracker(
    private val repository: TrackerRepository,
    private val networkState: NetworkStateService
) {

    private val eventsQueue = mutableListOf<TrackingEvent>()
    private val trackerJob = Job()
    private val trackerScope = CoroutineScope(Dispatchers.IO + trackerJob)

    fun trackEvent(event: TrackingEvent) {
        trackerScope.launch {
            if (!networkState.isNetworkAvailable()) {
                synchronized(eventsQueue) {
                    eventsQueue.add(event)
                }
                return@launch
            }

            // Construct list with all the stored events and pass it to the repository
            val events = mutableListOf<TrackingEvent>()
            // Copying and clearing under one lock keeps two concurrent calls from sending the same
            // queued events.
            synchronized(eventsQueue) {
                events.addAll(eventsQueue)
                events.add(event)
                eventsQueue.clear()
            }
            val result = repository.sendEvent(events)

            // Restore events from queue if sending failed
            if (result is CallResult.Error) {
                synchronized(eventsQueue) {
                    // The failed batch stays queued until a later call finds the network
                    // available.
                    eventsQueue.addAll(events)
                }
            }
            events.clear()
        }
    }
}
