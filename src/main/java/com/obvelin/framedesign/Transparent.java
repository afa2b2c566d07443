/*
 * Adds nothing to LinearLayout; its one constructor takes the Context and AttributeSet that layout
 * inflation supplies.
 */
package com.obvelin.framedesign;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The frame screen's category panel. Its see-through look comes from the layout's background.
 */
public class Transparent extends LinearLayout {

    public Transparent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
