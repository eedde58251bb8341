/*
 * Shows a custom on-screen keyboard in a non-focusable PopupWindow and writes into one EditText.
 * The keyboard has a numeric panel and a letter panel. The constructor inflates the layout, looks
 * up every key and wires the click handlers. attachTo then registers this object as the EditText's
 * TextWatcher and hands back the window for the caller to show. The shift key and onTextChanged
 * share the shifted flag: while it is set, each single typed character is rewritten in upper case,
 * unless suppressCapitalize asks to skip one change. setKeyboardMode picks a panel and can
 * rearrange the numeric one, saving its first constraints so they can be restored.
 */
package com.example.diyi.util.keyboard;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.example.diyi.R;
import com.example.diyi.listener.VirtualKeyClickListener;
import com.example.diyi.util.AppUtil;
import com.example.diyi.util.manager.SoundPlayer;

/**
 * PopupWindow 版本的自定义键盘控制封装：
 * - 内部加载 layout_formal_keyboard.xml 作为显示内容
 * - 使用 PopupWindow 展示
 * - 提供 attachTo(EditText), isShowing(), dismiss() 等 API
 */
public class KeyboardPopupController implements TextWatcher {

    /**
     * Created once by createPopup and set to null by release(); isShowing() reads it without a
     * check, so it must not be called after release().
     */
    private PopupWindow popupWindow;
    private View contentView;
    /**
     * Set by attachTo and read by onTextChanged and both delete handlers, so attachTo must run
     * before typing or pressing a delete key.
     */
    private EditText editText;

    // 控件引用
    private ConstraintLayout numberKeyboardLayout;
    private ConstraintLayout fullKeyboardLayout;

    // 数字键盘按钮
    private Button numKey1, numKey2, numKey3, numKey4, numKey5, numKey6, numKey7, numKey8, numKey9, numKey0;
    private Button abcKey, confirmKey;
    private ImageView deleteKey, closeKey;

    // 全键盘按钮
    private Button keyA, keyB, keyC, keyD, keyE, keyF, keyG, keyH, keyI, keyJ, keyK, keyL, keyM,
            keyN, keyO, keyP, keyQ, keyR, keyS, keyT, keyU, keyV, keyW, keyX, keyY, keyZ,
            fullLineKey, fullDigitKey, fullConfirmKey;
    private ImageView shiftKey, fullDeleteKey, fullExitKey;

    /**
     * True while the letter keys show capitals; only the shift key toggles it, and onTextChanged
     * reads it to decide whether to uppercase the new character.
     */
    private boolean shifted;

    // 数字键盘原始约束，进入纯数字模式前保存，用于恢复
    private ConstraintSet defaultNumberConstraints;

    /**
     * When true, the next text change is left as typed. Every path through onTextChanged sets it
     * back to false, so it covers one change only.
     */
    public boolean suppressCapitalize = false;

