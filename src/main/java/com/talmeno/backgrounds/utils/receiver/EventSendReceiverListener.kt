/*
 * Callback that receives the action name of each event EventBroadcast delivers.
 */
package com.talmeno.backgrounds.utils.receiver

interface EventSendReceiverListener {
	fun onActionEvent(action: String?)
}
