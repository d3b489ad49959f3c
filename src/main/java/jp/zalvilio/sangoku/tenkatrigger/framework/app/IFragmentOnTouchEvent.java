/*
 * Lets a fragment receive a MotionEvent passed to it and return whether it handled the event.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.view.MotionEvent;

public interface IFragmentOnTouchEvent {
	boolean onTouchEvent(MotionEvent e);
}
