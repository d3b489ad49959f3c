/*
 * Shows a cancellable, full-height dialog with scrolling notes text for one lot layout. The
 * factory stores the layout id in the arguments bundle and links the caller as the target
 * fragment. When the dialog is built, setLayout inflates the view and stretches the window to the
 * display width. It then applies the fixed size table LAYOUT_TBL, routes the back button's clicks
 * to this fragment, and fills the text with the message that the master data links to that layout.
 * The factory and setLayout must use the same argument key.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.lot;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.widget.PixelAssignedTextView;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CharacterHistoryDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotLayout;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterLotMessage;

public class LotPurchaseNotesDialogFragment extends CharacterHistoryDialogFragment implements View.OnClickListener {

	static final private int TEXT_WIDTH = 504;
	static final private int TEXT_NUM = 24;
	static final private float TEXT_SIZE = 21.0f;
	static final private int SCROLL_TOP_MARGIN = 135;
	static final private int SCROLL_BOTTOM_MARGIN = 145;
	static final private int FRAME_WIDTH = 620;
	static final private int FRAME_TOP_HEIGHT = 60;
	static final private int FRAME_BOTTOM_HEIGHT = 60;
	static final private int FRAME_TOP_MARGIN = 100;
	static final private int FRAME_CENTER_MARGIN = 160;
	static final private int FRAME_BOTTOM_MARGIN = 100;
	static final private int FRAME_CENTER_BOTTOM_MARGIN = 160;
	/**
	 * Per-view sizes and offsets that LayoutUtil.setLayoutParams applies to the inflated views.
	 * The middle frame's offsets of 160 equal the top and bottom frames' offsets of 100 plus their
	 * height of 60, so the three frame images meet edge to edge. The scroll view's offsets of 135
	 * and 145 place the text area so that it overlaps into the top and bottom images.
	 */
	static final private LayoutUtil.LayoutParam[] LAYOUT_TBL = {
		// フレーム位置設定
		new LayoutUtil.LayoutParam(R.id.frame_top_image, FRAME_WIDTH, FRAME_TOP_HEIGHT,
			0, FRAME_TOP_MARGIN, 0, 0
			),
		new LayoutUtil.LayoutParam(R.id.frame_bottom_image, FRAME_WIDTH, FRAME_BOTTOM_HEIGHT,
			0, 0, 0, FRAME_BOTTOM_MARGIN
			),
			new LayoutUtil.LayoutParam(R.id.frame_middle_image, FRAME_WIDTH, LayoutParams.MATCH_PARENT,
			0, FRAME_CENTER_MARGIN, 0, FRAME_CENTER_BOTTOM_MARGIN
			),
		// スクロール設定
		new LayoutUtil.LayoutParam(R.id.scrollView, FRAME_WIDTH, LayoutParams.MATCH_PARENT,
			0, SCROLL_TOP_MARGIN, 0, SCROLL_BOTTOM_MARGIN
			),

		// テキスト設定
		new LayoutUtil.LayoutParam(R.id.message_text, TEXT_WIDTH, LayoutParams.WRAP_CONTENT,
			0, 8, 0, 0
			),
		// ヘッダ上の空き領域
		new LayoutUtil.LayoutParam(R.id.header_space, 0, 15,
			0, 0, 0, 0
			),
		//**** 以下ヘッダ項目のレイアウト設定 ****
		new LayoutUtil.LayoutParam(R.id.header, 350, 56,
			0, 0, 0, 0
			),
		// 座標空き用の領域
		new LayoutUtil.LayoutParam(R.id.bottom_space, 0, 5,
			0, 0, 0, 0
			),

		// ボタン位置設定
		new LayoutUtil.LayoutParam(R.id.back_button, 108, 108,
			16, 0, 0, 12
		)	
	};

	/**
	 * Widens the target to Object and delegates, so the generic factory checks at runtime which
	 * fragment type it is.
	 */
	public static CharacterHistoryDialogFragment newInstance(Object target, int lot_layout_id) {
		return newInstanceWithTarget((Object)target, lot_layout_id);
	}

	/**
	 * A target that is neither fragment type is simply not linked. The layout id is kept in the
	 * arguments rather than a field, so it is still there if the fragment is recreated.
	 */
	public static final <T> LotPurchaseNotesDialogFragment newInstanceWithTarget(T target, int lot_layout_id) {
		LotPurchaseNotesDialogFragment df = new LotPurchaseNotesDialogFragment();
		
		if(target instanceof MyFragment) {
			df.setTargetFragment((MyFragment)target, 0);
		}
		if(target instanceof MyListFragment) {
			df.setTargetFragment((MyListFragment)target, 0);
		}

	    Bundle args = new Bundle();
		args.putInt("lot_layoout_id", lot_layout_id);
	    df.setArguments(args);

	    df.setCancelable(true);

		return df;
	}

	/**
	 * The content view must be set first, because every findViewById and the table lookup below
	 * search the inflated layout.
	 */
	@Override
	public void setLayout(Dialog dialog) {
		// ダイアログに表示したいviewを設定
        dialog.setContentView(R.layout.fragment_lot_purchase_notes);

        dialog.setCancelable(true);
        
        // Edits the current window attributes and writes them back, since changing the copy alone
        // does not resize the window.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();        
        lp.width = ScreenManager.getInstance().getDisplayWidth();
        lp.height = LayoutParams.MATCH_PARENT;            
        dialog.getWindow().setAttributes(lp);     
		LayoutUtil.setLayoutParams( dialog.getWindow().getDecorView(), LAYOUT_TBL );
		
		// 戻るボタンをセット
		View btn = dialog.findViewById(R.id.back_button);
		// mButtons is the parent class's button holder; the back button joins it with this
		// fragment as click listener and no touch listener.
		this.mButtons.add(btn);
		this.mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(null);
			
		// ▼▼▼メッセージテキスト設定▼▼▼
		PixelAssignedTextView textView = (PixelAssignedTextView)dialog.findViewById(R.id.message_text);
		// Reads the same key the factory wrote; if the key is missing, getInt returns 0.
		int lot_layout_id = getArguments().getInt("lot_layoout_id");
		
		MasterManager masMan = MasterManager.getInstance();
		MasterLotLayout lot_layout = masMan.getLotLayout(lot_layout_id);
		// An unknown layout id leaves the inflated text and size untouched. An unknown message id
		// blanks the text but still applies TEXT_SIZE.
		if(lot_layout!=null){
			int lot_message_id = lot_layout.getLot_message_id();
			MasterLotMessage lot_message = masMan.getLotMessage(lot_message_id);
			textView.setText((lot_message!=null)?lot_message.getMessage():"");
			textView.setTextSize(TEXT_SIZE);
	    }
		// ▲▲▲メッセージテキスト設定▲▲▲
		
        RelativeLayout internalWrapper = (RelativeLayout)dialog.findViewById(R.id.internalWrapper);
        // Requests a redraw of the wrapper once the text has been filled in.
        internalWrapper.invalidate();
	}
}
