/*
 * Every setter stores a value and calls invalidate, and onDraw reads those fields to paint a
 * filled circle over the view's full bounds. Idle and finished paint a plain circle. Indeterminate
 * and determinate paint a grey circle with a wedge starting at the top. The state lives only in
 * the view, so a reused view shows whatever was last set on it.
 */
package sollebex.nikunj.nikssmanager2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round download button: idle (1), indeterminate (2), determinate (3) and finished (4), each
 * drawn in its own colour, the determinate one as the share of current to max progress.
 */
public class DownloadButtonProgress extends View {
    public static final int STATE_IDLE = 1;
    public static final int STATE_INDETERMINATE = 2;
    public static final int STATE_DETERMINATE = 3;
    public static final int STATE_FINISHED = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int currState = STATE_IDLE;
    /**
     * Defaults to 100, so progress can be given as a percentage without setting it.
     */
    private int maxProgress = 100;
    private int currentProgress;

    public DownloadButtonProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrState() {
        return currState;
    }

    /**
     * Private, so currState only ever holds one of the four constants, through the named setters.
     */
    private void setState(int state) {
        currState = state;
        invalidate();
    }

    public void setIdle() {
        setState(STATE_IDLE);
    }

    public void setIndeterminate() {
        setState(STATE_INDETERMINATE);
    }

    public void setDeterminate() {
        setState(STATE_DETERMINATE);
    }

    public void setFinish() {
        setState(STATE_FINISHED);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        paint.setStyle(Paint.Style.FILL);
        if (currState == STATE_IDLE) {
            paint.setColor(Color.rgb(33, 150, 243));
            canvas.drawOval(bounds, paint);
        } else if (currState == STATE_FINISHED) {
            paint.setColor(Color.rgb(56, 142, 60));
            canvas.drawOval(bounds, paint);
        } else {
            paint.setColor(Color.LTGRAY);
            canvas.drawOval(bounds, paint);
            paint.setColor(currState == STATE_INDETERMINATE ? Color.rgb(255, 152, 0) : Color.rgb(56, 142, 60));
            // Determinate sweeps 360 × current / max degrees, with max raised to at least 1 to
            // avoid division by zero: 30 of 120 gives 90 degrees. Indeterminate always draws a
            // fixed 90-degree wedge.
            float sweep = currState == STATE_INDETERMINATE ? 90 : 360f * currentProgress / Math.max(maxProgress, 1);
            // -90 starts the wedge at the top, since 0 degrees points right and angles grow
            // clockwise.
            canvas.drawArc(bounds, -90, sweep, true, paint);
        }
    }
}
