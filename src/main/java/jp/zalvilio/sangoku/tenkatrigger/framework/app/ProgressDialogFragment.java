/*
 * Shows a full-screen, untitled, transparent dialog holding two loading images while slow work
 * such as communication runs. newInstance sets only whether the dialog can be cancelled, and
 * onCreateDialog builds the window, places both images through LayoutUtil and loads the exit
 * animation when its flag is on. On stop, both images lose their backgrounds and are hidden, and
 * onDestroyView then drops the references to them. Cancelling dismisses the dialog, and isShowing
 * reports false whenever no dialog exists.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;

/**
 * 通信中など時間がかかる処理中を表すためにくるくる回るやつだ。
 */
public final class ProgressDialogFragment extends DialogFragment {

	private static final String TAG = ProgressDialogFragment.class
			.getSimpleName();

	/**
	 * Shared by both images in onCreateDialog: the animation image gets 340 and the text image
	 * gets 340 - 40 = 300 in the same LayoutUtil argument slot; it is static and not final, so a
	 * change affects every dialog created afterwards.
	 */
	private static int MARGIN_BOTTOM = 340;

	/**
	 * 軍師退場のアニメーションの切り替え
	 */
	private static boolean ENABLE_GUNSHI_OUT_ANIMATION = true;
	
	/**
	 * ダイアログが消える直前のAnimation
	 */
	private Animation gunshi_out_anim;
	/**
	 * Taken from the dialog layout in onCreateDialog and kept until onDestroyView sets them to
	 * null, which is why onStop checks them before use.
	 */
	private ImageView animImg;
	private ImageView nowLoadingImg;
	/**
	 * ProgressDialogの処理カウンター
	 */
	private int initCnt;

	boolean is_animation_end = false;
	boolean is_dismiss_start = false;

