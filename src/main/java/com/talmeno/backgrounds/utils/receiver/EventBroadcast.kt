/*
 * Wraps LocalBroadcastManager for in-process events. Sender posts intents, and a Receiver collects
 * action names, registers an ActionReceiver filtered on them, and passes each received action
 * string to an EventSendReceiverListener. Construction stores the manager in companion state that
 * every instance shares.
 */
package com.talmeno.backgrounds.utils.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

class EventBroadcast(ctx: Context?) {

	init {
		context = ctx?.applicationContext
		// ctx must be non-null here, and each new EventBroadcast overwrites the shared companion
		// fields.
		broadcastManager = LocalBroadcastManager.getInstance(ctx!!)
	}

	inner class Receiver {

		/**
		 * Must be set by addAction or setActions before register, which dereferences it with !!.
		 */
		private var actions: Array<out String?>? = null

		// Last registered receiver, so that unregister() removes that same instance
		private var registeredReceiver: ActionReceiver? = null

		inner class ActionReceiver(private val broadcastListener: EventSendReceiverListener?): BroadcastReceiver() {
			override fun onReceive(context: Context?, intent: Intent?) {
				// Only the action name reaches the listener; the intent's extras are not passed
				// on.
				broadcastListener?.onActionEvent(intent!!.action)
			}
		}

		fun register(broadcastListener: EventSendReceiverListener?): Receiver {
			val intentFilter = IntentFilter()
			for (action in actions!!) {
				intentFilter.addAction(action)
			}
			val receiver = ActionReceiver(broadcastListener)
			registeredReceiver = receiver
			broadcastManager?.registerReceiver(receiver, intentFilter)

			return this
		}

		fun unregister() {
			// A second call does nothing, since the reference is cleared.
			registeredReceiver?.let { broadcastManager?.unregisterReceiver(it) }
			registeredReceiver = null
		}

		fun addAction(action: String?): Receiver {
			// Replaces any earlier actions with a one-element array rather than appending.
			actions = arrayOf(action)
			return this
		}

		fun setActions(vararg actions: String): Receiver {
			this.actions = actions
			return this
		}
	}

	inner class Sender {
		fun post(action: String?) {
			broadcastManager?.sendBroadcast(Intent(action))
		}
		fun post(intent: Intent) {
			broadcastManager?.sendBroadcast(intent)
		}
	}

	companion object {
		private var broadcastManager: LocalBroadcastManager? = null
		private var context: Context? = null
	}

}
