/*
 * An EditText that asks an outside callback to hide the soft keyboard when an editor action is
 * performed or the view loses focus. The callback is optional: until setCallback receives a
 * non-null value, both triggers do nothing beyond the normal EditText behaviour.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * 入力の確定時とフォーカスが外れた時に、ソフトウェアキーボードを閉じるよう通知するEditText
 */
public class MyEditText extends EditText {

	/** コールバック */
	public interface ICallback {
		/**
		 * ソフトウェアキーボードを閉じる
		 * @param v このEditText
		 */
		public void hideSoftwareKeyboard(View v);
	}

	private ICallback mCallback;

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallback(ICallback cb) {
		mCallback = cb;
	}

	/** 完了・Enterなどで入力を確定した時 */
	@Override
	public void onEditorAction(int actionCode) {
		// The superclass handles the action first, so any editor-action listener runs before the
		// keyboard request is made.
		super.onEditorAction(actionCode);
		hideSoftwareKeyboard();
	}

	/** フォーカスが外れた時 */
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Only losing focus triggers the request; gaining focus leaves the keyboard as it is.
		if (!focused) {
			hideSoftwareKeyboard();
		}
	}

	private void hideSoftwareKeyboard() {
		if (mCallback != null) {
			mCallback.hideSoftwareKeyboard(this);
		}
	}
}
