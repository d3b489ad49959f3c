/*
 * Runs a full-height dialog that asks the player to agree to the user policy, or to the privacy
 * policy when shown under the tag "dialog_privacy_policy". onCreateDialog scales each size from
 * fixed design units by the display scale, puts the three buttons in the inherited mButtons group
 * and picks the text by tag. onClick reports agree or disagree through the inherited
 * onDialogClicked and closes the dialog. The detail button instead goes to mCallbacks with the
 * "params" bundle and leaves the dialog open. Builder makes the instance, and its arguments always
 * hold a Bundle, with "params" only when one was given.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.login.view.DialogBg;

/**
 * 初回ログイン時にユーザー規約・個人情報保護方針に合意を求めるダイアログ
 */
public class LoginUserPolicyDialog extends MyDialogFragment implements View.OnClickListener{
	private String TAG = LoginUserPolicyDialog.class.getSimpleName();
	//ダイアログの項目順にサイズ・margin定義
	final float DIALOG_W = 580;
	/**
	 * Design units, multiplied by the display scale in onCreateDialog. The window itself uses
	 * MATCH_PARENT height, so DIALOG_H only sizes the background view.
	 */
	final float DIALOG_H = 870;
	final float BUTTON_W = 260;
	final float BUTTON_H = 96;
	final float BUTTON_SP = 10;
	final float TEXT_SP = 25;
	final float TOP_MARGIN = 40;
	final float BOTTOM_MARGIN = 25;
	final int TITLE_SIZE = 36;
	final int MESSAGE_SIZE = 30;
	final int PRIVACY_POLICY_MESSAGE_SIZE = 24;

	/**
	 * These match the platform's DialogInterface.BUTTON_POSITIVE (-1) and BUTTON_NEGATIVE (-2), so
	 * a receiver that tests BUTTON_POSITIVE treats AGREE as a positive click.
	 */
	public static final int AGREE = -1;
	public static final int DISAGREE = -2;
	/**
	 * 詳細表示ボタン
	 */
	public static final int DETAIL = -3;

	/**
	 * コンストラクタ
	 */
	public LoginUserPolicyDialog() {}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setContentView(R.layout.dialog_login_user_policy);

