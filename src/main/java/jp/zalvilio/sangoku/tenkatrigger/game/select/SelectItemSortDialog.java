/*
 * Shows a transparent, title-free dialog with seven sort buttons, highlights the one matching the
 * mode in its arguments, and reports the tapped button's sort mode to a Callbacks receiver before
 * dismissing. Builder packs the current mode and a sub-priority flag into the arguments.
 * onCreateDialog reads them, sizes the window and buttons, and picks the receiver from the target
 * fragment, then the activity, then a no-op. Static helpers reduce an array of per-slot sort modes
 * to one mode or a display name, using the same button tables, where a table index equals a
 * SORT_MODE value.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.select;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.NoticeButton;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;

/**
 * 編成-選択画面のソートボタンが押されたときに表示するダイアログ
 */
public final class SelectItemSortDialog extends DialogFragment implements
		View.OnClickListener, View.OnTouchListener {
	private static final String TAG = SelectItemSortDialog.class
			.getSimpleName();

	public static final int OK = -1;
	public static final int CANCEL = -2;

	/**
	 * Rows start at y 124 and step by 112, placing the three rows at 124, 236 and 348; with a
	 * height of 80 this leaves a gap of 32 between rows.
	 */
	private static final int BTN_SY = 112;
	private static final int BTN_BY = 124;
	/**
	 * Base window size, scaled in onCreateDialog; at scale 1.5 the window becomes 912 by 714 px.
	 */
	private static final int WINDOW_WIDTH = 608;
	private static final int WINDOW_HEIGHT = 476;

	//ボタン位置
	private static final int BUTTON_WIDTH = 144;
	private static final int BUTTON_HEIGHT = 80;
	/**
	 * With width 144 the three columns span 59–203, 232–376 and 405–549, leaving 29 between
	 * columns and 59 on each side of the 608 width.
	 */
	private static final int BUTTON_MARGIN_L = 59;
	private static final int BUTTON_MARGIN_C = 232;
	private static final int BUTTON_MARGIN_R = 405;

	/**
	 * 並び替えモード(並び替えなし)
	 */
	public static final int SORT_MODE_NONE = -1;
	/**
	 *  並び替えモード(基本)
	 */
	public static final int SORT_MODE_DEFAULT = 0;
	/**
	 *  並び替えモード(攻撃)
	 */
	public static final int SORT_MODE_ATTACK = 1;
	/**
	 *  並び替えモード(防御)
	 */
	public static final int SORT_MODE_DEFENCE = 2;
	/**
	 *  並び替えモード(兵数)
	 */
	public static final int SORT_MODE_ARMY = 3;
	/**
	 *  並び替えモード(消費兵糧)
	 */
	public static final int SORT_MODE_COST = 4;
	/**
	 *  並び替えモード(運)
	 */
	public static final int SORT_MODE_LUCK = 5;
	/**
	 *  並び替えモード(特殊)
	 */
	public static final int SORT_MODE_SPECIAL = 6;
	/**
	 * Keys are prefixed with the class's simple name; Builder writes them and onCreateDialog reads
	 * them back.
	 */
	private static final String KEY_MODE = TAG+"mode";
	private static final String KEY_IS_SUBPRIO = TAG+"sub_prio";

	private static final String MODE_NAME_CUSTOM = "お好み";

	private static final int SELECTED_TEXT_COLOR = 0xff0f7d0f;

	/**
	 * Sets each button's position; onCreateDialog also fetches the buttons by these ids in this
	 * order.
	 */
	private static final LayoutUtil.LayoutParam[] BTN_LAYOUT_TBL = {
			new LayoutUtil.LayoutParam(R.id.default_mode, BUTTON_WIDTH, BUTTON_HEIGHT, BUTTON_MARGIN_L, BTN_BY, 0, 0),
			new LayoutUtil.LayoutParam(R.id.attack, BUTTON_WIDTH, BUTTON_HEIGHT, BUTTON_MARGIN_C, BTN_BY, 0, 0),
			new LayoutUtil.LayoutParam(R.id.army, BUTTON_WIDTH, BUTTON_HEIGHT, BUTTON_MARGIN_R, BTN_BY, 0, 0),
			new LayoutUtil.LayoutParam(R.id.defence, BUTTON_WIDTH, BUTTON_HEIGHT, BUTTON_MARGIN_L, BTN_BY+BTN_SY, 0, 0),
			new LayoutUtil.LayoutParam(R.id.cost, BUTTON_WIDTH, BUTTON_HEIGHT, BUTTON_MARGIN_C, BTN_BY+BTN_SY, 0, 0),
			new LayoutUtil.LayoutParam(R.id.luck, BUTTON_WIDTH, BUTTON_HEIGHT, BUTTON_MARGIN_R, BTN_BY+BTN_SY, 0, 0),
			new LayoutUtil.LayoutParam(R.id.special, BUTTON_WIDTH, BUTTON_HEIGHT, BUTTON_MARGIN_L, BTN_BY+BTN_SY+BTN_SY, 0, 0),
	};

	/**
	 * Exists only between onCreateDialog and onDestroyView.
	 */
	private Buttons mButtons;
	private Callbacks mCallbacks;

	private static final class BtnDefine {
		int btn_id;
		String str;
		public BtnDefine(int btn_id, String str) {
			super();
			this.btn_id = btn_id;
			this.str = str;
		}
		public final int getBtn_id() {
			return btn_id;
		}
		public final void setBtn_id(int btn_id) {
			this.btn_id = btn_id;
		}
		public final String getStr() {
			return str;
		}
		public final void setStr(String str) {
			this.str = str;
		}
	}

	private static final BtnDefine BTN_NONE = new BtnDefine(R.id.default_mode, "指定なし");
	private static final BtnDefine BTN_ATTACK = new BtnDefine(R.id.attack, "攻撃力");
	private static final BtnDefine BTN_DEFENCE = new BtnDefine(R.id.defence, "防御力");
	private static final BtnDefine BTN_ARMY = new BtnDefine(R.id.army, "兵数");
	private static final BtnDefine BTN_COST = new BtnDefine(R.id.cost, "消費兵糧");
	private static final BtnDefine BTN_LUCK = new BtnDefine(R.id.luck, "福");
	private static final BtnDefine BTN_SPECIAL = new BtnDefine(R.id.special, "特殊効果");
	/**
	 * Table index equals sort mode: the first entry is SORT_MODE_DEFAULT (0) and the last is
	 * SORT_MODE_SPECIAL (6). setSelectButton and getModeName depend on this order, so reordering
	 * changes which button is highlighted and which name a mode gets.
	 */
	private static final BtnDefine[] BTN_TBL = {
		BTN_NONE, BTN_ATTACK, BTN_DEFENCE, BTN_ARMY, BTN_COST, BTN_LUCK, BTN_SPECIAL,
	};
	/**
	 * Holds the same entries in the same order as BTN_TBL, so the sub-priority flag currently
	 * gives the same labels.
	 */
	private static final BtnDefine[] SUBPRIO_BTN_TBL = {
		BTN_NONE, BTN_ATTACK, BTN_DEFENCE, BTN_ARMY, BTN_COST, BTN_LUCK, BTN_SPECIAL,
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());

		// タイトル消去、全画面
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The title feature is requested before setContentView because window features must be
		// requested before content is added.
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
				);

		// 画面レイアウトを登録する
		dialog.setContentView(R.layout.dialog_select_item_sort);

		// 背景を透明にし、ダイアログの外タッチでダイアログを消す
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// An outside touch cancels the dialog, which runs onCancel and notifies the receiver.
		dialog.setCanceledOnTouchOutside(true);

		// TargetFragmentがCallbacksを実装しているならそれを使う
		// そうでないならActivityがCallbacksを実装しているならそれを使う
		// それ以外はダミーを設定
		if (getTargetFragment() != null && getTargetFragment() instanceof Callbacks) {
			// Checking the target first lets a fragment that implements Callbacks take precedence
			// over the activity. The no-op fallback leaves mCallbacks non-null until
			// onDestroyView.
			mCallbacks = (Callbacks) getTargetFragment();
		} else if (getActivity() instanceof Callbacks) {
			mCallbacks = (Callbacks) getActivity();
		} else {
			mCallbacks = new Callbacks() {
				@Override
				public void onSortDialogClicked(int sort_mode) {
					// 何もしない(ダミー)
				}

				@Override
				public void onSortDialogCancelled(String tag, Bundle args) {
					// 何もしない(ダミー)
				}
			};

		}

		// ウィンドウのサイズを設定する
		final ScreenManager sm = ScreenManager.getInstance();
		final float scale = sm.getDisplayScale();

		final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		final int dialogWidth = Math.round(WINDOW_WIDTH * scale);
		final int dialogHeight = Math.round(WINDOW_HEIGHT * scale);
		// The window gets the scaled pixel size; the button layout below uses the table's own
		// values.
		lp.width = dialogWidth;
		lp.height = dialogHeight;

		dialog.getWindow().setAttributes(lp);

		// 各ボタンの設定
		mButtons = new Buttons();
		// The layout table is applied to the decor view first, then the same ids are used to fetch
		// and register each button.
		LayoutUtil.setLayoutParams(dialog.getWindow().getDecorView(), BTN_LAYOUT_TBL);
		for (LayoutUtil.LayoutParam param : BTN_LAYOUT_TBL) {
			final NoticeButton btn = (NoticeButton) dialog.findViewById(param.getViewId());
			mButtons.add(btn);
		}
		Bundle args = getArguments();
		// A missing key falls back to SORT_MODE_DEFAULT; Builder always writes one, and it is 0
		// unless setMode was called.
		int mode = args.getInt(KEY_MODE, SORT_MODE_DEFAULT);
		boolean isSub = args.getBoolean(KEY_IS_SUBPRIO, false);
		setSelectButton(mode, isSub);

		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(this);

		return dialog;
	}

	/**
	 * bt_mode counts from 0 alongside the table, so mode 2 highlights the third entry with the
	 * green text and the selected background. A mode of -1 or above 6 leaves every button black.
	 */
	private void setSelectButton(int mode, boolean isSub) {
		BtnDefine[] BTN = BTN_TBL;
		if (isSub) {
			BTN = SUBPRIO_BTN_TBL;
		}
		int bt_mode = SORT_MODE_DEFAULT;
		for (BtnDefine bd : BTN) {
			NoticeButton nb = (NoticeButton) mButtons.getButton(bd.getBtn_id());
			nb.setText(bd.getStr());
			int col = Color.BLACK;
			if (bt_mode == mode) {
				col = SELECTED_TEXT_COLOR;
			}
			nb.setTextColor(col);
			nb.setBackgroundResource((bt_mode == mode) ? R.drawable.bt_sort_menu01_b : R.drawable.bt_sort_menu01_a);
			bt_mode++;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Once these are cleared, a later onCancel sends nothing.
		mCallbacks = null;
		mButtons = null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mCallbacks != null) {
			mCallbacks.onSortDialogCancelled(getTag(), getArguments().getBundle("params"));
		}
	}

	@Override
	public void onClick(View v) {
		// An id not listed below leaves SORT_MODE_NONE, so nothing is reported but the dialog is
		// still dismissed.
		int mode = SORT_MODE_NONE;
		switch (v.getId()) {
			case R.id.default_mode:
				mode = SORT_MODE_DEFAULT;
				break;
			case R.id.attack:
				mode = SORT_MODE_ATTACK;
				break;
			case R.id.defence:
				mode = SORT_MODE_DEFENCE;
				break;
			case R.id.army:
				mode = SORT_MODE_ARMY;
				break;
			case R.id.cost:
				mode = SORT_MODE_COST;
				break;
			case R.id.luck:
				mode = SORT_MODE_LUCK;
				break;
			case R.id.special:
				mode = SORT_MODE_SPECIAL;
				break;
		}
		if (mode != SORT_MODE_NONE) {
			mCallbacks.onSortDialogClicked(mode);
		}
		// dismiss does not call onCancel, so a button tap reports only onSortDialogClicked.
		dismiss();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so click handling still runs.
		return false;
	}

	/**
	 * {@link SelectItemSortDialog}の呼び出し元にコールバック処理をさせるためのインターフェース
	 */
	public static interface Callbacks {
		/**
		 * ソートダイアログ以外の場所がタッチされてダイアログが
		 * キャンセルされたときに呼び出される
		 * @param tag {@link DialogFragment#getTag()}の戻り値
		 * @param params {@link DialogFragment#getArguments()}の戻り値のうち
		 * <br/>キー"params"の値
		 */
		void onSortDialogCancelled(String tag, Bundle params);
		/**
		 * ソートボタンが選択されたときに呼び出される
		 * @param sort_mode 選択された並び替えモード
		 */
		void onSortDialogClicked(int sort_mode);
	}

	/**
	 * @param mode
	 * @return 指定されたモードに対してボタンとしての状態を取得する
	 * <dl><dt>結果</dt>
	 * <dd>modeがnullならSORT_MODE_NONEを、先頭がSORT_MODE_DEFAULTならSORT_MODE_DEFAULTを返す。
	 * それ以外は、SORT_MODE_DEFAULT以外の値が先頭と異なるものがあればSORT_MODE_NONEを、
	 * なければ先頭の値を返す</dd>
	 * </dl>
	 */
	public static int getSortMode(int[] mode) {
		// A non-null array must hold at least one element, because the first one is read
		// unconditionally. For example, {1,0,1} returns 1, since 0 entries are ignored; {1,2}
		// returns SORT_MODE_NONE; and {0,3} returns 0 at once.
		int ret = SORT_MODE_NONE;
		if (mode != null) {
			ret = mode[0];
			if (ret == SORT_MODE_DEFAULT) {
				return ret;
			}
			for (int i = 1; i < mode.length; i++) {
				int m = mode[i];
				if (ret != m && m != SORT_MODE_DEFAULT) {
					return SORT_MODE_NONE;
				}
			}
		}
		return ret;
	}

	public static boolean isCustomMode(int[] mode) {
		// A null array is not custom; {1,2} is, and so is {-1}, because its first entry is already
		// SORT_MODE_NONE.
		return mode != null && getSortMode(mode) == SORT_MODE_NONE;
	}

	public static String getModeName(int[] mode) {
		if (mode == null) {
			return "";
		}
		// {3,0,3} resolves to mode 3 and gets that table entry's label, while {1,2} gets the
		// custom name.
		return isCustomMode(mode) ? MODE_NAME_CUSTOM : getModeName(mode[0], false);
	}
	public static final String getModeName(int mode, boolean isSub) {
		BtnDefine[] TBL = BTN_TBL;
		if (isSub) {
			TBL = SUBPRIO_BTN_TBL;
		}
		// Modes outside the table, such as SORT_MODE_NONE (-1), give an empty string.
		return (mode >= 0 && TBL.length > mode) ? TBL[mode].getStr() : "";
	}

	public static class Builder {
		private Fragment mTargetFragment;
		private int mRequestCode;
		private boolean mCancelable = true;
		/**
		 * Stays 0, which is SORT_MODE_DEFAULT, when setMode is not called.
		 */
		private int mMode;
		private boolean mIsSubPrioButtonSet;
		public Builder() {
		}
		/**
		 * ダイアログ外のタッチでダイアログを閉じるか否かを設定する
		 * <br/>規定値はtrue(閉じる)
		 * @param cancelable
		 */
		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}
		/**
		 * 呼び出し元のFragmentを設定する
		 * <br/>そのFragmentがCallbacksを実装していればそちらに、
		 * そうでなければActivityに結果が通知される
		 * @param targetFragment
		 * @param requestCode ダイアログに指定されるリクエストコードを指定する
		 */
		public Builder setTargetFragment(Fragment targetFragment, int requestCode) {
			mTargetFragment = targetFragment;
			mRequestCode = requestCode;
			return this;
		}
		/**
		 * @param mode 現在のモードを指定する
		 */
		public Builder setMode(int mode) {
			this.mMode = mode;
			return this;
		}
		public Builder setIsSubButtonSet(boolean isSub) {
			mIsSubPrioButtonSet = isSub;
			return this;
		}
		/**
		 * ダイアログを生成する
		 * <br/>このメソッドの呼び出し毎に新しいダイアログを生成
		 * @return 準備されたダイアログ
		 */
		public SelectItemSortDialog create() {
			SelectItemSortDialog f = new SelectItemSortDialog();
			// Without a target the dialog reports to the activity if it implements Callbacks, and
			// otherwise to the no-op receiver.
			if (mTargetFragment != null) {
				f.setTargetFragment(mTargetFragment, mRequestCode);
			}

			// Each create builds a fresh arguments bundle, so dialogs from the same Builder do not
			// share one.
			Bundle args = new Bundle();
			args.putInt(KEY_MODE, mMode);
			args.putBoolean(KEY_IS_SUBPRIO, mIsSubPrioButtonSet);

			f.setCancelable(mCancelable);
			f.setArguments(args);

			return f;
		}

	}
}
