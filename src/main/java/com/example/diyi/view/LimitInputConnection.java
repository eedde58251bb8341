/*
 * Filters text an input method commits to a wrapped connection, choosing a character rule by the
 * mode flag given at construction. commitText passes the text on only if it fully matches the
 * mode's pattern; otherwise it returns false and the text is dropped. Mode 0, and any value
 * outside 1 to 7, pass everything through. Key events and selection changes are forwarded
 * unchanged.
 */
package com.example.diyi.view;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

class LimitInputConnection extends InputConnectionWrapper implements InputConnection {

    private int mode=0;

    public LimitInputConnection(int flag, InputConnection target, boolean mutable) {
        super(target, mutable);
        this.mode=flag;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        if(mode==0){
            return super.commitText(text, newCursorPosition);
        }

        else if(mode==1 && !text.toString().matches("[a-zA-Z0-9\u4E00-\u9FA5- ]+")){
            return false;
        }
        else if(mode==2 && !text.toString().matches("[a-zA-Z\u4E00-\u9FA5\u00b7]+")){
            return false;
        }
        else if(mode==3 && !text.toString().matches("[0-9xX]+")){
            return false;
        }
        else if(mode==4 && !text.toString().matches("[a-zA-Z0-9]+")){
            return false;
        }
        else if(mode==5 && !text.toString().matches("[0-9]")){
            return false;
        }
        else if(mode==6 && !text.toString().matches("[a-zA-Z]")){
            return false;
        }else if(mode==7 && !text.toString().matches("[0-9-]")){
            return false;
        }
        return super.commitText(text, newCursorPosition);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        return super.sendKeyEvent(event);
    }

    @Override
    public boolean setSelection(int start, int end) {
        return super.setSelection(start, end);
    }

}
