/*
 * Shows a cancelable dialog as wide as the screen that lists equipment items whose ids arrive in
 * the fragment's argument Bundle. newInstance stores the ids and an optional target fragment, and
 * onCreateDialog reads the ids back, sizes the window and frame pieces, then picks one of two
 * layouts. Unless the first id found in master data belongs to a complete-equip series, each id
 * becomes a plain item row. Otherwise setCompleteItemInfoView builds one section per series, made
 * of an effect banner, the series items ordered equipped-first by sortEquipItemIds, and a
 * separator. The back button dismisses the dialog through onClick.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.common.util.LayoutUtil;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterEquipmentEffectContents;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.view.CharacterEquipItemInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipEffect;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCompleteEquipItem;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterItem;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class CharacterEquipmentDialogFragment extends MyDialogFragment implements View.OnClickListener {

	/**
	 * Bundle key shared by newInstance, which writes the id list, and onCreateDialog, which reads
	 * it.
	 */
	private final static String KEY_EQUIP_ITEM_IDS = "equip_item_ids";
	
	/**
	 * Base sizes on a 640-wide design; the ones used directly in this class are multiplied by the
	 * display scale ds before use.
	 */
	public static final int BASE_W = 640;
	private final static int BASE_H = 752;
	private static final int FRAME_TOP_HEIGHT = 60;
	private static final int FRAME_BOTTOM_HEIGHT = 60;
	private static final int FRAME_CENTER_MARGIN = 60;
	private static final int FRAME_CENTER_BOTTOM_MARGIN = 60;
	private static final int FRAME_WIDTH = 600;
	
	private static final int TITLE_HEIGHT = 54;
	private static final int TITLE_WIDTH  = 298;
	
	private static final int SCROLL_TOP_MARGIN    = 30;
	private static final int SCROLL_BOTTOM_MARGIN = 30;
	
	private static final int ITEM_INFO_WIDTH     = 480;
	private static final int ITEM_INFO_HEIGHT    = 110;
	private static final int ITEM_INFO_MARGIN_H  = 5;
	private static final int DIFF_ITEM_X         = 80;
	
	private static final int ITEM_INFO_TITLE_HEIGHT = 66;
	private static final int ITEM_INFO_SEPARATOR_HEIGHT = 10;
	private static final int ITEM_INFO_COMP_EFFECT_WIDTH = 640;
	private static final int ITEM_INFO_COMP_EFFECT_HEIGHT = 158;
	
	private RelativeLayout mInternalWrapper;
	
	/**
	 * Row kinds passed to CharacterEquipItemInfo.setType; the COMP_EQUIP_ITEM_* values mark a
	 * series item as unequipped, equipped in an incomplete series, or part of a completed series.
	 */
	public static final int NOMAL_ITEM       = 0;
	public static final int NOMAL_ITEM_TITLE = 1;
	public static final int COMP_EQUIP_ITEM_NO_EQUIP      = 2;
	public static final int COMP_EQUIP_ITEM_NO_COMPLETE   = 3;
	public static final int COMP_EQUIP_ITEM_FULL_COMPLETE = 4;
	public static final int COMP_EQUIP_EFFECT = 5;
	public static final int SEPARATOR = 6;
	
	/** DialogFragmentを生成して返す. */
	public static final <T> CharacterEquipmentDialogFragment newInstance(T target, ArrayList<Integer> equip_item_ids) {
		CharacterEquipmentDialogFragment df = new CharacterEquipmentDialogFragment();
		
		// The two checks are independent; a target of neither type leaves no target fragment set.
		if (target instanceof MyFragment) {
			df.setTargetFragment((MyFragment) target, 0);
		}
		if (target instanceof MyListFragment) {
			df.setTargetFragment((MyListFragment) target, 0);
		}

		Bundle args = new Bundle();
		args.putIntegerArrayList(KEY_EQUIP_ITEM_IDS, equip_item_ids);
		df.setArguments(args);
		df.setCancelable(true);
		return df;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setContentView(R.layout.fragment_character_equipment_dialog);
		dialog.setCancelable(true);
		
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = ScreenManager.getInstance().getDisplayWidth();
		// -1 is MATCH_PARENT for window attributes, so the dialog takes the full screen height.
		lp.height = -1;
	    dialog.getWindow().setAttributes(lp);  // ダイアログの大きさ設定

		LayoutUtil.setLayoutParams(dialog.getWindow().getDecorView(), LAYOUT_TBL);
		
		Bundle args = getArguments();
		Context context = getActivity().getApplicationContext();
		
		
		View btn = dialog.findViewById(R.id.back_button);
		// mButtons is inherited; registering the back button here lets setOnClickListener below
		// route its clicks to onClick.
		mButtons.add(btn);
		
		ArrayList<Integer> ids = args.getIntegerArrayList(KEY_EQUIP_ITEM_IDS);
		// Without an id list no rows are added to the list frame.
		if (ids != null) {
			float ds = ScreenManager.getInstance().getDisplayScale();
			
			LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.item_list_frame);
			ll.setVisibility(View.VISIBLE);
			
			if (isCompEquipItem(ids) == false) {
				// One params object is shared by every plain row, so all rows get the same scaled
				// size and an 80-unit left offset.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (ITEM_INFO_WIDTH * ds), (int) (ITEM_INFO_HEIGHT * ds));
				params.topMargin = params.bottomMargin = (int) (ITEM_INFO_MARGIN_H * ds);
				params.leftMargin = (int) (DIFF_ITEM_X * ds);
				
				for (int item_id:ids) {
					CharacterEquipItemInfo itemInfo = new CharacterEquipItemInfo(context);
					itemInfo.setLayoutParams(params);
					itemInfo.setItemId(item_id);
					ll.addView(itemInfo);
				}
				// Frame height is count × (top margin + row height + bottom margin); e.g. ds 1.5
				// and 3 ids gives margins of 7 (7.5 truncated) and rows of 165, so 3 × 179 = 537.
				ll.getLayoutParams().height = (int) (ids.size() * (params.topMargin + ITEM_INFO_HEIGHT * ds + params.bottomMargin));
			}
			else {
				setCompleteItemInfoView(ll, ids);
			}
		}

		mInternalWrapper =  (RelativeLayout) dialog.findViewById(R.id.internalWrapper);
		mInternalWrapper.invalidate();

		mButtons.setOnClickListener(this);
		mButtons.setOnTouchListener(null);
		
		return dialog;
	}
	
	/** 最初に見つかったマスター登録済みアイテムがコンプ装備アイテムかどうかを返す */
	public boolean isCompEquipItem(ArrayList<Integer> ids) {
		MasterManager masMan = MasterManager.getInstance();
		for (int item_id:ids) {
			MasterItem mi = masMan.getItem(item_id);
			if (mi != null) {
				return (mi.getComplete_equip_item_id() > 0);
			}
		}
		return false;
	}
	/**
	 * Builds one section per series id from UserManager.getCompSeriesArray, ending each with a
	 * separator, then pads the bottom of the list.
	 */
	public void setCompleteItemInfoView(LinearLayout ll, ArrayList<Integer> ids) {
		Context context = getActivity().getApplicationContext();
		float ds = ScreenManager.getInstance().getDisplayScale();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (ITEM_INFO_WIDTH * ds), (int) (ITEM_INFO_HEIGHT * ds));
		params.bottomMargin = params.topMargin = (int) (ITEM_INFO_MARGIN_H * ds);
		params.leftMargin = (int) (DIFF_ITEM_X * ds);

		MasterManager masMan = MasterManager.getInstance();
		UserManager userMan = UserManager.getInstance();
		
		ArrayList<Integer> compSeriesArray = userMan.getCompSeriesArray(ids);
		// Ascending sort fixes the section order by series id.
		Collections.sort(compSeriesArray);
		
		for (int completeEquipItemId: compSeriesArray) {
			MasterCompleteEquipItem mcei = masMan.getCompleteEquipItem(completeEquipItemId);
			
			if (mcei != null) {
				// The series picks which effect applies from the equipped ids; a null effect falls
				// through to placeholder text.
				int complete_equip_effect_id = mcei.getCompEquipEffectIdInEqupiIds(ids);
				MasterCompleteEquipEffect mcee = masMan.getCompleteEquipEffect(complete_equip_effect_id);
				String title;
				String comment;
				
				if (mcee != null) {
					title = mcee.getComment();
					comment = mcee.getMessage();
				}
				else {
					// With no matching effect, the comment shows how many pieces the first effect
					// needs: first index 2 formats the number 3 into the string. An index of 0 or
					// less leaves both texts empty.
					int first_effect_id_index = mcei.getCompleteEquipEffectFirstIndex();
					if (first_effect_id_index > 0) {
						title   = getResources().getString(R.string.comp_equip_no_effect_title);
						comment = getResources().getString(R.string.comp_equip_no_effect_comment, first_effect_id_index + 1);
					}
					else {
						title   = "";
						comment = "";
					}
				}
				
				boolean isCompleted = mcei.isFullCompleteEquipItem(ids);
				int stageNum;
				
				// A full series uses the top frame stage; otherwise stage = equipped count − first
				// effect index, clamped at 0. For example, 4 equipped with first index 2 gives 2,
				// while 1 equipped gives −1, shown as 0.
				if (isCompleted) {
					stageNum = CDCharacterEquipmentEffectContents.MAX_COMP_FRAME_IMG_TBL_INDEX;
				}
				else {
					stageNum = mcei.getCompEquipItemCompCount(ids) - mcei.getCompleteEquipEffectFirstIndex();
				}
				
				if (stageNum <= 0) {
					stageNum = 0;
				}
				
				CharacterEquipItemInfo effectInfo = new CharacterEquipItemInfo(context);
				// The banner is wider and taller than item rows (640×158 against 480×110 base) and
				// has no left offset.
				LinearLayout.LayoutParams comp_effect_params = new LinearLayout.LayoutParams((int) (ITEM_INFO_COMP_EFFECT_WIDTH * ds), (int) (ITEM_INFO_COMP_EFFECT_HEIGHT * ds));
				comp_effect_params.topMargin = comp_effect_params.bottomMargin = (int) (ITEM_INFO_MARGIN_H * ds);
				effectInfo.setLayoutParams(comp_effect_params);
				effectInfo.setType(COMP_EQUIP_EFFECT);
				effectInfo.setEffectInfo(stageNum, title, comment);
				ll.addView(effectInfo);
				
				// The series items are listed with the equipped ones first.
				for (int item_id: sortEquipItemIds(mcei.getCompleteEquipItemIds(), ids)) {
					int type;
					// In an incomplete series each item is marked by whether its id appears in the
					// equipped ids; in a completed series every item gets the full-complete kind.
					if (isCompleted == false) {
						type = COMP_EQUIP_ITEM_NO_EQUIP;
						for (int equip_item_id: ids) {
							if (item_id == equip_item_id) {
								type = COMP_EQUIP_ITEM_NO_COMPLETE;
								break;
							}
							
						}
					}
					else {
						type = COMP_EQUIP_ITEM_FULL_COMPLETE;
					}
					CharacterEquipItemInfo itemInfo = new CharacterEquipItemInfo(context);
					itemInfo.setLayoutParams(params);
					itemInfo.setType(type);
					itemInfo.setItemId(item_id);
					ll.addView(itemInfo);
				}
			}
			else {
				// A series id with no master entry produces a normal-items title followed by every
				// id whose master item has no series (complete_equip_item_id ≤ 0); ids unknown to
				// master data are skipped.
				CharacterEquipItemInfo nomalItemTitleInfo = new CharacterEquipItemInfo(context);
				LinearLayout.LayoutParams nomal_item_title_params = new LinearLayout.LayoutParams((int) (ITEM_INFO_COMP_EFFECT_WIDTH * ds), (int) (ITEM_INFO_TITLE_HEIGHT * ds));
				nomalItemTitleInfo.setLayoutParams(nomal_item_title_params);
				nomalItemTitleInfo.setType(NOMAL_ITEM_TITLE);
				ll.addView(nomalItemTitleInfo);
				
				for (int item_id: ids) {
					MasterItem mi = MasterManager.getInstance().getItem(item_id);
					if (mi != null && mi.getComplete_equip_item_id() <= 0) {
						CharacterEquipItemInfo itemInfo = new CharacterEquipItemInfo(context);
						itemInfo.setLayoutParams(params);
						itemInfo.setItemId(item_id);
						ll.addView(itemInfo);
					}
				}
			}
			
			// A separator follows every section, normal-items sections included.
			CharacterEquipItemInfo sepInfo = new CharacterEquipItemInfo(context);
			LinearLayout.LayoutParams sep_params = new LinearLayout.LayoutParams((int) (ITEM_INFO_COMP_EFFECT_WIDTH * ds), (int) (ITEM_INFO_SEPARATOR_HEIGHT * ds));
			sepInfo.setLayoutParams(sep_params);
			sepInfo.setType(SEPARATOR);
			ll.addView(sepInfo);
		}
		// Bottom padding of one separator height keeps the last separator off the frame edge.
		ll.setPadding(0, 0, 0, (int) (ITEM_INFO_SEPARATOR_HEIGHT * ds));
	}
	
	/**
	 * item_ids を equip_ids に含まれるアイテム、含まれないアイテムの順に並べて返す
	 */
	public ArrayList<Integer> sortEquipItemIds(ArrayList<Integer> item_ids, ArrayList<Integer> equip_ids) {
		ArrayList<Integer> equip_array    = new ArrayList<Integer>();
		ArrayList<Integer> no_equip_array = new ArrayList<Integer>();
		for (int item_id:item_ids) {
			if (equip_ids.contains(item_id) == false) {
				no_equip_array.add(item_id);
			}
			else {
				equip_array.add(item_id);
			}
		}
		
		equip_array.addAll(no_equip_array);
		return equip_array;
	}
	
	/**
	 * Each entry holds a view id, a base width and height, and four margin values, applied through
	 * LayoutUtil.setLayoutParams from onCreateDialog.
	 */
	private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = {
		new LayoutUtil.LayoutParam(R.id.dialog_frame         , BASE_W, BASE_H, 0, 0, 0, 0),
		new LayoutUtil.LayoutParam(R.id.frame_top_image      , FRAME_WIDTH, FRAME_TOP_HEIGHT   , 0, 0                    , 0, 0),                   
		new LayoutUtil.LayoutParam(R.id.frame_bottom_image   , FRAME_WIDTH, FRAME_BOTTOM_HEIGHT, 0, 0                    , 0, 0),                
		new LayoutUtil.LayoutParam(R.id.frame_middle_image   , FRAME_WIDTH, -1                 , 0, FRAME_CENTER_MARGIN, 0, FRAME_CENTER_BOTTOM_MARGIN),
		new LayoutUtil.LayoutParam(R.id.scrollView           , BASE_W, -1                 , 0, SCROLL_TOP_MARGIN  , 0, SCROLL_BOTTOM_MARGIN),                       
		new LayoutUtil.LayoutParam(R.id.title_image          , TITLE_WIDTH, TITLE_HEIGHT, 0, 14, 0, 0),
		new LayoutUtil.LayoutParam(R.id.bottom_space          , 0, 14, 0, 0, 0, 0),				
		new LayoutUtil.LayoutParam(R.id.item_list_frame            , BASE_W, LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0                 , 0, 0),
		new LayoutUtil.LayoutParam(R.id.back_button       , 108, 108                    , 16    , 0, 0, 12),
	};

	@Override
	public void onCancel(DialogInterface dialog) {
		// Because the dialog is cancelable, a cancel goes to the inherited onDialogCancelled.
		onDialogCancelled();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the wrapper view reference when the fragment is destroyed.
		mInternalWrapper = null;
	}
	
	@Override
	public void onClick(View v) {
		int view_id = v.getId();
		switch (view_id) {
		
		case R.id.back_button:
			// A failing dismiss is logged and ignored instead of propagating out of the click
			// handler.
			try {
				dismiss();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			break;
		
		default:
			break;
		}
	}

}
