/*
 * Interface for an object that takes MotionEvents, says whether scaling is in progress, and
 * reports gestures to an OnGestureListener.
 */
package com.hq88.enterprise.diyview.photoview.gettures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean isScaling();

	boolean onTouchEvent(MotionEvent ev);

	void setOnGestureListener(OnGestureListener listener);

}
