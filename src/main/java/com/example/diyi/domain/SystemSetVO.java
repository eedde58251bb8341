/*
 * Carries one configuration entry as a key, a value and a remark, all Strings set through the
 * constructor or setters.
 */
package com.example.diyi.domain;

/**
 * APP 与 服务器 交互类
 */


public class SystemSetVO {

    /**
     * Field names start with a capital letter, so the constructor and setters can assign them
     * without this.
     */
    private String ConfigKey;//自定义

    private String ConfigVlaue;//系统默认


    private int level;



    private int upFlag;//上传标记位

    private String ConfigRemark;


    /**
     * level and upFlag are not constructor parameters and stay 0.
     */
    public SystemSetVO(String configKey, String configVlaue, String configRemark) {
        ConfigKey = configKey;
        ConfigVlaue = configVlaue;
        ConfigRemark = configRemark;
    }

    public String getConfigKey() {
        return ConfigKey;
    }

    public String getConfigRemark() {
        return ConfigRemark;
    }

    public String getConfigVlaue() {
        return ConfigVlaue;
    }

    /**
     * If this parameter were renamed to ConfigKey, the assignment would hit the parameter itself
     * and the field would stay unchanged.
     */
    public void setConfigKey(String configKey) {
        ConfigKey = configKey;
    }

    public void setConfigRemark(String configRemark) {
        ConfigRemark = configRemark;
    }

    public void setConfigVlaue(String configVlaue) {
        ConfigVlaue = configVlaue;
    }
}
