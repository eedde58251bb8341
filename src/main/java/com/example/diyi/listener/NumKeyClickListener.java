/*
 * Numeric on-screen keypad listener. It maps each digit key id and the clear key to an Android key
 * code and sends it through AppUtil.sendKeyEvent. After a recognised key it plays a click sound.
 * Ids it does not know return before the sound, so only keypad keys make a noise. The clear key
 * sends KEYCODE_DEL, which works as backspace. One instance can serve every key, since it keeps no
 * state and branches only on the view id.
 */
package com.example.diyi.listener;

import android.view.KeyEvent;
import android.view.View;

import com.example.diyi.R;
import com.example.diyi.util.AppUtil;
import com.example.diyi.util.manager.SoundPlayer;

/**
 * 虚拟键盘监听
 **/
public class NumKeyClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.no0_num_keyboard:
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_0);
                break;
            case R.id.no1_num_keyboard:
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_1);
                break;
            case R.id.no2_num_keyboard:
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_2);
                break;
            case R.id.no3_num_keyboard:
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_3);
                break;

            case R.id.no4_num_keyboard:
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_4);
                break;

            case R.id.no5_num_keyboard:
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_5);
                break;

            case R.id.no6_num_keyboard:
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_6);
                break;

            case R.id.no7_num_keyboard:
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_7);
                break;

            case R.id.no8_num_keyboard:
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_8);
                break;

            case R.id.no9_num_keyboard:
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_9);
                break;

            case R.id.clear_num_keyboard:
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_DEL);
                break;

            default:
                // Views that are not keypad keys send no key event and play no sound.
                return;
        }
        // Reached only after a key event was sent, so each recognised press is heard once.
        SoundPlayer.getInstance().play("keysound/Button.wav");
    }
}
