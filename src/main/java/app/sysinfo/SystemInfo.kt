package app.sysinfo

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Environment
import android.os.StatFs
import com.solbelix.devices.camera.CameraManager
import java.io.File

/**
 * Device figures for the network library: network connected, and for the MQTT real-time status
 * CPU use in percent, memory in MB, free external storage in MB, camera present "1" or "0".
 */
object SystemInfo {

    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected && info.isAvailable
    }

    // busy share of the CPU time since boot, from the first line of /proc/stat
    fun getCpuUsage(): Int {
        return try {
            val times = File("/proc/stat").readLines()[0].trim().split(Regex("\\s+")).drop(1).map { it.toLong() }
            val idle = times[3] + times.getOrElse(4) { 0L }
            val total = times.sum()
            if (total > 0) ((total - idle) * 100 / total).toInt() else 0
        } catch (e: Exception) {
            0
        }
    }

    fun getAppMemoryUsage(context: Context?): Long {
        val runtime = Runtime.getRuntime()
        return (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024)
    }

    fun getAvailableMemory(context: Context?): Long {
        val manager = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return 0
        val info = ActivityManager.MemoryInfo()
        manager.getMemoryInfo(info)
        return info.availMem / (1024 * 1024)
    }

    fun getExternalStorageSize(): String {
        return try {
            (StatFs(Environment.getExternalStorageDirectory().path).availableBytes / (1024 * 1024)).toString()
        } catch (e: Exception) {
            "0"
        }
    }

    fun hasCamera(): String = if (CameraManager.get().getDeviceStatus() == 0) "1" else "0"
}
