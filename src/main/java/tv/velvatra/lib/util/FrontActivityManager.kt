/*
 * Process-wide flags for which chat id is on screen, if any, and whether the camera screen is
 * running.
 */
package tv.velvatra.lib.util

object FrontActivityManager {
    private var currentChat: String? = null
    var isCameraActivityRunning = false
    fun isChatActivityRunningWithChat(chatId: String?): Boolean {
        // A null id never matches, even when no chat is set.
        return currentChat != null && currentChat == chatId
    }

    fun setChatActivityRunningWithChat(currentChat: String?) {
        FrontActivityManager.currentChat = currentChat
    }

}
