/*
 * Starts activities with optional extras and then applies the zoomin/zoomout transition. The
 * transition call casts the context to Activity, so every caller must pass an Activity rather than
 * an application or service context. startActivityPlain is startActivity without extras.
 */
package com.example.diyi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.diyi.R;

public class ActivityNavigator {
    public static void startActivity(Context context, Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(context, activityClass);
        if (null != extras) {
            intent.putExtras(extras);
        }
        // overridePendingTransition has to follow startActivity immediately for the animation to
        // apply to this launch.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(
                R.animator.zoomin, R.animator.zoomout);
    }

    public static void startActivityClearTop(Context context, Class<?> activityClass, Bundle extras,
                                             boolean clearTop) {
        Intent intent = new Intent(context, activityClass);
        if (null != extras) {
            intent.putExtras(extras);
        }
        // setFlags replaces any flags on the intent, so CLEAR_TOP becomes the only flag; when
        // clearTop is false the intent keeps its default flags.
        if (clearTop) {
            // 清除目标Activity之上的所有Activity
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(
                R.animator.zoomin,R.animator.zoomout);
    }

    public static void startActivityPlain(Context context, Class<?> activityClass) {
        startActivity(context, activityClass, null);
    }
}
