/*
 * Merges HTTP request measurements into per-URL summary rows in a local store through
 * MonitorEventDao, and assembles finished rows with their samples for upload. Every call builds a
 * new DAO from DyMonitor's context and skips its work, returns null or returns an empty list when
 * that context is null. insertMonitorVo folds a request into the row for its httpUrl among the
 * rows the DAO returns for vo.endTime, or opens a new window, and keeps at most ten success
 * samples and ten failure samples per row. needUploadMonitorEvents picks one pending event id and
 * attaches the matching samples. The remaining calls forward to the DAO.
 */
package com.brirafen.dynetlib.db.controller

import com.brirafen.dynetlib.bean.db.MonitorSampleVo
import com.brirafen.dynetlib.bean.db.MonitorVo
import com.brirafen.dynetlib.bean.request.MonitorEvent
import com.brirafen.dynetlib.db.dao.MonitorEventDao
import com.brirafen.dynetlib.monitor.DyMonitor

object MonitorController {
    private val monitorDao: MonitorEventDao?
        get() {
            val context = DyMonitor.getInstance().context
            return if (context != null) MonitorEventDao(context) else null
        }

    /**
     * Returns null when there is no context; otherwise the DAO's answer for this event, URL and
     * error code is passed through unchanged.
     */
    fun checkIsNeedSampleData( eventId:Long, httpUrl:String, errorMsg:Int ) :Int?{
        return monitorDao?.checkIsNeedSample( eventId, httpUrl, errorMsg)
    }

    fun delete(key: String?) {
        val monitorDao = monitorDao ?: return
        monitorDao.delete(key)
        monitorDao.deleteSample(key)
    }

    /** 获取需要上传的监控数据  */
    val needUploadMonitorEvents: List<MonitorEvent>
        get() {
            val monitorDao = monitorDao ?: return emptyList()
            // The cutoff passed is 60,000 ms before now; when no row is found, an empty list is
            // returned.
            val vo = monitorDao.getNeedUploadMonitor(System.currentTimeMillis() - 1 * 60 * 1000)
            if (vo != null) {
                val list = monitorDao.getNeedUploadMonitor(vo.eventId)
                val samples = monitorDao.getNeedUpoadMonitorSample(vo.eventId)
                // Samples here hold vo.httpUrl in their name, so matching Name against it pairs
                // them by URL text; type 0 goes to Samples, type 1 to ErrorSamples, and other
                // types are dropped.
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


    /**生成监控时间 先判断最近日期是持有关联监控事件 如有监控事件直接使用
     * 当前Url查询最近发生10次之内的事件，将事件日志保存
     *
     */
    fun insertMonitorVo(vo: MonitorVo, sampleDataDuration: Int) {
        val monitorDao = monitorDao ?: return
        val list = monitorDao.getMonitorVo(vo.endTime)
        if (list.isEmpty()) {
            //第一次保存
            monitorDao.insertSample(
                MonitorSampleVo(
                    vo.eventId, vo.httpUrl, vo.traceId, vo.requestId, vo.startTime, vo.endTime,
                    "", vo.errorMsg, vo.errorNum, vo.errorNum
                )
            )
            // The sample above keeps the request's own times; the stored row then spans endTime to
            // endTime plus sampleDataDuration.
            vo.startTime = vo.endTime
            vo.endTime = vo.endTime + sampleDataDuration
            monitorDao.insert(vo)
        } else {
            //保存监控时间汇总数据  如果是当前URL监控第一次 则插入新数据
            var select = -1
            // The last row whose httpUrl matches wins.
            for (i in list.indices) {
                if (list[i].httpUrl == vo.httpUrl) {
                    select = i
                }
            }
            if (select >= 0) {//当前Url的事件存在

                var  samples = -1;//0成功 1失败
                //当前是失败事件 成功事件取反
                if (vo.errorNum == 0){
                    // For a success, the number of successes so far is requestNum minus errorNum,
                    // e.g. 12 requests with 4 errors give 8, which is under 10, so it is sampled
                    // as type 0; any nonzero errorNum counts as a failure and is sampled as type 1
                    // while errorNum is under 10.
                    var errorNum =list[select].requestNum - list[select].errorNum
                    if( errorNum<10 ){
                        samples = 0
                    }
                }else{
                    if( list[select].errorNum <10 ){
                        samples = 1
                    }
                }

                if (samples>=0) {
                    monitorDao.insertSample(
                        MonitorSampleVo(
                            list[select].eventId,
                            vo.httpUrl,
                            vo.traceId,
                            vo.requestId,
                            vo.startTime,
                            vo.endTime,
                            "",
                            vo.errorMsg,
                            vo.errorNum,
                            samples
                        )
                    )
                }
                // The counters are updated after sampling, so the limits above test the counts
                // before this request.
                list[select].costTime = list[select].costTime + vo.costTime
                list[select].requestNum = list[select].requestNum + 1
                list[select].errorNum = list[select].errorNum + vo.errorNum
                list[select].maxTime = if (vo.costTime >= list[select].maxTime) vo.costTime else list[select].maxTime
                list[select].minTime = if (vo.costTime <= list[select].minTime) vo.costTime else list[select].minTime
                monitorDao.update(list[select])

            }else{
                // A URL not yet in the window is attached to list[0]'s eventId, start and end, so
                // it uploads together with that window.
                monitorDao.insertSample(
                    MonitorSampleVo(
                        list[0].eventId,
                        vo.httpUrl,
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
     * Passes key and code to the DAO unchanged.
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
