/*
 * Shows a strip of four follower slots for the viceroy chosen in UserManager's attach arguments.
 * setInfo reads the viceroy's rarity to decide how many slots are open and loads the follower
 * icons. onDraw draws each slot as a character icon, an empty frame for an open slot, or a
 * not-placeable frame at or beyond max_cnt. The whole strip is drawn in mask mode while it is
 * pressed or while no viceroy is selected, and touch handling only switches that pressed state.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.administration.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.common.Tables;
import jp.zalvilio.sangoku.tenkatrigger.framework.graphics.CacheBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.common.CacheCharaIconBitmap;
import jp.zalvilio.sangoku.tenkatrigger.game.view.MyView;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class AdminStaffBamboo extends MyView implements View.OnTouchListener {

	// 画像サイズ
	private static final float BASE_W = 440;
	private static final float BASE_H = 136;

	private static final int ICON_W = 70;
	private static final int CHARA_MAX = 4;

	/** アイコンY座標係数 */
	private static final float ICON_Y = 0.47941175f;
	/**
	 * Fractions of the view size. With width 440 and height 136, the slots are centred at x ≈ 53,
	 * 147, 241 and 335, and y ≈ 65.
	 */
	private static final float DIST_X = 0.21375f;
	private static final float START_X = 0.12056818f;

	private CacheBitmap bg;
	private CacheBitmap empty;
	private CacheBitmap notput;

	/**
	 * Follower icons by slot. A null slot falls back to the empty frame or the not-placeable
	 * frame.
	 */
	private final CacheCharaIconBitmap[] charas = new CacheCharaIconBitmap[CHARA_MAX];
	/**
	 * Number of open slots for the current viceroy, looked up in Tables.VICEROY_FOLLOWER_NUM_TBL.
	 */
	private int max_cnt = 0;

	private boolean isMask = false;

	public AdminStaffBamboo(Context context) {
		super(context);
	}

	/**
	 * Stays false until setInfo or setIsSelectedViceroy sets it, so a fresh strip is drawn masked.
	 */
	private boolean isSelectedViceroy = false;

	public AdminStaffBamboo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdminStaffBamboo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setParams();
		loadImage();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setOnTouchListener(null);

		CacheBitmap.releaseCacheBitmap(bg);
		bg = null;
		CacheBitmap.releaseCacheBitmap(empty);
		empty = null;
		CacheBitmap.releaseCacheBitmap(notput);
		notput = null;
		// max_cnt and isSelectedViceroy survive detach; only the images are released.
		CacheBitmap.releaseCacheBitmap(charas);
		for (int i = 0; i < charas.length; i++) {
			charas[i] = null;
		}
	}

	private void setParams() {
		setClickable(true);
		setOnTouchListener(this);
	}

	private void loadImage() {
		bg = new CacheBitmap(R.drawable.fr_naisei_busyouwaku02);
		empty = new CacheBitmap(R.drawable.fr_busho_empty01);
		notput = new CacheBitmap(R.drawable.fr_notput_box03);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The strip is masked while the finger is down or while no viceroy is selected, and mask
		// mode is turned off again after the slots are drawn.
		setMaskDrawMode(isMask || !isSelectedViceroy);
		super.onDraw(canvas);
		if (null != bg) {
			float cx = width * 0.5f;
			float cy = height * 0.5f;
			drawIcon(canvas, CacheBitmap.getBitmap(bg), 256, cx, cy, BASE_W, BASE_H);
		}

		float cy = height * ICON_Y;
		float dist = width * DIST_X;
		float start = width * START_X;
		for (int i = 0; i < CHARA_MAX; i++) {
			float cx = start + (i * dist);
			Bitmap icon = null;
			if (charas[i] != null) {
				icon = CacheBitmap.getBitmap(charas[i]);
			} else {
				// For example, max_cnt 2 with one follower gives a character icon, an empty frame,
				// then two not-placeable frames.
				if (i < max_cnt) {
					icon = CacheBitmap.getBitmap(empty);
				} else {
					icon = CacheBitmap.getBitmap(notput);
				}
			}
			if (null != icon) {
				drawIcon(canvas, icon, 256, cx, cy, ICON_W, ICON_W);
			}
		}

		setMaskDrawMode(false);
	}

	public void setInfo(int city_group_id) {
		UserManager userMan = UserManager.getInstance();
		// Argument 0 is taken as the viceroy. If it has no character, the method returns and the
		// previous slots, max_cnt and selection remain.
		long uid = userMan.getArgsAttachUserCharaUid(0);
		UserCharacter m_uc = userMan.getUserProperty().getCharacter(uid);
		if (null != m_uc) {
			// Rarity 1 counts as no viceroy selected, so the strip stays masked. Rarity also
			// indexes the follower table and must fall within its range.
			this.isSelectedViceroy = !(1 == m_uc.getRarity());
			this.max_cnt = Tables.VICEROY_FOLLOWER_NUM_TBL[m_uc.getRarity()];
		} else {
			return;
		}

		long[] uids = userMan.getArgsAttachUserCharaUid();
		if (null != uids) {
			int[] chara_ids = new int[CHARA_MAX];
			// Arguments 1 to 3 are the followers and go into chara_ids 0 to 2. chara_ids[3] stays
			// 0, so setInfo fills at most the first three slots.
			for (int i = 1; i < CHARA_MAX; i++) {
				chara_ids[i - 1] = 0;
				long uc_uid = userMan.getArgsAttachUserCharaUid(i);
				UserCharacter uc = userMan.getUserProperty().getCharacter(uc_uid);
				if (null != uc) {
					chara_ids[i - 1] = uc.getChara_id();
				}
			}
			// Only positive ids create icons. Slots with id 0 are not cleared here and keep their
			// earlier icon; resetInfo clears them. setInfo does not invalidate.
			for (int i = 0, len = chara_ids.length; i < len; i++) {
				int rid = chara_ids[i];
				if (rid > 0) {
					this.charas[i] = new CacheCharaIconBitmap(rid);
				}
			}
		}
	}

	/**
	 * Empties every slot and sets the open count to zero, then redraws. isSelectedViceroy is left
	 * unchanged.
	 */
	public void resetInfo() {
		for (int i = 0; i < this.charas.length; i++) {
			this.charas[i] = null;
		}
		this.max_cnt = 0;
		invalidate();
	}

	public void setIsSelectedViceroy(boolean isSelect) {
		this.isSelectedViceroy = isSelect;
	}

	public int getMaxCnt() {
		return max_cnt;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.isMask = true;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.isMask = false;
			break;

		default:
			break;
		}
		invalidate();
		// Returning false lets the view's own touch handling still run, including click dispatch.
		return false;
	}
}
