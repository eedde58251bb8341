/*
 * Full on-screen keyboard listener covering the letters a to z, a minus key, two delete keys and
 * the digits 0 to 9. Each branch turns the tapped view's id into a fixed Android key code and
 * sends it through AppUtil.sendKeyEvent. One click sound is played after the switch. The listener
 * keeps no state, so one instance can be set on every key. Ids outside the switch return early, so
 * they send no event and make no sound. The digit keys use their own ids (keyNum0 to keyNum9),
 * different from the numeric keypad's, but send the same key codes. Adding a key means adding a
 * case with its id and code, before the default branch.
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
public class VirtualKeyClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Each letter id sends the KEYCODE constant of the same letter; Android fixes the
            // numbers, so the listed values need no upkeep here.
            case R.id.fullKeyA:
                // a的键值是29
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_A);
                break;
            case R.id.fullKeyB:
                // b的键值是30
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_B);
                break;

            case R.id.fullKeyC:
                // c的键值是31
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_C);
                break;

            case R.id.fullKeyD:
                // d的键值是32
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_D);
                break;

            case R.id.fullKeyE:
                // e的键值是33
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_E);
                break;

            case R.id.fullKeyF:
                // f的键值是34
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_F);
                break;

            case R.id.fullKeyG:
                // g的键值是35
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_G);
                break;

            case R.id.fullKeyH:
                // h的键值是36
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_H);
                break;

            case R.id.fullKeyI:
                // i的键值是37
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_I);
                break;

            case R.id.fullKeyJ:
                // j的键值是38
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_J);
                break;

            case R.id.fullKeyK:
                // k的键值是39
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_K);
                break;

            case R.id.fullKeyL:
                // l的键值是40
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_L);
                break;

            case R.id.fullKeyM:
                // m的键值是41
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_M);
                break;

            case R.id.fullKeyN:
                // n的键值是42
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_N);
                break;

            case R.id.fullKeyO:
                // o的键值是43
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_O);
                break;

            case R.id.fullKeyP:
                // p的键值是44
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_P);
                break;

            case R.id.fullKeyQ:
                // q的键值是45
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_Q);
                break;

            case R.id.fullKeyR:
                // r的键值是46
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_R);
                break;

            case R.id.fullKeyS:
                // s的键值是47
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_S);
                break;

            case R.id.fullKeyT:
                // t的键值是48
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_T);
                break;

            case R.id.fullKeyU:
                // u的键值是49
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_U);
                break;

            case R.id.fullKeyV:
                // v的键值是50
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_V);
                break;

            case R.id.fullKeyW:
                // w的键值是51
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_W);
                break;

            case R.id.fullKeyX:
                // x的键值是52
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_X);
                break;

            case R.id.fullKeyY:
                // y的键值是53
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_Y);
                break;

            case R.id.fullKeyZ:
                // z的键值是54
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_Z);
                break;

            // The minus key is the only punctuation this keyboard sends.
            case R.id.fullKeyLine:
                // -的键值是69
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_MINUS);
                break;

            // Both delete ids fall through to one branch, so either button sends the same
            // backspace code.
            case R.id.fullKeyDel:
            case R.id.keyDel:
                // 删除键的键值是67
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_DEL);
                break;

            // The digit row sends the same codes as NumKeyClickListener, through its own keyNum
            // ids.
            case R.id.keyNum0:
                // 0的键值是7
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_0);
                break;
            case R.id.keyNum1:
                // 1的键值是8
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_1);
                break;
            case R.id.keyNum2:
                // 2的键值是9
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_2);
                break;
            case R.id.keyNum3:
                // 3的键值是10
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_3);
                break;
            case R.id.keyNum4:
                // 4的键值是11
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_4);
                break;
            case R.id.keyNum5:
                // 5的键值是12
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_5);
                break;
            case R.id.keyNum6:
                // 6的键值是13
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_6);
                break;
            case R.id.keyNum7:
                // 7的键值是14
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_7);
                break;
            case R.id.keyNum8:
                // 8的键值是15
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_8);
                break;
            case R.id.keyNum9:
                // 9的键值是16
                AppUtil.sendKeyEvent(KeyEvent.KEYCODE_9);
                break;
            default:
                // Unknown ids leave before the sound, so a stray view wired to this listener stays
                // silent.
                return;
        }
        // Played once per recognised key, after its event has been sent.
        SoundPlayer.getInstance().play("keysound/Button.wav");
    }
}
