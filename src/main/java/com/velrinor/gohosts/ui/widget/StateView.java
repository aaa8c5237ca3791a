/*
 * Draws a round dot whose fill follows an integer state, building a new oval background each time
 * the state is set.
 */
package com.velrinor.gohosts.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dot that shows a stage's state: 0 waiting (grey), 1 running (blue), 2 done (green), 3 failed
 * (red).
 */
public class StateView extends View {

    /**
     * Indexed directly by state, so entry order must match the state numbers.
     */
    private static final int[] COLORS = {0xFFBDBDBD, 0xFF2196F3, 0xFF4CAF50, 0xFFF44336};

    private int state;

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(0);
    }

    public void setState(int state) {
        this.state = state;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        // A state outside 0 to 3 throws ArrayIndexOutOfBoundsException here, after the field has
        // already changed.
        dot.setColor(COLORS[state]);
        setBackground(dot);
    }

    public int getState() {
        return state;
    }
}
