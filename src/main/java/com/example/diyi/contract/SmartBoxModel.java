/*
 * Model contract that clears data, returns the KuaiDiVO entries and the current Box, formats an
 * address string directly, and runs four queries whose results arrive through AutoGetCallback with
 * an int ret.
 */
package com.example.diyi.contract;

import com.example.diyi.domain.Box;
import com.example.diyi.domain.KuaiDiVO;
import com.example.diyi.net.response.SmartVerificationEntity;
import com.example.diyi.presenter.base.BaseContract;
import com.example.diyi.vo.AutoGetVO;

import java.util.ArrayList;
import java.util.List;

public interface SmartBoxModel extends BaseContract {
    void clearData();

    ArrayList<KuaiDiVO> getKuaiDiList();

    void queryAutoGetVerification(AutoGetCallback<SmartVerificationEntity> autoGetCallback);

    /**
     * Yields a Long and takes the code, status and phone as strings before an int boxCode.
     */
    void queryOrderIdByCode(String code, String status, String phone, int boxCode, AutoGetCallback<Long> autoGetCallback);

    void queryAutoGetResult(String phone, List<KuaiDiVO> kuaiDiVO, AutoGetCallback<AutoGetVO> autoGetCallback);

    /**
     * The code length result arrives as an int array rather than a single value.
     */
    void queryCodeLength(AutoGetCallback<int[]> autoGetCallback);

    String formatAddress(String code, String phone, String status);

    Box getBox();

    interface AutoGetCallback<T> {
        void onResult(int ret, T result);
        void onError(int ret, String msg);
    }
}
