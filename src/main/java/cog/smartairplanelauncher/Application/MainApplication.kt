/*
 * Keeps a process-wide reference to the running Application in instance, set in onCreate, and
 * creates the BTManager singleton at startup.
 */
package cog.smartairplanelauncher.Application

import android.app.Application
import com.example.android.bluetoothlegatt.bt.BTManager

class MainApplication : Application() {

    var launcher_preset_id: Int? = null
    companion object {

        lateinit var instance: MainApplication
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        BTManager.getInstance()
    }


}
