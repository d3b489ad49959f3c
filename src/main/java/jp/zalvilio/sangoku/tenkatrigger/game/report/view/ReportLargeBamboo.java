/*
 * Renders the large panel for one event log entry. setLog is the entry point: it stores the log
 * and its ids, formats the elapsed-days text, picks the mini or full layout, calls loadImage to
 * fill the icon slots counted by getIconNum, and builds up to three animated stage-state icons.
 * The drawString override paints the days, the troop and food counts coloured by their change, and
 * an optional boss-round label. onDraw adds the blinking state icons on full panels. Detaching
 * clears the images, the icon slots and the state icon set.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.report.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.lang.reflect.Array;
import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.BuildConfig;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.ImageCache;
import jp.zalvilio.sangoku.tenkatrigger.game.view.CmnReportLargeBamboo;
import jp.zalvilio.sangoku.tenkatrigger.model.log.EventLog1;
import jp.zalvilio.sangoku.tenkatrigger.model.log.StageStateInfo;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEnemySet;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterEventLabel;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterStageState;

/**
 * ReportLargeBambooクラス
 * CmnReportLargeBambooを継承して作成されたクラスです
 */
public class ReportLargeBamboo extends CmnReportLargeBamboo {
	private static final String TAG = "ReportLargeBamboo";
	private static final boolean IS_LOG = false;
	private static final int FLAG_CCT = 256;

	/**
	 * These constants are fractions of the view width or height; for example, DAY_RIGHT_X with a
	 * width of 600 puts the days text at x 143.6.
	 */
	private static final float DAY_SIZE = 0.03960396f;
	private static final float DAY_RIGHT_X = 0.23927392f;
	private static final float TITLE_Y = 0.16071428f;
	private static final float TEXT_VALUE_SIZE = 0.04290429f;
	private static final float HP_RIGHT_X = 0.5808581f;
	private static final float FOOD_RIGHT_X = 0.9009901f;
	private static final float BOSS_SIZE = 0.0330033f;
	private static final float BOSS_CX = 0.16336633f;
	private static final float BOSS_CY = 0.75595236f;

	/**
	 * Must match the slots loadImage fills, which are mIcons[0] through mIcons[18].
	 */
	private static final int ICON_NUM = 19;

	private String days;
	private String strHp;
	private String strProv;
	private String strBoss;

	private EventLog1 mLog1;

	// 敵キャラ画像　４体分＋敵大将
	private final Bitmap[] chara_img_tbl = new Bitmap[5];

	/**
	 * Number of filled columns in mAnimIcSet, from 0 to STAGE_STATE_NUM_MAX; while it is 0 no
	 * state icons are drawn.
	 */
	private int mStateCnt;
	/**
	 * Centre X and Y of the state icon row in base units, with each icon 40 units wide.
	 */
	private static final int STATE_BASE_X = 98;
	private static final int STATE_BASE_Y = 134;
	private static final int STATE_IC_WH = 40;
	private static final int ANIM_ICON_PAT_NUM = 2;
	/**
	 * The two frames alternate every 250 ms.
	 */
	private static final long ANIM_ICON_FREQ_MS = 250;

	public static final int STAGE_STATE_NUM_MAX = 3;
	/**
	 * Indexed as [frame][state slot]; setLog allocates it only when the log lists stage states.
	 */
	private CacheBitmap[][] mAnimIcSet;

	public ReportLargeBamboo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	protected int getIconNum(){
		return ICON_NUM;
	}

	public ReportLargeBamboo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReportLargeBamboo(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// reset leaves mAnimIcSet alone, so it is released separately here.
		reset();
		CacheBitmap.releaseCacheBitmap(mAnimIcSet);
		mAnimIcSet = null;
	}

	private void reset(){
		// Clears per-log images and icon slots and zeroes the state count; mAnimIcSet is not
		// touched.
		baseImg = null;
		for(int i = 0; i < chara_img_tbl.length; i++){
			chara_img_tbl[i] = null;
		}
		resetWideChara();

		releaseIcons(mIcons);

		mStateCnt = 0;
	}

