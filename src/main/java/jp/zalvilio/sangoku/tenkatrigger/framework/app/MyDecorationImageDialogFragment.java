/*
 * Shows a decorated confirmation dialog with a title, a message, an optional cached image and two
 * buttons, each sized from the screen's display scale. The nested Builder packs texts, resource
 * ids, the image key and a caller Bundle into the fragment arguments, and onCreateDialog reads
 * them back by the same key strings. onCreateDialog also picks where results go: a callback given
 * through setCallback, else the target fragment, else the activity, else a no-op. A button click
 * reports OK or CANCEL through onDialogClicked and then dismisses the dialog.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.PixelAssignedTextView;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;

public class MyDecorationImageDialogFragment extends DialogFragment implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Held while onDialogClicked delivers and clears the callback, so a result goes out at most
	 * once.
	 */
	private final Object mLock = new Object();

	/**
	 * Layout sizes in design pixels; onCreateDialog multiplies each by the display scale and
	 * rounds it, so at scale 1.5 BASE_W becomes 885 px.
	 */
	private static final int BASE_W=590;
	private static final int MESSAGE_W=510;
	private static final int IMAGE_W=548;
	private static final int IMAGE_H=300;
	private static final int BUTTON_W=260;
	private static final int BUTTON_H=96;
	private static final int TITLE_H=98;

	private MyDialogCallbacks mCallbacks;

	/**
	 * Read by the key listener: while false, the back key is consumed and the dialog stays open.
	 */
	private boolean m_is_back_cancelable = false;

	/**
	 * Groups both buttons so the click and touch listeners are attached in one place; it is
	 * created in onCreate, cleared in onDestroyView and dropped in onDestroy.
	 */
	private Buttons mButtons;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mButtons = new Buttons();
		mButtons.setIsDialog(true);

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		// requestFeature has to run before setContentView, or the window throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A transparent window background lets the layout's decorated edges show without a frame
		// around them.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog .setCanceledOnTouchOutside(false);

		dialog.setContentView(R.layout.dialog_my_decoration_image);

		// A callback set through setCallback before this point wins and skips this lookup.
		// Otherwise the order is target fragment, then activity, then an empty implementation, so
		// onDialogClicked has a receiver once the dialog is built.
		if(mCallbacks==null){
			if(getTargetFragment()!=null && getTargetFragment() instanceof MyDialogCallbacks) {
				mCallbacks=(MyDialogCallbacks)getTargetFragment();
			}else if(getActivity() instanceof MyDialogCallbacks) {
				mCallbacks=(MyDialogCallbacks)getActivity();
			}else{
				mCallbacks=new MyDialogCallbacks() {

					@Override
					public void onDialogClicked(String tag, Bundle params, int which, boolean is_checked) {

					}

					@Override
					public void onDialogCancelled(String tag, Bundle params) {

					}
				};

			}
		}
		// Must be non-null, because every lookup below calls containsKey on it; Builder.create
		// always sets it.
		Bundle params = getArguments();

// サイズの調整 ここから
		float sc_dis = ScreenManager.getInstance().getDisplayScale();

		// At scale 2.0 the window is 1180 px wide and the top and bottom decoration strips are 128
		// px tall.
		int base_w = Math.round(BASE_W*sc_dis);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = base_w;

		int deco_h = Math.round(64*sc_dis);

		dialog.getWindow().setAttributes(lp);

		ImageView top = (ImageView)dialog.findViewById(R.id.top);
		ImageView bottom = (ImageView)dialog.findViewById(R.id.bottom);

		top.getLayoutParams().height = deco_h;
		bottom.getLayoutParams().height = deco_h;

		// TITLE上のスペースの高さ調整
		int title_sp_h = Math.round(20*sc_dis);
		Space title_upper_space = (Space)dialog.findViewById(R.id.title_upper_space);
		title_upper_space.getLayoutParams().height = title_sp_h;

		// TITLEの高さ調整
		int title_h = Math.round(TITLE_H*sc_dis);
		PixelAssignedTextView title_tv = (PixelAssignedTextView)dialog.findViewById(R.id.title);
		title_tv.getLayoutParams().height = title_h;

		// MESSAGEの横幅調整
		int msg_w = Math.round(MESSAGE_W*sc_dis);
		PixelAssignedTextView msg_tv = (PixelAssignedTextView)dialog.findViewById(R.id.message);
		msg_tv.getLayoutParams().width = msg_w;

		// IMAGEのサイズ調整
		int img_w = Math.round(IMAGE_W*sc_dis);
		int img_h = Math.round(IMAGE_H*sc_dis);
		ImageView img_layout = (ImageView)dialog.findViewById(R.id.image);
		img_layout.getLayoutParams().width = img_w;
		img_layout.getLayoutParams().height = img_h;
		Bitmap bmp = null;
		// The image key is looked up in ImageCache. If the key is absent or nothing is cached
		// under it, bmp stays null.
		if(params.containsKey("image")){
			String img = params.getString("image");
			bmp = ImageCache.getInstance().getBitmap(img);
			MyLog.DebugLog("MyDecorationImageDialogFragment", "bmp["+bmp+"]");
			if(bmp!=null){
				img_layout.setImageBitmap(bmp);
			}

		}

		if(bmp==null){
			// GONE rather than INVISIBLE collapses the image slot, so the message and buttons move
			// up.
			img_layout.setVisibility(View.GONE);
		}

		// ボタン間のｽﾍﾟｰｽの高さの調整
		int width = Math.round(20*sc_dis);
		int height = Math.round(20*sc_dis);
		Space button_upper_space = (Space)dialog.findViewById(R.id.button_upper_space);
		button_upper_space.getLayoutParams().width = width;
		button_upper_space.getLayoutParams().height = height;

		width = Math.round(40*sc_dis);
		height = Math.round(50*sc_dis);
		Space button_under_space = (Space)dialog.findViewById(R.id.button_under_space);
		button_under_space.getLayoutParams().width = width;
		button_under_space.getLayoutParams().height = height;

		// ボタンのサイズ
		width = Math.round(BUTTON_W*sc_dis);
		height = Math.round(BUTTON_H*sc_dis);

		MyButton submit = (MyButton)dialog.findViewById(R.id.submit);
		MyButton cancel = (MyButton)dialog.findViewById(R.id.cancel);
		submit.getLayoutParams().width = width;
		submit.getLayoutParams().height = height;
		cancel.getLayoutParams().width = width;
		cancel.getLayoutParams().height = height;
