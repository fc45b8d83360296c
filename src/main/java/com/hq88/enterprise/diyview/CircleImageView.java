/*
 * Replaces normal ImageView drawing with a single circle filled from the image through a bitmap
 * shader. The shader is rebuilt only when the drawable changes. Each draw recomputes a centre-crop
 * matrix so the bitmap covers the area inside the padding.
 */
package com.hq88.enterprise.diyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image center-cropped into a circle (head portraits).
 */
public class CircleImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();
	private Drawable shaded; // the drawable the paint's shader was made from
	private Bitmap bitmap;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn when there is no drawable or no room inside the padding.
		if (d == null || w <= 0 || h <= 0) return;
		if (d != shaded || bitmap == null) {
			shaded = d;
			bitmap = toBitmap(d, w, h);
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// Example: a 100 by 100 area and a 200 by 100 bitmap give a scale of max(0.5, 1) = 1, and
		// a shift of -50 in x centres the extra width.
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate(getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2,
				getPaddingTop() + (h - bitmap.getHeight() * scale) / 2);
		paint.getShader().setLocalMatrix(matrix);
		// The radius is half the shorter side, so a non-square view shows a centred circle, not an
		// oval.
		canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, paint);
	}

	private static Bitmap toBitmap(Drawable d, int w, int h) {
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null)
			return ((BitmapDrawable) d).getBitmap();
		// Drawables with no intrinsic size, such as plain colours, are rendered at the view's
		// content size.
		int bw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : w;
		int bh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : h;
		Bitmap b = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Rect old = d.copyBounds();
		d.setBounds(0, 0, bw, bh);
		d.draw(c);
		// Restoring the old bounds leaves the drawable's own layout unchanged after the offscreen
		// draw.
		d.setBounds(old);
		return b;
	}
}
