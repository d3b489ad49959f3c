/*
 * Builds a dialog that lists memory-box entries and sizes that list to fit its contents. Callers
 * use one of the public newInstance overloads. Each one forwards through the numbered
 * newInstance_N chain, where every step adds one default value until newInstance_9 creates the
 * fragment and packs everything into its arguments Bundle. When the parent class builds the dialog
 * content, setContentView inflates the layout and calls setListData. setListData reads the
 * memory-box data from UserManager, sorts a copy with the comparator below, hands it to the view
 * and sets the view's pixel size from the entry count.
 */
package jp.zalvilio.sangoku.tenkatrigger.shop;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDecorationDialogFragment;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.shop.data.MemoriesBoxInfo;
import jp.zalvilio.sangoku.tenkatrigger.shop.data.MemoriesBoxInfoResponseData;
import jp.zalvilio.sangoku.tenkatrigger.shop.view.ShopReminiscenceOfLotView;

public class ShopReminiscenceOfLotDialogFragment extends MyDecorationDialogFragment implements View.OnClickListener {

	public static final String TAG = ShopReminiscenceOfLotDialogFragment.class.getSimpleName();
	
	private final static boolean IS_LOG = false;

	/**
	 * Assigned in setContentView from the inflated layout, so it stays null until the dialog
	 * content has been built.
	 */
	protected ShopReminiscenceOfLotView mView;

	/**
	 * Orders entries by rarity, highest first, and breaks ties by chara_id, lowest first, so the
	 * list shows rare characters first in a stable id order.
	 */
	private static class MemoriesBoxInfoArrayComparator implements Comparator<MemoriesBoxInfo> {

		@Override
		public int compare(MemoriesBoxInfo o1, MemoriesBoxInfo o2) {
			// The starting value 1 is always overwritten by one of the two branches below, so it
			// never reaches the return.
			int compareNum = 1;

			// レアリティが異なる場合、レアリティの高い順(降順)
			int res = o2.getRarity() - o1.getRarity();
			if (res != 0) {
				compareNum = res > 0 ? 1 : -1;
			}
			// レアリティが等しい場合、キャラIDの低い順(昇順)
			else {
				res = o1.getChara_id() - o2.getChara_id();
				// Equal ids return 0, and the sign is normalised to -1, 0 or 1, the same as in the
				// rarity branch.
				compareNum = res == 0 ? 0 : (res > 0 ? 1 : -1);
			}

			return compareNum;
		}
	}
	
	/**
	 * The public overloads are declared to return the base dialog type and only forward to the
	 * numbered builders, so the defaults are all decided in the newInstance_N methods below.
	 */
	public static MyDecorationDialogFragment newInstance(Fragment target, String tag, int title_id, int msg_id, boolean showNegative) {
		return newInstance_2(target, tag, title_id, msg_id, showNegative);
	}
	
	public static MyDecorationDialogFragment newInstance(Fragment target, String tag, int title_id, int msg_id, boolean showNegative, boolean isBilling) {
		return newInstance_3(target, tag, title_id, msg_id, showNegative, isBilling);
	}
	
	public static MyDecorationDialogFragment newInstance(Fragment target, String tag, String title, String msg, boolean showNegative, int title_color) {
		return newInstance_4(target, tag, title, msg, showNegative, title_color);
	}
	
	public static MyDecorationDialogFragment newInstance(Fragment target, String tag, String title, String msg, boolean showNegative, int title_color, String positive_text, String negative_text) {
		return newInstance_6(target, tag, title, msg, showNegative, title_color, positive_text, negative_text);
	}
	
	public static MyDecorationDialogFragment newInstance(Fragment target, String tag, String title, String msg, boolean showNegative, int title_color, String positive_text, String negative_text, int kind) {
		return newInstance_7(target, tag, title, msg, showNegative, title_color, positive_text, negative_text, kind);
	}
	
	public static MyDecorationDialogFragment newInstance(Fragment target, String tag, String title, String msg, boolean showNegative, int title_color, String positive_text, String negative_text, int kind, int chara_id) {
		return newInstance_8(target, tag, title, msg, showNegative, title_color, positive_text, negative_text, kind, chara_id);
	}
	
	public static MyDecorationDialogFragment newInstance(Fragment target, String tag, String title, String msg, boolean showNegative, int title_color, String positive_text, String negative_text, int kind, int chara_id, int chara_level) {
		return newInstance_9(target, tag, title, msg, showNegative, title_color, positive_text, negative_text, kind, chara_id, chara_level);
	}
	
	public static MyDecorationDialogFragment newInstance(Fragment target, String tag, String title, String msg, boolean showNegative, int title_color, boolean isBilling) {
		return newInstance_5(target, tag, title, msg, showNegative, title_color, isBilling);
	}
	
	
	public static ShopReminiscenceOfLotDialogFragment newInstance_2(Fragment target, String tag, int title_id, int msg_id, boolean showNegative) {
		return newInstance_3(target, tag, title_id, msg_id, showNegative, false);
	}
	
	/**
	 * Looks up the title and message text through the target fragment's resources, then continues
	 * with title_color -1.
	 */
	public static ShopReminiscenceOfLotDialogFragment newInstance_3(Fragment target, String tag, int title_id, int msg_id, boolean showNegative, boolean isBilling) {
		Resources res = target.getResources();
		String title = res.getString(title_id);
		String msg = res.getString(msg_id);
		return newInstance_5(target, tag, title, msg, showNegative, -1, isBilling);
	}
	
