/*
 * A cancelable debug menu dialog whose factory attaches the calling fragment as its target and
 * keeps an IDebugMenuCallback in a field. LAYOUT_TBL gives base sizes for the frame, the title,
 * fifteen 484 by 84 menu buttons and a back button. Cancelling is forwarded to the base class's
 * onDialogCancelled. onDestroy drops the wrapper view reference once the base teardown has run.
 */
package jp.zalvilio.sangoku.tenkatrigger.test;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;

/**
 * デバッグ用メニューダイアログ
 */
public class DebugMenuDialogFragment extends MyDialogFragment implements View.OnClickListener {

	/**
	 * アイテムが選択された場合に呼ばれるインタフェース
	 */
	public interface IDebugMenuCallback {

		/*
		 * アイテム選択時に呼ばれる
		 */
		void onClick( View v );
	}

	private static final int BASE_W = 600;
	private static final int BASE_H = 672;

	private static final int FRAME_TOP_HEIGHT			= 60;
	private static final int FRAME_BOTTOM_HEIGHT		= 60;
	private static final int FRAME_WIDTH				= 600;
	private static final int FRAME_CENTER_BOTTOM_MARGIN	= 60;
	private static final int FRAME_CENTER_MARGIN		= 60;
	private static final int SCROLL_BOTTOM_MARGIN		= 30;
	private static final int SCROLL_TOP_MARGIN			= 30;
	/**
	 * Title width in LAYOUT_TBL, 136 narrower than the 600-wide frame and 20 narrower than the
	 * 484-wide menu buttons.
	 */
	private static final int TEXT_WIDTH					= 464;

	// レイアウトの位置調整用
	private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = {
		new LayoutUtil.LayoutParam( R.id.dialog_frame			,BASE_W,BASE_H	,0	,0		,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.frame_top_image		,FRAME_WIDTH	,FRAME_TOP_HEIGHT,0	,0		,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.frame_bottom_image	,FRAME_WIDTH	,FRAME_BOTTOM_HEIGHT,0	,0		,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.frame_middle_image	,FRAME_WIDTH	,-1				,0	,FRAME_CENTER_MARGIN, 0, FRAME_CENTER_BOTTOM_MARGIN),
		new LayoutUtil.LayoutParam( R.id.scrollView			,FRAME_WIDTH	,-1				,0	,SCROLL_TOP_MARGIN	,0, SCROLL_BOTTOM_MARGIN),
		new LayoutUtil.LayoutParam( R.id.title_text			,TEXT_WIDTH	,-2				,0	,8	,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.bottom_space			,0				,15				,0	,0	,0	,0 ),

		new LayoutUtil.LayoutParam( R.id.menu_button01	,484				,84		,0	,0	,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.menu_button02	,484				,84		,0	,0	,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.menu_button03	,484				,84		,0	,0	,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.menu_button04	,484				,84		,0	,0	,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.menu_button05	,484				,84		,0	,0	,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.menu_button06	,484				,84		,0	,0	,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.menu_button07	,484				,84		,0	,0	,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.menu_button08	,484				,84		,0	,0	,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.menu_button09	,484				,84		,0	,0	,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.menu_button10	,484				,84		,0	,0	,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.menu_button11	,484				,84		,0	,0	,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.menu_button12	,484				,84		,0	,0	,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.menu_button13	,484				,84		,0	,0	,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.menu_button14	,484				,84		,0	,0	,0	,0 ),
		new LayoutUtil.LayoutParam( R.id.menu_button15	,484				,84		,0	,0	,0	,0 ),

		new LayoutUtil.LayoutParam( R.id.back_button			,108		,108	, 16		,0			,0 ,12),
	};

	/**
	 * Cleared in onDestroy, so the fragment does not keep this view after destruction.
	 */
	private RelativeLayout mInternalWrapper;
	/**
	 * Held only in this field and not in the arguments Bundle, so a fragment recreated by the
	 * system comes back without a callback until setCallback runs again.
	 */
	private IDebugMenuCallback mCallback;

	/**
	 * インスタンス生成
	 * @param <T>
	 * @param t
	 * @return
	 */
	public static final <T> DebugMenuDialogFragment newInstance( T t, IDebugMenuCallback cb ) {
		DebugMenuDialogFragment df = new DebugMenuDialogFragment();

		// フラグメントからの切り替えの場合
		if( t instanceof MyFragment ){
			df.setTargetFragment((MyFragment)t,0);
		}
		// Checked independently of the test above, so a MyListFragment replaces an earlier
		// MyFragment target, and any other type leaves no target set.
		if( t instanceof MyListFragment ){
			df.setTargetFragment((MyListFragment)t,0);
		}

		// The arguments stay empty; the only per-instance input, the callback, goes through
		// setCallback instead.
		Bundle args = new Bundle();
		df.setArguments(args);
		df.setCallback(cb);

		df.setCancelable( true );

		return df;
	}

	/**
	 * ダイアログ作成
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		return dialog;
	}

	/**
	 * キャンセル時の処理
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		onDialogCancelled();
	}

	/**
	 * 終了時の処理
	 */
	@Override
	public void onDestroy() {
		// ダイアログ破棄
		super.onDestroy();
		// Nulled after super.onDestroy, releasing the reference once the base teardown has
		// finished.
		mInternalWrapper = null;
	}

	/**
	 * クリック時の処理
	 */
	@Override
	public void onClick(View v) {

	}

	public void setCallback( IDebugMenuCallback cb ) {
		mCallback = cb;
	}

	private void cleanLoadResource() {

	}

	private void dismissLoadingDialog() {

	}

	private void startLoadResource() {

	}
}
