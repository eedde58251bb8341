/*
 * Restricts what can be typed into an EditText by an integer limit type. setLimitType stores the
 * type and installs a filter that discards any insertion not matching that type's pattern. The
 * type is also handed to a LimitInputConnection whenever the keyboard opens a connection.
 */
package com.example.diyi.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class InLimitEditText extends EditText
{

	private int limitType = 0;

	
	/**
	 * The int is copied when the connection is made, so a later setLimitType reaches only
	 * connections created afterwards.
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		return new LimitInputConnection(limitType,super.onCreateInputConnection(outAttrs),false);
	}

	public InLimitEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InLimitEditText(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public InLimitEditText(Context context)
	{
		this(context, null);
	}
	
	public void setLimitType(int type){
		limitType = type;
		InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            	// Types 1 to 4 end in '+', so a multi-character paste passes only if every
            	// character fits; returning "" drops it entirely.
            	if(limitType == 1 && !source.toString().matches("[a-zA-Z0-9\u4e00-\u9fa5- ]+")){
            		return "";
            	}
            	if(limitType == 2 && !source.toString().matches("[a-zA-Z\u4e00-\u9fa5·]+")){
            		return "";
            	}
            	if(limitType == 3 && !source.toString().matches("[0-9xX]+")){
            		return "";
            	}
            	if(limitType == 4 && !source.toString().matches("[a-zA-Z0-9]+")){
            		return "";
            	}
            	// Types 5 to 7 lack '+', so only single-character insertions can pass.
            	if(limitType == 5 && !source.toString().matches("[0-9]")){
            		return "";
            	}
            	if(limitType == 6 && !source.toString().matches("[a-zA-Z]")){
            		return "";
            	}
            	if(limitType == 7 && !source.toString().matches("[0-9-]")){
            		return "";
            	}
                // null keeps the insertion unchanged; types outside 1 to 7 always reach here.
                return null;
            }
        };
        // setFilters replaces any filters installed earlier with this single one.
        setFilters(filters);
	}
}
