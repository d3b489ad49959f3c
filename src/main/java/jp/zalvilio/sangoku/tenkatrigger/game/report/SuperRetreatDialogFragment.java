/*
 * Full-screen dialog offering a super retreat, a normal retreat, or a cancel button. newInstance
 * attaches the target fragment and a "tag" argument. onCreateDialog sizes the window to the
 * display, blocks the back and search keys, scales each view by the display scale, and gives both
 * retreat buttons the user's current bill count. It then registers all three buttons in mButtons
 * with this class as their click listener. onClick reports the chosen option through the
 * superclass callbacks and then dismisses the dialog.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.PixelAssignedTextView;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.report.view.SuperRetreatDialogButton;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class SuperRetreatDialogFragment extends MyDialogFragment
	implements View.OnClickListener
{

	public static final String TAG = SuperRetreatDialogFragment.class.getSimpleName();

	/**
	 * Base sizes for each retreat button, multiplied by the display scale in onCreateDialog.
	 */
	private static final int BUTTON_W = 260;
	private static final int BUTTON_H = 296;

	private static final int BUTTON_SP_W = 20;
	private static final int BUTTON_SP_H = 18;

	/**
	 * Passed unscaled to LayoutUtil.setLayoutParams as the cancel button's width, height, left
	 * margin and bottom margin.
	 */
	private static final int CANCEL_W = 108;
	private static final int CANCEL_H = 108;
	private static final int CANCEL_MARGIN_L = 16;
	private static final int CANCEL_MARGIN_B = 64;

	/**
	 * インスタンス作成
	 * 
	 * @param target 結果を受け取るフラグメント
	 * @param tag タグ
	 * @return 作成したダイアログ
	 */
	public static SuperRetreatDialogFragment newInstance(Fragment target, String tag) {

		SuperRetreatDialogFragment f = new SuperRetreatDialogFragment();
		// The choice is delivered to this target with request code 0.
		f.setTargetFragment(target, 0);

		Bundle args = new Bundle();
		args.putString("tag", tag);
		f.setArguments(args);
		f.setCancelable(true);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// アニメーションを設定
		dialog.getWindow().getAttributes().windowAnimations = R.style.CoinLotDialogAnimation;

		dialog.setContentView(R.layout.dialog_super_retreat);

		// バックキーと検索キーの効果なし
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(
					DialogInterface dialog,
					int keyCode, KeyEvent event) {
				// Consuming back and search, on both key-down and key-up, stops those keys from
				// closing the dialog; every other key gets default handling.
				return ((KeyEvent.KEYCODE_SEARCH == keyCode)
						|| (KeyEvent.KEYCODE_BACK == keyCode))? true: false;
			}
		});

		ScreenManager scrMan = ScreenManager.getInstance(); 
		final float scale = scrMan.getDisplayScale();

		// Dialogの横幅と縦幅をスクリーンサイズに撚る
		int dialogWidth = scrMan.getDisplayWidth();
		int dialogHeight = scrMan.getDisplayHeight();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The window covers the whole display, and the scaled child views are placed inside it.
		lp.width = dialogWidth;
		lp.height = dialogHeight;
		dialog.getWindow().setAttributes(lp);

		getArguments();

		int w, h;
		// BG
		{
			// Background is 640 by 428 base units, for example 960 by 642 at scale 1.5.
			w = Math.round(640 * scale);
			h = Math.round(428 * scale);

			ImageView bg = (ImageView) dialog.findViewById(R.id.bg);
			bg.getLayoutParams().width = w;
			bg.getLayoutParams().height = h;
		}

		// BG ボタンエリア
		{
			h = Math.round(342 * scale);

			ImageView bg = (ImageView) dialog.findViewById(R.id.button_bg);
			bg.getLayoutParams().height = h;
		}

		// ボタン
		{
			// スペース
			w = Math.round(BUTTON_SP_W * scale);
			h = Math.round(BUTTON_SP_H * scale);
			{
				Space sp = (Space) dialog.findViewById(R.id.button_space);
				sp.getLayoutParams().width = w;
				sp.getLayoutParams().height = h;
			}

			w = Math.round(BUTTON_W * scale);
			h = Math.round(BUTTON_H * scale);

			final UserManager userMan = UserManager.getInstance();
			// The bill count is read once when the dialog is built and is not refreshed while it
			// stays open.
			final int hasCnt = userMan.getUserProperty().getBill();

			SuperRetreatDialogButton super_retreat =
					(SuperRetreatDialogButton)dialog.findViewById(R.id.super_retreat);
			super_retreat.getLayoutParams().width = w;
			super_retreat.getLayoutParams().height = h;
			// Kind 0 is the super retreat button and kind 1 the normal one. Both get the same bill
			// count; the second setCount argument is 1 for super and 0 for normal.
			super_retreat.setKind(0);
			super_retreat.setCount(hasCnt, 1);

			mButtons.add(super_retreat);

			SuperRetreatDialogButton normal_retreat =
					(SuperRetreatDialogButton)dialog.findViewById(R.id.normal_retreat);
			normal_retreat.getLayoutParams().width = w;
			normal_retreat.getLayoutParams().height = h;
			normal_retreat.setKind(1);
			normal_retreat.setCount(hasCnt, 0);

			mButtons.add(normal_retreat);
		}

		// 確認テキスト
		{
			h = Math.round(80 * scale);
			{
				PixelAssignedTextView title = (PixelAssignedTextView) dialog.findViewById(R.id.title);
				title.getLayoutParams().height = h;
			}
		}

		// キャンセルボタン
		{
			MyButton mCancel = (MyButton) dialog.findViewById(R.id.cancel);
			LayoutUtil.setLayoutParams(mCancel, CANCEL_W, CANCEL_H, CANCEL_MARGIN_L, 0, 0, CANCEL_MARGIN_B, null);

			// The cancel button joins the same group, so the click listener below covers all three
			// buttons.
			mButtons.add(mCancel);
		}

		// 表示されるボタンすべてにリスナーを配置
		mButtons.setOnClickListener(this);
		// Touch listeners are cleared on every registered button, so only clicks reach this class.
		mButtons.setOnTouchListener(null);

		return dialog;
	}

	// ■OnClickListener メソッド
	// ダイアログボタンタッチ時の処理
	@Override
	public void onClick(View v) {

		// タッチされたボタンで分岐
		switch (v.getId()) {
		case R.id.cancel:
			MyLog.DebugLog(TAG, "#onClick cancel");

			// Cancel is reported with this fixed string before the dialog closes.
			onDialogCancelled("ask_draw_normal_lot");
			this.dismiss();
			break;
		case R.id.super_retreat:
			MyLog.DebugLog(TAG, "#onClick super retreat");
			
			// Super retreat reports -1 and normal retreat reports -3. The target tells the two
			// apart only by these codes.
			onDialogClicked(-1, false);
			
			this.dismiss();
			break;
		case R.id.normal_retreat:
			MyLog.DebugLog(TAG, "#onClick normal_retreat");
			
			onDialogClicked(-3, false);
			
			this.dismiss();
			break;
		}
	}

}
