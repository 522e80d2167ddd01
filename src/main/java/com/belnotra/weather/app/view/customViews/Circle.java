/*
 * Draws a white ring 8 pixels wide whose arc starts at the top (-90 degrees) and sweeps clockwise
 * by angle. setAngle only stores the value, so the caller must invalidate the view to see it, as
 * CircleAngleAnimation does.
 */
package com.belnotra.weather.app.view.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn clockwise from the top up to the current angle (0 to 360 degrees).
 */
public class Circle extends View {
    private static final float STROKE = 8f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float angle;

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by the stroke width because the stroke is centred on the oval's edge;
        // without the inset, the outer half of the stroke would be clipped by the view's bounds.
        rect.set(STROKE, STROKE, getWidth() - STROKE, getHeight() - STROKE);
        canvas.drawArc(rect, -90, angle, false, paint);
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