    public void setOnConfirmClickListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    /**
     * Optional; while it is null, both confirm keys skip the callback and still dismiss the
     * window.
     */
    private OnConfirmListener confirmListener = null;

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * popupWindow is always null here because fields start null, so setup runs once per instance.
     * bindViews must follow createPopup because it searches contentView, and bindListeners must
     * follow bindViews because it uses the keys found there.
     */
    public KeyboardPopupController(Activity activity) {
        if (popupWindow == null) {
            createPopup(activity);
            bindViews();
            bindListeners();
        }
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only one inserted character with nothing replaced is a candidate for uppercasing.
        // Pastes, replacements and deletions just clear the suppress flag; a backspace, for
        // example, arrives with before 1 and count 0.
        if (before != 0 || count != 1) {
            suppressCapitalize = false;
            return;
        }
        // Nothing to do when capitals are off, or when this change was marked to be skipped.
        if (!shifted || suppressCapitalize) {
            suppressCapitalize = false;
            return;
        }
        try {
            // The watcher is removed so that the setText below does not re-enter this method. The
            // finally block adds it back even if the rewrite throws.
            editText.removeTextChangedListener(this);
            int length = s.toString().length();
            int end = s.toString().length();
            // Worked example: with "ab" in the field, "c" typed at the end while shifted gives
            // start 2 and count 1. The prefix is "ab", the item is "c" and the suffix is empty, so
            // the new text is "abC".
            if ((start + count) <= end) {
                String itemString = s.toString().substring(start, start + count);
                String prefixString = s.toString().substring(0, start);
                String suffix = s.toString().substring(start + count, length);
                String newText = prefixString + itemString.toUpperCase() + suffix;
                editText.setText(newText);
                // setText replaces the whole content and moves the caret, so the caret is put back
                // right after the inserted character; in the example that is index 3.
                editText.setSelection(start + 1);
            }
        } catch (Exception e) {
        } finally {
            editText.addTextChangedListener(this);
        }
        // Clears the flag after a rewrite attempt, matching the early returns.
        suppressCapitalize = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Every id looked up here must exist in layout_formal_keyboard. Otherwise the field stays null
     * and the setOnClickListener calls in bindListeners throw.
     */
    private void bindViews() {

        //外层布局
        numberKeyboardLayout = contentView.findViewById(R.id.numberKeyBoard);
        fullKeyboardLayout = contentView.findViewById(R.id.fulKeyBoard);
        // 数字键盘
        numKey1 = contentView.findViewById(R.id.keyNum1);
        numKey2 = contentView.findViewById(R.id.keyNum2);
        numKey3 = contentView.findViewById(R.id.keyNum3);
        numKey4 = contentView.findViewById(R.id.keyNum4);
        numKey5 = contentView.findViewById(R.id.keyNum5);
        numKey6 = contentView.findViewById(R.id.keyNum6);
        numKey7 = contentView.findViewById(R.id.keyNum7);
        numKey8 = contentView.findViewById(R.id.keyNum8);
        numKey9 = contentView.findViewById(R.id.keyNum9);
        numKey0 = contentView.findViewById(R.id.keyNum0);
        abcKey = contentView.findViewById(R.id.keyAbc);
        deleteKey = contentView.findViewById(R.id.keyDel);
        closeKey = contentView.findViewById(R.id.keyClose);
        confirmKey = contentView.findViewById(R.id.KeyConfirm);
        // 字母
        keyA = contentView.findViewById(R.id.fullKeyA);
        keyB = contentView.findViewById(R.id.fullKeyB);
        keyC = contentView.findViewById(R.id.fullKeyC);
        keyD = contentView.findViewById(R.id.fullKeyD);
        keyE = contentView.findViewById(R.id.fullKeyE);
        keyF = contentView.findViewById(R.id.fullKeyF);
        keyG = contentView.findViewById(R.id.fullKeyG);
        keyH = contentView.findViewById(R.id.fullKeyH);
        keyI = contentView.findViewById(R.id.fullKeyI);
        keyJ = contentView.findViewById(R.id.fullKeyJ);
        keyK = contentView.findViewById(R.id.fullKeyK);
        keyL = contentView.findViewById(R.id.fullKeyL);
        keyM = contentView.findViewById(R.id.fullKeyM);
        keyN = contentView.findViewById(R.id.fullKeyN);
        keyO = contentView.findViewById(R.id.fullKeyO);
        keyP = contentView.findViewById(R.id.fullKeyP);
        keyQ = contentView.findViewById(R.id.fullKeyQ);
        keyR = contentView.findViewById(R.id.fullKeyR);
        keyS = contentView.findViewById(R.id.fullKeyS);
        keyT = contentView.findViewById(R.id.fullKeyT);
        keyU = contentView.findViewById(R.id.fullKeyU);
        keyV = contentView.findViewById(R.id.fullKeyV);
        keyW = contentView.findViewById(R.id.fullKeyW);
        keyX = contentView.findViewById(R.id.fullKeyX);
        keyY = contentView.findViewById(R.id.fullKeyY);
        keyZ = contentView.findViewById(R.id.fullKeyZ);
        // 全键盘特殊
        shiftKey = contentView.findViewById(R.id.fullKeyShift);
        fullDeleteKey = contentView.findViewById(R.id.fullKeyDel);
        fullExitKey = contentView.findViewById(R.id.fullKeyExit);
        fullConfirmKey = contentView.findViewById(R.id.fullKeyConfirm);
        fullLineKey = contentView.findViewById(R.id.fullKeyLine);
        fullDigitKey = contentView.findViewById(R.id.fullKeyDigit);

    }

    private void bindListeners() {

        // One shared VirtualKeyClickListener handles the letter, digit and line keys; what those
        // keys enter is handled there, not in this class.
        VirtualKeyClickListener listener = new VirtualKeyClickListener();
        keyA.setOnClickListener(listener);
        keyB.setOnClickListener(listener);
        keyC.setOnClickListener(listener);
        keyD.setOnClickListener(listener);
        keyE.setOnClickListener(listener);
        keyF.setOnClickListener(listener);
        keyG.setOnClickListener(listener);
        keyH.setOnClickListener(listener);
        keyI.setOnClickListener(listener);
        keyJ.setOnClickListener(listener);
        keyK.setOnClickListener(listener);
        keyL.setOnClickListener(listener);
        keyM.setOnClickListener(listener);
        keyN.setOnClickListener(listener);
        keyO.setOnClickListener(listener);
        keyP.setOnClickListener(listener);
        keyQ.setOnClickListener(listener);
        keyR.setOnClickListener(listener);
        keyS.setOnClickListener(listener);
        keyT.setOnClickListener(listener);
        keyU.setOnClickListener(listener);
        keyV.setOnClickListener(listener);
        keyW.setOnClickListener(listener);
        keyX.setOnClickListener(listener);
        keyY.setOnClickListener(listener);
        keyZ.setOnClickListener(listener);

        numKey0.setOnClickListener(listener);
        numKey1.setOnClickListener(listener);
        numKey2.setOnClickListener(listener);
        numKey3.setOnClickListener(listener);
        numKey4.setOnClickListener(listener);
        numKey5.setOnClickListener(listener);
        numKey6.setOnClickListener(listener);
        numKey7.setOnClickListener(listener);
        numKey8.setOnClickListener(listener);
        numKey9.setOnClickListener(listener);

        fullLineKey.setOnClickListener(listener);

        // Shift flips the flag and relabels all 26 letter keys to match it, so the labels show the
        // case that onTextChanged will apply.
        shiftKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shifted) {
                    shifted = false;
                    keyA.setText("a");
                    keyB.setText("b");
                    keyC.setText("c");
                    keyD.setText("d");
                    keyE.setText("e");
                    keyF.setText("f");
                    keyG.setText("g");
                    keyH.setText("h");
                    keyI.setText("i");
                    keyJ.setText("j");
                    keyK.setText("k");
                    keyL.setText("l");
                    keyM.setText("m");
                    keyN.setText("n");
                    keyO.setText("o");
                    keyP.setText("p");
                    keyQ.setText("q");
                    keyR.setText("r");
                    keyS.setText("s");
                    keyT.setText("t");
                    keyU.setText("u");
                    keyV.setText("v");
                    keyW.setText("w");
                    keyX.setText("x");
                    keyY.setText("y");
                    keyZ.setText("z");
                } else {
                    shifted = true;
                    keyA.setText("A");
                    keyB.setText("B");
                    keyC.setText("C");
                    keyD.setText("D");
                    keyE.setText("E");
                    keyF.setText("F");
                    keyG.setText("G");
                    keyH.setText("H");
                    keyI.setText("I");
                    keyJ.setText("J");
                    keyK.setText("K");
                    keyL.setText("L");
                    keyM.setText("M");
                    keyN.setText("N");
                    keyO.setText("O");
                    keyP.setText("P");
                    keyQ.setText("Q");
                    keyR.setText("R");
                    keyS.setText("S");
                    keyT.setText("T");
                    keyU.setText("U");
                    keyV.setText("V");
                    keyW.setText("W");
                    keyX.setText("X");
                    keyY.setText("Y");
                    keyZ.setText("Z");

                }
                SoundPlayer.getInstance().play("keysound/Button.wav");
                // The selected state mirrors the flag, so the key's drawable can show whether
                // capitals are on.
                shiftKey.setSelected(shifted);
            }
        });
        // Sends key code 67, Android's KEYCODE_DEL, through AppUtil. If the field still has text
        // after the event is sent, the suppress flag is raised so the following change is not
        // uppercased.
        fullDeleteKey.setOnClickListener(v -> {
            SoundPlayer.getInstance().play("keysound/Button.wav");
            AppUtil.sendKeyEvent(67);
            if (editText.getText().toString().length() != 0) {
                this.suppressCapitalize = true;
            }

        });
        // Same behaviour as the letter panel's delete key, for the numeric panel.
        deleteKey.setOnClickListener(v -> {
            SoundPlayer.getInstance().play("keysound/Button.wav");
            AppUtil.sendKeyEvent(67);
            if (editText.getText().toString().length() != 0) {
                this.suppressCapitalize = true;
            }

        });
        // Exit and close only hide the window; unlike the confirm keys, they never call the
        // confirm listener.
        fullExitKey.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        closeKey.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
        // Switching panels only toggles visibility; any constraints set by mode 2 stay in place.
        abcKey.setOnClickListener(v -> {
            numberKeyboardLayout.setVisibility(View.GONE);
            fullKeyboardLayout.setVisibility(View.VISIBLE);
        });
        fullDigitKey.setOnClickListener(v -> {
            numberKeyboardLayout.setVisibility(View.VISIBLE);
            fullKeyboardLayout.setVisibility(View.GONE);
        });
        // The listener runs before dismiss, so isShowing() is still true inside onConfirm.
        confirmKey.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            popupWindow.dismiss();
        });
        fullConfirmKey.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            popupWindow.dismiss();
        });
    }

    /**
     * 是否正在显示
     */
    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * 关闭键盘
     */
    public void dismiss() {
        // Does nothing after release() or when the window is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /*** 绑定 EditText */
    public PopupWindow attachTo(EditText editText) {
        // From here on, the watcher and the delete handlers use this EditText. The window is
        // returned unshown, so the caller decides where to display it.
        this.editText = editText;

        // 去除文字监听
        this.editText.removeTextChangedListener(this);

        // Because the previous call removes the watcher first, calling attachTo twice with the
        // same EditText still leaves only one watcher, so each character is uppercased once.
        this.editText.addTextChangedListener(this);

        return popupWindow;
    }


    /**
     * Both null checks keep a second view or window from being built. The view is inflated with no
     * parent, so the width and height passed to the PopupWindow set its size.
     */
    private void createPopup(Activity activity) {

        if (contentView == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.layout_formal_keyboard, null);
        }
        if (popupWindow == null) {
            // 创建 PopupWindow，宽度适配屏幕，高度自适应
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // 点击外部可关闭
            popupWindow.setOutsideTouchable(true);
            // 淡入淡出动画
            popupWindow.setAnimationStyle(R.style.AnimationFade);
            popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent)); // 透明背景
        }
    }


    /**
     * 释放资源
     */
    public void release() {
        // After this, popupWindow is null, so later dismiss() calls do nothing. The EditText also
        // stops being watched, so its case is no longer changed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (editText != null) editText.removeTextChangedListener(this);
        popupWindow = null;
    }


    /**
     * Re-applies the constraints saved on the first mode-2 call, if any, and shows the abc key
     * again. Modes 0 and 1 call it to undo mode 2.
     */
    private void restoreNumberKeyboard() {
        if (defaultNumberConstraints != null) {
            defaultNumberConstraints.applyTo(numberKeyboardLayout);
        }
        abcKey.setVisibility(View.VISIBLE);
    }

    /**
     * 显示不同模式的键盘
     */
    public void setKeyboardMode(int mode) {

        // Mode 0 shows the numeric panel, 1 the letter panel and 2 the numeric panel without the
        // abc key; any other value changes nothing.
        switch (mode) {
            case 1:  //全键盘
                numberKeyboardLayout.setVisibility(View.GONE);
                fullKeyboardLayout.setVisibility(View.VISIBLE);
                restoreNumberKeyboard();
                break;
            case 0:  //数字键盘
                numberKeyboardLayout.setVisibility(View.VISIBLE);
                fullKeyboardLayout.setVisibility(View.GONE);
                restoreNumberKeyboard();
                break;
            case 2:  //纯数字键盘，隐藏字母切换键
                numberKeyboardLayout.setVisibility(View.VISIBLE);
                fullKeyboardLayout.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the abc key's space in the layout.
                abcKey.setVisibility(View.INVISIBLE);
                final int space = 0;

                ConstraintSet constraintSet = new ConstraintSet();

                // The working set starts from the current layout, so a repeated mode-2 call edits
                // constraints that are already adjusted.
                constraintSet.clone(numberKeyboardLayout);
                // The defaults are captured only once and before any edit is applied.
                // restoreNumberKeyboard therefore returns to the layout as it was at the first
                // mode-2 call.
                if (defaultNumberConstraints == null) {
                    defaultNumberConstraints = new ConstraintSet();
                    defaultNumberConstraints.clone(numberKeyboardLayout);
                }

                // 调整“0”按钮
                constraintSet.connect(
                        R.id.keyNum0,
                        ConstraintSet.LEFT,
                        ConstraintSet.PARENT_ID,
                        ConstraintSet.LEFT
                );
                // Together with the previous connect, the 0 key now spans from the parent's left
                // edge to the right edge of keyNum8, with no end margin.
                constraintSet.connect(
                        R.id.keyNum0,
                        ConstraintSet.RIGHT,
                        R.id.keyNum8,
                        ConstraintSet.RIGHT,
                        space
                );
                constraintSet.setMargin(
                        R.id.keyNum0,
                        ConstraintSet.END,
                        space
                );


                // --- 调整“关闭”按钮 ---
                constraintSet.connect(
                        R.id.keyClose,
                        ConstraintSet.LEFT,
                        R.id.keyNum9,
                        ConstraintSet.LEFT,
                        space
                );
                // The close key's left edge now lines up with keyNum9's left edge, with a zero
                // start margin.
                constraintSet.setMargin(
                        R.id.keyClose,
                        ConstraintSet.START,
                        space
                );


                // 应用新的约束
                constraintSet.applyTo(numberKeyboardLayout);

                break;
            default:
                break;
        }


    }


}