	public static ShopReminiscenceOfLotDialogFragment newInstance_4(Fragment target, String tag, String title, String msg, boolean showNegative, int title_color) {
		return newInstance_5(target, tag, title, msg, showNegative, title_color, false);
	}

	public static ShopReminiscenceOfLotDialogFragment newInstance_5(Fragment target, String tag, String title, String msg, boolean showNegative, int title_color, boolean isBilling) {
		// Supplies the fixed yes/no button labels and turns isBilling into the dialog kind: true
		// gives kind 1, false gives kind 0.
		return newInstance_7(target, tag, title, msg, showNegative, title_color, "はい", "いいえ", isBilling ? 1 : 0);
	}
	
	public static ShopReminiscenceOfLotDialogFragment newInstance_6(Fragment target, String tag, String title, String msg, boolean showNegative, int title_color, String positive_text, String negative_text) {
		return newInstance_7(target, tag, title, msg, showNegative, title_color, positive_text, negative_text, 0);
	}
	
	public static ShopReminiscenceOfLotDialogFragment newInstance_7(Fragment target, String tag, String title, String msg, boolean showNegative, int title_color, String positive_text, String negative_text, int kind) {
		// chara_id defaults to 0 when the caller gives none.
		return newInstance_8(target, tag, title, msg, showNegative, title_color, positive_text, negative_text, kind, 0);
	}
	
	public static ShopReminiscenceOfLotDialogFragment newInstance_8(Fragment target, String tag, String title, String msg, boolean showNegative, int title_color, String positive_text, String negative_text, int kind, int chara_id) {
		// chara_level defaults to 1 when the caller gives none.
		return newInstance_9(target, tag, title, msg, showNegative, title_color, positive_text, negative_text, kind, chara_id, 1);
	}
	
	public static ShopReminiscenceOfLotDialogFragment newInstance_9(Fragment target, String tag, String title, String msg, boolean showNegative, int title_color, String positive_text, String negative_text, int kind, int chara_id, int chara_level) {
		// This is the only place the fragment is created, because every other factory ends up
		// here. All values go into the arguments Bundle rather than fields, so the parent class
		// can read them back by key.
		ShopReminiscenceOfLotDialogFragment df = new ShopReminiscenceOfLotDialogFragment();
		
		df.setTargetFragment(target, 0);
		
		// data arguments
		Bundle args = new Bundle();
		// A null title, message or button text is left out of the Bundle instead of being stored,
		// while the int and boolean values are always written.
		if (title != null) {
			args.putString("title", title);
		}
		args.putInt("title_color", title_color);
		if (msg != null) {
			args.putString("message", msg);
			// A message counts as HTML only when it starts with '<' and ends with '>'; for example
			// "<b>ok</b>" gives true and "ok" gives false. The isEmpty check keeps charAt from
			// throwing on "".
			boolean isHtml = (!msg.isEmpty() && msg.charAt(0) == '<' && msg.charAt(msg.length()-1) == '>');
			args.putBoolean("is_html", isHtml);
		}
		if (positive_text != null) {
			args.putString("positive_text", positive_text);
		}
		if (negative_text != null) {
			args.putString("negative_text", negative_text);
		}
		args.putInt("dialog_kind", kind);
		args.putInt("chara_id", chara_id);
		args.putInt("chara_level", chara_level);
		args.putBoolean("show_negative", showNegative);
		args.putString("tag", tag);
		df.setArguments(args);
		
		return df;
	}
	
	/* Dialogの親クラスを継承する場合は、このメソッドをオーバーライドしてください */
	@Override
	protected void setContentView(Dialog dialog, Bundle args, int kind, int[] params) {
		// The layout must contain a ShopReminiscenceOfLotView with id result, because both the
		// cast and setListData rely on it.
		dialog.setContentView(R.layout.dialog_shop_reminiscence_of_lot);
		mView = (ShopReminiscenceOfLotView) dialog.findViewById(R.id.result);
		setListData(mView);
	}

	public void setListData(ShopReminiscenceOfLotView view) {

		// データ取得
		ArrayList<MemoriesBoxInfo> list = new ArrayList<MemoriesBoxInfo>();
		UserManager userMan = UserManager.getInstance();
		MemoriesBoxInfoResponseData res_data = userMan.getMemoriesBoxInfoData();
		if (res_data != null) {
			ArrayList<MemoriesBoxInfo> memories_box_array = res_data.getMemoriesBoxInfoArray();
			if (memories_box_array != null && !memories_box_array.isEmpty()) {
				list.addAll(memories_box_array);
			}
		}

		// 思い出ボックス情報ソート
		MemoriesBoxInfoArrayComparator comparator = new MemoriesBoxInfoArrayComparator();
		Collections.sort(list, comparator);

		// データセット
		view.setData(list);
		// 高さ調整
		float scale = ScreenManager.getInstance().getDisplayScale();
		// The width is a fixed 352 units multiplied by the display scale, so a scale of 2.0 gives
		// 704 pixels.
		int w = Math.round(352.0f * scale);
		int size = ShopReminiscenceOfLotView.getMaxNum(list.size());
		// Rounds up to whole groups of five entries. For example, a size of 12 gives 12 / 5 = 2,
		// plus 1 for the remainder, so column_num is 3.
		int column_num = size / 5 + (size % 5 > 0 ? 1 : 0);
		// Each group takes 72 units, minus 8 for the final gap: 3 groups give 3 * 72 - 8 = 208,
		// which becomes 416 pixels at scale 2.0.
		int height = (column_num * 72) - 8;
		int h = Math.round(height * scale);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		view.setLayoutParams(params);
		view.invalidate();
	}
}
