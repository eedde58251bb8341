/*
 * Wraps a Dialog with two labelled text inputs, a confirm button and a cancel button. build()
 * inflates the layout and creates every view, so it must run before any setter, getter or show2.
 * The confirm button refuses to proceed while either input is blank and shows a toast instead.
 * Otherwise both buttons hide the soft keyboard, run the caller's listener and then dismiss, so
 * the listener can still read getInputOne and getInputTwo.
 */
package com.example.diyi.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.diyi.R;
import com.example.diyi.util.KeyboardUtil;

/**
 * 双输入框对话框
 */
public class InputDialogBuilder
{
    private Context     context;
    private Dialog      dialog;
    private LinearLayout contentLayout;
    private Button      positiveButton;
    private Button      negativeButton;
    private Display     display;
    private EditText    inputOne;
    private EditText    inputTwo;

    public InputDialogBuilder(Context context)
    {
        this.context = context;
        // The display is captured here and used only by build to size the panel.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public InputDialogBuilder build()
    {
        View view = LayoutInflater.from(context).inflate(R.layout.backend_system_install_input_dialog, null);
        // 获取自定义Dialog布局中的控件
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        TextView title = (TextView) view.findViewById(R.id.txt_title);
        TextView inputTextOne = (TextView) view.findViewById(R.id.tv_one);
        TextView inputTextTwo = (TextView) view.findViewById(R.id.tv_two);
        inputOne = (EditText) view.findViewById(R.id.edit_one);
        inputTwo = (EditText) view.findViewById(R.id.edit_two);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Taps outside the panel do not close it; only the buttons do.
        dialog.setCanceledOnTouchOutside(false);
        // The panel is 65% of the display width, truncated to int: a 1080 px wide display gives
        // 702 px. The height follows the content.
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.65), LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public String getInputTwo()
    {
        return inputTwo.getText().toString();
    }

    public String getInputOne()
    {
        return inputOne.getText().toString();
    }

    /**
     * Requires build() to have run, since the dialog is created there.
     */
    public void show2()
    {
        dialog.show();
    }

    public InputDialogBuilder setPositiveButton(String text, final View.OnClickListener listener)
    {
        // Passing "" keeps the default confirm text; any other text is used as given.
        if ("".equals(text))
        {
            positiveButton.setText(context.getString(R.string.confirm));
        }
        else
        {
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Inputs are trimmed first, so "  " counts as empty and the dialog stays open.
                if (inputOne.getText().toString().trim().equals("") || inputTwo.getText().toString().trim().equals(""))
                {
                    Toast.makeText(context, "输入框不能为空", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // 关闭键盘
                    if (inputOne.isFocused())
                    {
                        // The keyboard is hidden through the focused input; if inputOne lacks
                        // focus, inputTwo is used even when neither has it.
                        KeyboardUtil.hideKeyboard(context, inputOne);
                    }
                    else
                    {
                        KeyboardUtil.hideKeyboard(context, inputTwo);
                    }
                    // The listener runs before dismiss; if it throws, the dialog stays open.
                    listener.onClick(v);
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    public void setInputTwo(String text)
    {
        inputTwo.setText(text);
    }

    public InputDialogBuilder setNegativeButton(String text, final View.OnClickListener listener)
    {
        if ("".equals(text))
        {
            // Passing "" keeps the default cancel text.
            negativeButton.setText(context.getString(R.string.cancel));
        }
        else
        {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 关闭键盘
                if (inputOne.isFocused())
                {
                    KeyboardUtil.hideKeyboard(context, inputOne);
                }
                else
                {
                    KeyboardUtil.hideKeyboard(context, inputTwo);
                }
                // Cancel skips the blank-input check and always closes after the listener.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void setInputOne(String text)
    {
        inputOne.setText(text);
    }
}
