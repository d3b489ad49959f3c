/*
 * Shows a character's history text in a framed, scrollable dialog, using the character id that
 * newInstance stores in the arguments. onCreateDialog hands all setup to setLayout. setLayout sets
 * the content view and makes the window as wide as the display and full height. It then applies
 * LAYOUT_TBL through the decor view, wires the back button and fills the text view from master
 * data. A fixed fallback string is shown when no character matches. The back button dismisses the
 * dialog, a cancel calls the inherited onDialogCancelled, and onDestroy drops the text view
 * reference.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil.LayoutParam;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;

/*
 * CharacterHistoryDialogFragment
 */
public class CharacterHistoryDialogFragment extends MyDialogFragment
	implements View.OnClickListener
{
	// サイズ計算用
	static private final int BASE_W = 600;			// フレーム全体の幅（ｘ論理解像度）
	/**
	 * Design height of the whole frame. Unlike BASE_W, it is used only as the dialog_frame row in
	 * LAYOUT_TBL.
	 */
	static private final int BASE_H = 672;
	static private final int TEXT_WIDTH = 464;
	static private final int FRAME_WIDTH = 600;
	static private final int FRAME_TOP_HEIGHT = 60;
	static private final int FRAME_CENTER_MARGIN = 60;
	static private final int FRAME_CENTER_BOTTOM_MARGIN = 60;
	static private final int SCROLL_TOP_MARGIN = 30;	// フレーム上端から文章外側までのマージン
	static private final int SCROLL_BOTTOM_MARGIN = 30;
	static private final int FRAME_BOTTOM_HEIGHT = 60;
	
	/**
	 * Each row pairs a view id with its design width and height and four further design values.
	 * LayoutUtil.setLayoutParams applies all rows at once in setLayout; scrollView is the only row
	 * that uses the SCROLL margins, which are half the frame centre margins (30 against 60).
	 */
	static private final LayoutParam[] LAYOUT_TBL = {
		new LayoutParam(R.id.dialog_frame, BASE_W, BASE_H, 0, 0, 0, 0),
		new LayoutParam(R.id.frame_top_image, FRAME_WIDTH, FRAME_TOP_HEIGHT, 0, 0, 0, 0),
		new LayoutParam(R.id.frame_bottom_image, FRAME_WIDTH, FRAME_BOTTOM_HEIGHT, 0, 0, 0, 0),
		new LayoutParam(R.id.frame_middle_image, FRAME_WIDTH, -1, 0, FRAME_CENTER_MARGIN, 0, FRAME_CENTER_BOTTOM_MARGIN),
		new LayoutParam(R.id.scrollView, FRAME_WIDTH, -1, 0, SCROLL_TOP_MARGIN, 0, SCROLL_BOTTOM_MARGIN),
		new LayoutParam(R.id.history_text, TEXT_WIDTH, -2, 0, 8, 0, 0),
		new LayoutParam(R.id.history_sp, 0, 15, 0, 0, 0, 0),
		new LayoutParam(R.id.history_header, 176, 72, 60, 0, 0, 0),
		new LayoutParam(R.id.back_button, 108, 108, 16, 0, 0, 12),
	};
	
	// Argument Key
	static final public String KEY_CHARACTER_ID = "character_id";

	/**
	 * Kept from setLayout until onDestroy clears it.
	 */
	private TextView mHistory;

	/*
	 * newInstance
	 * インスタンス作成
	 */
	static public <T> CharacterHistoryDialogFragment newInstance(T target, int chara_id)
	{
		CharacterHistoryDialogFragment df = new CharacterHistoryDialogFragment();
        // The two checks are separate ifs, so a target that is neither type leaves no target
        // fragment set.
        if ( target instanceof MyFragment ){
        	df.setTargetFragment((MyFragment)target, 0);
        }
        if ( target instanceof MyListFragment ){
        	df.setTargetFragment((MyListFragment)target, 0);
        }
		Bundle args = new Bundle();
		args.putInt(KEY_CHARACTER_ID, chara_id);
		df.setArguments(args);
		df.setCancelable(true);
		return df;
	}

	/*
	 * onCreateDialog
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// super.onCreateDialog()を呼び出します
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// レイアウトを初期化します
		setLayout(dialog);

		return dialog;
	}

	/*
	 * setLayout
	 * @param dialog
	 */
	public void setLayout(Dialog dialog)
	{
		// 自分のレイアウトをセットします
		dialog.setContentView(R.layout.fragment_character_history);
		dialog.setCancelable(true);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		ScreenManager scrMan = ScreenManager.getInstance();
		// Unlike the equipment effect dialog, the window takes the full display width, and the
		// design-width frame is sized inside it by LAYOUT_TBL.
		lp.width = scrMan.getDisplayWidth();
		lp.height = -1;
		dialog.getWindow().setAttributes(lp);

		// レイアウトパラメータを設定します
		LayoutUtil.setLayoutParams(dialog.getWindow().getDecorView(), LAYOUT_TBL);

		MasterManager masMan = MasterManager.getInstance();

		View btn;
		//  戻るボタンを設定
		btn = dialog.findViewById(R.id.back_button);

		// Puts the back button in the inherited button group, which routes its clicks to onClick
		// here and clears any touch listener.
		mButtons.add(btn);
		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(null);
		
		// メインを設定
		int chara_id = getArguments().getInt(KEY_CHARACTER_ID);
		MasterCharacter mc = masMan.getCharacter(chara_id);
		String s;
		// A missing master record shows the fixed fallback text instead of failing.
		if ( mc != null ) {
			 s = mc.getComment();
		} else {
			s = "データなし";
		}

		mHistory = (TextView)dialog.findViewById(R.id.history_text);
		mHistory.setText(s);
		
		// 内部ラッパーを再描画
		RelativeLayout internalWrapper = (RelativeLayout)dialog.findViewById(R.id.internalWrapper);
		internalWrapper.invalidate();

	}

	/*
	 * onCancel
	 * ダイアログがキャンセルされたのでリスナーのメソッドを呼び出します
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		onDialogCancelled();
	}

	/*
	 * onDestroy
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		mHistory = null;
	}

	/*
	 * onClick
	 * クリックされたイベントを処理します
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.back_button:
			try {
				// Failures from dismiss are printed rather than passed on.
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

}
