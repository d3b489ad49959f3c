/*
 * Builds a dialog with positive, negative and neutral buttons whose title, message, button texts,
 * backgrounds and masks all live in the fragment's arguments Bundle. The factory methods resolve
 * string resources through the target's Resources, fill in default button texts and set the target
 * fragment. setButtonMask, setButtonResource and setButtonText then edit the same Bundle, so they
 * must run before onCreateDialog reads it. onCreateDialog scales every size by the display scale,
 * applies the stored values and registers itself for clicks, and each click reports its button and
 * then dismisses the dialog.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;

/**
 * 選択肢が3つあるダイアログだ<br>
 * <LI>{@link DialogInterface#BUTTON_POSITIVE}</LI>
 * <LI>{@link DialogInterface#BUTTON_NEGATIVE}</LI>
 * <LI>{@link DialogInterface#BUTTON_NEUTRAL}</LI>
 */
public final class ThreeChoicesDialogFragment extends MyDialogFragment
		implements View.OnClickListener, View.OnTouchListener{

	/**
	 * ダイアログの拡大比率を基準とする
	 */
	private static final int BUTTON_W = 175;
	
	/**
	 * Button height in base units; together with BUTTON_W it is multiplied by the display scale
	 * and rounded, so 175 x 91 at scale 1.5 becomes 263 x 137.
	 */
	private static final int BUTTON_H = 91;
	
	/**
	 * 太字のタイトル文字
	 */
	private static final String KEY_TITLE = "title";
	
	/**
	 * 本文の文字
	 */
	private static final String KEY_MESSAGE = "message";
	
	/**
	 * 装飾付きの本文
	 */
	private static final String KEY_SPANNABLE_MESSAGE = "spannable_message";

	/**
	 * {@link DialogInterface#BUTTON_POSITIVE}のボタンの文字
	 */
	private static final String KEY_POSITIVE = "positive";
	/**
	 * {@link DialogInterface#BUTTON_NEGATIVE}のボタンの文字
	 */
	private static final String KEY_NEGATIVE = "negative";
	/**
	 * {@link DialogInterface#BUTTON_NEUTRAL}のボタンの文字
	 */
	private static final String KEY_NUTRAL = "nutral";

	/**
	 * NEGATIVEのボタンにmaskするかどうかのKEY
	 */
	private static final String KEY_NEGATIVE_MASK = "negative_mask";
	/**
	 * NEUTRALのボタンにmaskするかどうかのKEY
	 */
	private static final String KEY_NUTRAL_MASK = "nutral_mask";
	/**
	 * POSITIVEのボタンにmaskするかどうかのKEY
	 */
	private static final String KEY_POSITIVE_MASK = "positive_mask";
	
	/**
	 * NEGATIVEのボタンの背景リソースID
	 */
	private static final String KEY_NEGATIVE_RESID = "negative_resid";
	/**
	 * NEUTRALのボタンの背景リソースID
	 */
	private static final String KEY_NUTRAL_RESID = "nutral_resid";
	/**
	 * POSITIVEのボタンの背景リソースID
	 */
	private static final String KEY_POSITIVE_RESID = "positive_resid";

	/**
	 * ダイアログ幅に対する上下画像の高さの比率
	 */
	private static final float WINDOW_SIDE_RATIO_WIDTH_HEIGHT = 0.108475f;

	/**
	 * デフォルト
	 */
	private static final int DIALOG_W = 590;

	/**
	 * Side, bottom and top spacer sizes in base units, scaled and rounded in onCreateDialog; at
	 * scale 1.5 they become 35, 75 and 60.
	 */
	private static final int MARGIN_SIDE = 23;
	private static final int MARGIN_BOTTOM = 50;
	private static final int TOP_SPACE = 40;

	/**
	 * ログ
	 */
	public static final String TAG = ThreeChoicesDialogFragment.class
			.getSimpleName();
	/**
	 * Passes 0 for all three button texts, so the buttons get the defaults はい, いいえ and なし whenever
	 * the target's Resources can be found.
	 */
	public static final <T> ThreeChoicesDialogFragment newInstance(T target,
			String tag, int title,int msg){
		return ThreeChoicesDialogFragment.newInstance(target, tag,title,msg,0,0,0);
	}

	
	public static final <T> ThreeChoicesDialogFragment newInstance(T target,
			String tag, int title,int msg, 
			int positive,int negative,int nutral) {
		
		// Resources come from whichever of the three supported target types matches; any other
		// target leaves res null.
		Resources res = null;

		if (target instanceof MyFragment)
			res = ((MyFragment) target).getResources();
		if (target instanceof MyListFragment)
			res = ((MyListFragment) target).getResources();
		if (target instanceof MyActivity)
			res = ((MyActivity) target).getResources();

		Bundle args = new Bundle();
		ThreeChoicesDialogFragment fragment = null;
		
		if (res != null) {
			String title_str;
			String msg_str;
			
			// An id of 0 writes no title or message key, so the layout's own text stays.
			if(title != 0)
			{				
				title_str = res.getString(title);
				args.putString(KEY_TITLE, title_str);
			}
			
			if(msg != 0)
			{
				msg_str = res.getString(msg);
				args.putString(KEY_MESSAGE, msg_str);
			}
			fragment = cmnNewInstance(target, args, tag, positive, negative, nutral);
			
		} else {

			// Without Resources, the String overload is called with a placeholder as both title
			// and message; cmnNewInstance then finds no Resources either, so no button text is
			// written.
			fragment = newInstance(target, tag,
					"正規のターゲットをセットしてください",
					"正規のターゲットをセットしてください", positive, negative, nutral);

		}

		return fragment;
	}

	public static final <T> ThreeChoicesDialogFragment newInstance(T target,
			String tag, String title, String msg,
			int positive,int negative,int nutral) {
		// A null title or message writes no key; the button ids are still resolved in
		// cmnNewInstance.
		Bundle args = new Bundle();

		if (title != null)
			args.putString(KEY_TITLE, title);
		if (msg != null)
			args.putString(KEY_MESSAGE, msg);

		return cmnNewInstance(target, args, tag, positive, negative, nutral);
	}

	public static final <T> ThreeChoicesDialogFragment newInstance(T target,
			String tag, String title, SpannableStringImplParcelable msg,
			int positive,int negative,int nutral) {
		Bundle args = new Bundle();

		if (title != null)
			args.putString(KEY_TITLE, title);
		// Stored under its own key; onCreateDialog applies it after the plain message, so it wins
		// when both are present.
		if (msg != null)
			args.putParcelable(KEY_SPANNABLE_MESSAGE, msg);

		return cmnNewInstance(target, args, tag, positive, negative, nutral);
	}

	static final <T> ThreeChoicesDialogFragment cmnNewInstance(T target, Bundle args,
			String tag, int positive,int negative,int nutral ) {
		ThreeChoicesDialogFragment df = new ThreeChoicesDialogFragment();
		Resources res = null;
		
			
		// Fragment targets also become the target fragment with request code 0; an activity target
		// only supplies Resources.
		if (target instanceof MyFragment) {
			
			df.setTargetFragment((MyFragment) target, 0);
			res = ((MyFragment) target).getResources();
		}
		
		if (target instanceof MyListFragment) {
			
			df.setTargetFragment((MyListFragment) target, 0);
			res = ((MyListFragment) target).getResources();
		}
		
		if (target instanceof MyActivity) {
			
			res = ((MyActivity) target).getResources();
		}
		// The tag is stored under the plain key "tag" whatever the target type.
		args.putString("tag", tag);
		
		// Button texts are written only when Resources were found; an id of 0 gives the default
		// text, so negative 0 stores いいえ.
		if(res!=null)
		{
			String positive_str = null;
			if(positive!=0)
				positive_str = res.getString(positive);
			
			//Nullなら"はい"でも使ってくれ
			if(positive_str==null)positive_str = "はい";
			args.putString(KEY_POSITIVE, positive_str);
				
			String negative_str = null;
			if(negative!=0)
				negative_str = res.getString(negative);

			//Nullなら"いいえ"でも使ってくれ
			if(negative_str==null)negative_str = "いいえ";
			args.putString(KEY_NEGATIVE, negative_str);

			String nutral_str = null;
			if(nutral!=0)
				nutral_str = res.getString(nutral);

			//Nullなら"なし"でも使ってくれ
			if(nutral_str==null)nutral_str = "なし";
			args.putString(KEY_NUTRAL, nutral_str);
		}
		
		// The Bundle is always attached, and the setters below depend on this because they call
		// getArguments without a null check.
		df.setArguments(args);
		
		return df;

	}
	/**
	 * ボタンのマスクをする。
	 * (Argumentsからとるようにしたのは、
	 * 余計なBooleanタイプのメンバーが増えるのを防ぐ為)
	 * @param which
	 * @param is_mask
	 */
	public void setButtonMask(int which, boolean is_mask) {
		// Values other than the three DialogInterface button constants are ignored; the flag is
		// read only in onCreateDialog, so it must be set before the dialog is created.
		Bundle args = getArguments();
		
		switch(which){
		case DialogInterface.BUTTON_POSITIVE:
			args.putBoolean(KEY_POSITIVE_MASK, is_mask);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			args.putBoolean(KEY_NEGATIVE_MASK, is_mask);
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			args.putBoolean(KEY_NUTRAL_MASK, is_mask);
			break;
		}
	}
	
	/**
	 * ボタンの背景リソースを設定する
	 * @param which
	 * @param res_id
	 */
	public void setButtonResource(int which, int res_id){
		// A stored id replaces that button's background in onCreateDialog, after the button texts
		// have been applied.
		Bundle args = getArguments();
		
		switch(which){
		case DialogInterface.BUTTON_POSITIVE:
			args.putInt(KEY_POSITIVE_RESID, res_id);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			args.putInt(KEY_NEGATIVE_RESID, res_id);
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			args.putInt(KEY_NUTRAL_RESID, res_id);
			break;
		}
	}
	
	/**
	 * ボタンの文字を変更する
	 * @param which {@link DialogInterface#BUTTON_POSITIVE},
	 * <BR>{@link DialogInterface#BUTTON_NEGATIVE},{@link DialogInterface#BUTTON_NEUTRAL}
	 * @param str null許可
	 */
	public void setButtonText(int which, String str){
		// Overwrites any text stored by the factory, including the defaults; a null is stored as
		// is and later passed to setText.
		Bundle args = getArguments();
		
		switch(which){
		case DialogInterface.BUTTON_POSITIVE:
			args.putString(KEY_POSITIVE, str);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			args.putString(KEY_NEGATIVE, str);
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			args.putString(KEY_NUTRAL, str);
			break;
		}
		
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The base dialog comes from MyDialogFragment; this method adds the three-choice layout
		// and makes the dialog cancelable, including by a touch outside it, and a cancel ends in
		// onCancel.
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		dialog.setContentView(R.layout.dialog_three_choices);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		/**
		 * サイズ定義
		 */
		float scale_rate = ScreenManager.getInstance().getDisplayScale();
		// Width follows the display scale, so 590 at scale 1.5 gives 885; the attributes are
		// written back so the new width takes effect.
		int dialogWidth = (int) (DIALOG_W * scale_rate); // ダイアログ実測サイズ

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = dialogWidth;
		dialog.getWindow().setAttributes(lp);

		// Top and bottom images keep a height proportional to the width: round(885 x 0.108475) =
		// 96 at that scale.
		int h = Math.round(dialogWidth * WINDOW_SIDE_RATIO_WIDTH_HEIGHT);

		ImageView top = (ImageView) dialog.findViewById(R.id.top);
		top.getLayoutParams().height = h;

		ImageView bottom = (ImageView) dialog.findViewById(R.id.bottom);
		bottom.getLayoutParams().height = h;

		h = Math.round(MARGIN_BOTTOM * scale_rate);

		Space bottom_sp = (Space) dialog.findViewById(R.id.bottom_space);
		bottom_sp.getLayoutParams().height = h;

		h = Math.round(TOP_SPACE * scale_rate);

		Space top_space = (Space) dialog.findViewById(R.id.top_space);
		top_space.getLayoutParams().height = h;

		int w = Math.round(MARGIN_SIDE * scale_rate);

		Space left_sp = (Space) dialog.findViewById(R.id.left_space);
		left_sp.getLayoutParams().width = w;

		Space right_sp = (Space) dialog.findViewById(R.id.right_space);
		right_sp.getLayoutParams().width = w;

		w = Math.round(BUTTON_W * scale_rate);
		h = Math.round(BUTTON_H * scale_rate);

		// Keys missing from the Bundle leave the layout's own values untouched.
		Bundle args = getArguments();

		TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
		if (args.containsKey(KEY_TITLE)) {
			tvTitle.setText(args.getString(KEY_TITLE));
		}

		TextView tvMsg = (TextView) dialog.findViewById(R.id.message);
		
		if (args.containsKey(KEY_MESSAGE)) {
			tvMsg.setText(args.getString(KEY_MESSAGE));
		}
		
		// Checked after the plain message, so a spannable message replaces it when both keys
		// exist.
		if (args.containsKey(KEY_SPANNABLE_MESSAGE)) {
			
			SpannableString str = 
					(SpannableString)args.getParcelable(KEY_SPANNABLE_MESSAGE);
			
			tvMsg.setText(str);
		}

		MyButton negBtn = (MyButton) dialog.findViewById(R.id.negative);

		negBtn.getLayoutParams().width = w;
		negBtn.getLayoutParams().height = h;
		
		if (args.containsKey(KEY_NEGATIVE)) {
			String negative = args.getString(KEY_NEGATIVE);
			negBtn.setText(negative);
		}
		// Buttons go into mButtons in the order negative, neutral, positive; the click and touch
		// listeners set at the end reach all three.
		mButtons.add(negBtn);

		MyButton nutBtn = (MyButton) dialog.findViewById(R.id.nutral);

		nutBtn.getLayoutParams().width = w;
		nutBtn.getLayoutParams().height = h;
		
		if (args.containsKey(KEY_NUTRAL)) {
			String nutral = args.getString(KEY_NUTRAL);
			nutBtn.setText(nutral);
		}
		mButtons.add(nutBtn);

		MyButton posBtn = (MyButton) dialog.findViewById(R.id.positive);

		posBtn.getLayoutParams().width = w;
		posBtn.getLayoutParams().height = h;
		
		if (args.containsKey(KEY_POSITIVE)) {
			String positive = args.getString(KEY_POSITIVE);
			posBtn.setText(positive);

		}
		mButtons.add(posBtn);
		
		/**
		 * ボタン背景の切り替え
		 */
		if(args.containsKey(KEY_NEGATIVE_RESID)){
			int res_id = args.getInt(KEY_NEGATIVE_RESID);
			negBtn.setBackgroundResource(res_id);
		}
		
		if(args.containsKey(KEY_POSITIVE_RESID)){
			int res_id = args.getInt(KEY_POSITIVE_RESID);
			posBtn.setBackgroundResource(res_id);
		}
		
		if(args.containsKey(KEY_NUTRAL_RESID)){
			int res_id = args.getInt(KEY_NUTRAL_RESID);
			nutBtn.setBackgroundResource(res_id);
		}
		
		/**
		 * マスクする
		 */
		if(args.containsKey(KEY_NEGATIVE_MASK)){
			// Masks are applied after the backgrounds above; setMask gets the stored flag and the
			// button's view id.
			mButtons.setMask(
					args.getBoolean(KEY_NEGATIVE_MASK),R.id.negative);
		}
		
		if(args.containsKey(KEY_POSITIVE_MASK)){
			mButtons.setMask(
					args.getBoolean(KEY_POSITIVE_MASK),R.id.positive);
		}
		
		if(args.containsKey(KEY_NUTRAL_MASK)){
			mButtons.setMask(
					args.getBoolean(KEY_NUTRAL_MASK),R.id.nutral);
		}
		
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);

		return dialog;

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancel, by the back key or a touch outside, is reported through onDialogCancelled
		// rather than through a button code.
		onDialogCancelled();
	}

	@Override
	public void onClick(View v) {
		MyLog.DebugLog(TAG, "onClick");
		// Each known id maps to its DialogInterface button code; the dialog is dismissed after
		// every click, even one from an unknown view.
		switch (v.getId()) {

		case R.id.nutral:
			onDialogClicked(DialogInterface.BUTTON_NEUTRAL, false);
			break;
		case R.id.negative:
			onDialogClicked(DialogInterface.BUTTON_NEGATIVE, false);
			break;
		case R.id.positive:
			onDialogClicked(DialogInterface.BUTTON_POSITIVE, false);
			break;
		default:
			break;
		}
		dismiss();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the click still reaches onClick.
		return false;
	}

}
