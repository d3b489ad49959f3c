/*
 * Scales sizes and margins given for a 640-pixel-wide reference screen to the device, picks a
 * per-scene background for a view from a scene tag, and adjusts a ViewGroup's layout animation.
 * setLayoutParams multiplies positive sizes and nonzero margins by the display scale from
 * ScreenManager, and the table overload applies that to each child found by id. setLayoutBg skips
 * tags in the pass table, then matches the tag against SET_LAYOUT_TBL. It stores the chosen
 * background token in the view's tag so that a repeat call with the same background returns early.
 * Tiled rows load from ImageCache; the rest go through setBgResource, which detaches the old
 * drawable before replacing it.
 */
package jp.zalvilio.sangoku.tenkatrigger.common.util;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CatalogFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CharacterDetailFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.CharacterSortFilterFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.ExchangeCharacterDetailFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.catalog.ExchangeCharacterListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.fragment.CmnHelpFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.home.ItemExchangeListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.lot.LotResultFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrActionSettingFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrCityFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrCmnResultLogFirstListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrCmnResultLogSecondListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrHelpFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrRankingDetailListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrRankingTopFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrResultFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrSelectFlagFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.rvr.RvrTitleInfoListFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.select.SelectItemFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.FieldInfoFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.FieldInfoSimpleFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SelectFoodFragment;
import jp.zalvilio.sangoku.tenkatrigger.game.sortie.SortiePrepFragment;

/**
 * レイアウトユーティリティクラス
 *
 */
public class LayoutUtil {

	public static final String TAG = LayoutUtil.class.getSimpleName();
	private static final boolean IS_LOG = false;

	/** レイアウト調整基準の画面幅 */
	public static final int BASE_DISPLAY_W = 640;

	/** ステータスエリアの高さ */
	public static final int STATUS_AREA_H = 96;

	/** リストscroll下部基準値 */
	public static final int SCROLL_BOTOTM_SP = 126;

	// menu(小)ボタン
	public static final int MENU_BTN_W = 484;
	public static final int MENU_BTN_H = 98;

	// 通常ボタン
	public static final int NORMAL_BTN_W = 372;
	public static final int NORMAL_BTN_H = 98;
	public static final int NORMAL_BTN_MARGIN_B = 20;

	// HOMEボタン
	public static final int HOME_BTN_W = 108;
	public static final int HOME_BTN_H = 108;

	// HUDAボタン
	public static final int HUDA_BTN_W = 130;
	public static final int HUDA_BTN_H = 130;

	// iconボタン
	public static final int ICON_BTN_W = 124;
	public static final int ICON_BTN_H = 244;
	public static final int ICON_BTN_MARGIN_T = 420;
	public static final int ICON_BTN_MARGIN_L = 10;

	// リストレイアウト
	public static final int LIST_PAPER_FOOTER_H = 96;

	// 竹レイアウト
	public static final int LIST_BAMBOO_FOOTER_W = 600;
	public static final int LIST_BAMBOO_FOOTER_H = 42;
	public static final int ADMIN_LARGE_BAMBOO_W = 628;
	public static final int ADMIN_LARGE_BAMBOO_H = 214;

	// リスト要素
	public static final int LIST_COLUMN_H = 96;
	public static final int LSIT_OVERLAP_LENGTH = -5;

	/**
	 * 背景種類識別
	 */
	public static final Object BACKGROUND_02 = new Object();
	public static final Object BACKGROUND_03 = new Object();
	public static final Object BACKGROUND_05 = new Object();

	/**
	 * These tokens are compared with equals, which for a plain Object is reference identity;
	 * setLayoutBg stores one in View.setTag to record which background is already applied.
	 */
	public static final Object BACKGROUND_JISSEKI = new Object();
	public static final Object BACKGROUND_SHUTUJIN = new Object();
	public static final Object BACKGROUND_RVR = new Object();

	/** 背景なし識別 */
	public static final Object BACKGROUND_NO = new Object();

