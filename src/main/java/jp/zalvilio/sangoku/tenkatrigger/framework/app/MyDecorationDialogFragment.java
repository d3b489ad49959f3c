/*
 * Builds a decorated yes/no dialog whose content, button labels, title colour, layout variant and
 * optional character face are all carried in the fragment's arguments bundle. The static factories
 * and the nested Builder only fill that bundle, and the setters that follow must run before the
 * dialog is created because onCreateDialog reads it once. onCreateDialog first picks a layout
 * through setContentView, then scales every fixed design size by the display scale and fills the
 * views. A button click reports positive or negative through onDialogClicked and then dismisses
 * the dialog.
 */
package jp.zalvilio.sangoku.tenkatrigger.framework.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.present.CharacterDoyaFace;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class MyDecorationDialogFragment extends MyDialogFragment implements View.OnClickListener {
	public static final String TAG = MyDecorationDialogFragment.class.getSimpleName();
	private final static boolean IS_LOG = false;

	static final String PATTERN = "^<>$";

	protected static final String KEY_TITLE = "title";
	protected static final String KEY_TITLE_COLOR = "title_color";
	protected static final String KEY_MESSAGE = "message";
	protected static final String KEY_POSITIVE_TEXT = "positive_text";
	protected static final String KEY_NEGATIVE_TEXT = "negative_text";
	protected static final String KEY_CHARA_ID = "chara_id";
	protected static final String KEY_CHARA_LEVEL = "chara_level";
	protected static final String KEY_SHOW_NEGATIVE = "show_negative";
	protected static final String KEY_DIALOG_KIND = "dialog_kind";
	protected static final String KEY_SWAP_BUTTON = "swap_button";

	public static final String CAUTION_TITLE = "※注意※";
	protected static final String STR_POSITIVE = "はい";
	protected static final String STR_NEGATIVE = "いいえ";

	/**
	 * Selects the layout that setContentView inflates; any value other than billing, special or
	 * notice falls back to the normal layout.
	 */
	public static final int KIND_NORMAL = 0;
	public static final int KIND_BILLING = 1;
	public static final int KIND_SPECIAL = 2;
	public static final int KIND_NOTICE = 3;

	/**
	 * Sizes in design pixels; onCreateDialog multiplies each by the display scale, so at scale 1.5
	 * BUTTON_W 260 becomes 390 and BUTTON_H 96 becomes 144.
	 */
	protected static final int TOP_SPACE = 40;
	protected static final int TITLE_MARGIN_SIDE = 30;
	protected static final int TITLE_MARGIN_BOTTOM = 14;
	protected static final int MSG_MARGIN_SIDE = 30;
	protected static final int MSG_MARGIN_BOTTOM = 30;
	protected static final int DIALOG_W = 590;
	protected static final int DIALOG_TOP_H = 64;
	protected static final int DIALOG_BTM_H = 64;
	/**
	 * Used only for KIND_SPECIAL, where setContentView writes them over the normal values in the
	 * PARAMS array.
	 */
	protected static final int DIALOG_SP_W = 620;
	protected static final int DIALOG_SP_TOP_H = 122;
	protected static final int DIALOG_SP_BTM_H = 124;
	protected static final int FACE_W = 536;
	protected static final int FACE_H = 100;
	protected static final int BUTTON_W = 260;
	protected static final int BUTTON_H = 96;
	protected static final int BUTTON_SP_W = 16;
	protected static final int BUTTON_SP_H = 52;
	protected static final int BUTTON_SP_W2 = 6;
	protected static final int BUTTON_SP_H2 = 68;

	/**
	 * Positions in the PARAMS array that onCreateDialog builds and setContentView may overwrite.
	 */
	protected static final int IDX_DIALOG_W = 0;
	protected static final int IDX_DIALOG_TOP_H = 1;
	protected static final int IDX_DIALOG_BTM_H = 2;
	protected static final int IDX_BUTTON_SP_W = 3;
	protected static final int IDX_BUTTON_SP_H = 4;

	public static final int DEFAULT_CHARA_ID = 0;
	public static final int DEFAULT_LEVEL = 1;

	/**
	 * Defaults to false, so the back key is consumed and does not close the dialog unless
	 * setBackCancelable(true) is called before onCreateDialog.
	 */
	protected boolean mIsBackCancelable;
	/**
	 * Read only in onCreateDialog, so setShowSe has an effect only when called before the dialog
	 * is created.
	 */
	protected SoundManager.Se mSe;

	public static MyDecorationDialogFragment newInstance(Fragment target, String tag, int title_id, int msg_id, boolean showNegative)
	{
		return newInstance(target, tag, title_id, msg_id, showNegative, false);
	}

	/**
	 * Resolves both resource ids through the target's resources, so the target must already be
	 * attached, and passes -1 as the title colour, which later goes to setTextColor unchanged
	 * unless the kind is billing.
	 */
	public static MyDecorationDialogFragment newInstance(Fragment target, String tag, int title_id, int msg_id, boolean showNegative, boolean isBilling)
	{
		Resources res = target.getResources();
		String title = res.getString(title_id);
		String msg = res.getString(msg_id);

		return MyDecorationDialogFragment.newInstance(target, tag, title, msg, showNegative, -1, isBilling);
	}

	public static MyDecorationDialogFragment newInstance(Fragment target, String tag, String title, String msg, boolean showNegative, int title_color)
	{
		return MyDecorationDialogFragment.newInstance(target, tag, title, msg, showNegative, title_color, false);
	}

	public static MyDecorationDialogFragment newInstance(Fragment target, String tag, String title, String msg, boolean showNegative, int title_color, boolean isBilling)
	{
		return MyDecorationDialogFragment.newInstance(target, tag, title, msg,
				showNegative, title_color, STR_POSITIVE, STR_NEGATIVE,
				(isBilling) ? KIND_BILLING : KIND_NORMAL);
	}

	public static MyDecorationDialogFragment newInstance(Fragment target, String tag, String title, String msg, boolean showNegative, int title_color,
			String positive_text, String negative_text)
	{
		return MyDecorationDialogFragment.newInstance(target, tag, title, msg, showNegative, title_color, positive_text, negative_text, KIND_NORMAL);
	}

	public static MyDecorationDialogFragment newInstance(Fragment target, String tag, String title, String msg, boolean showNegative, int title_color,
			String positive_text, String negative_text, int kind)
	{
		return MyDecorationDialogFragment.newInstance(target, tag, title, msg,
				showNegative, title_color, positive_text, negative_text, kind, DEFAULT_CHARA_ID);
	}

	public static MyDecorationDialogFragment newInstance(Fragment target, String tag, String title, String msg, boolean showNegative, int title_color,
			String positive_text, String negative_text, int kind, int chara_id)
	{
		return MyDecorationDialogFragment.newInstance(target, tag, title, msg,
				showNegative, title_color, positive_text, negative_text, kind, chara_id, DEFAULT_LEVEL);
	}

	/**
	 * Every other factory ends here; only null title, message and button texts are left out of the
	 * bundle, while kind, character and show flag are always stored.
	 */
	public static MyDecorationDialogFragment newInstance(Fragment target, String tag, String title, String msg, boolean showNegative, int title_color,
			String positive_text, String negative_text, int kind, int chara_id, int chara_level)
	{
		MyDecorationDialogFragment df = new MyDecorationDialogFragment();
		// The request code is always 0 on this path, unlike the Builder, which takes one from the
		// caller.
		df.setTargetFragment(target, 0);

		Bundle args = new Bundle();
		if (title != null)
		{
			args.putString(KEY_TITLE, title);
		}

		args.putInt(KEY_TITLE_COLOR, title_color);

		if (msg != null)
		{
			args.putString(KEY_MESSAGE, msg);
			// A message enclosed in '<' ... '>' is rendered as HTML
			boolean isHtml = false;
			// Only a non-empty message whose first character is '<' and last is '>' counts as
			// HTML: "<b>Hi</b>" and "<>" pass, "Hi <b>x</b>" and a lone "<" do not.
			if ((msg.length() > 0) && (msg.charAt(0) == '<') && (msg.charAt(msg.length()-1) == '>'))
			{
				isHtml = true;
			}
			args.putBoolean("is_html", isHtml);
		}

		if (positive_text != null)
		{
			args.putString(KEY_POSITIVE_TEXT, positive_text);
		}

		if (negative_text != null)
		{
			args.putString(KEY_NEGATIVE_TEXT, negative_text);
		}

		args.putInt(KEY_DIALOG_KIND, kind);

		args.putInt(KEY_CHARA_ID, chara_id);
		args.putInt(KEY_CHARA_LEVEL, chara_level);

		args.putBoolean(KEY_SHOW_NEGATIVE, showNegative);

		args.putString("tag", tag);

		df.setArguments(args);

		return df;
	}

	public void setShowSe(SoundManager.Se se)
	{
		mSe = se;
	}

	/**
	 * Writes straight into the existing arguments, so it only works after a factory or create()
	 * has set them and before onCreateDialog reads them; with no arguments the call is ignored.
	 */
	public void setPositiveText(String text)
	{
		Bundle args = this.getArguments();
		if (args != null)
		{
			args.putString(KEY_POSITIVE_TEXT, text);
		}
	}

	public void setNegativeText(String text)
	{
		Bundle args = this.getArguments();
		if (args != null)
		{
			args.putString(KEY_NEGATIVE_TEXT, text);
		}
	}

	/**
	 * Only the normal kind honours this flag, choosing the swapped-button layout in
	 * setContentView.
	 */
	public void setSwapButton(boolean is_swap)
	{
		Bundle args = this.getArguments();
		if (args != null)
		{
			args.putBoolean(KEY_SWAP_BUTTON, is_swap);
		}
	}

	public void setBackCancelable(boolean is_enable)
	{
		mIsBackCancelable = is_enable;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Bundle args = getArguments();
		// A fresh array each time, because setContentView may overwrite its entries for the
		// special kind.
		int[] PARAMS = new int[]{ DIALOG_W, DIALOG_TOP_H, DIALOG_BTM_H, BUTTON_SP_W, BUTTON_SP_H };
		int kind = (args.containsKey(KEY_DIALOG_KIND)) ? args.getInt(KEY_DIALOG_KIND) : KIND_NORMAL;
		// Must run before any findViewById below and before PARAMS is read for sizing, since it
		// both inflates the views and may change the sizes.
		this.setContentView(dialog, args, kind, PARAMS);

		//ダイアログをキャンセルさせない
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Returning true consumes the key: search is always swallowed and back is
				// swallowed unless mIsBackCancelable is set. The Builder's cancelable flag does
				// not change this.
				return (KeyEvent.KEYCODE_SEARCH == keyCode)
					||	((KeyEvent.KEYCODE_BACK == keyCode) && (!mIsBackCancelable));
			}
		});

		if (mSe != null)
		{
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialogInterface)
				{
					SoundManager.getInstance().playSe(mSe);
				}
			});
		}

		float scale = ScreenManager.getInstance().getDisplayScale();

		// The width is truncated by the cast while heights below are rounded, so at scale 1.33 the
		// width 590 becomes 784 (from 784.7).
		int dialog_w = (int)(PARAMS[IDX_DIALOG_W] * scale);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = dialog_w;
		dialog.getWindow().setAttributes(lp);

		int h = Math.round(PARAMS[IDX_DIALOG_TOP_H] * scale);
		ImageView iv = (ImageView)dialog.findViewById(R.id.top);
		iv.getLayoutParams().height = h;

		h = Math.round(PARAMS[IDX_DIALOG_BTM_H] * scale);
		iv = (ImageView)dialog.findViewById(R.id.bottom);
		iv.getLayoutParams().height = h;

		int w = Math.round(PARAMS[IDX_BUTTON_SP_W] * scale);
		int sp_h = Math.round(PARAMS[IDX_BUTTON_SP_H] * scale);
		Space sp = (Space)dialog.findViewById(R.id.button_space);
		sp.getLayoutParams().width = w;
		// The spacer between the buttons gets only a width; the vertical gap below the buttons
		// comes from bottom_space, which takes the BUTTON_SP_H value.
		sp.getLayoutParams().height = 0;

		Space space = (Space)dialog.findViewById(R.id.bottom_space);
		space.getLayoutParams().height = sp_h;

		h = Math.round(TOP_SPACE * scale);
		space = (Space)dialog.findViewById(R.id.top_space);
		space.getLayoutParams().height = h;

		w = Math.round(BUTTON_W * scale);
		h = Math.round(BUTTON_H * scale);
		MyButton cancel_btn = (MyButton)dialog.findViewById(R.id.cancel);
		cancel_btn.getLayoutParams().width = w;
		cancel_btn.getLayoutParams().height = h;
		// Both buttons are added to the shared mButtons collection so that the click listener set
		// at the end reaches them.
		mButtons.add(cancel_btn);
		MyButton submit_btn = (MyButton)dialog.findViewById(R.id.submit);
		submit_btn.getLayoutParams().width = w;
		submit_btn.getLayoutParams().height = h;
		mButtons.add(submit_btn);

		boolean show_negative = true;
		// A missing key means the negative button is shown, which is how Builder bundles without
		// KEY_SHOW_NEGATIVE behave.
		if (args.containsKey(KEY_SHOW_NEGATIVE))
		{
			show_negative = args.getBoolean(KEY_SHOW_NEGATIVE);
		}
		if (!show_negative)
		{
			cancel_btn.setVisibility(View.GONE);
			sp.setVisibility(View.GONE);

			w = Math.round(BUTTON_W * scale);
			h = Math.round(BUTTON_H * scale);
			// New params replace any rules the layout gave the submit button, leaving it centred
			// horizontally at the scaled button size.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			submit_btn.setLayoutParams(params);
		}

		TextView tv;
		String str;

		if (args.containsKey(KEY_TITLE))
		{
			tv = (TextView) dialog.findViewById(R.id.title);
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)tv.getLayoutParams();
			int MARGIN_SIDE = (int)(TITLE_MARGIN_SIDE * scale);
			int MARGIN_BOTTOM = (int)(TITLE_MARGIN_BOTTOM * scale);
			mlp.setMargins(MARGIN_SIDE, mlp.topMargin, MARGIN_SIDE, MARGIN_BOTTOM);
			str = args.getString(KEY_TITLE);
			if (str != null)
			{
				// Billing forces a black title and ignores any stored title colour; Builder
				// bundles never store a colour, so their title keeps the layout's colour.
				if (kind == KIND_BILLING)
				{
					tv.setTextColor(Color.BLACK);
				}
				else if (args.containsKey(KEY_TITLE_COLOR))
				{
					int color = args.getInt(KEY_TITLE_COLOR);
					tv.setTextColor(color);
				}

				tv.setText(str);
			}
			else
			{
				// With no title text the title view shrinks to 15 scaled pixels, e.g.
				// Math.round(22.5) = 23 at scale 1.5.
				tv.getLayoutParams().height = Math.round(15 * scale);
			}
		}
		else
		{
			tv = (TextView)dialog.findViewById(R.id.title);
			tv.getLayoutParams().height = Math.round(15 * scale);
		}

		if (args.containsKey(KEY_CHARA_ID))
		{
			int chara_id = args.getInt(KEY_CHARA_ID);
			int chara_level = args.getInt(KEY_CHARA_LEVEL);
			// Ids of 0 or below, including DEFAULT_CHARA_ID, show no face; Builder bundles carry
			// no character id and so never show one.
			if (chara_id > 0)
			{
				CharacterDoyaFace doya_face = (CharacterDoyaFace) dialog.findViewById(R.id.doya_face);
				w = Math.round(FACE_W * scale);
				h = Math.round(FACE_H * scale);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
				doya_face.setLayoutParams(params);
				doya_face.setCharacter(chara_id, 0, chara_level);
			}
		}

		if (args.containsKey(KEY_MESSAGE))
		{
			tv = (TextView) dialog.findViewById(R.id.message);
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)tv.getLayoutParams();
			int MARGIN_SIDE = (int)(MSG_MARGIN_SIDE * scale);
			int MARGIN_BOTTOM = (int)(MSG_MARGIN_BOTTOM * scale);
			mlp.setMargins(MARGIN_SIDE, mlp.topMargin, MARGIN_SIDE, MARGIN_BOTTOM);
			str = args.getString(KEY_MESSAGE);
			// A Builder bundle always holds the message key, even with a null message; then no
			// text is set, but margins and gravity still apply.
			if (str != null)
			{
				if (kind == KIND_BILLING)
				{
					tv.setTextColor(Color.BLACK);
				}
				// Builder bundles never store is_html, so their messages are always shown as plain
				// text.
				boolean is_html = (args.containsKey("is_html")) ? args.getBoolean("is_html") : false;
				if (is_html)
				{
					CharSequence source = Html.fromHtml(str);
					tv.setText(source);
				}
				else
				{
					tv.setText(str);
				}
			}
			tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		}

		// Builder bundles skip empty or null texts, so the button keeps the text from the layout
		// in that case.
		if (args.containsKey(KEY_POSITIVE_TEXT))
		{
			submit_btn.setText(args.getString(KEY_POSITIVE_TEXT));
		}

		if (args.containsKey(KEY_NEGATIVE_TEXT))
		{
			cancel_btn.setText(args.getString(KEY_NEGATIVE_TEXT));
		}

		// Clicks go to onClick below; the touch listener is cleared at the same time.
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(null);

		return dialog;
	}

	protected void setContentView(Dialog dialog, Bundle args, int kind, int[] PARAMS)
	{
		// Only KIND_SPECIAL changes sizes; billing and notice use different layouts with the
		// normal sizes.
		switch (kind)
		{
			case KIND_BILLING:
				dialog.setContentView(R.layout.dialog_my_decoration_billing);
				break;
			case KIND_SPECIAL:
				dialog.setContentView(R.layout.dialog_my_decoration_special);
				PARAMS[IDX_DIALOG_W] = DIALOG_SP_W;
				PARAMS[IDX_DIALOG_TOP_H] = DIALOG_SP_TOP_H;
				PARAMS[IDX_DIALOG_BTM_H] = DIALOG_SP_BTM_H;
				PARAMS[IDX_BUTTON_SP_W] = BUTTON_SP_W2;
				PARAMS[IDX_BUTTON_SP_H] = BUTTON_SP_H2;
				break;
			case KIND_NOTICE:
				dialog.setContentView(R.layout.dialog_my_decoration_notice);
				break;
			default:
			{
				boolean is_swap_btn = false;
				if (args.containsKey(KEY_SWAP_BUTTON))
				{
					is_swap_btn = args.getBoolean(KEY_SWAP_BUTTON);
				}
				dialog.setContentView((is_swap_btn) ? R.layout.dialog_my_decoration_swap_button : R.layout.dialog_my_decoration);
				break;
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Any other view id reports nothing, but the dialog is still dismissed after the
			// switch.
			case R.id.submit:
				onDialogClicked(Dialog.BUTTON_POSITIVE, false);
				break;

			case R.id.cancel:
				onDialogClicked(Dialog.BUTTON_NEGATIVE, false);
				break;
		}
		dismiss();
	}

	/**
	 * Collects options and turns them into arguments in create(); it never sets a dialog kind,
	 * title colour or character, so the dialog built from it uses the normal layout.
	 */
	public static class Builder
	{
		/**
		 * -1 means no icon, and no "icon" entry is written.
		 */
		private int mIcon = -1;
		private String mTitle, mMessage;
		private String mPositiveText = STR_POSITIVE;
		private String mNegativeText = STR_NEGATIVE;
		private boolean mCancelable = true, mIsShowNegative = true;
		private Bundle mParams;
		private Fragment mTargetFragment;
		private int mRequestCode;

		public Builder() {}

		public Builder setIcon(int icon)
		{
			mIcon = icon;
			return this;
		}

		public Builder setTitle(String title)
		{
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message)
		{
			mMessage = message;
			return this;
		}

		public Builder setPositiveText(String positiveText)
		{
			mPositiveText = positiveText;
			return this;
		}

		public Builder setNegativeText(String negativeText)
		{
			mNegativeText = negativeText;
			return this;
		}

		public Builder setCancelable(boolean cancelable)
		{
			mCancelable = cancelable;
			return this;
		}

		public Builder setIsShowNegative(boolean isShowNegative)
		{
			mIsShowNegative = isShowNegative;
			return this;
		}

		public Builder setParams(Bundle params)
		{
			// Takes a copy, so later changes to the caller's bundle are not seen by the dialog.
			mParams = new Bundle(params);
			return this;
		}

		public Builder setTargetFragment(Fragment targetFragment, int requestCode)
		{
			mTargetFragment = targetFragment;
			mRequestCode = requestCode;
			return this;
		}

		/**
		 * Each call makes a new fragment and bundle from the current fields, so one Builder can
		 * create several dialogs.
		 */
		public MyDecorationDialogFragment create()
		{
			MyDecorationDialogFragment f = new MyDecorationDialogFragment();
			if (mTargetFragment != null)
			{
				f.setTargetFragment(mTargetFragment, mRequestCode);
			}

			Bundle args = new Bundle();
			if (mIcon != -1)
			{
				args.putInt("icon", mIcon);
			}
			if (mTitle != null)
			{
				// The literal "title" is the same key as KEY_TITLE, so onCreateDialog shows this
				// title.
				args.putString("title", mTitle);
			}
			args.putString(KEY_MESSAGE, mMessage);
			if (!TextUtils.isEmpty(mPositiveText))
			{
				args.putString(KEY_POSITIVE_TEXT, mPositiveText);
			}
			if (!TextUtils.isEmpty(mNegativeText))
			{
				args.putString(KEY_NEGATIVE_TEXT, mNegativeText);
			}

			// The flag is stored only when false, because onCreateDialog treats a missing key as
			// showing the negative button.
			if (!mIsShowNegative)
			{
				args.putBoolean(KEY_SHOW_NEGATIVE, mIsShowNegative);
			}

			if (mParams != null)
			{
				args.putBundle("params", mParams);
			}
			// This sets the fragment's cancelable flag; the back key in onCreateDialog still
			// depends only on mIsBackCancelable.
			f.setCancelable(mCancelable);
			f.setArguments(args);

			return f;
		}
	}
}
