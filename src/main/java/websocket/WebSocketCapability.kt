package websocket

import io.ktor.client.engine.HttpClientEngineCapability as Capability

/**
 * Capability marker for WebSocket support.
 */
object WebSocketCapability : Capability<Unit> {
    /**
     * Gives a readable name when the marker is logged or printed, instead of the default object
     * identity string.
     */
    override fun toString(): String = "WebSocketCapability"
}
