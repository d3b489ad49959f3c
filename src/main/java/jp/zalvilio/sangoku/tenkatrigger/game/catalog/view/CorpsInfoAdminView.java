/*
 * Header panel showing the administration strength of the currently selected corps for a city.
 * initTeamInfo stores the city's agriculture, commerce and industry, computes the stats twice to
 * fill both a baseline and a current array, and resets the colours. updateTeamInfo recomputes the
 * current stats from the selection and colours each value green, red or white against the
 * baseline. setTeamInfo reads the selected ids, treating slot 0 as the viceroy and counting the
 * others as followers. Bitmaps are created in onAttachedToWindow, and onDraw skips them while they
 * are null.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.catalog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.model.ICharacterIds;
import jp.zalvilio.sangoku.tenkatrigger.model.Selects;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserProperty;

public class CorpsInfoAdminView extends CatalogSelectInfoView {
	public static final String	TAG				= CorpsInfoAdminView.class.getSimpleName();

	public final static int BASE_W = 640;
	public final static int BASE_H = 112;

    private static final String STR_HYPHEN = "-";
    private static final String STR_VICERARITY = "太守レアリティ";
    private static final String STR_SUB = "配下数";
    private static final String STR_DEFENSE = "防衛";

    private static final int KIND_ICON_WH = 32;
    // アイコン種別(0:農業、1:商業、2:工業、3:防衛)
    private static final int KIND_AGRI = 0;
    private static final int KIND_COMM = 1;
    private static final int KIND_INDU = 2;
    private static final int KIND_DEFE = 3;
    private static final int KIND_NUM = KIND_DEFE + 1;
	/**
	 * The icon, centre-x and centre-y tables are indexed by the KIND constants, so all three must
	 * keep that order.
	 */
	private static final int[]	KIND_ICON_TBL = {
    	R.drawable.ic_nougyo,
    	R.drawable.ic_syougyo,
    	R.drawable.ic_kougyo,
    	R.drawable.ic_bougyo,
    };

	/**
	 * These centres are in base units and are multiplied by the display scale when drawn.
	 */
	private static final int[] KIND_ICON_CX_TBL = {
    	80,
    	260,
    	440,
    	554,
    };

	private static final int[] KIND_ICON_CY_TBL = {
    	74,
    	74,
    	74,
    	28,
    };

    private final CacheBitmap[] mIcKind = new CacheBitmap[KIND_NUM];

	private CacheBitmap                             mBg;

    /**
     * All four arrays are indexed by KIND: current stats, baseline stats, the colour of each
     * value, and the city multiplier for each stat.
     */
    private final int[] currValue = new int[KIND_NUM];
    private final int[] prevValue = new int[KIND_NUM];
    private final int[] colors = new int[KIND_NUM];
    private final int[] cityValue = new int[KIND_NUM];
/**
 * A rarity of 0 and a follower maximum of 0 both result when slot 0 held no character, and onDraw
 * then shows a hyphen.
 */
