// Stand-in for the StepperIndicator view library (com.badoualy.stepperindicator, not served; the
// code names it in its own package): a row of step circles joined by lines. Steps before the
// current one are filled, the current one is ringed, later ones are grey; currentStep equal to the
// step count marks every step done.
package com.bralavo.progati.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StepperIndicator extends View {
    private static final int STEP_COUNT = 3;
    private static final int DONE_COLOR = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int TODO_COLOR = Color.rgb(0xBD, 0xBD, 0xBD);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentStep;

    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = Math.max(0, Math.min(STEP_COUNT, currentStep));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float gap = (getWidth() - 2 * radius) / (STEP_COUNT - 1);
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 3);
        for (int step = 0; step < STEP_COUNT; step++) {
            float x = radius + step * gap;
            if (step < STEP_COUNT - 1) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(step < currentStep ? DONE_COLOR : TODO_COLOR);
                canvas.drawLine(x + radius, y, x + gap - radius, y, paint);
            }
            paint.setColor(step <= currentStep ? DONE_COLOR : TODO_COLOR);
            paint.setStyle(step != currentStep ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, y, step == currentStep ? radius - paint.getStrokeWidth() / 2 : radius, paint);
        }
    }
}
