/*
 * Handles two broadcast actions. On the alarmreboot action, it writes an operate-log entry and
 * then restarts in a way chosen by the stored device-type setting. For 四型机, it runs reboot through
 * su and waits for that process. For any other type, it sends an auto_power_shut broadcast with
 * fixed extras. On the otheroperater action, it sends the same action again, marked as forwarded.
 */
package com.example.diyi.broadreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.diyi.R;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.SystemSettingFacade;

import java.io.IOException;

public class AlarmRebootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.alarmreboot")) {
            String deskType = SystemSettingFacade.getSetting(context, context.getResources().getString(R.string.device_type));
            // Only the exact text 四型机 takes the su path; every other value takes the broadcast
            // path.
            if(deskType.equals("四型机")){
                LogFacade.insertOperateLog(context, "通知", "晚间重启", "系统重启");
                Process p = null;
                try {
                    // su -c runs the command as the superuser, and waitFor blocks onReceive until
                    // that process ends. Both exception types are caught and ignored.
                    p = Runtime.getRuntime().exec(new String[] { "su","-c","reboot "});
                    p.waitFor();
                } catch (IOException e) {

                } catch (InterruptedException e) {

                }
            }else{
                LogFacade.insertOperateLog(context, "通知", "晚间重启", "系统重启");
                // The extras are effective true, power_type 1, a null power_time and shut_time
                // 5:00:00. What they mean is up to whatever receives this action.
                Intent intent1 = new Intent();
                intent1.setAction("android.intent.action.auto_power_shut");
                intent1.putExtra("effective", true);
                intent1.putExtra("power_type", 1);
                intent1.putExtra("power_time", (String) null);
                intent1.putExtra("shut_time", "5:00:00");
                context.sendBroadcast(intent1);
            }
        }else if(intent.getAction().equals("android.intent.action.otheroperater")
                && !intent.getBooleanExtra("alarm_reboot_forwarded", false)){
            Intent intent2 = new Intent();
            intent2.setAction("android.intent.action.otheroperater");
            intent2.putExtra("alarm_reboot_forwarded", true);
            context.sendBroadcast(intent2);
        }

    }
}
