/*
 * Static wrappers over SystemSettingDao, each creating a new DAO from the Context on every call.
 * saveSystemEntity writes each field of a SystemEntity as a separate setting through
 * upsertSystemSetting. The key of each setting is the text of a string resource, the value is the
 * field turned into a string, and the third argument is a Chinese label. Reads and flag updates
 * pass their arguments straight through to the DAO.
 */
package com.example.diyi.facade;

import android.content.Context;

import com.example.diyi.R;
import com.example.diyi.dao.SystemSettingDao;
import com.example.diyi.domain.SystemSetVO;
import com.example.diyi.net.response.SystemEntity;
import com.google.gson.Gson;

import java.util.List;

public class SystemSettingFacade {
    public static void saveSetting(Context context, String key, String value, String desc) {
        SystemSettingDao systemSettingDao = new SystemSettingDao(context);
        // Goes through upsertLocalSystemSetting, a different DAO method from the
        // upsertSystemSetting calls in saveSystemEntity.
        systemSettingDao.upsertLocalSystemSetting(key, value, desc);
    }

    /**
     * 根据键 获取value
     */
    public static String getSetting(Context context, String key) {
        SystemSettingDao systemSettingDao = new SystemSettingDao(context);
        return systemSettingDao.getSettingValue(key);
    }

    /**
     * 根据类型获取设值列表
     */
    public static List<SystemSetVO> listSettings(Context context, int type) {
        SystemSettingDao systemSettingDao = new SystemSettingDao(context);
        // The type argument is passed to getByUpflag as the upflag value to filter on.
        return systemSettingDao.getByUpflag(type);
    }


    public static void updateSettingFlag(Context context, int id, int flag) {
        SystemSettingDao systemSettingDao = new SystemSettingDao(context);
        // Forwards id and then flag to updateUpflag in that order.
        systemSettingDao.updateUpflag(id,flag);
    }
    /**
     *清空系统设置参数表
     */
    public static void clearSettings(Context context) {
        SystemSettingDao systemSettingDao = new SystemSettingDao(context);
        systemSettingDao.clear();
    }


    /**
     * 保存系统设置信息
     */
    public static void saveSystemEntity(Context context,SystemEntity systemEntity,String companyNo) {
        SystemSettingDao systemSettingDao = new SystemSettingDao(context);

        // Keys come from context.getString, so the stored key is whatever text the app's string
        // resources hold for each id. Readers must look a setting up by that same resource text.
        systemSettingDao.upsertSystemSetting(context.getString(R.string.company_full_name), systemEntity.getCompanyFullName(),"公司全称");
        systemSettingDao.upsertSystemSetting(context.getString(R.string.company_short_name),systemEntity.getCompanyShortName(),"公司简称");
        systemSettingDao.upsertSystemSetting(context.getString(R.string.service_phone),systemEntity.getServicePhone(),"客服热线");
        systemSettingDao.upsertSystemSetting(context.getString(R.string.local_phone), systemEntity.getStationPhone(),"本地热线");
        systemSettingDao.upsertSystemSetting(context.getString(R.string.station_num), systemEntity.getStationNum(),"站点编号");
        systemSettingDao.upsertSystemSetting(context.getString(R.string.station_name), systemEntity.getStationName(),"站点名称");
        // This value comes from the caller's companyNo, not from systemEntity.
        systemSettingDao.upsertSystemSetting(context.getString(R.string.station_company), companyNo,"站点快递公司");
        systemSettingDao.upsertSystemSetting(context.getString(R.string.device_name), systemEntity.getDeviceName(),"设备名称");
        // Numbers go through String.valueOf, so a value such as 24 is stored as "24". Readers must
        // parse the value back themselves.
        systemSettingDao.upsertSystemSetting(context.getString(R.string.over_back_time), String.valueOf(systemEntity.getBackOverTime()),"超期回收时间");
        systemSettingDao.upsertSystemSetting(context.getString(R.string.over_back_unit), String.valueOf(systemEntity.getBackOverTimeUnit()),"超期回收单位");
        systemSettingDao.upsertSystemSetting(context.getString(R.string.over_pay_time), String.valueOf(systemEntity.getOverPayTime()),"超期收费时间");
        systemSettingDao.upsertSystemSetting(context.getString(R.string.over_pay_fee), String.valueOf(systemEntity.getOverTimeFee()),"超期收费金额");
        // The box rate object is stored as a JSON string produced by a new Gson instance.
        systemSettingDao.upsertSystemSetting(context.getString(R.string.box_rate), new Gson().toJson(systemEntity.getBoxRate()),"格口费率");
        systemSettingDao.upsertSystemSetting(context.getString(R.string.sms_rate), String.valueOf(systemEntity.getSmsRate()),"短信费率");
        // Booleans are stored as "true" or "false".
        systemSettingDao.upsertSystemSetting(context.getString(R.string.open_forbid_use_smartbox), String.valueOf(systemEntity.isOpenForbidUseSmartBox()),"是否开启用户禁止投柜功能");

        // A null or empty start time is stored as "00:00". The close time below is handled the
        // same way.
        systemSettingDao.upsertSystemSetting(context.getString(R.string.voice_open_time), systemEntity.getHornStartTime()==null || "".equals(systemEntity.getHornStartTime()) ? "00:00" : systemEntity.getHornStartTime(),"声音开启时间");
        systemSettingDao.upsertSystemSetting(context.getString(R.string.voice_close_time), systemEntity.getHornEndTime()==null || "".equals(systemEntity.getHornEndTime()) ? "00:00" : systemEntity.getHornEndTime(),"声音关闭时间");
        // The next-day flag depends on the start time, not the end time. When the start time is
        // null or "", the flag is stored as "false"; otherwise it stores
        // String.valueOf(getHornEndTimeIsNextDay()).
        systemSettingDao.upsertSystemSetting(context.getString(R.string.horn_end_time_is_next_day), systemEntity.getHornStartTime()==null || "".equals(systemEntity.getHornStartTime()) ? "false" : String.valueOf(systemEntity.getHornEndTimeIsNextDay()),"喇叭结束时间是否是次日");
        //喇叭音量
        systemSettingDao.upsertSystemSetting(context.getString(R.string.volume),String.valueOf(systemEntity.getVolume()),"喇叭音量");
        //柜机安装状态
        systemSettingDao.upsertSystemSetting(context.getString(R.string.device_install_status),String.valueOf(systemEntity.isDeviceInstallStatus()),"柜机安装状态");
        //物品暂存功能
        systemSettingDao.upsertSystemSetting(context.getString(R.string.device_staging),String.valueOf(systemEntity.isOpenItemsStaging()),"是够开启物品暂存功能");
        //寄快递
        systemSettingDao.upsertSystemSetting(context.getString(R.string.device_post),String.valueOf(systemEntity.isOpenExpressDelivery()),"是否开启寄快递功能");
        //洗衣
        systemSettingDao.upsertSystemSetting(context.getString(R.string.device_clothing),String.valueOf(systemEntity.isClothing()),"是否开启洗衣功能");
        //手机号取件
        systemSettingDao.upsertSystemSetting(context.getString(R.string.device_mobile_pickup),String.valueOf(systemEntity.isOpenMobileLoginPassCode()),"是否开启手机号取件功能");
        //查询取件码
        systemSettingDao.upsertSystemSetting(context.getString(R.string.device_query_pickup_code),String.valueOf(systemEntity.isOpenQueryPassWord()),"是否开启查询取件码功能");
    }
}