	/** 背景からpass */
	private static final String[] SET_LAYOUT_BG_PASS_TBL = {
		CharacterDetailFragment.TAG,
		FieldInfoFragment.TAG,
		SelectFoodFragment.TAG,
		SelectItemFragment.TAG,
		CatalogFragment.TAG,
		RvrSelectFlagFragment.TAG,

		CharacterSortFilterFragment.TAG,
		ExchangeCharacterListFragment.TAG,
		ExchangeCharacterDetailFragment.TAG
	};

	// シーン-設定背景データ
	private static final SetLayoutBgData[] SET_LAYOUT_TBL = {
		new SetLayoutBgData(FieldInfoSimpleFragment.TAG, R.drawable.bg_03, BACKGROUND_03, false),
		new SetLayoutBgData(FieldInfoFragment.TAG, 0, BACKGROUND_03, false),
		new SetLayoutBgData(LotResultFragment.TAG, R.drawable.bg_02, BACKGROUND_02, true),
		new SetLayoutBgData(SortiePrepFragment.TAG, R.drawable.bg_shutujin01, BACKGROUND_SHUTUJIN, false),
		new SetLayoutBgData(RvrCityFragment.TAG, R.drawable.bg_defense01, BACKGROUND_RVR, true),
		new SetLayoutBgData(RvrRankingTopFragment.TAG, R.drawable.bg_defense01, BACKGROUND_RVR, true),
		new SetLayoutBgData(RvrRankingDetailListFragment.TAG, R.drawable.bg_defense01, BACKGROUND_RVR, true),
		new SetLayoutBgData(ItemExchangeListFragment.TAG, R.drawable.bg_defense01, BACKGROUND_RVR, true),
		new SetLayoutBgData(RvrActionSettingFragment.TAG, R.drawable.bg_defense01, BACKGROUND_RVR, true),
		new SetLayoutBgData(RvrTitleInfoListFragment.TAG, R.drawable.bg_defense01, BACKGROUND_RVR, true),
		new SetLayoutBgData(RvrResultFragment.TAG, R.drawable.bg_defense01, BACKGROUND_RVR, true),
		new SetLayoutBgData(RvrHelpFragment.TAG, R.drawable.bg_defense01, BACKGROUND_RVR, true),
		new SetLayoutBgData(CmnHelpFragment.TAG, R.drawable.bg_defense01, BACKGROUND_RVR, true),
		new SetLayoutBgData(RvrCmnResultLogFirstListFragment.TAG, R.drawable.bg_defense01, BACKGROUND_RVR, true),
		new SetLayoutBgData(RvrCmnResultLogSecondListFragment.TAG, R.drawable.bg_defense01, BACKGROUND_RVR, true)
	};

