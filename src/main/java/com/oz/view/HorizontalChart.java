package com.oz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A horizontal bar filled from the left by each value, in percent, one after the other.
 */
public class HorizontalChart extends View {
    /**
     * Colors repeat by index, so a fourth value reuses the first color.
     */
    private static final int[] COLORS = {0xFF2E7BF6, 0xFF36C48E, 0xFFF5A623};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<Float> values = new ArrayList<>();

    public HorizontalChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list is kept by reference, so later changes to it show only after the next invalidate.
     */
    public void setValues(ArrayList<Float> values) {
        this.values = values;
        invalidate();
    }

    public ArrayList<Float> getValues() {
        return values;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        float left = 0;
        for (int i = 0; i < values.size(); i++) {
            // Each value is a share of the full width, not of what remains. With width 300 and
            // values 20 and 50, bars span 0 to 60 and 60 to 210, and 210 to 300 stays gray.
            float width = getWidth() * values.get(i) / 100f;
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawRect(left, 0, left + width, getHeight(), paint);
            left += width;
        }
    }
}
