/*
 * Describes one advertising resource with public fields for its id, screen orientation, play
 * position, file type, name, content, link type, remote file path, sort order, validity rules,
 * start and end strings, an upload flag, a local file path and a download count.
 */
package com.example.diyi.domain;

import java.io.Serializable;

/**
 * As a Serializable class with no declared serialVersionUID, its stream identifier is computed
 * from the class structure. Adding, removing or renaming a field makes earlier serialized
 * instances unreadable.
 */
public class ZiYuan implements Serializable {
    //id
    public int AdvertisingId;
    //屏幕方向
    public int AdvBelonged;
    //播放位置:①首页广告 ②推荐广告 ③二级界面广告
    public int AdvertisingSite;
    //播放类型:①图片 ②视频
    public int AdvertisingFileType;
    //广告名称
    public String AdvertisingName;
    //内容
    public String AdvertisingContent;
    //链接类型:①无链接 ②公共链接 ③二维码链接
    public String AdvertisingLinkType;
    //文件存放地址
    public String AdvertisingFilePath;
    //排序
    public int Sort;
    //广告有效期类型:①开通时长 ②指定时间段
    public int ValidTimeType;
    //购买时长(天)
    public int ByTime;
    //开始时间
    public String StartTime;
    //结束日期
    public String EndTime;


    //上传标记
    public int upFlag;

    //本地素材图片地址
    public String localPath;
    //文件下载次数
    public int downloadCount;

    /**
     * Leaves every field at its default, for code that fills the public fields directly.
     */
    public ZiYuan() {
    }

    /**
     * Takes all sixteen fields in declaration order. StartTime and EndTime arrive as Strings and
     * are kept unparsed.
     */
    public ZiYuan(int advertisingId, int advBelonged, int advertisingSite, int advertisingFileType, String advertisingName, String advertisingContent, String advertisingLinkType, String advertisingFilePath, int sort, int validTimeType, int byTime, String startTime, String endTime, int upFlag, String localPath, int downloadCount) {
        AdvertisingId = advertisingId;
        AdvBelonged = advBelonged;
        AdvertisingSite = advertisingSite;
        AdvertisingFileType = advertisingFileType;
        AdvertisingName = advertisingName;
        AdvertisingContent = advertisingContent;
        AdvertisingLinkType = advertisingLinkType;
        AdvertisingFilePath = advertisingFilePath;
        Sort = sort;
        ValidTimeType = validTimeType;
        ByTime = byTime;
        StartTime = startTime;
        EndTime = endTime;
        this.upFlag = upFlag;
        this.localPath = localPath;
        this.downloadCount = downloadCount;
    }
}
