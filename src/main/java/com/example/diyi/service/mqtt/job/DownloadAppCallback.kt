package com.example.diyi.service.mqtt.job

import com.brirafen.dynetlib.http.download.DownloadCallback
import com.example.diyi.facade.LogFacade
import com.example.diyi.event.ResultPair
import com.example.diyi.util.apk.ApkInstaller
import org.greenrobot.eventbus.EventBus
import java.io.File
import kotlin.concurrent.thread

/**
 * 应用安装包下载回调。
 */
internal class DownloadAppCallback(
    private val job: CommonControlCmdJob,
    private val installAfter: Boolean
) : DownloadCallback<File>() {
    override fun parseResponse(file: File): Int {
        job.isDownloading = false
        if (installAfter) {
            EventBus.c().a(ResultPair(1006, ""))
            thread { ApkInstaller.installDownloadedUpdate(job.context) }
        }
        return 0
    }

    override fun onError(t: Throwable) {
        job.isDownloading = false
        LogFacade.insertAlarmLog(job.context, "", "", "安装包下载失败")
    }
}
