/*
 * WebSocket client that sends a request for its number once the connection opens, then acts on the
 * status field of JSON replies. Status 1 reports success, 0 or 2 report failure, and 3 marks the
 * socket so that its close is reported. Subclasses override the empty hooks. The state set by
 * messages decides in onClose whether to stop, report code 603, or reconnect up to twice before
 * reporting 600.
 */
package unnamed

import com.google.gson.Gson
import com.obvinix.ai.art.models.netwokparm.AiArtOkResponse
import com.obvinix.ai.art.models.netwokparm.WebParm
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.handshake.ServerHandshake
import java.net.URI

open class JWebSocketClient(
    uri: URI,
    private val number: String,
) : WebSocketClient(ApiProvider.wsUri(uri), Draft_6455(), null, 10000) {
    private var state = 0
    private var reconnectAttempts = 0
    override fun onOpen(handshake: ServerHandshake?) {
        if (isOpen) {
            send(Gson().toJson(WebParm(number, 1)))
        }
    }

    override fun onMessage(message: String?) {
        message?.let {
            val okResponse = Gson().fromJson(it, AiArtOkResponse::class.java)

            when (okResponse.data?.status) {
                1 -> {
                    state = 1
                    onSuccessResponse(okResponse)
                }
                0, 2 -> {
                    onFailedResponse(okResponse)
                }
                3 -> {
                    state = 2
                }
            }
        }
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        when (state) {
            // 直接正常关闭，不需要重连
            1 -> return
            // 关闭消息
            2 -> {
                closeWithCode(603)
                return
            }
            else -> {
                // Because of the pre-increment, the first and second unexpected closes reconnect
                // and the third reports 600; reconnect runs on a new thread because the library
                // rejects it from its own socket threads.
                if (++reconnectAttempts < 3) {
                    Thread { reconnect() }.start()
                } else {
                    closeWithCode(600)
                }
            }
        }
    }

    override fun onError(ex: Exception?) {
    }

    open fun onSuccessResponse(okResponse: AiArtOkResponse) {
    }

    open fun onFailedResponse(okResponse: AiArtOkResponse) {
    }

    open fun closeWithCode(code: Int) {
    }


}
