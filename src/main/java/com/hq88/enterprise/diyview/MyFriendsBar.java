/*
 * Draws 27 labels in equal cells from top to bottom and maps each touch's y to a cell index. The
 * chosen index is drawn highlighted. The listener and the TextView update only when the index
 * changes. Lifting or cancelling the touch clears the choice and hides the TextView.
 */
package com.hq88.enterprise.diyview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A–Z letter bar beside the friend list: touching a letter reports it to the listener and
 * shows it in the given TextView until the finger lifts.
 */
public class MyFriendsBar extends View {
	/**
	 * The order is the drawing order from top to bottom, with "#" in the last cell.
	 */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/**
	 * -1 means no letter is touched.
	 */
	private int chosen = -1;

	public MyFriendsBar(Context context) {
		this(context, null);
	}

	public MyFriendsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/** The view that shows the touched letter large. */
	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each cell is the view height divided by 27; for example, 540 px gives 20 px cells.
		float cell = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == chosen ? Color.BLUE : Color.GRAY);
			// ascent is negative, so subtracting the mean of ascent and descent lowers the
			// baseline by half the glyph height, centring the letter in its cell.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Example: height 540, y 100 gives 100/540*27 = 5, which is "F". A y below the bottom
		// gives 27 or more and is ignored below.
		int i = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			chosen = -1;
			if (textView != null) textView.setVisibility(INVISIBLE);
		} else if (i != chosen && i >= 0 && i < LETTERS.length) {
			chosen = i;
			if (listener != null) listener.onTouchingLetterChanged(LETTERS[i]);
			if (textView != null) {
				textView.setText(LETTERS[i]);
				textView.setVisibility(VISIBLE);
			}
		}
		invalidate();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
