/*
 * Right-aligns the error text of a TextInputLayout. Each time errors are enabled, it reads the
 * parent's "mErrorView" field by reflection and gives that view end gravity and full width.
 */
package com.mobile.bestcreditindia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;

public class CustomTextInputLayout extends TextInputLayout {
    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setErrorEnabled(boolean enabled) {
        // The superclass is called first so that the error view exists before it is looked up.
        super.setErrorEnabled(enabled);
        if (enabled) {
            try {
                Field errorViewField = TextInputLayout.class.getDeclaredField("mErrorView");
                errorViewField.setAccessible(true);
                TextView errorView = (TextView) errorViewField.get(this);
                if (errorView != null) {
                    errorView.setGravity(Gravity.RIGHT);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.END;
                    errorView.setLayoutParams(layoutParams);
                }
            } catch (Exception e) {
                // If the field lookup or cast fails, the exception is only printed and the error
                // view keeps its default layout.
                e.printStackTrace();
            }
        }
    }
}
