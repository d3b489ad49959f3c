/*
 * Shows every passive skill in one passive group as a vertical stack inside a framed, scrollable
 * dialog. onCreateDialog does the whole setup in one pass. It sets the window to full display
 * width and height, applies LAYOUT_TBL through the decor view and wires the back button. It then
 * adds one PassiveInfoView per MasterPassive to the inner LinearLayout and ends with a spacer,
 * each sized from design units times the display scale. The inner layout is kept until onDestroy,
 * which cleans up its views. The back button dismisses the dialog, and a cancel calls the
 * inherited onDialogCancelled.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil.LayoutParam;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.Space;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.PassiveInfoView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPassive;

/*
 * CharacterPassiveDialogFragment
 */
public class CharacterPassiveDialogFragment extends MyDialogFragment
	implements View.OnClickListener
{
	// サイズ計算用
	static private final int BASE_W = 600;			// フレーム全体の幅（ｘ論理解像度）
	static private final int BASE_H = 672;
	static private final int FRAME_WIDTH = 600;
	static private final int FRAME_TOP_HEIGHT = 60;
	static private final int FRAME_CENTER_MARGIN = 60;
	static private final int FRAME_CENTER_BOTTOM_MARGIN = 60;
	static private final int SCROLL_TOP_MARGIN = 30;	// フレーム上端から文章外側までのマージン
	static private final int SCROLL_BOTTOM_SPACE = 40;	// リスト末尾のスペーサーの高さ
	static private final int TEXT_WIDTH = 464;
	static private final int SCROLL_BOTTOM_MARGIN = 30;
	static private final int FRAME_BOTTOM_HEIGHT = 60;
	
	/**
	 * Each row pairs a view id with its design width and height and four further design values,
	 * applied at once by LayoutUtil.setLayoutParams. The internalWrapper row is the layout that
	 * receives the passive views below.
	 */
	static private final LayoutParam[] LAYOUT_TBL = {
		new LayoutParam(R.id.dialog_frame, BASE_W, BASE_H, 0, 0, 0, 0),
		new LayoutParam(R.id.frame_top_image, FRAME_WIDTH, FRAME_TOP_HEIGHT, 0, 0, 0, 0),
		new LayoutParam(R.id.frame_bottom_image, FRAME_WIDTH, FRAME_BOTTOM_HEIGHT, 0, 0, 0, 0),
		new LayoutParam(R.id.frame_middle_image, FRAME_WIDTH, -1, 0, FRAME_CENTER_MARGIN, 0, FRAME_CENTER_BOTTOM_MARGIN),
		new LayoutParam(R.id.scrollView, FRAME_WIDTH, -1, 0, SCROLL_TOP_MARGIN, 0, SCROLL_BOTTOM_MARGIN),
		new LayoutParam(R.id.internalWrapper, FRAME_WIDTH, 0, 0, 0, 0, 0),
		new LayoutParam(R.id.back_button, 108, 108, 16, 0, 0, 12),
	};
	
	// Argument Key
	static final public String KEY_PASSIVE_GROUP_ID = "passive_group_id";

	/**
	 * Set in onCreateDialog and handed to Utility.cleanupView in onDestroy before being cleared.
	 */
	private LinearLayout mInternalWrapper;

	/*
	 * newInstance
	 * インスタンス作成
	 */
	static public final <T> CharacterPassiveDialogFragment newInstance(T target, int passive_group_id)
	{
		CharacterPassiveDialogFragment df = new CharacterPassiveDialogFragment();
        // The two checks are separate ifs, so a target that is neither type leaves no target
        // fragment set.
        if ( target instanceof MyFragment ){
        	df.setTargetFragment((MyFragment)target, 0);
        }
        if ( target instanceof MyListFragment ){
        	df.setTargetFragment((MyListFragment)target, 0);
        }
		Bundle args = new Bundle();
		args.putInt(KEY_PASSIVE_GROUP_ID, passive_group_id);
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
		// super.onCreateDialog()を呼び出し
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// レイアウトを設定
		dialog.setContentView(R.layout.fragment_character_passive);
		dialog.setCancelable(true);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		ScreenManager scrMan = ScreenManager.getInstance();
		lp.width = scrMan.getDisplayWidth();
		lp.height = -1;
		dialog.getWindow().setAttributes(lp);

		// レイアウトパラメータを設定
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

		LinearLayout iw_layout = (LinearLayout)dialog.findViewById(R.id.internalWrapper);
		iw_layout.invalidate();
		mInternalWrapper = iw_layout;

		Bundle args = getArguments();
		// Bundle.getInt returns 0 if the key is absent.
		int passive_group_id = args.getInt(KEY_PASSIVE_GROUP_ID);

		ArrayList<MasterPassive> mp_list =
				masMan.getPassiveGroup(passive_group_id);

		Context context = dialog.getContext();

		float ds = scrMan.getDisplayScale();
		int index = 0;

		// Views are added in the order of the master list. An empty group adds none, leaving only
		// the end spacer.
		for ( MasterPassive mp : mp_list ) {

			PassiveInfoView pi_view = new PassiveInfoView(context);

			pi_view.setParam(mp.getName(), mp.getComment());
			// The separator is shown on every entry except the first, so separators appear only
			// between entries.
			pi_view.setShowSep(index > 0);
			final int TOTAL_H = pi_view.calcTotalHeight();
			// The view reports its own height in design units, and both sizes are scaled and
			// truncated. At scale 1.5, a reported height of 200 gives a 900 by 300 pixel slot.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int)(FRAME_WIDTH * ds), 
					(int)(TOTAL_H * ds));
			// Centres each slot horizontally within the inner layout.
			params.gravity = Gravity.CENTER_HORIZONTAL;
			pi_view.setLayoutParams( params );

			iw_layout.addView(pi_view);
			++index;
		}

		// 終端のスペーサーを追加
		Space sp = new Space(context);
		// Zero width, and SCROLL_BOTTOM_SPACE times the scale in height: 40 at scale 1.5 gives 60
		// pixels of empty space after the last entry.
		sp.setLayoutParams(new LinearLayout.LayoutParams(0, (int)(SCROLL_BOTTOM_SPACE * ds)));
		iw_layout.addView(sp);

		return dialog;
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

		// Cleans up the added passive views and spacer, then drops the reference.
		Utility.cleanupView(mInternalWrapper);
		mInternalWrapper = null;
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
				// Failures from dismiss are printed rather than passed on, so a back tap never
				// throws out of the click handler.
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