private int mViceRarity;
private boolean mIsViceReBirthChara;
private int mNumMax;
private int mNumCurrent;

	// ------------------------------------------------------------
    public CorpsInfoAdminView(Context context) {
        super(context);
    }

    public CorpsInfoAdminView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CorpsInfoAdminView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
        mBg	    = new CacheBitmap(R.drawable.fr_corps_info_02);
        for(int i=0; i<KIND_NUM; i++) {
            mIcKind[i] = new CacheBitmap(KIND_ICON_TBL[i]);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

  	// ------------------------------------------------------------
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float ds = getDisplayScale();

        // 背景を描画
        final float cx = width * 0.5f;
        if(mBg != null) {
            drawIcon(canvas, mBg.get(),     256+1, cx, 0.0f, (float)BASE_W, (float)BASE_H);
        }

        // 太守レアリティを描画
        float ix = 242 * ds;
        float iy = 30 * ds;
        if(mViceRarity <= 0){
            drawText(canvas, STR_HYPHEN, 256, ix, iy, 28.0f, Color.WHITE);
        } else {
            final ImageCache cache = ImageCache.getInstance();
            final Bitmap bmp = cache.getCharacterRaritySmallIconBmp(mViceRarity, mIsViceReBirthChara);
            drawIcon(canvas, bmp,     256, ix, iy, 52.0f, 32.0f);
        }

        // アイコン種別
        int len = KIND_ICON_CX_TBL.length;
        for(int i=0; i<len; i++) {
            CacheBitmap cb = mIcKind[i];
            if(cb != null) {
                ix = KIND_ICON_CX_TBL[i] * ds;
                iy = KIND_ICON_CY_TBL[i] * ds;
                drawIcon(canvas, cb.get(), 256, ix, iy, (float)KIND_ICON_WH);
            }
        }
        // For example, three followers under a viceroy allowing five gives "3/5".
        final String s = (mNumMax == 0)
        		? STR_HYPHEN
        		: mNumCurrent + "/" + mNumMax;

        // The last four entries read currValue and colors in KIND order, so the fourth value is
        // defense.
        MyDraw.DrawTextInfo DTI_TBL[] = {
    			new MyDraw.DrawTextInfo(STR_VICERARITY,	288, 24, Color.WHITE,	null,	196,	28),
    			new MyDraw.DrawTextInfo(STR_SUB,		288, 24, Color.WHITE,	null,	372,	28),
    			new MyDraw.DrawTextInfo(STR_DEFENSE,	288, 24, Color.WHITE,	null,	528,	28),
    			new MyDraw.DrawTextInfo(s,				256, 27, Color.WHITE,	null,	420,	28),
    			new MyDraw.DrawTextInfo(Integer.toString(currValue[0]), 288, 27, colors[0],	null,	212,	74),
    			new MyDraw.DrawTextInfo(Integer.toString(currValue[1]), 288, 27,colors[1],	null,	392,	74),
    			new MyDraw.DrawTextInfo(Integer.toString(currValue[2]), 288, 27, colors[2],	null,	572,	74),
    			new MyDraw.DrawTextInfo(Integer.toString(currValue[3]), 288, 27, colors[3],	null,	608,	28),
    	};
    	MyDraw md = getMyDraw();
    	md.drawDirectTextTbl(canvas, 0.0f, 0.0f, ds, false, DTI_TBL);
    }

	// ------------------------------------------------------------
	@Override
	public void initTeamInfo(final UserCity uc_info) {
		final int len = KIND_NUM;
	    for(int i=0; i<len; i++) {
	        cityValue[i] = 0;
	    }
		if(uc_info != null) {
			// With a null city the first three multipliers stay 0, so those stats compute as 0.
			cityValue[KIND_AGRI] = uc_info.getAgriculture();
			cityValue[KIND_COMM] = uc_info.getCommerce();
			cityValue[KIND_INDU] = uc_info.getIndustry();
	    }
		// Defense has no city factor, so its stat is just the summed defense of the selected
		// characters.
		cityValue[KIND_DEFE] = 1;
		// Both arrays come from the same selection, so the baseline and current values start
		// equal.
		setTeamInfo(prevValue);
		setTeamInfo(currValue);
	    for(int i=0; i<len; i++) {
	        colors[i] = Color.WHITE;
	    }
	    // This clears the viceroy and follower fields that setTeamInfo just filled, so the header
	    // shows hyphens until updateTeamInfo runs.
	    mNumMax = 0;
	    mNumCurrent = 0;
	    mViceRarity = 0;
	    mIsViceReBirthChara = false;
	}

	@Override
	public void updateTeamInfo() {
		setTeamInfo(currValue);
	    boolean isDiff = false;
	    int len = currValue.length;
	    // Colours are compared only when the baseline has some nonzero stat. An all-zero baseline
	    // leaves every value white.
	    for(int i=0; i<len; i++) {
	        if(prevValue[i] != 0) {
	            isDiff = true;
	            break;
	        }
	    }
	    if(isDiff) {
	        for(int i=0; i<len; i++) {
	            int prev = prevValue[i];
	            int curr = currValue[i];
	            // For example, baseline 120 and current 150 give green, and baseline 150 and
	            // current 120 give red.
	            colors[i] = (prev == curr) ? Color.WHITE : ((prev < curr) ? Color.GREEN : Color.RED);
	        }
	    } else {
	        for(int i=0; i<len; i++) {
	            colors[i] = Color.WHITE;
	        }
	    }
		invalidate();
	}

	private final void setTeamInfo(int[] status) {
		final int LEN = status.length;
		for(int i=0; i<LEN; i++) {
			status[i] = 0;
		}
	    mViceRarity = 0;
	    mIsViceReBirthChara = false;
		mNumMax = 0;
		final UserManager uman = UserManager.getInstance();
		final UserProperty upro = uman.getUserProperty();
		// index is advanced before empty ids are skipped, so it always equals the slot position,
		// and index 0 is the viceroy slot even when that slot is empty.
		int index = -1;
		int cnt   = 0;
		// Admin sums in KIND order: agriculture, commerce, industry, defense.
		int[] chr_admin = new int[4];
		final ICharacterIds iids = Selects.getInstance();
		final long[] uids        = iids.getUids();
		for(long uid : uids) {
			++index;
			if(uid == 0x0L) {
				continue;
			}
			final UserCharacter uc = upro.getCharacter(uid);
			if(uc != null) {
				chr_admin[0] += uc.getAdminAgriculture();
	    		chr_admin[1] += uc.getAdminCommerce();
	    		chr_admin[2] += uc.getAdminIndustry();
	    		chr_admin[3] += uc.getAdminDefense();
	    		if(index == 0) {
	    			final int rarity = uc.getRarity();
	    	    	mViceRarity = rarity;
	    	    	// The rarity indexes the follower table directly, so it must be a valid index
	    	    	// into that table.
	    	    	mNumMax     = Tables.VICEROY_FOLLOWER_NUM_TBL[rarity];
	    			mIsViceReBirthChara = uc.isRebirthCharacter();
	    		} else {
	    			// Followers are counted only for slots holding a character found in the user
	    			// property.
	    			cnt++;
	    		}
			}
		}

		for(int i=0; i<LEN; i++) {
			// Each stat is the city value times the summed admin value; for example, agriculture
			// 10 with an admin sum of 7 gives 70.
			status[i] = cityValue[i] * chr_admin[i];
		}
		mNumCurrent = cnt;
	}
}