	private void loadImage(EventLog1 log) {
		Bitmap center_img = null;
		Bitmap right_img1 = null;
		Bitmap right_img2 = null;
		Bitmap right_img3 = null;
		Bitmap img1 = null;
		Bitmap img2 = null;
		Bitmap img3 = null;
		Bitmap center_img1 = null;
		Bitmap icon_img = null;
		Bitmap battleSymbol = null;
		Bitmap hpImg = null;
		Bitmap foodImg = null;
		Bitmap noticeTextImg = null;
		ImageCache cache = ImageCache.getInstance();

		// Clearing first keeps images from a previous log from showing when this log's label or
		// enemy set is missing.
		reset();

		strHp = null;
		strProv = null;
		strBoss = null;

		MasterEventLabel mel = log.getEventLabel();
		if (mel != null) {
			Paint tp = getTextPaint();
			tp.setAntiAlias(true);
			tp.setStyle(Paint.Style.FILL);
			tp.setFakeBoldText(true);

			StringBuilder sb = new StringBuilder();
			// The mini layout uses a fixed frame and only the left image and its text variant; the
			// full layout loads every image the label names.
			if (mIsMini) {
				baseImg = cache.getBitmap(R.drawable.fr_shutujin_senkyou2);
				sb.append(mel.getLeft_img());
				leftImg = cache.getBitmap(sb.toString());
				// The centre image key is the left key plus "_txt"; for example, "X" becomes
				// "X_txt".
				sb.append("_txt");
				center_img = cache.getBitmap(sb.toString());
			} else {
				baseImg = cache.getBitmap(mel.getBase_img());
				sb.append(mel.getLeft_img());
				leftImg = cache.getBitmap(sb.toString());
				sb.append("_txt");
				center_img = cache.getBitmap(sb.toString());
				right_img1 = cache.getBitmap(mel.getRight_img1());
				right_img2 = cache.getBitmap(mel.getRight_img2());
				right_img3 = cache.getBitmap(mel.getRight_img3());
				img1 = cache.getBitmap(mel.getImg1());
				img2 = cache.getBitmap(mel.getImg2());
				img3 = cache.getBitmap(mel.getImg3());
				center_img1 = cache.getBitmap(mel.getCenter_img1());
				icon_img = cache.getBitmap(mel.getIcon_img());
				resetWideChara();
			}

			// 兵力、行軍
			strHp = null;
			strProv = null;
			strBoss = null;

			// This block runs whenever a label exists, so the troop and food strings are always
			// set in that case.
			int army_count = log.getArmy_count();
			int prov_count = log.getProv();
			int event_label_id = mel.getId();
			{
				// 成功
				hpImg = cache.getBitmap(R.drawable.ic_heiryoku01_b);
				foodImg = cache.getBitmap(R.drawable.ic_hyourou01_b);
				strHp = Integer.toString(army_count);
				strProv = Integer.toString(prov_count);
				// 兵糧チェック
				if (prov_count == 0) {
					// 兵糧０なのでくすんだ枠に
					noticeTextImg = cache.getBitmap(R.drawable.mask_red_fr_shutujin_senkyou);
				}
			}
		}

		// エラー処理
		if (baseImg == null) {
			// 背景画像が無いのでデフォルトの枠を使う
			baseImg = cache.getBitmap(R.drawable.fr_shutujin_senkyou);
		}

		// 敵キャラ画像セット
		int esid = mLog1.getEnemy_set_id();
		if (esid > 0) {
			MasterEnemySet mes = MasterManager.getInstance().getEnemySet(esid);
			if (mes != null) {
				int label_id = mLog1.getEvent_label_id();
				// Label 2 shows the log's own character and the enemy set's first character;
				// labels 110 and 270 set a wide character whose last argument negates
				// isCapturable(0); 270 also builds the boss label.
				switch (label_id) {
				default:
					break;
				case 2:
					chara_img_tbl[0] = cache.getCharaIconBmp(mLog1.getChara_id1());
					chara_img_tbl[1] = cache.getCharaIconBmp(mes.getChara1_id());
					break;
				case 110:
				case 270:
					{
						int cid = mes.getChara1_id();
						if (cid > 0) {
							int lv = mes.getChara1_lv();
							setWideChara(cid, lv, !mes.isCapturable(0));
						}
						if(label_id == 270){
							// 何戦目かの文字列を組み立て
							StringBuilder sb = new StringBuilder();
							int boss_num = mLog1.getBoss_num();
							// 99 yields "最終戦", and any other n yields n followed by "戦目"; for
							// example, 3 gives "3戦目".
							switch(boss_num){
							case 99: // 最終戦
								sb.append("最終戦");
								break;
							default:
								sb.append(boss_num);
								sb.append("戦目");
								break;
							}
							strBoss = sb.toString();
						}
					}
				break;
				}
			}
		}

		// Every slot is reassigned on each load, with null passed for images that were not loaded.
		mIcons[0].set(leftImg, 48, 42,
				254, 115, 785);
		mIcons[1].set(right_img1,
				296, 22, 263, 128, 785);
		mIcons[2].set(noticeTextImg, 0, 0, 0, 0, Integer.MIN_VALUE);
		mIcons[3].set(center_img, 48, 42,
				254, 115, 785);
		mIcons[4].set(img1, 309, 68, 64, 64,
				785);
		mIcons[5].set(img2, 396, 68, 64, 64,
				785);
		mIcons[6].set(img3, 485, 68, 64, 64,
				785);
		mIcons[7].set(center_img1, 180, 50, 100, 100,
				785);
		mIcons[8].set(right_img2, 273, 51, 1, 1,
				17);
		mIcons[9].set(right_img3, 386, 76, 1, 1,
				17);
		mIcons[10].set(icon_img, 352, 66, 64, 64,
				785);
		mIcons[11].set(battleSymbol, 204, 42, 100, 100,
				785);
		mIcons[12].set(hpImg, 166, 6, 42, 38, 785);
		mIcons[13].set(foodImg, 360, 6, 42, 38, 785);

		// Character slots use the base class position and scale tables, with sizes of 100 base
		// units times the scale entry.
		mIcons[14].set(chara_img_tbl[4], DUEL_ICON_X_TBL[4], DUEL_ICON_Y_TBL[4], 100 * DUEL_ICON_SCALE_TBL[4], 100 * DUEL_ICON_SCALE_TBL[4], 785);
		mIcons[15].set(chara_img_tbl[3], DUEL_ICON_X_TBL[3], DUEL_ICON_Y_TBL[3], 100 * DUEL_ICON_SCALE_TBL[3], 100 * DUEL_ICON_SCALE_TBL[3], 785);
		mIcons[16].set(chara_img_tbl[2], DUEL_ICON_X_TBL[2], DUEL_ICON_Y_TBL[2], 100 * DUEL_ICON_SCALE_TBL[2], 100 * DUEL_ICON_SCALE_TBL[2], 785);
		mIcons[17].set(chara_img_tbl[1], DUEL_ICON_X_TBL[1], DUEL_ICON_Y_TBL[1], 100 * DUEL_ICON_SCALE_TBL[1], 100 * DUEL_ICON_SCALE_TBL[1], 785);
		mIcons[18].set(chara_img_tbl[0], DUEL_ICON_X_TBL[0], DUEL_ICON_Y_TBL[0], 100 * DUEL_ICON_SCALE_TBL[0], 100 * DUEL_ICON_SCALE_TBL[0], 785);
	}

	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);

		// Mini panels show no state icons.
		if(!mIsMini){
			drawStateIcon(canvas, mAnimIcSet, getDisplayScale());
		}
		if(BuildConfig.DEBUG_BATTLE_LOG_INFO){
			dbgDrawBattleNum(canvas);
		}
	}

	/**
	 * 種々の状態のアイコン描画
	 * @param c
	 * @param mCbTbl
	 * @param scale
	 */
	private final void drawStateIcon(Canvas c,
			CacheBitmap[][] mCbTbl, final float scale){
		// Nothing is drawn after detach (null set) or when the log had no usable states.
		if(mCbTbl == null || mStateCnt == 0){
			return;
		}

		/** アニメ画像インデックス */
		final int index = (int)(System.currentTimeMillis()/ANIM_ICON_FREQ_MS)
    		% ANIM_ICON_PAT_NUM;
		final CacheBitmap[] Tbl = mCbTbl[index];

		int cnt = mStateCnt - 1;
		float icy = STATE_BASE_Y * scale;
		// This centres the row on STATE_BASE_X; with 3 icons, cnt is 2 and the start is 98 - 40 =
		// 58, so the icons sit at 58, 98 and 138.
		float icx = (STATE_BASE_X - (cnt * STATE_IC_WH / 2)) * scale;
		final float addx = STATE_IC_WH * scale;

		for(int i = 0; i <= cnt; i++){
        	Bitmap ic = CacheBitmap.getBitmap(Tbl[i]);
        	if(ic != null){
            	drawIcon(c, ic, 256, icx, icy, STATE_IC_WH);
        	}

    		icx += addx;
		}

		// Asks for another draw after one frame period, which keeps the icons blinking while the
		// view is drawn.
		postInvalidateDelayed(ANIM_ICON_FREQ_MS);
	}

	@Override
	protected void drawString(Canvas canvas) {
		MyDraw md = getMyDraw();
		md.setTextShadow(1f, 1f);

		float y = height * TITLE_Y;
		float x;
		if (days != null) {
			x = width * DAY_RIGHT_X;
			float size = width * DAY_SIZE;
			drawText(canvas, days, 32, x, y, size, Color.WHITE);
		}
		EventLog1 log = mLog1;
		if(log != null){
			float size = width * TEXT_VALUE_SIZE;
			if (strHp != null) {
				// The colour comes from the base class, based on the current value and its change
				// in this log.
				int color = getDiffColor(log.getArmy_count(), log.getDiff_army());
				x = width * HP_RIGHT_X;
				drawText(canvas, strHp, 32, x, y, size, color);
			}
			if (strProv != null) {
				int color = getDiffColor(log.getProv(), log.getDiff_prov());
				x = width * FOOD_RIGHT_X;
				drawText(canvas, strProv, 32, x, y, size, color);
			}
		}
		if(strBoss != null){
			float s = width * BOSS_SIZE;
			x = width * BOSS_CX;
			y = height * BOSS_CY;
			drawText(canvas, strBoss, 0, x, y, s, Color.WHITE);
		}

		// The shadow is turned off again so that text drawn elsewhere is not shadowed.
		md.setTextShadow(0f, 0f);
	}

    public void setLog(EventLog1 log) {
    	if (log != null) {
    		mLog1 = log;
    		uid = log.getId();
    		log0Id = log.getEvent_log_0_id();
    		Resources res = getResources();
    		days = res.getString(R.string.report_past_days,
    				log.getCampaign_days());

    		// 小さな吹き出し
    		mIsMini = log.isMini();

    		loadImage(log);

    		int state_index = 0;
    		StageStateInfo info = log.getStage_state_info();
    		if (info != null) {
    			ArrayList<Integer> state_ids = info.getStage_state_ids();
    			if (false == state_ids.isEmpty()) {
    				MasterManager masMan = MasterManager.getInstance();
    				// The old set is released before the new one is allocated. A log with no
    				// states keeps the old array, but mStateCnt becomes 0, so it is not drawn.
    				CacheBitmap.releaseCacheBitmap(mAnimIcSet);
    				mAnimIcSet = (CacheBitmap[][])Array.newInstance(CacheBitmap.class,
    						new int[]{ANIM_ICON_PAT_NUM, STAGE_STATE_NUM_MAX});
    				for (int state_id : state_ids) {
    					// Zero ids, missing master entries and empty image names are skipped
    					// without using a slot; a usable id that arrives when all 3 slots are full
    					// ends the loop.
    					if (state_id != 0) {
    						if (state_index < STAGE_STATE_NUM_MAX) {
    							MasterStageState mss =
    								masMan.getStageState(state_id);
    							if (mss != null) {
    								String image = mss.getImage();
    								if (!TextUtils.isEmpty(image)) {
    									String midKey; // 画像キー途中文字列
    									// Frame keys are the image name, the middle part and then
    									// 'a' or 'b'; for example, "st" becomes "st_ani_a" and
    									// "st_ani_b", while "st_ani" becomes "st_ani_a".
    									if(image.indexOf("_ani") >=0 ){ // 既に_aniを含むなら区切りのみ付加
    										midKey = "_";
    									}else{
    										midKey = "_ani_";
    									}
    									for (int i = 0; i < ANIM_ICON_PAT_NUM; i++) {
    										String img_name = new StringBuilder(image)
    											.append(midKey)
    											.append((char) ('a' + i))
    											.toString();
    										mAnimIcSet[i][state_index] =
    											new CacheBitmap(img_name);
    									}
    									state_index++;
    								}
    							}
    						}
    						else {
    							break;
    						}
    					}
    				}
    			}
    		}
    		// The count covers only filled columns, so drawStateIcon never reads an empty slot.
    		mStateCnt = state_index;
    	}
    }

    /**
     * dbg 何陣目かを描画
     */
    private void dbgDrawBattleNum(Canvas c){
    	if(BuildConfig.DEBUG_BATTLE_LOG_INFO){
    		EventLog1 log1 = mLog1;
    		if(log1 != null){
    			int stage_num = log1.getStage_num();
    			if(stage_num > 0){
    				float ds = getDisplayScale();
    				float x, y;
    				x = 564 * ds;
    				y = 164 * ds;
    				// Debug-only label with the stage number, drawn at 564 and 164 base units in
    				// black.
    				String s = "【" + stage_num + "陣目】";
    				drawText(c, s, 290, x, y, 19f, 0xff000000);
    			}
    		}
    	}
    }
}
