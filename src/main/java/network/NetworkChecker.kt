package network

import android.content.Context
import android.net.ConnectivityManager

// Tells whether the device has an active, connected network
class NetworkChecker(private val context: Context?) {

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }

    fun isOffline(): Boolean = !isConnected()

    fun isNotConnected(): Boolean = !isConnected()
}
