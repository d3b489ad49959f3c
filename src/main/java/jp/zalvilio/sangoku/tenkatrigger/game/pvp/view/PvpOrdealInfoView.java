/*
 * Draws the PvP trial panel as a fixed 640x168 bitmap. It shows three trial conditions with lit or
 * unlit star icons and a line stating how many extra win stars achieving them earns.
 * onAttachedToWindow loads the two star bitmaps that drawContent passes to PvpConditionUtility.
 * onDetachedFromWindow releases them and sets the fields to null, so they are null outside the
 * attached period.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.pvp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.util.Utility;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw.DrawTextInfo;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.pvp.common.PvpConditionUtility;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyImageView;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterPvpConst;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;

public class PvpOrdealInfoView extends MyImageView {

	public PvpOrdealInfoView(Context context) {
		super(context);
	}

	public PvpOrdealInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PvpOrdealInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mCbStarOn = new CacheBitmap(R.drawable.ic_vstar01_b);
		mCbStarOff = new CacheBitmap(R.drawable.ic_vstar01_a);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Utility.recycleDrawableImageView(this);
		Utility.cleanupView(this);
		CacheBitmap.releaseCacheBitmap(mCbStarOn);
		mCbStarOn = null;
		CacheBitmap.releaseCacheBitmap(mCbStarOff);
		mCbStarOff = null;
	}

	private static final int BG_ID = R.drawable.fr_regulation01;
	private static final int FLAG_LBT = 274;

	private static final String MSG_1 = "試練達成で勝利すると【勝星】";
	private static final String MSG_NONE = "試練を達成して勝利し【勝星】を追加獲得！";
	private static final String MSG_3 = "個";
	private static final String MSG_4 = "追加獲得！";

	private static final int COLOR_OK = Color.rgb(147, 220, 255);
	private static final int COLOR_NG = Color.rgb(180, 180, 180);
	/**
	 * Shared pieces of the bonus sentence; drawContent assembles the sentence around a reward
	 * number it builds on each call.
	 */
	private static final DrawTextInfo DTI_ACHIEVE_1	=  new DrawTextInfo(MSG_1, FLAG_LBT, 20, COLOR_OK, null, 0, 0);
	private static final DrawTextInfo DTI_ACHIEVE_3	=  new DrawTextInfo(MSG_3, FLAG_LBT, 20, Color.GREEN, null, 2, 0);
	private static final DrawTextInfo DTI_ACHIEVE_4 = new DrawTextInfo(MSG_4, FLAG_LBT, 20, COLOR_OK, null, 4, 0);
	private static final DrawTextInfo DTI_ACHIEVE_NONE_TBL[] = {
		new DrawTextInfo(MSG_NONE, FLAG_LBT, 20, COLOR_NG, null, 0, 0),
	};

	public static final int WIDTH = 640;
	public static final int HEIGHT = 168;

	private CacheBitmap mCbStarOn;
	private CacheBitmap mCbStarOff;

	/**
	 * The canvas is not scaled: ds is fixed at 1.0, so every coordinate below is a pixel position.
	 * The attached character uids feed the condition check, whose returned bonus count selects
	 * which sentence is drawn.
	 */
	public void drawContent() {
		Canvas canvas = createCanvas(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		if (canvas != null) {
			ImageCache cache = ImageCache.getInstance();
			final MyDraw md = getDrawer();

			Bitmap bg = cache.getBitmap(BG_ID);
			drawIcon(canvas, bg, 1297, 0, 0, WIDTH, HEIGHT);

			final long [] charaIds = UserManager.getInstance().getArgsAttachUserCharaUid();

			final boolean  [] isAchieveds = new boolean[3];
			final String   [] condText	  = new String [3];
			// updateCondition must run before drawCondition, since it fills the two arrays that
			// drawCondition reads.
			final int bonusCnt = PvpConditionUtility.updateCondition(isAchieveds, condText, charaIds);

			final float ds = 1.0f;
			final float offsetX = 88;
			final float offsetY = 74;
			PvpConditionUtility.drawCondition(canvas, md, ds, offsetX, offsetY
					, isAchieveds, condText
					, CacheBitmap.getBitmap(mCbStarOn)
					, CacheBitmap.getBitmap(mCbStarOff));

			{
				final MasterManager mm = MasterManager.getInstance();
				final MasterPvpConst mpc = mm.getPvpConst();

				final int baseX = 156;
				final int baseY = 50;

				final MyDraw.DrawTextInfo[] DTI_TBL;
				// With no achieved bonus a single grey message is shown; otherwise the four-part
				// sentence places the green reward number between the lead text and the counter
				// suffix.
				if (bonusCnt == 0) {
					DTI_TBL = DTI_ACHIEVE_NONE_TBL;
				} else {
					final int width = 32;
					final int gap = 5;

					// The reward per bonus count comes from the PvP master constants and falls
					// back to 0 when those are not loaded, e.g. a count of 2 shows the master's
					// value for 2.
					final int reward = mpc != null ? mpc.getAchieve_cond_reward(bonusCnt) : 0;
					DTI_TBL = new MyDraw.DrawTextInfo[] {
							DTI_ACHIEVE_1,
							new DrawTextInfo(Integer.toString(reward), FLAG_LBT, width, Color.GREEN, null, 0, gap),
							DTI_ACHIEVE_3,
							DTI_ACHIEVE_4,
					};
				}

				md.drawTextTblL(canvas, baseX, baseY, ds, DTI_TBL);
			}
		}
	}
}
