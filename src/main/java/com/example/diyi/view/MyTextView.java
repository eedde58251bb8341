/*
 * A TextView that always reports itself focused and can color every occurrence of a substring. The
 * color method first collects match offsets, then wraps each in a span and sets the result as the
 * text.
 */
package com.example.diyi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 始终视为已获得焦点，使跑马灯效果持续滚动
 */
@SuppressLint("AppCompatCustomView")
public class MyTextView extends TextView {

	
	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyTextView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public MyTextView(Context paramContext) {
		super(paramContext);
	}

	public boolean isFocused() {
		return true;
	}
	
	/**
     * 把textview中特定的文字改变颜色
     *
     * @param strTarget    全部文字
     * @param strNeedColor 需要改变颜色的文字
     * @param colorId      颜色
     */
    public void setSpecifiedTextsColor(String strTarget, String strNeedColor,
			int colorId) {

		List<Integer> index = new ArrayList<>();
		int start = 0;
		int targetLength = strNeedColor.length();
		String strNow = strTarget;
		while (true) {
			start = strNow.indexOf(strNeedColor);
			if (start != -1) {
				// indexOf runs on the remainder after the previous match, so that match's end is
				// added back: in "abcab" with "ab", the second match is at 1 in "cab" and is
				// stored as 1 + 0 + 2 = 3.
				start += index.size() > 0 ? (index.get(index.size() - 1) + targetLength) : 0;
				index.add(start);
				// Searching on from the end of each match finds non-overlapping occurrences only,
				// so "aa" in "aaa" is colored once.
				strNow = strTarget.substring(index.get(index.size() - 1) + targetLength);
			}
			if (start == -1) {
				break;
			}
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(strTarget);
		for (Integer sub : index) {
			ForegroundColorSpan redSpan = new ForegroundColorSpan(colorId);
			// colorId goes straight to ForegroundColorSpan, so it must be an ARGB color value.
			builder.setSpan(redSpan, sub, sub + targetLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		this.setText(builder);
	}

}
