/*
 * View contract for settings that supplies name, receiver phone, limit and express company, shows
 * version, status, notices, serial and a KuaiDiVO list, and offers reset and save calls.
 */
package com.example.diyi.contract;

import com.example.diyi.domain.KuaiDiVO;
import com.example.diyi.mac.base.BaseView;

import java.util.ArrayList;

public interface SettingsView extends BaseView {
    String getName();

    String getReceiverPhone();

    int getLimit();

    /**
     * Takes eleven ints in small, large and second groups; the small and large groups list size
     * first, but the second group lists left and top before size, so callers must follow this
     * exact order.
     */
    void setPrintParams(int smallSize, int smallLeft, int smallTop, int smallQuality, int largeSize, int largeLeft, int largeTop, int largeQuality, int secondLeft, int secondTop, int secondSize);

    void showKuaiDiList(ArrayList<KuaiDiVO> kuaiDiEntries);

    void showVersion(String versionName);

    void showStatusMessage(boolean isError, String errorMsg);

    String getExpressCompany();

    void resetSettings();

    void saveSettings();

    void showNotice(String bindCount);

    void showSerial(String boxId);

}
