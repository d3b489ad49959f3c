/*
 * Debug dialog for switching servers. newInstance builds it with an empty argument Bundle, the
 * caller's click callback and an optional target fragment, and makes it cancellable. LAYOUT_TBL
 * gives a size and four offset values for each view, from the outer frame and its top, middle and
 * bottom images down to fifteen menu buttons and a back button. DebugButton rows pair a button id
 * with a target id and a label. Cancellation is routed to onDialogCancelled.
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

/**
 * 開発用:サーバ切り替えボタン
 */
public class DebugServerSelectDialogFragment extends MyDialogFragment
	implements View.OnClickListener {

	public interface IDebugMenuCallback {

		public void onClick(View btn);

	}

	/**
	 * Gives callers the ids of the first two menu buttons, to compare against the view passed to
	 * IDebugMenuCallback.onClick.
	 */
	public static final int BUTTON_ID_RESET = R.id.menu_button01;
	public static final int BUTTON_ID_REGET = R.id.menu_button02;

	/**
	 * Stored as a plain field by setCallback, not in the argument Bundle.
	 */
	private IDebugMenuCallback mCallback;
	private RelativeLayout mInternalWrapper;

	/**
	 * Only MyFragment or MyListFragment targets are registered, with request code 0. Any other T,
	 * including null, leaves the target unset.
	 */
	public static final <T> DebugServerSelectDialogFragment newInstance(final T target, final IDebugMenuCallback cb) {
		final DebugServerSelectDialogFragment df = new DebugServerSelectDialogFragment();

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
		// Skips the superclass onCancel and goes straight to onDialogCancelled.
		onDialogCancelled();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mInternalWrapper = null;
	}

	@Override
	public void onClick(final View v) {
	}

	/**
	 * ユーザデータ再設定確認ダイアログのtag
	 */
	private static final String TAG_NOTICE_RESET_USERDATA = "notice_reset_userdata";

	/**
	 * 定数
	 */
	private static final int BASE_W = 600;
	private static final int BASE_H = 672;
	private static final int FRAME_WIDTH = 600;
	/**
	 * 600 - 136 = 464, the width given to title_text below.
	 */
	private static final int TEXT_WIDTH = BASE_W - 136;
	private static final int FRAME_TOP_HEIGHT = 60;
	private static final int FRAME_BOTTOM_HEIGHT = 60;
	private static final int FRAME_CENTER_MARGIN = 60;
	private static final int FRAME_CENTER_BOTTOM_MARGIN = 60;
	/**
	 * Both scroll margins come to 30.
	 */
	private static final int SCROLL_TOP_MARGIN = 20+10;
	private static final int SCROLL_BOTTOM_MARGIN = 15+15;

	private static final DebugButton TARGET_BTN_TBL[] = null;

	/**
	 * Each row is an id, a width, a height and four offsets. frame_middle_image and scrollView put
	 * the top constants second and the bottom constants last. Buttons 01 to 10 are 484 wide (600 -
	 * 116) and 84 high, while buttons 11 to 15 get zero in every field. MATCH_PARENT and
	 * WRAP_CONTENT pass through as their RelativeLayout values.
	 */
	private static final LayoutUtil.LayoutParam LAYOUT_TBL[] = new LayoutUtil.LayoutParam[] {
		new LayoutUtil.LayoutParam(R.id.dialog_frame, FRAME_WIDTH, BASE_H, 0, 0, 0, 0),
		new LayoutUtil.LayoutParam(R.id.frame_top_image, FRAME_WIDTH, FRAME_TOP_HEIGHT, 0, 0, 0, 0),
		new LayoutUtil.LayoutParam(R.id.frame_bottom_image, FRAME_WIDTH, FRAME_BOTTOM_HEIGHT, 0, 0, 0, 0),
		new LayoutUtil.LayoutParam(R.id.frame_middle_image, FRAME_WIDTH, RelativeLayout.LayoutParams.MATCH_PARENT, 0, FRAME_CENTER_MARGIN, 0, FRAME_CENTER_BOTTOM_MARGIN),
		new LayoutUtil.LayoutParam(R.id.scrollView, FRAME_WIDTH, RelativeLayout.LayoutParams.MATCH_PARENT, 0, SCROLL_TOP_MARGIN, 0, SCROLL_BOTTOM_MARGIN),
		new LayoutUtil.LayoutParam(R.id.title_text,  TEXT_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 8, 0, 0),
		new LayoutUtil.LayoutParam(R.id.bottom_space,  0, 15, 0, 0, 0, 0),
		new LayoutUtil.LayoutParam(R.id.menu_button01, BASE_W-116, 84, 0, 0, 0, 0),
		new LayoutUtil.LayoutParam(R.id.menu_button02, BASE_W-116, 84, 0, 0, 0, 0),
		new LayoutUtil.LayoutParam(R.id.menu_button03, BASE_W-116, 84, 0, 0, 0, 0),
		new LayoutUtil.LayoutParam(R.id.menu_button04, BASE_W-116, 84, 0, 0, 0, 0),
		new LayoutUtil.LayoutParam(R.id.menu_button05, BASE_W-116, 84, 0, 0, 0, 0),
		new LayoutUtil.LayoutParam(R.id.menu_button06, BASE_W-116, 84, 0, 0, 0, 0),
		new LayoutUtil.LayoutParam(R.id.menu_button07, BASE_W-116, 84, 0, 0, 0, 0),
		new LayoutUtil.LayoutParam(R.id.menu_button08, BASE_W-116, 84, 0, 0, 0, 0),
		new LayoutUtil.LayoutParam(R.id.menu_button09, BASE_W-116, 84, 0, 0, 0, 0),
		new LayoutUtil.LayoutParam(R.id.menu_button10, BASE_W-116, 84, 0, 0, 0, 0),
		new LayoutUtil.LayoutParam(R.id.menu_button11, 0, 0, 0, 0, 0, 0),
		new LayoutUtil.LayoutParam(R.id.menu_button12, 0, 0, 0, 0, 0, 0),
		new LayoutUtil.LayoutParam(R.id.menu_button13, 0, 0, 0, 0, 0, 0),
		new LayoutUtil.LayoutParam(R.id.menu_button14, 0, 0, 0, 0, 0, 0),
		new LayoutUtil.LayoutParam(R.id.menu_button15, 0, 0, 0, 0, 0, 0),
		new LayoutUtil.LayoutParam(R.id.back_button, 108, 108, 16, 0, 0, 12),
	};
	/**
	 * Immutable entry: all three fields are final and set only by the constructor, and there are
	 * getters but no setters.
	 */
	private static final class DebugButton {
		private final int btn_id;
		private final int target_id;
		private final String name;

		public DebugButton(final int id, final int target, final String name) {
			btn_id = id;
			target_id = target;
			this.name = name;
		}

		public final int getBtn_id() {
			return btn_id;
		}

		public final int getTarget_id() {
			return target_id;
		}

		public final String getName() {
			return name;
		}

	}

	/**
	 * ボタン押下時のコールバックを設定する
	 * @param cb
	 */
	public void setCallback(final IDebugMenuCallback cb) {
		mCallback = cb;
	}


}