	/**
	 * サイズ、レイアウト指定する.
	 * 数値は基準#BASE_DISPLAY_Wでの値.
	 * @param view
	 * @param width
	 * @param height
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 * @param rules
	 */
	public static void setLayoutParams(
			View view
			, int width
			, int height
			, int left
			, int top
			, int right
			, int bottom
			, LayoutRule[] rules) {

		// Arguments are in BASE_DISPLAY_W units and the scale turns them into device pixels; for
		// example, at scale 1.5 a width of 372 becomes 558 and a height of 98 becomes 147.
		float scale = ScreenManager.getInstance().getDisplayScale();

		// Only positive sizes are scaled, so zero and negative values such as MATCH_PARENT (-1)
		// and WRAP_CONTENT (-2) pass through unchanged. Width truncates while height rounds, so
		// 125 at scale 1.5 gives width 187 but height 188.
		int w = (width > 0) ?  (int) (width * scale) : width;
		int h = (height > 0) ? Math.round(height * scale) : height;

		// The view's existing params are changed in place, so the view must already carry params;
		// a view without them would fail on the next line, and no requestLayout is issued here.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = w;
		params.height = h;

		// Rules take effect only when the params are RelativeLayout params; with any other parent
		// type they are ignored.
		if (rules != null) {
			// RelativeLayout
			if (params instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams r_params = (RelativeLayout.LayoutParams)params;
				for (LayoutRule rule : rules) {
					// An anchor of 0 selects the one-argument addRule, used for parent-relative
					// verbs; a nonzero anchor is passed as the id of the view the verb refers to.
					if (rule.anchor == 0) {
						r_params.addRule(rule.varb);
					} else {
						r_params.addRule(rule.varb, rule.anchor);
					}
				}
			}

			for (LayoutRule rule : rules) {
			}
		}

		// margin-param

		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams m_params = (ViewGroup.MarginLayoutParams) params;
			// Zero margins are skipped rather than written, so a zero keeps whatever margin the
			// view already had instead of clearing it; negative margins are scaled and rounded
			// like positive ones.
			if (left != 0) {
				int l = Math.round(left * scale);
				m_params.leftMargin = l;
			}
			if (top != 0) {
				int t = Math.round(top * scale);
				m_params.topMargin = t;
			}
			if (right != 0) {
				int r = Math.round(right * scale);
				m_params.rightMargin = r;
			}
			if (bottom != 0) {
				int b = Math.round(bottom * scale);
				m_params.bottomMargin = b;
			}
		}
	}

	/**
	 * Looks up each entry's view under parent by id and applies the scaled size and margins with
	 * no rules. A null parent is ignored, but an id not found under parent gives a null view to
	 * setLayoutParams.
	 */
	public static void setLayoutParams(View parent, LayoutParam[] TBL) {
		if (parent == null) {
			return;
		}
		for (LayoutParam param : TBL) {
			View v = parent.findViewById(param.getViewId());
			setLayoutParams(v, param.getWidth(), param.getHeight(), param.getLeft(), param.getTop(), param.getRight(), param.getBottom(), null);
		}
	}

	/**
	 * tagの比較
	 * @param tag
	 * @param TARGET_TBL
	 * @return
	 */
	private static boolean tagEqualsCheck(String tag, String[] TARGET_TBL) {
		// Linear search using String.equals on tag, so tag must be non-null; setLayoutBg handles
		// null before calling this.
		boolean found = false;
		for (String t_tag : TARGET_TBL) {
			if (tag.equals(t_tag)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * シーン毎背景設定
	 * @param view
	 * @param tag シーンtag
	 */
	public static void setLayoutBg(View view, String tag) {
		// nullの場合無背景設定
		if (tag == null) {
			// A null tag always clears the background, even when BACKGROUND_NO is already
			// recorded.
			setBgResource(view, 0, BACKGROUND_NO);
			return;
		}

		// 背景設定除外
		if (tagEqualsCheck(tag, SET_LAYOUT_BG_PASS_TBL)) {
			// Scenes in the pass table keep whatever background the view already shows, and the
			// view's tag is left untouched.
			return;
		}

		ImageCache cache = ImageCache.getInstance();

		// An untagged view counts as having no background; any other object in the tag differs
		// from every token, so the background is set again.
		Object prev = (view.getTag() != null) ? view.getTag() : BACKGROUND_NO;

		// If no table row matches, res_id stays 0 and bgTag stays null, which leads to the
		// no-background branch below.
		int res_id = 0x00;
		Object bgTag = null;
		// The first row whose scene tag matches wins, so any later duplicate of that scene tag is
		// never reached.
		for (SetLayoutBgData sld : SET_LAYOUT_TBL) {
			if (!tag.equals(sld.getScene_tag())) continue;
			Object objBgTag = sld.getBg_tag();

			// 設定済みの場合return
			if (prev.equals(objBgTag)) {
				return;
			}
			// Tiled rows take their drawable from ImageCache instead of a resource id. If the
			// cache returns null, nothing changes and the old tag stays, so a later call tries
			// again.
			if (sld.isTiled()){
				// tilemode
				BitmapDrawable bd = cache.getBitmapDrawable(sld.getRes_id());
				if (bd != null) {
					view.setBackgroundDrawable(bd);
					view.setTag(objBgTag);
				}
				return;
			}
			res_id = sld.getRes_id();
			bgTag = objBgTag;
			break;
		}
		// No row matched, so the view is cleared to transparent with BACKGROUND_NO unless that
		// token is already recorded.
		if (bgTag == null) {
			// 設定済みの場合return
			if (prev.equals(BACKGROUND_NO)) {
				return;
			}
			bgTag = BACKGROUND_NO;
		}
		setBgResource(view, res_id, bgTag);
	}

	/**
	 * 背景設定
	 * @param view
	 * @param res_id
	 * @param tag
	 */
	private static final void setBgResource(View view, int res_id, Object tag) {

		// Clearing the old drawable's callback stops it from keeping a reference back to this view
		// after it is replaced.
		Drawable d = view.getBackground();
		if (d != null) {
			d.setCallback(null);
		}
		// Records the token that setLayoutBg reads on its next call.
		view.setTag(tag);
		// Resource 0 removes the current background first. A res_id of 0 then ends as a
		// transparent color, not a drawable.
		view.setBackgroundResource(0);
		if (res_id != 0) {
			view.setBackgroundResource(res_id);
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * リストのlayout animation の設定
	 * @param vg
	 */
	public static final void endLayoutAnimation(ViewGroup vg) {

		// Makes the layout animation finish at once by setting its duration to 0 and restarting
		// it. A null group, controller or animation makes this do nothing, and exceptions are
		// printed, not thrown.
		if (vg == null) return;
		try {
			// LayoutAnimation
			LayoutAnimationController lac = vg.getLayoutAnimation();
			if (lac == null) return;

			Animation anm = lac.getAnimation();
			if (anm == null) return;

			anm.setDuration(0);
			anm.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * リストのlayout animation の設定
	 * @param vg
	 * @param listener
	 */
	public static final void setLayoutAnimationListener(ViewGroup vg, Animation.AnimationListener listener) {

		// The listener is set on the controller's animation object. A null group, controller or
		// animation leaves this as a no-op, and exceptions are printed, not thrown.
		if (vg == null) return;
		try {
			// LayoutAnimation
			LayoutAnimationController lac = vg.getLayoutAnimation();
			if (lac == null) return;

			Animation anim = lac.getAnimation();
			if (anim == null) return;

			anim.setAnimationListener(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ParamPattern
	 */
	public static class LayoutParam {
		/**
		 * Holds one view id with sizes and margins in BASE_DISPLAY_W units for
		 * setLayoutParams(View, LayoutParam[]). Non-positive sizes are applied unscaled, and zero
		 * margins leave the existing margin.
		 */
		private final int viewId;
		private final int width;
		private final int height;
		private final int left;
		private final int top;
		private final int right;
		private final int bottom;

		public LayoutParam(int view_id, int width, int height, int left, int top, int right, int bottom) {
			viewId = view_id;
			this.width = width;
			this.height = height;
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		public int getViewId() 	{ return viewId; }
		public int getWidth() 	{ return width; 	}
		public int getHeight()	{ return height; 	}
		public int getLeft() 	{ return left;		}
		public int getTop() 	{ return top; 		}
		public int getRight() 	{ return right; 	}
		public int getBottom() { return bottom; 	}
	}

	/**
	 * シーン, 設定背景データ
	 */
	private static class SetLayoutBgData {

		/**
		 * One row of SET_LAYOUT_TBL: the scene tag to match, a drawable id (0 for none), the token
		 * stored in the view tag, and whether to load through ImageCache.
		 */
		private final String scene_tag;
		private final int res_id;
		private final Object bg_tag;
		private final boolean isTiled;

		public SetLayoutBgData(String scene_tag, int res_id, Object bg_tag, boolean isTiled) {
			this.scene_tag	= scene_tag;
			this.res_id		= res_id;
			this.bg_tag		= bg_tag;
			this.isTiled	= isTiled;
		}
		public final String getScene_tag() { return scene_tag;	}
		public final int getRes_id() 		{ return res_id;		}
		public final Object getBg_tag() 	{ return bg_tag;		}
		public final boolean isTiled() 	{ return isTiled;		}
	}
}
