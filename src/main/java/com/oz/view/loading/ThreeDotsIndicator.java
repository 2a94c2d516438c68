/*
 * Draws three dots in a row and animates each one's size and alpha. createAnimators builds a scale
 * and an alpha animator per dot that write into the scales and alphas arrays and request a redraw,
 * and draw reads those arrays on each pass. The middle dot starts at once and the outer two 350 ms
 * later, half of the 700 ms cycle, so they pulse opposite it.
 */
package com.oz.view.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class ThreeDotsIndicator extends Indicator {
    private float[]  scales = {1.0f,1.0f,1.0f};
    int[] alphas = new int[]{255,255,255};
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Fits three diameters and two 4-pixel gaps: for a width of 88, radius is 10, cx is 44 -
        // 20 - 4 = 20, and the centers fall at 20, 44 and 68, the middle at half the width.
        float radius = (getWidth() - 8.0f) / 8.0f;
        float cx = (float) (getWidth() / 2) - (radius * 2.0f) - 4.0f;
        float cy = (float) (getHeight() / 2);
        for (int i = 0; i < 3; i++) {
            // save and restore keep each dot's translate and scale from carrying over to the next.
            canvas.save();
            canvas.translate((radius * 2.0f) * i + cx + (4 * i), cy);
            canvas.scale(scales[i], scales[i]);
            // The shared paint is left at the third dot's alpha afterwards.
            paint.setAlpha(alphas[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        int[] delays = new int[]{350, 0, 350};
        for (int i = 0; i < 3; i++) {
            final int index = i;

            // Each cycle shrinks to 75% and back; a repeat count of -1 is ValueAnimator.INFINITE.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1.0f, 0.75f, 1.0f);
            scaleAnim.setDuration(700);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });

            // Alpha dips from 255 to 51 and back in step with the scale.
            ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 51, 255);
            alphaAnim.setDuration(700);
            alphaAnim.setRepeatCount(-1);
            alphaAnim.setStartDelay(delays[i]);
            addUpdateListener(alphaAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });

            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }
        return animators;
    }
}
