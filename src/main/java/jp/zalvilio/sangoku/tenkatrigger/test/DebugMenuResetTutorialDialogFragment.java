/*
 * Debug dialog whose buttons are masked according to tutorial completion. newInstance builds it
 * with an empty argument Bundle, the caller's callback and an optional target fragment, and makes
 * it cancellable. buttonUpdate masks each table button whose tutorial is not finished, and leaves
 * menu_button01 unmasked only when at least one other button is unmasked.
 */
package jp.zalvilio.sangoku.tenkatrigger.test;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * デバッグメニュー
 */
public class DebugMenuResetTutorialDialogFragment extends MyDialogFragment
	implements View.OnClickListener  {

	public interface IDebugMenuCallback {

		public void onClick(View btn);

	}

	private IDebugMenuCallback mCallback;
	private RelativeLayout mInternalWrapper;

	/**
	 * T is unconstrained, so either fragment type can be passed. Any other value, including null,
	 * is accepted but leaves no target set, since instanceof is false for null. The two checks are
	 * independent, so a target matching both ends with the second assignment, which is the same
	 * object. The request code is always 0.
	 */
	public static final <T> DebugMenuResetTutorialDialogFragment newInstance(final T target, final IDebugMenuCallback cb) {
		final DebugMenuResetTutorialDialogFragment df = new DebugMenuResetTutorialDialogFragment();

		if (target instanceof MyFragment) {
			df.setTargetFragment((MyFragment) target, 0);
		}
		if (target instanceof MyListFragment) {
			df.setTargetFragment((MyListFragment) target, 0);
		}
		final Bundle args = new Bundle();
		df.setArguments(args);
		df.setCallback(cb);
		df.setCancelable(true);
		return df;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		return dialog;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		onDialogCancelled();
	}

	@Override
	public void onDestroy() {
		// The wrapper reference is dropped after the superclass teardown, so the destroyed
		// fragment no longer holds that layout.
		super.onDestroy();

		mInternalWrapper = null;
	}

	@Override
	public void onClick(final View v) {
	}
	/**
	 * 定数
	 */
	private static final int BASE_W = 600;
	private static final int BASE_H = 672;
	private static final int FRAME_WIDTH = 600;
	/**
	 * 600 - 136 = 464.
	 */
	private static final int TEXT_WIDTH = BASE_W - 136;
	private static final int FRAME_TOP_HEIGHT = 60;
	private static final int FRAME_BOTTOM_HEIGHT = 60;
	private static final int FRAME_CENTER_MARGIN = 60;
	private static final int FRAME_CENTER_BOTTOM_MARGIN = 60;
	private static final int SCROLL_TOP_MARGIN = 20+10;
	private static final int SCROLL_BOTTOM_MARGIN = 15+15;
	private static final LayoutUtil.LayoutParam LAYOUT_TBL[] = null;

	/**
	 * One table row: a button view id, its label, and the tutorial id whose completion unmasks
	 * that button.
	 */
	static final class ButtonInfo {
		public int rid;
		public String str;
		public int tuto_id;

		public ButtonInfo(final int rid, final String str, final int id) {
			this.rid = rid;
			this.str = str;
			this.tuto_id = id;
		}
	}
	private final ButtonInfo BTN_TBL[] = null;


	/**
	 * Order matters here: the per-row pass must finish first, because cnt, the number of rows
	 * whose tutorial is done, decides the mask on menu_button01. Rows whose button is not found
	 * are skipped and not counted. Example: rows for tutorials 1 (done), 2 (not done) and 3 (done)
	 * give cnt 2, so menu_button01 is unmasked; if none are done, cnt stays 0 and it is masked.
	 */
	private void buttonUpdate() {
		final TutorialManager tutoMan = TutorialManager.getInstance();
		int cnt = 0;
		for (ButtonInfo b : BTN_TBL) {
			final MyButton bt = mButtons.getMyButton(b.rid);
			if (bt != null) {
				final boolean mask = tutoMan.isFinishTutorial(b.tuto_id) ? false : true;
				Buttons.setMask(bt, mask);
				if (!mask) {
					++cnt;
				}
			}
		}
		final MyButton bt = mButtons.getMyButton(R.id.menu_button01);
		if (bt != null) {
			final boolean mask = (cnt != 0) ? false : true;
			Buttons.setMask(bt, mask);
		}
	}

	public void setCallback(final IDebugMenuCallback cb) {
		mCallback = cb;
	}

	private void startLoadResource() {
	}

	private void dismissLoadingDialog() {
	}

}
