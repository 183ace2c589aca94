// Stands in for ScratchView of the scratch card library (com.anupkumarpanwar.scratchview, not served by any registry):
// a cover over what lies beneath it in the layout, which the user scratches away by touch. The cover is the view's
// android:background (silver without one). The scratched share is kept on a grid of brush-sized cells.
package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScratchView extends View {

    public interface IRevealListener {
        void onRevealed(ScratchView scratchView);

        // percent runs from 0 to 1
        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }

    // Share of the cover scratched off at which the card counts as revealed.
    private static final float REVEALED_AT = 0.7f;

    private final Paint erase = new Paint();
    private final float cellSize;
    private final Drawable cover;
    private Bitmap overlay;
    private Canvas overlayCanvas;
    private int columns, rows, scratchedCount;
    private boolean[] scratched;
    private float lastX, lastY;
    private boolean revealed;
    private IRevealListener revealListener;

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float brush = 24 * getResources().getDisplayMetrics().density;
        cellSize = brush / 2;
        erase.setAntiAlias(true);
        erase.setStyle(Paint.Style.STROKE);
        erase.setStrokeCap(Paint.Cap.ROUND);
        erase.setStrokeWidth(brush);
        erase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        cover = getBackground();
        setBackground(null);
    }

    public void setRevealListener(IRevealListener listener) {
        revealListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) {
            return;
        }
        overlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(overlay);
        if (cover != null) {
            cover.setBounds(0, 0, w, h);
            cover.draw(overlayCanvas);
        } else {
            overlayCanvas.drawColor(0xFFC0C0C0);
        }
        columns = (int) Math.ceil(w / cellSize);
        rows = (int) Math.ceil(h / cellSize);
        scratched = new boolean[columns * rows];
        scratchedCount = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (overlay != null) {
            canvas.drawBitmap(overlay, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                // a touch scratches where it lands
            case MotionEvent.ACTION_MOVE:
                scratch(lastX, lastY, x, y);
                lastX = x;
                lastY = y;
                break;
        }
        return true;
    }

    private void scratch(float x0, float y0, float x1, float y1) {
        if (overlay == null) {
            return;
        }
        overlayCanvas.drawLine(x0, y0, x1, y1, erase);
        invalidate();
        // mark every cell whose centre the brush (radius cellSize) passes over
        int before = scratchedCount;
        int steps = (int) (Math.hypot(x1 - x0, y1 - y0) / cellSize) + 1;
        for (int s = 0; s <= steps; s++) {
            float px = x0 + (x1 - x0) * s / steps, py = y0 + (y1 - y0) * s / steps;
            for (int row = Math.max(0, (int) ((py - cellSize) / cellSize)); row < rows && row * cellSize <= py + cellSize; row++) {
                for (int col = Math.max(0, (int) ((px - cellSize) / cellSize)); col < columns && col * cellSize <= px + cellSize; col++) {
                    int cell = row * columns + col;
                    if (!scratched[cell] && Math.hypot((col + 0.5f) * cellSize - px, (row + 0.5f) * cellSize - py) <= cellSize) {
                        scratched[cell] = true;
                        scratchedCount++;
                    }
                }
            }
        }
        if (scratchedCount == before) {
            return;
        }
        float percent = scratchedCount / (float) scratched.length;
        if (revealListener != null) {
            revealListener.onRevealPercentChangedListener(this, percent);
        }
        if (!revealed && percent >= REVEALED_AT) {
            revealed = true;
            if (revealListener != null) {
                revealListener.onRevealed(this);
            }
        }
    }
}
