package helpers

import android.content.Context

// Holds the application context, set once by the Application (init) and read by the helpers
object AppContextProvider {

    private lateinit var appContext: Context

    val context: Context
        @JvmName("contextValue") get() = appContext

    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    fun getContext(): Context = appContext

    fun getAppContext(): Context = appContext

    // the app's name (StorageUtil names its pictures folder after it)
    fun getInstance(): String = appContext.applicationInfo.loadLabel(appContext.packageManager).toString()
}
