/*
 * Shows city development costs with OK and Cancel buttons and reports the choice back. newInstance
 * stores the costs and the number of positive ones in the arguments. onCreateDialog reads them,
 * sizes the window from that number and the display scale, hands the costs to the
 * AdminConfDialogWindow view and picks a callback receiver. Button clicks and cancellation go to
 * that receiver. A static counter, raised in onCreateDialog and lowered in onDestroyView, lets
 * isDialogOpen report whether any instance is between those two points.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogCallbacks;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.MyButton;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.administration.view.AdminConfDialogWindow;
import jp.zalvilio.sangoku.tenkatrigger.game.common.Buttons;

/**
 * 都市管理のダイアログ
 */

public class AdminConfDialog extends DialogFragment implements
		View.OnClickListener
{

	/**
	 * Result codes passed as the which argument of onDialogClicked.
	 */
	public static final int OK = -1;
	public static final int CANCEL = -2;

	protected static final int BUTTON_M_BOTTOM = 30;
	protected static final int BUTTON_SP_W = 12;
	protected static final int BUTTON_H = 96;
	protected static final int BUTTON_W = 260;

	protected MyDialogCallbacks mCallbacks;

	/**
	 * Collects texts, a params bundle, costs and cancelability, then create writes them into a
	 * fresh argument bundle. Empty positive and negative texts are left out, and cancelable
	 * defaults to true.
	 */
	public static class Builder
	{

		private Bundle mParams;
		private int mRequestCode;
		private Fragment mTargetFragment;
		private String mTitle;
		private String mMessage;
		private String mPositiveText;
		private String mNegativeText;
		private int mInds;
		private int mAgri;
		private int mComm;
		private boolean mCancelable = true;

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

		public Builder setCityParams(int inds, int agri, int comm)
		{
			mInds = inds;
			mAgri = agri;
			mComm = comm;
			return this;
		}
		public Builder setCancelable(boolean cancelable)
		{
			this.mCancelable = cancelable;
			return this;
		}

		public Builder setParams(Bundle params)
		{
			// Copies the bundle, so later changes to the caller's bundle mappings do not reach the
			// dialog.
			this.mParams = new Bundle(params);
			return this;
		}

		public Builder setTargetFragment(Fragment targetFragment,
				int requestCode)
		{
			mTargetFragment = targetFragment;
			mRequestCode = requestCode;
			return this;
		}

		public AdminConfDialog create()
		{
			AdminConfDialog f = new AdminConfDialog();

			if (mTargetFragment != null)
				f.setTargetFragment(mTargetFragment, mRequestCode);

			Bundle args = new Bundle();
			args.putString("title", mTitle);
			args.putString("message", mMessage);             // メッセージ

			if (!TextUtils.isEmpty(mPositiveText))
				args.putString("positive_text", mPositiveText);

			if (!TextUtils.isEmpty(mNegativeText))
				args.putString("negative_text", mNegativeText);

			if (mParams != null)
				args.putBundle("params", mParams);           // 汎用パラメータ

			args.putInt("industry", mInds);                  // 開発コスト
			args.putInt("agriculture", mAgri);               // 開発コスト
			args.putInt("commerce", mComm);                  // 開発コスト

			f.setCancelable(mCancelable);                // キャンセルにより自動的に閉じるか
			f.setArguments(args);

			return f;
		}
	}

	/**
	 * Parameters come in the order agri, comm, inds. The column value counts the positive costs:
	 * agri 100, comm 0, inds 50 gives 2. The request code is always 0. No "params" bundle is
	 * stored, so callbacks from a dialog made here receive null params.
	 */
	public static AdminConfDialog newInstance(Fragment targetFragment, int agri,
			 int comm, int inds, int dicideId)
	{
		AdminConfDialog f = new AdminConfDialog();
		f.setTargetFragment(targetFragment, 0);

		int col_cnt = 0;
		if ( agri>0 )
			col_cnt++;
		if ( comm>0 )
			col_cnt++;
		if ( inds>0 )
			col_cnt++;

		Bundle args = new Bundle();
		args.putInt("agri", agri);			// 開発コスト
		args.putInt("comm", comm);			// 開発コスト
		args.putInt("inds", inds);			// 開発コスト
		args.putInt("column", col_cnt);		// 開発項目の数
		args.putInt("city_group_id", dicideId);

		f.setArguments(args);

		return f;
	}

	/**
	 * Shared by all instances; counts dialogs created and not yet destroyed.
	 */
	static int sDialogOpenCnt;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// ダイアログ作成
		Dialog dialog = new Dialog(getActivity());

		// タイトルバーの削除
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// フルスクリーン化
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// requestFeature has to come before setContentView, which is why the title bar is removed
		// first.
		dialog.setContentView(R.layout.dialog_admin_conf);

		// ダイアログの背景を透明化する
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// ダイアログ外領域タッチでキャンセルされないようにする
		dialog.setCanceledOnTouchOutside(false);
		// キー押下時の挙動
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// Returning true consumes Back and Search, so neither one cancels or closes the
			// dialog; other keys get the default handling.
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event)
			{
				// 検索キー・戻るキーの場合は無視
				if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		});

		// ダイアログのコールバック設定
		if (getTargetFragment() != null
				&& getTargetFragment() instanceof MyDialogCallbacks)
		{
			// The target fragment takes precedence, the activity is tried next, and a do-nothing
			// implementation is the last resort. After this, mCallbacks is never null, so onClick
			// calls it directly.
			mCallbacks = ((MyDialogCallbacks) getTargetFragment());
		}
		else
		{
			if (getActivity() instanceof MyDialogCallbacks)
			{
				mCallbacks = (MyDialogCallbacks) getActivity();
			}
			else
			{
				mCallbacks = new MyDialogCallbacks()
				{
					public void onDialogClicked(String tag, Bundle params,
							int which, boolean ischecked)
					{
						// NOP
					}

					public void onDialogCancelled(String tag, Bundle params)
					{
						// NOP
					}
				};
			}
		}

		float base_h;

		int city_group_id = 0;
		// アーギュメントからパラメータを取得
		int agri = 0;
		int comm = 0;
		int inds = 0;
		int colu = 0;

		// Any key that is absent leaves its value at 0.
		Bundle args = getArguments();
		// パラメータが渡されていた時
		if (args.containsKey("agri"))
			agri = args.getInt("agri");

		if (args.containsKey("comm"))
			comm = args.getInt("comm");

		if (args.containsKey("inds"))
			inds = args.getInt("inds");

		if (args.containsKey("column"))
			colu = args.getInt("column");

		// Height in base units is 496 when no cost is positive, otherwise 358 plus 75 per item; 2
		// items give 508. Width is fixed at 590, and both are multiplied by the display scale.
		if ( colu==0 )
			base_h = (496);
		else
			base_h = (358 + (75 * colu));

		// ウィンドウの縦幅を表示拡大率に応じて決定
		float ds = ScreenManager.getInstance().getDisplayScale();
		int w = Math.round(ds * 590f);
		int h = Math.round(ds * base_h);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = w;
		lp.height = h;
		dialog.getWindow().setAttributes(lp);

		if (args.containsKey("city_group_id"))
			city_group_id = args.getInt("city_group_id");

		// 各ボタン系の表示拡大率の適用
		w = Math.round(ds * BUTTON_W);
		h = Math.round(ds * BUTTON_H);

		// 各ボタンのサイズ設定
		Buttons buttons = new Buttons();
		MyButton btn;
		// [キャンセル]ボタン
		btn = (MyButton)dialog.findViewById(R.id.cancel);
		btn.getLayoutParams().width = w;
		btn.getLayoutParams().height = h;
		buttons.add(btn);
		// [OK]ボタン
		btn = (MyButton)dialog.findViewById(R.id.submit);
		btn.getLayoutParams().width = w;
		btn.getLayoutParams().height = h;
		buttons.add(btn);

		// ボタンスペースのサイズ設定
		w = Math.round(ds * BUTTON_SP_W);
		h = Math.round(ds * BUTTON_M_BOTTOM);
		Space sp = (Space)dialog.findViewById(R.id.button_space);
		sp.getLayoutParams().width = w;
		sp.getLayoutParams().height = h;

		buttons.setOnClickListener(this);
		// イベントとは直接関わらないのでnullを指定しておく
		buttons.setOnTouchListener(null);

		AdminConfDialogWindow bg = (AdminConfDialogWindow)dialog.findViewById(R.id.window);
		// Arguments go in the order industry, agriculture, commerce, then the group id.
		bg.setCityParams(inds,agri,comm,city_group_id);
		// Paired with the decrement in onDestroyView.
		sDialogOpenCnt++;

		return dialog;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		sDialogOpenCnt--;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// Reports with the fragment's own tag, while onClick reports the fixed tag "admin_conf".
		if (mCallbacks != null)
			mCallbacks.onDialogCancelled(
					getTag(), getArguments().getBundle("params"));
	}

	/**
	 * Submit sends OK (-1) and cancel sends CANCEL (-2). Every click then dismisses the dialog,
	 * including clicks on any other view routed here.
	 */
	public void onClick(View v) {
		switch ( v.getId() ) {
		case R.id.submit:
			mCallbacks.onDialogClicked(
					"admin_conf", getArguments().getBundle("params"), OK, false);
			break;
		case R.id.cancel:
			mCallbacks.onDialogClicked(
					"admin_conf", getArguments().getBundle("params"), CANCEL, false);
			break;
		default:
			break;
		}

		dismiss();
	}

	/**
	 * True while at least one instance has built its dialog and not yet destroyed its view.
	 */
	public static boolean isDialogOpen()
	{
		return sDialogOpenCnt != 0;
	}
}
