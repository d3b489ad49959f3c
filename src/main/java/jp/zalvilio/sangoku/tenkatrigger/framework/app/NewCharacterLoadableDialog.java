/*
 * Shows a full-screen dialog announcing a newly obtained character, then closes it on a tap and
 * reports back to a callback. The factory methods store the character id, image file name, rarity
 * from master data and rebirth flag in the arguments. onCreateDialog sizes the views, picks a
 * background by rarity and loads three animations. The first onResume fills in the balloon and
 * name plate and loads the character resources. When loading completes, a white flash plays, then
 * the label and card layouts animate in, and the end of the label animation starts the blinking
 * shines and allows closing. A static counter tracks how many of these dialogs currently exist.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.view.NewLabelView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.NewCharacterBalloon;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.resource.CharacterResourceManager;
import jp.zalvilio.sangoku.tenkatrigger.game.view.NewCharacterNamePlate;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public final class NewCharacterLoadableDialog extends DialogFragment implements View.OnClickListener {
	private static final boolean IS_LOG = false;
	static final String TAG = NewCharacterLoadableDialog.class.getSimpleName();

	public static final String KEY_FILENAME = "new_chara_file_name";
	public static final String KEY_CHARA_ID = "new_chara_id";
	public static final String KEY_RARITY = "new_chara_rarity";
	public static final String KEY_IS_RIBIRTH = "new_chara_is_rebirth";
	/**
	 * These match the platform's positive and negative button codes (-1 and -2); onClick always
	 * reports OK.
	 */
	public static final int OK = -1;
	public static final int CANCEL = -2;

	/**
	 * Base sizes in unscaled pixels, multiplied by the display scale before use.
	 */
	private static final int TIE_W = 384;
	private static final int TIE_H = 216;
	private static final int CARD_H = 754;

	private static final int NEXT_W = 284;
	private static final int NEXT_H = 84;
	private static final int NEXT_SPACE_H = 714;
	private static final int BALLOON_MARGIN = -40;
	private Buttons mButtons;
	private MyDialogCallbacks mCallbacks;
	private boolean isCancelOk;
	private long startTime;
	private View mRootView;

	/**
	 * Public no-argument constructor so the framework can recreate the fragment; arguments come
	 * only from newInstance.
	 */
	public NewCharacterLoadableDialog() {
	}

	/**
	 * Carries the character id and rebirth flag into newInstance.
	 */
	public static class NewCharacter {
		int chr_id;
		boolean is_rebirth;

		public NewCharacter(int chr_id, boolean is_rebirth) {
			this.chr_id = chr_id;
			this.is_rebirth = is_rebirth;
		}
	}

	/**
	 * No target fragment is set here, so onCreateDialog sends callbacks to the hosting activity if
	 * it implements MyDialogCallbacks.
	 */
	public static NewCharacterLoadableDialog newInstance(MyActivity act, final NewCharacter new_character) {
		NewCharacterLoadableDialog df = new NewCharacterLoadableDialog();
		return newInstance(df, new_character);
	}

	public static NewCharacterLoadableDialog newInstance(Fragment target, final NewCharacter new_character) {
		NewCharacterLoadableDialog df = new NewCharacterLoadableDialog();
		// Request code 0; the target is only used in onCreateDialog to find the callback receiver.
		df.setTargetFragment(target, 0);
		return newInstance(df, new_character);
	}

	private static NewCharacterLoadableDialog newInstance(NewCharacterLoadableDialog dialog, NewCharacter new_character) {
		Bundle args = new Bundle();

		StringBuilder sb = new StringBuilder();
		// Image name built from the id, e.g. id 12 gives "char_12.png".
		sb.append("char_").append(new_character.chr_id).append(".png");
		// Kept at 1 when the master data has no entry for the id, which selects the bg_new_get01
		// background.
		int rarity = 1; // Default

		MasterCharacter mc = MasterManager.getInstance().getCharacter(new_character.chr_id);
		if (null != mc) {
			rarity = mc.getRarity();
		}

		args.putString(KEY_FILENAME, sb.toString());
		args.putInt(KEY_CHARA_ID, new_character.chr_id);
		args.putInt(KEY_RARITY, rarity);
		args.putBoolean(KEY_IS_RIBIRTH, new_character.is_rebirth);

		dialog.setArguments(args);
		// Back press cancels through onCancel, but taps on the root go through onClick and its
		// time gate.
		dialog.setCancelable(true);

		return dialog;
	}

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
	}

	private Animation anim_chara_popup;
	private Animation anim_flash;
	private Animation anim_lo_new;
	private boolean isFirst;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		final Dialog dialog = new Dialog(getActivity());

		// Window features must be requested before setContentView, or the platform throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().getAttributes().windowAnimations = R.style.NewCharacterDialogAnimation;

		dialog.setContentView(R.layout.dialog_new_character_loadable);
		// Transparent window background, so only the root view's rarity background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// Receiver priority: target fragment, then activity, then a no-op, so mCallbacks is never
		// null until a close path clears it.
		if ((null != getTargetFragment()) && getTargetFragment() instanceof MyDialogCallbacks ) {
			mCallbacks = (MyDialogCallbacks)getTargetFragment();
		} else if ( getActivity() instanceof MyDialogCallbacks ) {
            mCallbacks = (MyDialogCallbacks)getActivity();
        } else{
			mCallbacks = new MyDialogCallbacks() {
				@Override public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {}
				@Override public void onDialogCancelled(String tag, Bundle args) {}
			};
		}

		final Bundle args = getArguments();
		final int rarity = args.getInt(KEY_RARITY);
		boolean is_rebirth = args.getBoolean(KEY_IS_RIBIRTH, false);

		final float DISPLAY_SCALE = ScreenManager.getInstance().getDisplayScale();

		//--------------------------------------------------
		// 帯画像のサイズとレアリティー設定
		//--------------------------------------------------
		{
			int width = Math.round(TIE_W * DISPLAY_SCALE);
			int height = Math.round(TIE_H * DISPLAY_SCALE);
			NewLabelView tie = (NewLabelView)dialog.findViewById(R.id.tie_img);
			tie.getLayoutParams().width = width;
			tie.getLayoutParams().height = height;
			tie.setRarity(rarity, is_rebirth);
		}

		//--------------------------------------------------
		// キャラ吹き出し
		//--------------------------------------------------
		{
			NewCharacterBalloon balloon = (NewCharacterBalloon) dialog.findViewById(R.id.balloon);
			// Fixed balloon size; the negative margin makes the balloon overlap its neighbour by
			// 40 base pixels.
			LayoutUtil.setLayoutParams(balloon, 640, 240, 0, 0, 0, BALLOON_MARGIN, null);
		}

		//--------------------------------------------------
		// キャラカード画像＜新規キャラ＞設定
		//--------------------------------------------------
		{
			int height = Math.round(CARD_H * DISPLAY_SCALE);
			View cardView = dialog.findViewById(R.id.character_img);
			cardView.getLayoutParams().height = height;
		}

		//--------------------------------------------------
		// 次へボタン設定
		//--------------------------------------------------
		{
			int width = Math.round(NEXT_W * DISPLAY_SCALE);
			int height = Math.round(NEXT_H * DISPLAY_SCALE);
		}

		mButtons = new Buttons();

		final View rootView = dialog.findViewById(R.id.root);
		//---------------------------------------------
		//背景画像をレアリティごとに切り替える
		//---------------------------------------------
		int bgid;
		// Rarities 1 and 3 share bg_new_get01; every other value, e.g. 2 or 4, gets bg_new_get02.
		switch (rarity) {
			case 1: {
				bgid = R.drawable.bg_new_get01;
				break;
			}
			case 3: {
				bgid = R.drawable.bg_new_get01;
				break;
			}

			default: {
				bgid = R.drawable.bg_new_get02;
				break;
			}
		}

		rootView.setBackgroundResource(bgid);
		mRootView = rootView;
		// The whole root is the tap target, so a tap anywhere on the dialog goes to onClick.
		mButtons.add(rootView);

		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(null);

		//--------------------------------------------------
		// アニメーションの読み込み
		// 01) ボタンと文字スケールアウト
		// 02) キャラカードフェードイン
		// 03) 白フラッシュ
		//--------------------------------------------------
		final Context context = getActivity().getApplicationContext();
		anim_lo_new = AnimationUtils.loadAnimation(context, R.anim.layout_scaleout_new_character);
		anim_lo_new.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				SoundManager sndMan = SoundManager.getInstance();
				sndMan.playSeSoundness(SoundManager.Se.TAIKO);
				setupEffect(dialog);
				isCancelOk = true;
			}
		});
		anim_chara_popup = AnimationUtils.loadAnimation(context, R.anim.layout_fadein_new_character);
		anim_flash = AnimationUtils.loadAnimation(context, R.anim.white_fade_flash);
		// Holds the flash's final frame until the end listener hides mask_flash, so the view does
		// not jump back to its start state.
		anim_flash.setFillAfter(true);

		// Makes onResume run its setup only once for this dialog instance, not on every return
		// from the background.
		isFirst = true;

		isCancelOk = false;
		// Reference time for the CANCELABLE_TIME gate in onClick.
		startTime = Utility.getElapsedRealtime();

		// Paired with the decrement in onDestroyView; isDialogOpen reads the total.
		sDialogOpenCnt++;
		return dialog;
	}

	/**
	 * One fade lasts 1000 ms; with reverse repeat, a full in-and-out blink takes 2000 ms.
	 */
	private final int BLINK_FREQ_MS = 1000;		// 点滅の片道時間(ms) : 出現と消滅でそれぞれ1周期
	private final int BLINK_DELAY_MS = 500;		// 点滅の開始ずらす(ms)
	// 02) 01)終了時に演出順に点滅スタートする
	private void setupEffect(Dialog dialog) {
		// 背景演出初期化
		{
			// The shine container is made visible only now, after the label animation has ended.
			View v = dialog.findViewById(R.id.shines);

			v.setVisibility(View.VISIBLE);
			Animation aa;

			// キラッ
			ImageView iv = (ImageView) dialog.findViewById(R.id.img_shine04);
			setLayoutParam(iv, 32, 32, 154, 169);
			// Start offsets are 0, 500, 1000 and 1500 ms for shines 04, 01, 02 and 03, so they
			// light up one after another.
			aa = getAnimBlink(0);
			iv.setAnimation(aa);

			// キラッ
			ImageView iv1 = (ImageView) dialog.findViewById(R.id.img_shine01);
			setLayoutParam(iv1, 128, 128, 465, 63);
			aa = getAnimBlink(BLINK_DELAY_MS);
			iv1.setAnimation(aa);

			// キラッ
			ImageView iv2 = (ImageView) dialog.findViewById(R.id.img_shine02);
			setLayoutParam(iv2, 104, 96, 45, 351);
			aa = getAnimBlink(BLINK_DELAY_MS * 2);
			iv2.setAnimation(aa);

			// キラッ
			ImageView iv3 = (ImageView) dialog.findViewById(R.id.img_shine03);
			setLayoutParam(iv3, 80, 80, 513, 487);
			aa = getAnimBlink(BLINK_DELAY_MS * 3);
			iv3.setAnimation(aa);

		}
	}

	// 点滅アニメ作成
	// delay_ms : アニメの開始時間(ms)
	private Animation getAnimBlink(int delay_ms) {
		AlphaAnimation aa = new AlphaAnimation(0,1); // 最初は100%透けテル
		// The start time is on the animation clock, so the view shows nothing of this animation
		// until delay_ms has passed.
		aa.setStartTime(AnimationUtils.currentAnimationTimeMillis() + delay_ms);

		aa.setDuration(BLINK_FREQ_MS);
		aa.setRepeatCount(Animation.INFINITE);
		// Fading 0→1 and then 1→0 without end gives a steady blink; the linear interpolator keeps
		// the fade speed even.
		aa.setRepeatMode(Animation.REVERSE);
		aa.setInterpolator(new LinearInterpolator());

		return aa;
	}

	private void setLayoutParam(View v, int width, int height, int marginLeft, int marginTop) {
		final float ds = ScreenManager.getInstance().getDisplayScale();
		// Only positive sizes are scaled, so negative layout constants such as MATCH_PARENT (-1)
		// pass through unchanged; at scale 1.5, 32 becomes 48.
		if(width > 0) width = Math.round(width * ds);
		if(height > 0) height = Math.round(height * ds);
		// Fresh params replace any existing ones, so rules set in XML for this view are dropped
		// and only the two margins place it.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		// Margins are always scaled, e.g. 154 at scale 1.5 gives a left margin of 231.
		marginTop = Math.round(marginTop * ds);
		lp.topMargin = marginTop;
		marginLeft = Math.round(marginLeft * ds);
		lp.leftMargin = marginLeft;
		v.setLayoutParams(lp);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Dialog dialog = getDialog();

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Width comes from ScreenManager and height from the real display metrics; together they
		// make the window fill the screen.
		lp.width = ScreenManager.getInstance().getDisplayWidth();
		lp.height = metrics.heightPixels;
		dialog.getWindow().setAttributes(lp);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (isFirst) {
			isFirst = false;

			MasterManager masMan = MasterManager.getInstance();
			// 画面上のデータに反映
			Dialog dialog = getDialog();
			Bundle args = getArguments();

			int chara_id = args.getInt(KEY_CHARA_ID);

			// キャラメッセージ
			{
				NewCharacterBalloon balloon = (NewCharacterBalloon) dialog.findViewById(R.id.balloon);
				if (null != balloon) {
					MasterCharacter mc = masMan.getCharacter(chara_id);
					if (null != mc) {
						balloon.setText(mc.getMessage_1());
					}
				}
			}

			// 名前プレート
			{
				NewCharacterNamePlate plate = (NewCharacterNamePlate) dialog.findViewById(R.id.name_plate);
				if (null != plate) {
					LayoutUtil.setLayoutParams(plate, 318, 96, 0, 0, 0, BALLOON_MARGIN - 20, null);
					MasterCharacter mc = masMan.getCharacter(chara_id);
					if (null != mc) {
						plate.draw(mc.getName(), mc.getR_name());
					}
				}
			}

			// The callback may run after the fragment has left its activity; replaceCharacter
			// checks for that.
			CharacterResourceManager crm = CharacterResourceManager.getInstance();
			crm.loadCharacterResource(getActivity(), chara_id, new CharacterResourceManager.ICallback() {
				@Override
				public void complete() {
					replaceCharacter();
				}
			});
		}
	}

	// キャラとNEWアニメ
	private void replaceCharacter() {
		Activity activity = getActivity();
		// Stops here when the fragment is no longer attached, since the context and cache lookups
		// below need the activity.
		if (null == activity) {
			return;
		}
		Context context = activity.getApplicationContext();
		ImageCache cache = ImageCache.getInstance();
		Dialog dialog = getDialog();
		Bundle args = getArguments();

		if (args.containsKey(KEY_CHARA_ID)) {
			int chara_id = args.getInt(KEY_CHARA_ID);
			Bitmap bmp = cache.getLargeCharaBmp(context, chara_id);

			// With no cached bitmap the card stays empty, but the flash and later animations still
			// run.
			if( null != bmp && dialog != null ) {
				ImageView image = (ImageView) dialog.findViewById(R.id.character_img);
				if (null != image) {
					image.setImageBitmap(bmp);
				}
			}

			// The flash and the whole chain after it only start if the dialog is still on screen
			// when loading finishes.
			if (null != dialog && dialog.isShowing()) {
				final View vFlash = dialog.findViewById(R.id.mask_flash);
				if (vFlash != null && anim_flash != null) {
					anim_flash.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							(new Handler()).post(new Runnable() {
								public void run() {
									try {
										vFlash.setVisibility(View.INVISIBLE);
										// Hiding the flash and starting the next animations can
										// both throw if the views are gone, so failures are only
										// logged.
										startCharacterAndNew();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					});

					vFlash.setVisibility(View.VISIBLE);
					vFlash.startAnimation(anim_flash);
				}
			}
		}
	}

	/**
	 * Starts the label scale-out and card fade-in together; the label animation's end listener
	 * then starts the shine effect.
	 */
	private void startCharacterAndNew() {
		Dialog dialog = getDialog();

		if (null != dialog && dialog.isShowing()) {
			RelativeLayout lo_new = (RelativeLayout) dialog.findViewById(R.id.scale_out);
			LayoutAnimationController animCtrl = new LayoutAnimationController(anim_lo_new);
			if (null != lo_new && null != animCtrl) {
				// A layout animation runs on the group's children when the layout is next drawn,
				// which becoming VISIBLE triggers here.
				lo_new.setLayoutAnimation(animCtrl);
				lo_new.setVisibility(View.VISIBLE);
			}

			RelativeLayout characterLayout = (RelativeLayout) dialog.findViewById(R.id.fade_in);
			LayoutAnimationController charaAnimCtrl = new LayoutAnimationController(anim_chara_popup);
			if (null != characterLayout && null != charaAnimCtrl) {
				characterLayout.setLayoutAnimation(charaAnimCtrl);
				characterLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (null != mCallbacks) {
			// Reports with the tag "get_new_character", passing only the nested "params" bundle
			// rather than the whole argument bundle.
			mCallbacks.onDialogCancelled("get_new_character", this.getArguments().getBundle("params"));
		}

		// Cleared after the call so a later click or cancel cannot report a second time.
		mCallbacks = null;

		dismiss();
	}

	@Override
	public void onClick(View v) {
		long curTime = Utility.getElapsedRealtime();
		// Taps count once the effect has begun or more than CANCELABLE_TIME (2500 ms) have passed;
		// e.g. a tap at 1000 ms before the effect starts is ignored, one at 3000 ms closes.
		boolean can = isCancelOk || ( Math.abs(curTime - startTime) > CANCELABLE_TIME );

		if ( can ){
			Bundle args = getArguments();
			if (null != mCallbacks)
				mCallbacks.onDialogClicked("get_new_character", args, OK, false);

			mCallbacks = null;

			dismiss();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// mButtons is null on a repeated dismiss, so buttons are released only once.
		if (null != mButtons) {
			mButtons.release();
			mButtons.clear();
		}
		mButtons = null;
	}

	/**
	 * Drops the animations and root view so they are not held after the view is destroyed; called
	 * only from onDestroyView.
	 */
	private void release() {
		Utility.cleanupAnimation(anim_flash);
		anim_flash = null;
		Utility.cleanupAnimation(anim_lo_new);
		anim_lo_new = null;
		Utility.cleanupAnimation(anim_chara_popup);
		anim_chara_popup = null;
		Utility.cleanupView(mRootView);
		mRootView = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Lowers the count that onCreateDialog raised, so isDialogOpen becomes false once every
		// such dialog's view is destroyed.
		--sDialogOpenCnt;
		release();
	}
	static int sDialogOpenCnt = 0;
	/**
	 * Static, so it reports whether any instance of this dialog is open, not a particular one.
	 */
	public static boolean isDialogOpen(){
		return sDialogOpenCnt != 0;
	}
	private static final int CANCELABLE_TIME = 2500;
}
