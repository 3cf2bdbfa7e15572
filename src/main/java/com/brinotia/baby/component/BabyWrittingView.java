/*
 * A tracing pad view that draws a red grid with dashed middle lines and a light gray model
 * character, and lets a finger paint black strokes over them. Strokes go into an off-screen ARGB
 * bitmap through a canvas that exists only after the first non-zero sizing, and onDraw lays that
 * bitmap over the grid and model each frame. setOriginal, reset and clear wipe that bitmap and set
 * the changed flag back to false, while each down, move or up touch sets it to true. getBitmap
 * hands out the live bitmap, which is null before the first layout.
 */
package com.brinotia.baby.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brinotia.baby.data.Constant;

/**
 * Tracing pad: a writing grid with the character to trace, drawn faintly, that the child draws
 * over with a finger. The strokes live in a bitmap (getBitmap) that can be saved and given back
 * later through setOriginal.
 */
public class BabyWrittingView extends View {
    /**
     * Holds the strokes; replaced on each resize, so a getBitmap result taken earlier keeps
     * pointing at the old bitmap.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private Bitmap original;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String word;
    private float lastX, lastY;
    private boolean changed = false;

    public BabyWrittingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(24);
        gridPaint.setColor(Color.RED);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(2);
        wordPaint.setColor(Color.LTGRAY);
        wordPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The character to trace. */
    public void setWord(String word) {
        this.word = word;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap throws on a zero width or height, so a collapsed view keeps its old
        // bitmap and canvas.
        if (w <= 0 || h <= 0) return;
        Bitmap old = bitmap;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        if (null != old) {
            // Old strokes are stretched into the new size, so a pad grown from 300 to 600 pixels
            // wide doubles them; the saved original is not drawn again here.
            canvas.drawBitmap(old, null, new Rect(0, 0, w, h), null);
        } else {
            // First sizing: a drawing given to setOriginal before layout is painted now.
            drawOriginal();
        }
    }

    /** Shows a drawing saved before (null: nothing saved); it does not count as a change. */
    public void setOriginal(Bitmap original) {
        this.original = original;
        if (null != canvas) {
            // CLEAR makes every pixel transparent, so after drawOriginal the bitmap holds only the
            // saved drawing.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            drawOriginal();
        }
        changed = false;
        invalidate();
    }

    private void drawOriginal() {
        if (null != original && null != canvas) {
            canvas.drawBitmap(original, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        }
    }

    /** Empties the pad for the next character. */
    public void reset() {
        original = null;
        clear();
    }

    /** Wipes the strokes. */
    public void clear() {
        path.reset();
        if (null != canvas) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        changed = false;
        invalidate();
    }

    /** Whether strokes were drawn since the pad was last loaded, reset or cleared. */
    public boolean hasChange() {
        return changed;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null == canvas) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                canvas.drawPoint(x, y, paint);
                break;
            case MotionEvent.ACTION_MOVE:
                // The last point is the control point and the midpoint the end, which smooths the
                // line: from (10,10) to (30,20) the curve ends at (20,15).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                // The whole stroke so far is stroked again onto the bitmap, over what it already
                // painted.
                canvas.drawPath(path, paint);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                canvas.drawPath(path, paint);
                // Cleared so the next touch begins a new stroke.
                path.reset();
                break;
            default:
                // Other actions are consumed but leave the last point and the changed flag alone.
                return true;
        }
        lastX = x;
        lastY = y;
        changed = true;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        int w = getWidth(), h = getHeight();
        // 田字格: frame, middle lines (dashed) to write in
        c.drawRect(1, 1, w - 1, h - 1, gridPaint);
        // A copy carries the dash effect, so gridPaint keeps drawing the frame solid; dashes are
        // 12 on, 8 off.
        Paint dash = new Paint(gridPaint);
        dash.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
        c.drawLine(w / 2f, 0, w / 2f, h, dash);
        c.drawLine(0, h / 2f, w, h / 2f, dash);
        if (null != word) {
            wordPaint.setTypeface(Constant.TF_KAITI);
            wordPaint.setTextSize(h * 0.8f);
            // Baseline that centers the glyph: with h 400, ascent -300 and descent 80 it is
            // (400+300-80)/2 = 310, so the glyph spans 10 to 390.
            c.drawText(word, w / 2f, (h - wordPaint.ascent() - wordPaint.descent()) / 2f, wordPaint);
        }
        // Drawn last so the strokes cover the grid and the model character.
        if (null != bitmap) c.drawBitmap(bitmap, 0, 0, null);
    }
}
