package com.example.diyi.model.impl;

import android.content.Context;

import com.example.diyi.R;
import com.example.diyi.contract.SessionModel;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.presenter.base.BasePresenter;

/**
 * 模型层
 */
public class ServicePhonePresenter extends BasePresenter implements SessionModel {

    public ServicePhonePresenter(Context context) {
        super(context);
    }

    @Override
    public String getServicePhone() {
        // The service phone comes first, the local phone is the fallback (as on the notices); an
        // empty string when neither is configured, so callers can treat "" as "nothing to show".
        String localPhone = SystemSettingFacade.getSetting(this.context, this.context.getString(R.string.service_phone));
        if (localPhone == null || "".equals(localPhone)) {
            localPhone = SystemSettingFacade.getSetting(this.context, this.context.getString(R.string.local_phone));
        }
        if (localPhone == null || "".equals(localPhone)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The result is the service_telephone string followed directly by the phone number, with
        // nothing in between.
        return sb.append(this.context.getString(R.string.service_telephone)).append(localPhone).toString();
    }
}
