/*
 * Renders a card face into an off-screen RGB_565 bitmap for use as a mipmap texture. Both public
 * methods get the bitmap from createBitmap and wrap it in a Canvas. The character or item card
 * drawer then paints the card's front onto it, and the caller receives the bitmap.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.ScreenManager;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDCharacterCard;
import jp.zalvilio.sangoku.tenkatrigger.game.canvas.CDItemCard;
import jp.zalvilio.sangoku.tenkatrigger.model.common.LotPrize;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

/**
 * アニメーション共有ユーティリティ
 */
public class AnimUtility {

	private static Bitmap createBitmap()
	{
		float ds = ScreenManager.getInstance().getDisplayScale();

		int bmp_w = 0;
		int bmp_h = 0;
		// Display scale decides which side is fixed; the other side comes from the 1.4379085
		// factor, truncated. At scale 1.0 or more the bitmap is 1024 high and 1024 / 1.4379085 ≈
		// 712.1, so 712 wide. Below 1.0 it is 512 wide and 512 × 1.4379085 ≈ 736.2, so 736 high.
		if (1.0f <= ds) {
			//高さを基準に幅を算出する
			bmp_h = 1024;
			bmp_w = (int)((float)bmp_h / 1.4379085f);
		} else {
			//下位解像度への対応
			//幅を基準に高さを算出する
			bmp_w = 512;
			bmp_h = (int)((float)bmp_w * 1.4379085f);
		}
		return Bitmap.createBitmap(bmp_w, bmp_h, Bitmap.Config.RGB_565);

	}

	/**
	 * キャラクター情報からMIPMAPテクスチャ用ビットマップを生成する
	 * @param uc キャラクター情報
	 * @return ビットマップ
	 */
	public static Bitmap createCharaCardBitmap(UserCharacter uc)
	{
		Bitmap bmp = createBitmap();
		Canvas c = new Canvas(bmp);
		
	    CDCharacterCard cdcc = new CDCharacterCard();
	    cdcc.setDisplayScale(1.0f);
	    cdcc.drawCardFrontSimple(c, uc);

		return bmp;
	}
	
	/**
	 * 抽選結果からMIPMAP用ビットマップを生成する
	 * @param lp 抽選結果
	 * @return ビットマップ
	 */
	public static Bitmap createLotCardBitmap(LotPrize lp)
	{
		Bitmap bmp = createBitmap();
		Canvas c = new Canvas(bmp);
		
		// A prize that is neither a character nor an item gets no drawing, and the bitmap is
		// returned as created.
		if (lp.isCharacter()) {
			// The card drawer takes a UserCharacter, so one is built from the prize's id, levels
			// and luck with an empty integer list.
			UserCharacter uc = new UserCharacter(lp.getId(), lp.getChara_level(), lp.getSkill_level(), new ArrayList<Integer>(), lp.getChara_luck());
		    CDCharacterCard cdcc = new CDCharacterCard();
		    cdcc.drawCardFrontSimple(c, uc);
		} else if (lp.isItem()) {
		    CDItemCard cdic = new CDItemCard();
		    cdic.drawCardFrontSimple(c, lp.getId());
		}

		return bmp;
	}

}
