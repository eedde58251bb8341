/*
 * Merges measured app events into summary rows in a local store through AppMonitorEventDao, and
 * assembles finished rows with their samples for upload. Every call builds a new DAO from
 * DyMonitor's context and does nothing, or returns an empty list, when that context is null.
 * insertMonitorVo folds one event into the row with the same name among the rows the DAO returns
 * for vo.endTime, or opens a new window, and stores samples along the way. needUploadMonitorEvents
 * picks one pending event id and attaches its samples to the matching events. The remaining calls
 * forward to the DAO, and both deletes remove summary rows and then samples.
 */
package com.brirafen.dynetlib.db.controller

import com.brirafen.dynetlib.bean.db.AppMonitorSampleVo
import com.brirafen.dynetlib.bean.db.AppMonitorVo
import com.brirafen.dynetlib.bean.request.MonitorEvent
import com.brirafen.dynetlib.db.dao.AppMonitorEventDao
import com.brirafen.dynetlib.monitor.DyMonitor

object AppMonitorController {
    /**
     * A new DAO is created on every read, so each method reads this once into a local; it is null
     * while DyMonitor's context is null.
     */
    private val monitorDao: AppMonitorEventDao?
        get() {
            val context = DyMonitor.getInstance().context
            return if (context != null) AppMonitorEventDao(context) else null
        }

    /**
     * Removes the summary rows first and then the samples stored under key.
     */
    fun delete(key: String?) {
        val monitorDao = monitorDao ?: return
        monitorDao.delete(key)
        monitorDao.deleteSample(key)
    }

    /** 获取需要上传的监控数据  */
    val needUploadMonitorEvents: List<MonitorEvent>
        get() {
            val monitorDao = monitorDao ?: return emptyList()
            // The cutoff passed is one minute before now (1 * 60 * 1000 = 60,000 ms); a null
            // result means there is nothing to upload, and an empty list is returned.
            val vo = monitorDao.getNeedUploadMonitor(System.currentTimeMillis() - 1 * 60 * 1000)
            if (vo != null) {
                // The events returned here all share the event id of the row found above, so one
                // call uploads one window.
                val list = monitorDao.getNeedUploadMonitor(vo.eventId)
                val samples = monitorDao.getNeedUpoadMonitorSample(vo.eventId)
                // Each sample is added to every event whose Name equals its name: type 0 goes to
                // Samples and type 1 to ErrorSamples, and any other type is dropped.
                for (sample in samples) {
                    for (i in list.indices) {
                        if (list[i].Name == sample.name && sample.type == 0) {
                            list[i].Samples.add(sample)
                        } else if (list[i].Name == sample.name && sample.type == 1) {
                            list[i].ErrorSamples.add(sample)
                        }
                    }
                }
                return list
            }
            return emptyList()
        }

    /** 生成监控数据 */
    fun insertMonitorVo(vo: AppMonitorVo, samplesDuration: Int) {
        val monitorDao = monitorDao ?: return
        // An empty result means no window is open for this end time, so a new one starts.
        val list = monitorDao.getMonitorVo(vo.endTime)
        if (list.isEmpty()) {
            //第一次保存
            monitorDao.insertSample(
                AppMonitorSampleVo(
                    vo.eventId, vo.name, vo.traceId, vo.requestId, vo.startTime, vo.endTime,
                    "", vo.errorMsg, vo.errorNum, vo.errorNum
                )
            )
            // The sample above was built before these writes, so it keeps the event's own times;
            // the stored row spans the new window, e.g. endTime 1000 with duration 300 gives 1000
            // to 1300.
            vo.startTime = vo.endTime
            vo.endTime = vo.endTime + samplesDuration
            monitorDao.insert(vo)
        } else {
            // Without a break, the last row with the same name is the one chosen.
            var select = -1
            for (i in list.indices) {
                if (list[i].name == vo.name) {
                    select = i
                }
            }
            if (select >= 0) {
                // An error is sampled only while the row has fewer than 10 errors, e.g. at 9 it is
                // kept and the count becomes 10, after which later errors are not sampled;
                // successes are not sampled on this path.
                if (vo.errorNum == 1 && list[select].errorNum < 10) {
                    monitorDao.insertSample(
                        AppMonitorSampleVo(
                            list[select].eventId,
                            vo.name,
                            vo.traceId,
                            vo.requestId,
                            vo.startTime,
                            vo.endTime,
                            "",
                            vo.errorMsg,
                            vo.errorNum,
                            1
                        )
                    )
                }
                // costTime sums the costs, totalNum counts the events, errorNum adds this event's
                // errorNum, and maxTime and minTime keep the extremes.
                list[select].costTime = list[select].costTime + vo.costTime
                list[select].totalNum = list[select].totalNum + 1
                list[select].errorNum = list[select].errorNum + vo.errorNum
                list[select].maxTime = if (vo.costTime >= list[select].maxTime) vo.costTime else list[select].maxTime
                list[select].minTime = if (vo.costTime <= list[select].minTime) vo.costTime else list[select].minTime
                monitorDao.update(list[select])
            }else{
                // A name not yet in the window joins the window of list[0], reusing its eventId,
                // start and end, so the upload query, which groups by eventId, returns it with the
                // others.
                monitorDao.insertSample(
                    AppMonitorSampleVo(
                        list[0].eventId,
                        vo.name,
                        vo.traceId,
                        vo.requestId,
                        vo.startTime,
                        vo.endTime,
                        "",
                        vo.errorMsg,
                        vo.errorNum,
                        vo.errorNum
                    )
                )
                vo.eventId = list[0].eventId
                vo.startTime = list[0].startTime
                vo.endTime = list[0].endTime
                monitorDao.insert(vo)
            }
        }
    }

    /**
     * Passes key and code to the DAO unchanged and does nothing when there is no context.
     */
    fun lockMonitorUpfalg(key: String?, code: Int) {
        val monitorDao = monitorDao ?: return
        monitorDao.lockMonitorUpfalg(key, code)
    }

    fun unlockMonitorUpfalg() {
        val monitorDao = monitorDao ?: return
        monitorDao.unlockMonitorUpfalg()
    }

    /**
     * Removes summary rows and then samples for a numeric id.
     */
    fun delete(monitorId: Long) {
        val monitorDao = monitorDao ?: return
        monitorDao.delete(monitorId)
        monitorDao.deleteSample(monitorId)
    }
}
