/*
 * Finishes an app package download for a CommonControlCmdJob: success and error both clear the
 * job's downloading flag, then success optionally announces and starts the install, while failure
 * records an alarm log.
 */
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
        job.downloading = false
        if (installAfter) {
            EventBus.getDefault().post(ResultPair(1006, ""))
            // Installation runs on a new thread, not on the download callback's thread.
            thread { ApkInstaller.installDownloadedUpdate(job.mContext) }
        }
        return 0
    }

    override fun onError(t: Throwable?) {
        job.downloading = false
        LogFacade.insertAlarmLog(job.mContext, "", "", "安装包下载失败")
    }
}