		// Consuming back and search keeps those keys from cancelling the dialog, so the player has
		// to answer with a button. Every other key returns false and keeps its default handling.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				// 検索キー・戻るキーが押されたときの挙動を消す.
				if ((KeyEvent.KEYCODE_SEARCH == keyCode)
						|| (KeyEvent.KEYCODE_BACK == keyCode)) {
					return true;
				} else {
					return false;
				}
			}
		});

		//ディスプレイ比率
		float scale = ScreenManager.getInstance().getDisplayScale();
		//ダイアログサイズ
		int dialogWidth = (int)(DIALOG_W * scale);
		// The cast truncates; for example a scale of 1.5 gives 580*1.5=870 px wide and
		// 870*1.5=1305 px high.
		int dialogHeight = (int)(DIALOG_H * scale);

		/* ダイアログサイズ調整 */
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = dialogWidth;
		// Only the width is fixed here; the height fills the parent, and the bg view below carries
		// the scaled drawing height.
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes((WindowManager.LayoutParams) lp);
		
		DialogBg bg = (DialogBg)dialog.findViewById(R.id.bg);
		bg.getLayoutParams().width = dialogWidth;
		bg.getLayoutParams().height = dialogHeight;
		// The background is drawn from the unscaled design size, while its layout params get the
		// scaled pixel size.
		bg.drawContent(DIALOG_W, DIALOG_H);

		//各ボタンサイズ(Pixel)
		int w = Math.round(BUTTON_W * scale);
		// Button sizes are rounded, not truncated like the dialog size; at scale 1.5 this is 390 x
		// 144 px.
		int h = Math.round(BUTTON_H * scale);
		
		/* 詳細表示ボタン */
		MyButton detail_btn = (MyButton)dialog.findViewById(R.id.detail_button);
		detail_btn.getLayoutParams().width = w;
		detail_btn.getLayoutParams().height = h;

		/* 同意するボタン */
		MyButton agree_btn = (MyButton)dialog.findViewById(R.id.agree_button);
		agree_btn.getLayoutParams().width = w;
		agree_btn.getLayoutParams().height = h;

		/* 同意しないボタン */
		MyButton disagree_btn = (MyButton)dialog.findViewById(R.id.disagree_button);
		disagree_btn.getLayoutParams().width = w;
		disagree_btn.getLayoutParams().height = h;

		/* ボタンリスナーに追加 */
		mButtons.add(detail_btn);
		mButtons.add(agree_btn);
		mButtons.add(disagree_btn);
		
		/* リスナーセット */
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(null);
		// All three buttons are registered before the click listener is set, so that one listener
		// covers all of them.
		mButtons.setExclusive(true);
		
		/* ボタン間のSpace(項目間） */
		h = Math.round(10 * scale);
		// The gap between the buttons is a literal 10 design units, scaled the same way as the
		// other sizes.
		Space sp = (Space)dialog.findViewById(R.id.sp_1);
		sp.getLayoutParams().height = h;
		sp = (Space)dialog.findViewById(R.id.sp_2);
		sp.getLayoutParams().height = h;
		
		h = Math.round(BOTTOM_MARGIN * scale);
		sp = (Space)dialog.findViewById(R.id.sp_3);
		sp.getLayoutParams().height = h;
		
		// タイトル上Margin
		h = Math.round(TOP_MARGIN * scale);
		sp = (Space)dialog.findViewById(R.id.sp_margin_title);
		sp.getLayoutParams().height = h;
		// メッセージ上Margin
		h = Math.round(BOTTOM_MARGIN * scale);
		// BOTTOM_MARGIN (25 units) serves as the space above the message and, just below, as the
		// space under it.
		sp = (Space)dialog.findViewById(R.id.sp_margin_message);
		sp.getLayoutParams().height = h;
		// メッセージ下Margin
		sp = (Space)dialog.findViewById(R.id.sp_margin_message_bottom);
		sp.getLayoutParams().height = h;

		TextView title = (TextView)dialog.findViewById(R.id.title);
		// The size is rounded to whole pixels and then passed as a pixel unit, so the platform
		// applies no further density scaling.
		float size = Math.round(TITLE_SIZE * scale);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		TextView message = (TextView)dialog.findViewById(R.id.message);
		size = Math.round(MESSAGE_SIZE * scale);
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

		String tag = this.getTag();
		
		// The fragment tag alone decides the content; a null or any other tag falls to the user
		// policy text. In the privacy branch the title uses the 30-unit message size instead of
		// 36, and the body uses 24.
		if(tag != null && tag.equals("dialog_privacy_policy")){
			//プライバシーポリシー表示用ダイアログの場合、動的にコンテンツセット
			detail_btn.setText(this.getString(R.string.button_privacy_policy), 20);

			//タイトル
			size = Math.round(MESSAGE_SIZE * scale);
			title.setText(R.string.dialog_privacy_policy_title);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

			//内容
			size = Math.round(PRIVACY_POLICY_MESSAGE_SIZE * scale);
			message.setText(R.string.dialog_privacy_policy_msg);
			message.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			
		}else{
			//通常のユーザー規約に関するダイアログ
			title.setText(R.string.userpolicy_dialog_001);
			message.setText(R.string.userpolicy_dialog_002);
		}
		return dialog;
	}

	/**
	 * The tag is forwarded so the inherited handler can tell which dialog was cancelled.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		//キャンセルされた場合
		onDialogCancelled(this.getTag());
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		/* 詳細ボタン */
		case R.id.detail_button:
			/** 詳細の文言コンテンツセットした状態で、ダイアログを上書き表示 */
			if(mCallbacks != null) {
				// The dialog stays open here. The bundle is null when the Builder was given no
				// params, because create() only stores "params" when it is non-null.
				mCallbacks.onDialogClicked(getTag(), getArguments().getBundle("params"), DETAIL, false);
			}
			break;

		/* 同意するボタン */
		case R.id.agree_button:
			// Agree and disagree report the choice first and then dismiss. No params bundle is
			// passed on this path.
			onDialogClicked(getTag(), AGREE, false);
			dismiss();
			break;
			
		/* 同意しないボタン */
		case R.id.disagree_button:
			onDialogClicked(getTag(), DISAGREE, false);
			dismiss();
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		View v = this.getView();
		if(v != null) {
			Utility.cleanupView(v);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Clears the shared pressed-view state in Buttons when the dialog goes away, after the
		// base class has handled the dismiss.
		Buttons.setPressingView(null);
	}

	/*==========================================================================================*/
	/* Builder */
	/*==========================================================================================*/
	public static class Builder {
		/**
		 * Held only until create(); the request code is applied only together with a non-null
		 * target fragment.
		 */
		private Fragment mTargetFragment;
		private int mRequestCode;
		private Bundle mParams;
		
		/**
		 * コンストラクタ
		 */
		public Builder() {
			
		}

		/**
		 * 送信元Fragmentと、リクエストコードを指定します。
		 */
		public Builder setTargetFragment(Fragment targetFragment, int requestCode) {
			mTargetFragment = targetFragment;
			mRequestCode = requestCode;
			return this;
		}

		/**
		 *ダイアログの持ちまわり用パラメータ
		 */
		public Builder setParams(Bundle params) {
			mParams = params;
			return this;
		}

		/**
		 * ダイアログを生成します。
		 */
		public LoginUserPolicyDialog create() {
			LoginUserPolicyDialog f = new LoginUserPolicyDialog();
			if(mTargetFragment != null) {
				f.setTargetFragment(mTargetFragment, mRequestCode);
			}
			
			// An arguments Bundle is always set, even when empty, so getArguments() in onClick
			// returns a Bundle for any dialog built here.
			Bundle args = new Bundle();
			if(mParams != null) {
				args.putBundle("params", mParams);
			}
			
			f.setArguments(args);

			
			return f;
		}
	}
	
}
