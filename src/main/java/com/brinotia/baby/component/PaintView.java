/*
 * A fixed-size square view that shows a character in light gray as a model and draws the finger's
 * path over it in black. Touches add to one Path that is kept until showText replaces the
 * character and resets it, so all strokes for a character are repainted on every draw.
 */
package com.brinotia.baby.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.brinotia.baby.data.Constant;

/**
 * Square handwriting pad: shows a character as a light model to trace and draws the child's
 * strokes over it. showText starts a new character and clears the strokes.
 */
public class PaintView extends View {
	private int size;
	private String text = "";
	private Path path = new Path();
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PaintView(Context context, int size) {
		super(context);
		this.size = size;
		textPaint.setColor(Color.LTGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(size * 0.8f);
		if (Constant.FONT_KAITI != null) {
			textPaint.setTypeface(Constant.FONT_KAITI);
		}
		linePaint.setColor(Color.BLACK);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		// Stroke width scales with the pad but never drops below 4: size 300 gives 10, size 90
		// gives 4.
		linePaint.setStrokeWidth(Math.max(4, size / 30f));
	}

	public void showText(String text) {
		// Null becomes an empty string so onDraw never passes null to drawText.
		this.text = text == null ? "" : text;
		path.reset();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always asks for size by size.
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// The baseline is shifted by half of ascent plus descent so the glyph sits centered
		// vertically on the square.
		canvas.drawText(text, size / 2f, size / 2f - (fm.ascent + fm.descent) / 2, textPaint);
		canvas.drawPath(path, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each touch starts a new subpath in the same path, so earlier strokes stay until
			// showText.
			path.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			path.lineTo(event.getX(), event.getY());
			break;
		default:
			// Any other action, such as a cancel, is not consumed.
			return false;
		}
		invalidate();
		return true;
	}
}