// サイズの調整 ここまで

		if(params.containsKey("title_id")){
			title_tv.setText(params.getInt("title_id"));
		}else if(params.containsKey("title")){
			title_tv.setText(params.getString("title"));

		}

		if(params.containsKey("message_id")){
			msg_tv.setText(params.getInt("message_id"));
		}else if(params.containsKey("message")){
			msg_tv.setText(params.getString("message"));

		}

		// Builder writes the default labels はい and いいえ unless they are replaced, so the buttons
		// get text even when nothing is set; a label id overrides the string.
		if(params.containsKey("positive_id")){
			submit.setText(getString(params.getInt("positive_id")));
		}else if(params.containsKey("positive")){
			submit.setText(params.getString("positive"));
		}

		if(params.containsKey("negative_id")){
			cancel.setText(getString(params.getInt("negative_id")));
		}else if(params.containsKey("negative")){
			cancel.setText(params.getString("negative"));
		}

		// Registering both buttons with mButtons routes their clicks to onClick and their touches
		// to onTouch.
		mButtons.add(submit);
		mButtons.add(cancel);
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);

		// Returning true consumes the key: search always, and back while m_is_back_cancelable is
		// false. Every other key returns false and gets normal handling.
		dialog .setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_SEARCH == keyCode) {
					//検索キーが押されていた場合の処理
					//今回はなにもしない
					// return trueにすることで他のリスナー処理を呼ばないようにする
					return true ;
				}else if (KeyEvent.KEYCODE_BACK == keyCode) {
					// 戻るキー処理
					if(!m_is_back_cancelable){
						//キャンセルが不可な場合は、反応させない。
						return true ;
					}
				}
				return false;
			}
		});

		return dialog;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With the callback cleared, a recreated dialog resolves it again in onCreateDialog, and
		// the view no longer holds the target fragment or activity.
		mCallbacks = null;
		mButtons.clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mButtons = null;
	}

	/**
	 * Replaces the callback. If it is set before the dialog is created, it also stops
	 * onCreateDialog from resolving the target fragment or the activity.
	 */
	public void setCallback(MyDialogCallbacks callback){
		mCallbacks = callback;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Submit reports OK (-1) and cancel reports CANCEL (-2), with this class's simple name as
		// the tag. dismiss runs for any clicked view.
		switch(v.getId()){
		case R.id.submit:
			onDialogClicked(getClass().getSimpleName(), MyDialogCallbacks.OK, false);
			break;
		case R.id.cancel:
			onDialogClicked(getClass().getSimpleName(), MyDialogCallbacks.CANCEL, false);
			break;
		}
		dismiss();

	}

	/**
	 * Nulls the callback after the first delivery, so a second click sends nothing. While the
	 * fragment is finishing nothing is delivered. The Bundle passed on is the caller's params from
	 * the Builder, or null if none was set.
	 */
	void onDialogClicked(String tag, int which, boolean is_checked){
		synchronized (mLock) {
			if(!isFinishFragment()){
				if(mCallbacks!=null){

					mCallbacks.onDialogClicked(tag, getArguments().getBundle("params"), which, is_checked);
				}
				mCallbacks = null;
			}
		}
	}

	/**
	 * True when the host activity is absent or finishing, or when this fragment is being removed
	 * or is detached.
	 */
	private boolean isFinishFragment(){
		boolean ret = true;
		Activity act = getActivity();
		if(act ==null || act.isFinishing() || isRemoving() || isDetached()){
			return ret;
		}
		return false;
	}


	/**
	 * Collects the dialog settings and, in create, writes them into the fragment arguments under
	 * the key strings that onCreateDialog reads.
	 */
	public static class Builder {
		int req_code;
		String tag;
		Fragment target;
		String title;
		String message;
		int title_id;
		int message_id;
		int positive_id;
		String positive = STR_POSITIVE;
		int negative_id;
		String negative = STR_NEGATIVE;

		String image;
		String url;

		static final String STR_NEGATIVE = "いいえ";
		static final String STR_POSITIVE = "はい";

		boolean is_show_negative;
		boolean is_cancelable;

		Bundle params;


		/**
		 * These key values must match the string literals in onCreateDialog, which reads the
		 * arguments by literal rather than through these constants.
		 */
		static final String TITLE_ID ="title_id";
		static final String MESSAGE_ID = "message_id";
		static final String POSITIVE_ID ="positive_id";
		static final String NEGATIVE_ID = "negative_id";

		static final String TITLE = "title";
		static final String MESSAGE = "message";
		static final String POSITIVE = "positive";
		static final String NEGATIVE = "negative";

		static final String IMAGE="image";
		static final String URL = "url";

		static final String IS_SHOW_NEGATIVE = "is_show_negative";
		static final String IS_CANCELABLE = "is_cancelable";

		static final String PARAMS = "params";
		static final String TAG = "tag";



		public Builder(){}

		public Builder setTargetFragment(Fragment tgt){
			target = tgt;
			return this;
		}
		public Builder setRequestCode(int code){
			req_code = code;
			return this;
		}
		public Builder setTag(String tag){
			this.tag = tag;
			return this;
		}

		/**
		 * An id of 0 counts as unset: create leaves a 0 id out of the arguments.
		 */
		public Builder setTitle(int title_id){
			this.title_id = title_id;
			return this;
		}

		public Builder setTitle(String title){
			this.title = title;
			return this;
		}

		public Builder setMessage(int message_id){
			this.message_id = message_id;
			return this;
		}

		public Builder setMessage(String message){
			this.message = message;
			return this;
		}

		public Builder setPositive(int positive_id){
			this.positive_id = positive_id;
			return this;
		}

		public Builder setPositive(String positive){
			this.positive = positive;
			return this;
		}

		public Builder setNegative(int negative_id){
			this.negative_id = negative_id;
			return this;
		}

		public Builder setNegative(String negative){
			this.negative = negative;
			return this;
		}


		public Builder setImage(String img){
			this.image=img;
			return this;
		}

		public Builder setUrl(String url){
			this.url =url;
			return this;
		}

		public Builder setIsShowNegative(boolean is_show_negative){
			this.is_show_negative = is_show_negative;
			return this;
		}

		public Builder setCancelable(boolean is_cancelable){
			this.is_cancelable = is_cancelable;
			return this;
		}

		public Builder setParams(Bundle params){
			this.params = params;

			return this;
		}

		/**
		 * Zero ids and null strings are left out, so the dialog's containsKey checks fall back to
		 * the other form or to the layout text. The request code is applied only when a target
		 * fragment is set. is_cancelable goes straight to setCancelable and is not stored in the
		 * arguments.
		 */
		public MyDecorationImageDialogFragment create(){
			MyDecorationImageDialogFragment frag = new MyDecorationImageDialogFragment();
			Bundle args = new Bundle();

			if(target!=null) frag.setTargetFragment(target, req_code);

			if(title_id!=0) args.putInt(TITLE_ID, title_id);
			if(title!=null) args.putString(TITLE, title);

			if(message_id!=0) args.putInt(MESSAGE_ID, message_id);
			if(message!=null) args.putString(MESSAGE, message);

			if(positive_id!=0) args.putInt(POSITIVE_ID, positive_id);
			if(positive!=null) args.putString(POSITIVE, positive);

			if(negative_id!=0) args.putInt(NEGATIVE_ID, negative_id);
			if(negative!=null) args.putString(NEGATIVE, negative);

			if(image!=null) args.putString(IMAGE, image);
			if(url!=null) args.putString(URL, url);

			if(params!=null) args.putBundle(PARAMS, params);

			if(tag!=null) args.putString(TAG, tag);

			// Always written, even when false.
			args.putBoolean(IS_SHOW_NEGATIVE, is_show_negative);
			frag.setCancelable(is_cancelable);



			frag.setArguments(args);

			return frag;
		}
	}



}
