/*
 * Scrolls the staff roll upward. The constructor slices the credit page textures into one strip
 * per item, builds the icon textures and totals the scroll distance from each item's height. After
 * the start trigger, update waits 1.5 s, then moves a target position by a fixed step per frame
 * and eases the model's y toward it until the distance covered reaches that total. draw walks the
 * strips from the top, placing each one below the previous by its height and drawing only those
 * near the camera. Item sizes, margins and icons come from EndingUserManager's staffroll list,
 * which is read again on every lookup.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.ending;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.ending.common.EndingConsts;
import jp.zalvilio.sangoku.tenkatrigger.game.ending.model.endinguser.EndingUserManager;
import jp.zalvilio.sangoku.tenkatrigger.game.ending.model.endinguser.data.StaffrollItem;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;

public class GLModelEndingCredits extends GLCmnEndingModel {
	private static final float SCROLL_SPD_Y = 2f;
	private static final float SCROLL_SPD_Y_SKIP = 12f;

	private static final int TEX_W = 512;
	private static final int TEX_H = 512;

	private static final int CREDITS_SCROLLOUT_MARGIN = 100;

	private static final int FIRST_DELAY_TIME = GraphicsUtil.secToFrame(1.5f);

	private static final int RN0_INIT = 0;
	private static final int RN0_WAIT = RN0_INIT + 1;
	private static final int RN0_MOVE = RN0_WAIT + 1;
	private static final int RN0_END = 99;

	private int mState;

	/**
	 * Holds one texture per CREDIT_IMG value, loaded from consecutive resource ids and indexed by
	 * an image's code in drawIcon.
	 */
	private final ArrayList<Texture> mTexs = new ArrayList<Texture>(EndingConsts.CREDIT_IMG.values().length);
	private final Texture[] mTexTbl;
	private final int mCamH;
	private final int mTotalH;
	private int mCnt;

	private float mTargetY;
	private float mTotalCnt;

	/**
	 * コンストラクタ
	 */
	public GLModelEndingCredits(SceneManager sceMan, int texResIdTop, int pageNum, int itemNum, int texH, int lineH) {
		super();

		setPrio(EndingConst.PRIO_ID_CREDITS);
		setDrawPrio(EndingConst.PRIO_ID_CREDITS);

		// アイコン
		int len = EndingConsts.CREDIT_IMG.values().length;
		int resid = EndingManager.TEX_RESID_END_CREDITS_ICON_TOP;

		for (int index=0; index < len; index++) {
			EndingConsts.CREDIT_IMG img_info = EndingConsts.CREDIT_IMG.getImg(index);
			int w = img_info.icon_size_w;
			int h = img_info.icon_size_h;
			Texture t = sceMan.createTex(resid + index,
					0f, 0f, 1f, 1f);
			t.setImageSize(w, h);
			
			mTexs.add(t);
		}

		mTexTbl = new Texture[itemNum];

		int line_num = texH / lineH;
		float uv_per_line = (float)lineH / (float)texH;
		int index = 0;
		int set_num = 0;
		int res_offset = 0;
		int total_height = 0;

		for (int n=0; n < pageNum; n++) {
			float uv_v = 0f;
			set_num = 0;
			while (set_num < line_num) {
				if (index >= mTexTbl.length) {
					break;
				}
				// res_offset selects the page texture, and uv_v and uv_per_line select one
				// line-high band of it.
				Texture t = sceMan.createTex(texResIdTop + res_offset, 
						0f, uv_v, 1f, uv_per_line);
				t.setImageSize(TEX_W, lineH);
				mTexTbl[index] = t;
				
		        StaffrollItem item = getStaffrollItem(index);
				float add_height;
		        if (item != null) {
		        	// Items missing from the staffroll list count as one plain line of height
		        	// lineH.
		        	add_height = item.getItemTotalHeight(lineH) * item.getScale();
		        } else {
		        	add_height = lineH;
		        }
				total_height += add_height;
				
				index++;
				set_num++;
				uv_v += uv_per_line;
			}
			res_offset++;
		}
		
		GLRenderer mGLRenderer = sceMan.getGLRenderer();
		mCamH = mGLRenderer.getCameraH();
		int camH = mCamH;
		this.setPos(0f, camH / 2, 0f);
	    this.setScale(1f, 1f, 1f);

		// The scroll distance is the sum of the item heights plus one full screen and a 100-unit
		// margin, so the roll ends after the last item has scrolled out.
		mTotalH = total_height + camH + CREDITS_SCROLLOUT_MARGIN;

		init();
	}

	/**
	 * リセット
	 */
	@Override
	public void init() {
		super.init();
		
		mState = RN0_INIT;
	}

	/**
	 * スクロールアウトしきったか？
	 * @return {@link boolean} スクロールアウトしきった場合はtrue
	 */
	public boolean isScrollOverCredits() {
		// Compares the distance the target has moved, not the eased position, with mTotalH.
		return mTotalCnt >= mTotalH;
	}

	/**
	 * 描画 
	 * @inheritDoc
	 */
	@Override
	public void draw(GL10 gl) {
		if (mTexTbl != null) {
			GLDrawer.pushBlendMode();
			GLDrawer.pushRGBA();

			gl.glPushMatrix();

			GLDrawer.setRGBA(mCr, mCg, mCb, mCa);
			GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
	        
			int len = mTexTbl.length;
			float cam_y = -mPos.y;
			int CAM_H_HALF = mCamH / 2;
			boolean bInFlag = false;
			for (int index=0; index < len; index++) {
				Texture t = mTexTbl[index];
		        StaffrollItem item = getStaffrollItem(index);
		        
		        float scale = item.getScale();
		        float height = item.getItemTotalHeight(t.ih) * scale;
		        // cam_y is the current item's offset from the camera centre. The item counts as
		        // visible while that distance, less its height, is within half the camera height.
		        boolean inView = Math.abs(cam_y) - height < CAM_H_HALF;

		        if (inView) {
		        	// Scales that are not 1 are applied around y = cam_y, so a scaled item keeps
		        	// its base line in place and shrinks or grows away from it.
		        	if (scale != 1f) {
		    			gl.glPushMatrix();
	        			gl.glTranslatef(0f, cam_y, 0f);
		        		gl.glScalef(scale, scale, 0f);
		    			gl.glTranslatef(0f, -cam_y, 0f);
		        	}
		        	drawCredit(gl, item, t, CAM_H_HALF, cam_y, 0.5f, 0f);
		        	if (scale != 1f) {
		    			gl.glPopMatrix();
		        	}
		        }
		        
		        // Stops only when this item is out of view and the previous one was in view,
		        // meaning the walk has passed the visible run. Out-of-view items before that run
		        // are still stepped through.
		        if (!(bInFlag == inView || inView)) {
		        	break;
		        }
		        bInFlag = inView;
		        cam_y -= height;
			}
			gl.glPopMatrix();

			GLDrawer.popRGBA();
			GLDrawer.popBlendMode(gl);
		}
	}

	/**
	 * staffrollの１アイテム描画
	 * @param gl
	 * @param item
	 * @param t
	 * @param camH_half カメラ高さの半分
	 * @param by Y位置
	 * @param cx テクスチャ基準位置X
	 * @param cy テクスチャ基準位置Y
	 */
	public void drawCredit(GL10 gl, StaffrollItem item, Texture t, int camH_half, float by, float cx, float cy) {
		// 上マージン加味
		int top_margin = 0;
		if (item != null) {
			top_margin = item.getTopMargin();
		}
		
		float w = t.iw;
		float h = t.ih;
		float y = by + (- top_margin);

		// Draws a drop shadow: the same strip in black 3 units lower, then the strip in the model
		// colour on top.
		float shdy = y - 3f;
		GLDrawer.setColor(0f, 0f, 0f);
		GLDrawer.drawTex2D(gl, t, 0f, shdy, w, h, cx, cy);
		GLDrawer.setColor(mCr, mCg, mCb);
		GLDrawer.drawTex2D(gl, t, 0f, y, w, h, cx, cy);

		drawIcon(gl, item, y, h);
	}

	/**
	 * クレジットアイテム取得
	 * @param index {@link int} アイテムインデックス
	 * @return {@link StaffrollItem} クレジットアイテム。存在しない場合はnull
	 */
	private StaffrollItem getStaffrollItem(int index) {
		StaffrollItem item = null;

        // Fetches the singleton's list on every call and returns null when the list is null or
        // empty or the index is past its end.
        EndingUserManager eum = EndingUserManager.getInstance();
		ArrayList<StaffrollItem> array = eum.getStaffrollItemList();
		
		if (array != null && !array.isEmpty()) {
			int size = array.size();
			if (size > index) {
				item = array.get(index);
			}
		}
		return item;
	}

	/**
	 * クレジット画像情報取得
	 * @param item {@link StaffrollItem} クレジットアイテム。このアイテムに加工した画像が取得できる
	 * @return {@link EndingConsts.CREDIT_IMG} クレジット画像情報。存在しない場合はnull
	 */
	private EndingConsts.CREDIT_IMG getCreditImg(StaffrollItem item) {
		EndingConsts.CREDIT_IMG img = null;
		if (item != null) {
			img = item.getImg();
		}
		return img;
	}

	/**
	 * クレジットアイコン描画
	 * @param gl
	 * @param item
	 * @param y
	 * @param h
	 */
	private void drawIcon(GL10 gl, StaffrollItem item, float y, float h) {
		EndingConsts.CREDIT_IMG img_info = getCreditImg(item);
		if (img_info != null) {
			int code = img_info.code;
			// Code 0 means the item has no icon; any other code indexes mTexs.
			if (code != 0) {
				Texture icon_tex = mTexs.get(code);
				float offset = img_info.offset_x;
		        float iw = icon_tex.iw;
		        float ih = icon_tex.ih;
		        // The icon is centred half a strip height from y, at the image's x offset.
		        float icy = y - h / 2f;
				GLDrawer.drawTex2D(gl, icon_tex, offset, icy, iw, ih, 0.5f, 0.5f);
			}
		}
	}

	/**
	 * アップデート
	 * @inheritDoc
	 */
	@Override
	public void update() {
		super.update();

		switch (mState) {
		case RN0_INIT:
			// Nothing happens until the start trigger fires; then the model becomes visible and
			// waits FIRST_DELAY_TIME frames.
			if (isTriggerStart()) {
				setVisible(true);

				mCnt = FIRST_DELAY_TIME;
				mState = RN0_WAIT;
			}
			break;
		case RN0_WAIT:
			mCnt--;
			if (mCnt <= 0) {
				mTargetY = mPos.y;
				mState = RN0_MOVE;
			}
			break;
		case RN0_MOVE:
			float spd = SCROLL_SPD_Y;
			// Skipping raises the per-frame step from 2 to 12, for both the target and the
			// distance counter.
			if (isSkip()) {
				spd = SCROLL_SPD_Y_SKIP;
			}
			mTargetY += -(spd);
			// The position closes 10% of the remaining gap each frame. At step 2 the first frame
			// moves 0.2, and in steady state the position trails the target by about 18 units.
			mPos.y += (mTargetY - mPos.y) * 0.1f;
			mTotalCnt += spd;
			
			if (isScrollOverCredits()) {
				mState = RN0_END;
			}
			break;
		}
	}
}
