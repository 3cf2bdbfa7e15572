package cn.quavotia.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brinotia.baby.data.Constant;
import cn.quavotia.db.WordDB;
import cn.quavotia.listener.CallbackListener;
import cn.quavotia.model.data.MasterWord;
import cn.quavotia.utils.StringUtils;

/**
 * A character in a writing grid whose strokes are stepped through one by one: each step tells
 * the stroke listener the stroke's name (from the bundled dictionary) and its index, and inks the
 * part of the character written so far. Unless writing is disabled, a finger writes over it.
 */
public class HandWritingView extends View {

	/**
	 * Milliseconds between one stroke and the next.
	 */
	private static final int STROKE_DELAY = 1000;

	private String text;
	/**
	 * Empty until setText finds strokes, so a character the dictionary lacks never starts
	 * stepping.
	 */
	private String[] strokes = new String[0];
	/** Strokes inked so far; all of them when no animation runs. */
	private int shown = 0;
	private boolean disableWrite = false;
	private CallbackListener<String> strokeListener;

	private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path ink = new Path();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Kept as one instance so removeCallbacks in stopStroke finds the posted one.
	 */
	private final Runnable nextStroke = this::nextStroke;

	public HandWritingView(Context context) {
		this(context, null);
	}

	public HandWritingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gridPaint.setColor(0xFFE0A090);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(2);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(Constant.TF_KAITI);
		inkPaint.setColor(0xFF1565C0);
		inkPaint.setStyle(Paint.Style.STROKE);
		inkPaint.setStrokeWidth(18);
		inkPaint.setStrokeCap(Paint.Cap.ROUND);
		inkPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setDisableWrite(boolean disableWrite) {
		this.disableWrite = disableWrite;
	}

	public void setStrokeListener(CallbackListener<String> strokeListener) {
		this.strokeListener = strokeListener;
	}

	/**
	 * Shows the character and starts stepping through its strokes. Throws when the dictionary
	 * has no strokes for it; the character is shown all the same.
	 */
	public void setText(String text) {
		// Stops the old character's steps before its fields are replaced.
		stopStroke();
		this.text = text;
		this.strokes = new String[0];
		this.shown = 0;
		// Invalidated before the lookup, so the new character is drawn even when the lookup
		// throws.
		invalidate();
		MasterWord word = WordDB.findOneWordByWord(getContext(), text);
		if (null == word || StringUtils.isEmpty(word.getStrokes())) {
			throw new IllegalArgumentException("no strokes for " + text);
		}
		// Stroke names are comma-separated, so "a,b,c" gives three steps.
		this.strokes = word.getStrokes().split(",");
		showStroke();
	}

	/**
	 * (Re)starts the strokes from the first one and clears what was written.
	 */
	public void showStroke() {
		stopStroke();
		// Restarting also wipes what the finger wrote.
		ink.reset();
		shown = 0;
		invalidate();
		if (strokes.length > 0) {
			// Posted rather than called directly, so the first stroke is announced after the
			// current call returns.
			handler.post(nextStroke);
		}
	}

	private void nextStroke() {
		// All strokes are already shown, so there is nothing left to step.
		if (shown >= strokes.length) {
			return;
		}
		shown++;
		invalidate();
		// only the view on screen speaks (a pager also builds the cards beside it)
		if (null != strokeListener && getGlobalVisibleRect(new Rect())) {
			// The index is 0-based: the first stroke is reported as 0.
			strokeListener.select(strokes[shown - 1], shown - 1);
		}
		// No step is queued after the last stroke.
		if (shown < strokes.length) {
			handler.postDelayed(nextStroke, STROKE_DELAY);
		}
	}

	public void stopStroke() {
		handler.removeCallbacks(nextStroke);
		// Stopping jumps to the whole character inked, not back to none.
		shown = strokes.length;
		invalidate();
	}

	public void destroy() {
		stopStroke();
		// Dropping the listener stops any further stroke callbacks to a closed screen.
		strokeListener = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Keeps the view square: the smaller side, or the larger one when a side measures 0 (e.g.
		// 300×0 gives 300×300).
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		if (size <= 0) {
			size = Math.max(getMeasuredWidth(), getMeasuredHeight());
		}
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		// 田字格
		canvas.drawRect(1, 1, size - 1, size - 1, gridPaint);
		canvas.drawLine(size / 2, 0, size / 2, size, gridPaint);
		canvas.drawLine(0, size / 2, size, size / 2, gridPaint);
		if (!StringUtils.isEmpty(text)) {
			textPaint.setTextSize(size * 0.8f);
			// Centres the glyph vertically. Ascent is negative, e.g. size 200 with ascent -150 and
			// descent 40 gives y = 100 + 55 = 155.
			float y = size / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
			// The whole character is drawn in grey first; the written part goes over it in black.
			textPaint.setColor(0xFFDDDDDD);
			canvas.drawText(text, size / 2, y, textPaint);
			if (strokes.length > 0 && shown > 0) {
				// the written part grows with each stroke
				canvas.save();
				// The clip height grows by one share per stroke: with 4 strokes, 2 shown and a 200
				// px grid, the top 100 px turn black.
				canvas.clipRect(0, 0, size, size * shown / strokes.length);
				textPaint.setColor(Color.BLACK);
				canvas.drawText(text, size / 2, y, textPaint);
				canvas.restore();
			}
		}
		canvas.drawPath(ink, inkPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (disableWrite) {
			// With writing disabled, touches go to the default View handling.
			return super.onTouchEvent(event);
		}
		// Actions other than DOWN and MOVE add nothing to the path.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each touch starts a new subpath, so earlier writing stays.
			ink.moveTo(event.getX(), event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			ink.lineTo(event.getX(), event.getY());
		}
		invalidate();
		// Consuming DOWN is what makes the following MOVE events arrive here.
		return true;
	}
}
