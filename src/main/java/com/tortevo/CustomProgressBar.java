/*
 * A ProgressBar whose onDraw paints in green a line along the top edge, a line down the left edge
 * and a filled wedge from 40 to 80 degrees inside the oval of the view's bounds. The angles are
 * constants and do not depend on progress.
 */
package com.tortevo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ProgressBar;

public class CustomProgressBar extends ProgressBar {

    Paint p = new Paint(); 
    int progress;

    public CustomProgressBar(Context context) { 
        super(context); 
        p.setColor(Color.GREEN);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.drawLine(0, 0, this.getWidth(), 0, p);
        canvas.drawLine(0, 0, 0, this.getHeight(), p);

        canvas.drawArc(new RectF(
                0,
                0,
                this.getWidth(),
                this.getHeight()                    
                ), 40, 40, true, p);
    }

    /**
     * Each setter override calls this after the superclass update; it copies getProgress() into
     * progress and invalidates the view so onDraw runs again.
     */
    protected void onValueChanged() {
        this.progress = this.getProgress();
        invalidate();
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        onValueChanged();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        onValueChanged();
    }

    @Override
    public synchronized void setSecondaryProgress(int secondaryProgress) {
        super.setSecondaryProgress(secondaryProgress);
        onValueChanged();
    }
}