	/**
	 * Creates the fragment with no arguments bundle; cancelable goes to setCancelable, which
	 * decides whether a cancel such as the back key can reach onCancel.
	 */
	public static ProgressDialogFragment newInstance(boolean cancelable) {
		MyLog.DebugLog(TAG, "☆ProgressDialogFragmentを生成☆");

		ProgressDialogFragment frag = new ProgressDialogFragment();

		frag.setCancelable(cancelable);

		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// getActivity() must be non-null here, so this only works while the fragment is attached;
		// the application context is used only to load the exit animation.
		Context context = getActivity().getApplicationContext();

		// ダイアログの作成
		Dialog dialog = new Dialog(getActivity());
		// ダイアログの画面タイトルは非表示にする
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Adds the full-screen flag to the untitled window requested just above; that
		// requestFeature call has to come before setContentView below, because features cannot be
		// requested once content is set.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// ダイアログのアニメーションの設定
		dialog.getWindow().getAttributes().windowAnimations = R.style.ProgressDialogAnimation;

		// ダイアログのレイアウト
		dialog.setContentView(R.layout.dialog_progress);

		// ダイアログの背景色を透過にする
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		// Width and height come from ScreenManager's display size so the transparent window spans
		// the whole screen.
		ScreenManager sm = ScreenManager.getInstance();

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

		params.width = sm.getDisplayWidth();
		params.height = sm.getDisplayHeight();

		animImg = (ImageView) dialog.findViewById(R.id.loading_animation);

		LayoutUtil.setLayoutParams(animImg, 160, 192, 0, 0, 20,
				MARGIN_BOTTOM, null);
		nowLoadingImg = (ImageView) dialog.findViewById(R.id.loading_now);
		LayoutUtil.setLayoutParams(nowLoadingImg, 200, 40, 0, 0, 0,
				MARGIN_BOTTOM - 40, null);

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// 何もしない
			}
		});

		// ダイアログが消える直前の軍師アニメーション
		if (ENABLE_GUNSHI_OUT_ANIMATION)
			gunshi_out_anim = AnimationUtils.loadAnimation(context,
					R.anim.prog_dialog_anim_gunshi_out);

		// 初期処理確認
		MyLog.DebugLog(TAG, "dialog作成:処理カウント[" + (++initCnt) + "]");

		// initCnt, logged just above, rises on each onCreateDialog call on this instance, so a
		// value above 1 shows the dialog was built again.
		return dialog;
	}

	/**
	 * 軍師退場アニメーションを取り消す
	 */
	private void cancelGunshiAnim() {
		if (gunshi_out_anim != null) {
			MyLog.DebugLog("rest" + TAG, "animation_reset");
			gunshi_out_anim.cancel();
			try {
				(gunshi_out_anim).setAnimationListener(null);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			gunshi_out_anim = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * アニメーション画像を消す
	 */
	@Override
	public void onStop() {
		// Clears both images' backgrounds, hides them with GONE and redraws them, so no loading
		// image stays drawn after the fragment stops.
		super.onStop();
		MyLog.DebugLog(TAG, "onStop");
		Dialog d = getDialog();
		MyLog.DebugLog(TAG, "dialog[" + d + "]");
		if (d != null) {
			// Replaces the anonymous show listener, which as an inner class holds a reference to
			// this fragment, with null.
			d.setOnShowListener(null);
		}
		// Each view is checked for null because the fields are set only in onCreateDialog and are
		// cleared in onDestroyView.
		if (animImg != null) {
			animImg.setBackgroundDrawable(null);
			animImg.setVisibility(View.GONE);
			animImg.invalidate();
		}
		if (nowLoadingImg != null) {
			nowLoadingImg.setBackgroundDrawable(null);
			nowLoadingImg.setVisibility(View.GONE);
			nowLoadingImg.invalidate();
		}

	}

	@Override
	public void onDestroyView() {
		// After the base teardown, both image fields are set to null so this fragment no longer
		// holds the dialog's views; the two log lines record the values before and after.
		super.onDestroyView();
		Dialog d = getDialog();
		MyLog.DebugLog(TAG, "dialog[" + d + "]");
		MyLog.DebugLog(TAG, "onDestroyView animImg[" + animImg
				+ "] nowLoadingImg[" + nowLoadingImg + "]");
		animImg = null;
		nowLoadingImg = null;
		MyLog.DebugLog(TAG, "onDestroyView animImg[" + animImg
				+ "] nowLoadingImg[" + nowLoadingImg + "]");
	}

	//////////////////// DialogInterfaceの関数たちを変換 [ //////////////////////

	public boolean isShowing() {
		Dialog d = getDialog();
		// False when there is no dialog, for example before onCreateDialog has run; otherwise it
		// returns the dialog's own showing state.
		return d == null ? false : d.isShowing();
	}

	public void setOnDismissListener(OnDismissListener listener) {
		// 何もしない
	}

	public void removeOnDismissListener() {
		// 何もしない
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancel, such as the back key on a cancelable fragment, is turned into a dismissal of
		// the dialog; with no dialog, nothing happens.
		Dialog d = getDialog();
		if (d != null)
			d.dismiss();
	}

	@Override
	public void dismiss() {
		// The base dismissal runs first, and the call is logged afterwards.
		super.dismiss();
		MyLog.DebugLog(TAG, "dismiss");
	}

	///////////////////////// ] DialogInterface系関数を修正//////////////////////

	/**
	 * ダイアログを消すサインが送信されたかどうか
	 * <p>
	 * true:消す
	 * false:消さない
	 */
	public boolean isDismissStart(){
		return is_dismiss_start;
	}
	
	public interface OnDismissListener {
		void onDismiss();
	}

	///////////////////// アニメーション処理系意 [ //////////////////////////////

	/**
	 * IDに対応するアニメーション用のImageViewを返す
	 * 
	 * @param id
	 * @return 該当なしの場合はnull
	 */
	private ImageView getAnimationView(int id) {
		ImageView animImg = null;

		switch (id) {
		case R.id.loading_animation: // 軍師
			animImg = this.animImg;
			break;
		case R.id.loading_now: // NOWLOADING文字
			animImg = this.nowLoadingImg;
			break;
		}
		return animImg;
	}

	
	/**
	 * アニメーションさせる
	 * 
	 * @param r_id
	 */
	private void visibleAnimationView(final int r_id) {

		ImageView iv = getAnimationView(r_id);
		if (iv != null) {
			final Drawable d = iv.getBackground();

			if (d != null) {
				MyLog.DebugLog(TAG, "view[" + iv.getClass().getSimpleName()
						+ "] Background[" + d.getClass().getSimpleName() + "]");

				if ((d instanceof AnimationDrawable)) {

					final AnimationDrawable anim = (AnimationDrawable) d;

					iv.post(new Runnable() {
						public void run() {
							if (anim != null) {
								anim.start(); // アニメーション開始
							}
							
							ProgressDialogFragment.this
									.setVisibilityAnimationImage(
											r_id,
											View.VISIBLE);
						}
					});

				}
			}
		}
	}

	/**
	 * アニメーション用ImageViewの表示状態を変更する
	 * 
	 * @param id
	 * @param visible
	 *            (View.INVISIBLE,View.GONE....')
	 */
	private void setVisibilityAnimationImage(int id, int visible) {
		ImageView iv = getAnimationView(id);
		if (iv != null) {
			iv.setVisibility(visible);
		} else {
			MyLog.DebugLog(TAG, "※既に対象のImageViewが存在しません※");
		}
	}

	/**
	 * @param id
	 */
	private void cleanAnimationView(int id) {
		ImageView iv = getAnimationView(id);
		if (iv != null) {
			cleanAnimation(iv);
		}
	}

	/**
	 * アニメーションのクリーン<br>
	 * 画像のアニメーションを止め、画像とアニメーションを外す
	 * 
	 * @param v
	 */
	private void cleanAnimation(ImageView v) {

		MyLog.DebugLog("rest" + TAG, "cleanAnimation");

		stopAnimDrawable(v.getBackground());
		stopAnimDrawable(v.getDrawable());

		v.setBackgroundDrawable(null);
		v.setImageDrawable(null);
		v.setBackgroundResource(0);
		v.setImageResource(0);
		// アニメーションのクリア
		v.clearAnimation();

	}

	/**
	 * アニメーション停止
	 * 
	 * @param d
	 *            AnimationDrawableの場合のみ処理を行う
	 */
	private void stopAnimDrawable(Drawable d) {
		if (d instanceof AnimationDrawable) {

			MyLog.DebugLog("",
					"AnimationDrawable[" + d.getClass().getSimpleName()
							+ "]をストップ");
			AnimationDrawable ad = (AnimationDrawable) d;
			ad.stop();

			ad.setCallback(null);
		} else {
			if (d != null)
				MyLog.DebugLog("", "Drawableは[" + d.getClass().getSimpleName()
						+ "]の為、停止できない");
			else
				MyLog.DebugLog("", "Drawableは[" + d + "]の為、停止できない");
		}
	}
	///////////////////// ]アニメーション処理系 //////////////////////////////
}
