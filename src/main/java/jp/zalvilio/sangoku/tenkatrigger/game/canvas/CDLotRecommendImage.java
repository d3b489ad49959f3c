/*
 * Draws a character's recommendation card onto a canvas, scaling a fixed 544x380 layout to the
 * requested width and height. draw looks up the master character by id and paints the card
 * background and large portrait. It then batches the influence panel, rarity icon, army type icon
 * and an optional recommend stamp into one four-entry icon table and draws it with a single call.
 * Last come the name, the HP and attack values at max level, and the wrapped skill and strategy
 * descriptions. Every position and size is a base-layout constant multiplied by sx = w / 544 or sy
 * = h / 380.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterSkill;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterStrategy;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class CDLotRecommendImage extends CDCharacterCommon {
	private final static int FLAG_LTCDS = 1041;
	private final static int FLAG_LTTC = 1297;
	
	// ベースデータ.
	private final static int BASE_W = 544;
	private final static int BASE_H = 380;
	
	// 兵種アイコン.
	private final static int TYPE_IC_SIZE = 24;
	private final static int TYPE_X = 320;
	private final static int TYPE_Y = 36;
	
	// レアリティアイコン.
	private final static int RARITY_IC_SIZE = 140;
	private final static int RARITY_X = 0;
	private final static int RARITY_Y = 0;
	
	// 推薦アイコン.
	private final static int RECO_IC_SIZE = 80;
	private final static int RECO_X = 500;
	private final static int RECO_Y = 236;
	
	// 名前.
	private final static int NAME_SIZE = 24;
	private final static int NAME_X = 104;
	private final static int NAME_Y = 36;
	
	// キャラクタ画像.
	private final static int CHARA_W = 200;
	private final static int CHARA_H = 288;
	private final static int CHARA_CX = 434;
	private final static int CHARA_CY = 158;
	
	// ステータス値.
	private final static int VALUE_SIZE = 28;
	
	// HP.
	private final static int HP_X = 174;
	private final static int HP_Y = 82;
	
	// 武力.
	private final static int ATK_X = 326;
	private final static int ATK_Y = 82;
	
	// 特技&戦術.
	private final static int SKILL_X = 30;
	private final static int SKILL_Y = 121;
	
	private final static int STRATEGY_X = 30;
	private final static int STRATEGY_Y = 222;
	
	private final static int COMMENT_SIZE = 18;
	private final static int COMMENT_DIST = 22;
	private final static int COMMENT_COLOR = Color.rgb(210, 200, 190);
	
	private final static String COMMENT_DUMMY = "　　　　";
	private final static int COMMENT_LINE_LEN = 16;
	/**
	 * Four wrapped lines of 16 characters, so at most 64 characters of description are drawn.
	 */
	private final static int COMMENT_LIMIT_LEN = (COMMENT_LINE_LEN * 4);
	
	public MyDraw getMyDraw() {
		return mMd;
	}
	
	public void draw(Canvas c, float w, float h, int chara_id, boolean isRecommended) {
		// 武将の取得.
		final MasterManager masMan = MasterManager.getInstance();
		final MasterCharacter mc = masMan.getCharacter(chara_id);
		// An unknown id draws nothing at all, not even the background.
		if (mc == null) return;
		
		final ImageCache cache = ImageCache.getInstance();
		
		// Example: w = 272, h = 190 gives sx = sy = 0.5, so the portrait centre (434, 158) lands
		// at (217, 79) and the portrait is 100x144.
		final float sx = w / BASE_W;
		final float sy = h / BASE_H;
		
		final float cw = sx * CHARA_W;
		final float ch = sy * CHARA_H;
		final float cx = 0.0f + (sx * CHARA_CX);
		final float cy = 0.0f + (sy * CHARA_CY);
		
		// 転生体チェック.
		boolean isReBirth = UserCharacter.isRebirthCharacter(chara_id);
		Bitmap bg = null;
		int bgRarity = mc.getRarity();
		if (isReBirth) {
			// 転生体.
			bg = cache.getCharaPulsCardBg(bgRarity);
		} else {
			bg = cache.getCharaCardBg(bgRarity);
		}
		if (bg != null) {
			// The background and the portrait share the same centre and size, so the portrait is
			// drawn exactly over the card background.
			mMd.drawIcon(
				c,
				bg,
				1280, cx, cy, cw, ch);
		}
		
		// 武将画像の描画.
		Bitmap icon = cache.getLargeCharaBmp(chara_id);
		if (icon != null) {
			mMd.drawIcon(
				c,
				icon,
				1280, cx, cy, cw, ch);
		}
		
		// 差し替え用データ.
		MyDraw.DrawIconInfo[] DrawTbl = new MyDraw.DrawIconInfo[4];
		
		// 背景パネル差し替え.
		final float px = 0.0f + ((BASE_W / 2) * sx);
		final float py = 0.0f + ((BASE_H / 2) * sy);
		final float ofsRateW = sx * BASE_W;
		final float ofsRateH = sy * BASE_H;
		// The influence panel is centred on the middle of the card and sized to the whole scaled
		// card, so it covers the full area.
		DrawTbl[0] = new MyDraw.DrawIconInfo(cache.getLotAssetPanel(mc.getInfluence()),
			1280,
			px, py, ofsRateW, ofsRateH);
		
		// レアリティアイコン.
		final float ofsRareW = 0.5f * sx;
		final float ofsRareH = 0.5f * sy;
		final float ofsRareX = 0.0f + (RARITY_X * sx);
		final float ofsRareY = 0.0f + (RARITY_Y * sy);
		// Unlike the other entries, the size arguments here are 0.5 * sx and 0.5 * sy rather than
		// a scaled pixel size, and the flag is FLAG_LTCDS. With RARITY_X/Y at zero, the anchor is
		// the card's origin.
		DrawTbl[1] = new MyDraw.DrawIconInfo(getRarityIcon(mc),
			FLAG_LTCDS,
			ofsRareX, ofsRareY, ofsRareW, ofsRareH);
		
		// 兵種アイコン.
		final float ofsTypeW = sx * TYPE_IC_SIZE;
		final float ofsTypeH = sy * TYPE_IC_SIZE;
		final float ofsTypeX = 0.0f + (TYPE_X * sx);
		final float ofsTypeY = 0.0f + (TYPE_Y * sy);
		DrawTbl[2] = new MyDraw.DrawIconInfo(getArmyTypeIcon(mc.getArmy_type()),
			1280,
			ofsTypeX, ofsTypeY, ofsTypeW, ofsTypeH);
		
		// 推薦アイコン.
		if (isRecommended) {
			final float ofsRecoW = sx * RECO_IC_SIZE;
			final float ofsRecoH = sy * RECO_IC_SIZE;
			final float ofsRecoX = 0.0f + (RECO_X * sx);
			final float ofsRecoY = 0.0f + (RECO_Y * sy);
			DrawTbl[3] = new MyDraw.DrawIconInfo(cache.getBitmap(R.drawable.ic_stamp_feature01),
				1280,
				ofsRecoX, ofsRecoY, ofsRecoW, ofsRecoH);
		} else {
			// Slot 3 is set to null when not recommended, so the table still has four entries.
			DrawTbl[3] = null;
		}
		
		// Table order is panel, rarity, type, stamp, so later entries are passed after the panel
		// that sits under them.
		mMd.drawIconInfoTable(c, DrawTbl);

		// テキスト項目.
		
		// 名前.
		{
			String name = mc.getName();
			if (name != null) {
				final float nx = 0.0f + (NAME_X * sx);
				final float ny = 0.0f + (NAME_Y * sy);
				// Text size scales with sx only, so a card stretched only vertically keeps its
				// font size.
				final float size = NAME_SIZE * sx;
				mMd.drawText(c,
					name,
					16,
					nx, ny, size, Color.WHITE);
			}
		}

		// HP and attack are both evaluated at the character's maximum level, not the user's
		// current level.
		final int maxLv = mc.getMaxLv();

		// HP.
		{
			final float hx = 0.0f + (HP_X * sx);
			final float hy = 0.0f + (HP_Y * sy);
			final float size = VALUE_SIZE * sx;
			String str = Integer.toString(mc.getHp(maxLv));
			mMd.drawText(c, str,
				1056,
				hx, hy, size, Color.WHITE);
		}
		
		// 武力.
		{
			final float ax = 0.0f + (ATK_X * sx);
			final float ay = 0.0f + (ATK_Y * sy);
			final float size = VALUE_SIZE * sx;
			String str = Integer.toString(mc.getAtk(maxLv));
			mMd.drawText(c, str,
				1056,
				ax, ay, size, Color.WHITE);
		}
		
		// 特技・戦術.
		final MasterSkill msk = mc.getSkill();
		final MasterStrategy mst = mc.getStrategy();
		// One builder is shared by both description blocks and cleared with setLength(0) before
		// each use.
		final StringBuilder sb = new StringBuilder();
		// Line spacing between wrapped lines scales horizontally, like the font size.
		final float dist = COMMENT_DIST * sx;
		{
			final float dx = 0.0f + (SKILL_X * sx);
			final float dy = 0.0f + (SKILL_Y * sy);
			final float size = COMMENT_SIZE * sx;
			
			sb.setLength(0);
			// The skill text is taken at the skill's maximum level. A null or empty text is
			// replaced by a fixed "no skill" label.
			String comment = msk.getComment(msk.getMax_level());
			if (TextUtils.isEmpty(comment)) {
				comment = "特技なし";
			}
			// COMMENT_DUMMY is prepended so the first wrapped line starts indented relative to the
			// following lines.
			sb.append(COMMENT_DUMMY);
			sb.append(comment);
			
			String str = sb.toString();
			// Wraps after COMMENT_LINE_LEN characters per line and stops at COMMENT_LIMIT_LEN
			// characters in total.
			mMd.drawWrappingText(c, str,
				16,
				dx, dy, dist, size,
				COMMENT_LINE_LEN, COMMENT_LIMIT_LEN, COMMENT_COLOR);
		}
		
		{
			final float dx = 0.0f + (STRATEGY_X * sx);
			final float dy = 0.0f + (STRATEGY_Y * sy);
			final float size = COMMENT_SIZE * sx;
			
			sb.setLength(0);
			// The strategy text has no level argument, and empty text falls back to a fixed "no
			// strategy" label.
			String comment = mst.getComment();
			if (TextUtils.isEmpty(comment)) {
				comment = "戦術なし";
			}
			sb.append(COMMENT_DUMMY);
			sb.append(comment);
			
			String str = sb.toString();
			mMd.drawWrappingText(c, str,
				16,
				dx, dy, dist, size,
				COMMENT_LINE_LEN, COMMENT_LIMIT_LEN, COMMENT_COLOR);
		}
	}

}
