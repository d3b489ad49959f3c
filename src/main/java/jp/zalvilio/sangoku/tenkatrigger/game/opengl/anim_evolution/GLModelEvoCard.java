/*
 * Animates an evolution card that swings in along a keyframed path. start() arms the sequence,
 * each update() advances a frame counter, and ctrlCard interpolates angle, distance and scale from
 * CTRL_DATA_TBL and CTRL_SCALE_TBL. draw() uses those values to place the card on one side of a
 * rotated axis and a spinning additive glow on the opposite side. Callers poll isCardScreenIn,
 * isCardToFinish and isMoveEnd, which read mStep as ctrlCard leaves it.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

//--------------------------------------------------------------------
/**
 * [進化演出]カード画像
 */
//--------------------------------------------------------------------
public class GLModelEvoCard extends GLModel {
	/* 定数群 */
	private static final int	RN0_WAIT			= 0;
	private static final int	RN0_SCREEN_IN		= 1;
	
	private static final int	CARD_W				= 100;
	private static final int	CARD_H				= 100;
	private static final int	CARDW_W				= 128;
	private static final int	CARDW_H				= 128;
	private static final int	CROSS_W				= 128;
	private static final int	CROSS_H				= 128;
	private static final int	SHINE_W				= 168;
	private static final int	SHINE_H				= 168;
	
	private static final int	FIRST_ANGLE_Z		= -45;
	private static final int	FIRST_LENGTH		= 800;
	/* フレーム, 角度, 長さ の組。-1 で終端 */
	private static final int[]	CTRL_DATA_TBL		= {
		0, 320, 800,
		20, 280, 320,
		80, 260, 300,
		100, 170, 250,
		160, 130, 0,
		-1,
	};
	/**
	 * Scale keyframes matched to the rows of CTRL_DATA_TBL; ctrlCard blends entry step-1 into
	 * entry step, and since step stops at 4 the trailing -1.0f is never read.
	 */
	private static final float[] CTRL_SCALE_TBL	= {
		4.0f,
		3.0f,
		2.8f,
		1.2f,
		0.8f,
		-1.0f,
	};
	private static final float	FRAME_SCALE			= 2.0f;
	private static final int	FRAME_END			= 120;
	private static final float	FLASH_ADD_ALPHA		= 1.0f / GraphicsUtil.secToFrame(1.0f);
	private static final float	FLASH_END_ALPHA		= 1.0f;
	private static final int	CTRL_DATA_COLUMN	= 3;
	
	/* 変数群 */
	private int					mRn0;
	/**
	 * Segment index from ctrlCard: 0 right after start, then 1 for frames 1-19, 2 for 20-79, 3 for
	 * 80-99, 4 for 100-159, and -1 from frame 160 when the sentinel row is hit.
	 */
	private int					mStep;
	
	private float				mAngle;
	private float				mLength;
	/**
	 * The back face is drawn only while this is above zero.
	 */
	private float				mCa;
	private float				mScale;
	private float				mCardX;
	private float				mCardY;
	private float				mEfctX;
	private float				mEfctY;
	/**
	 * Frames since start(); it is incremented before use, so the first interpolated frame is 1.
	 */
	private int					mCtrlCount;
	/**
	 * Shine rotation in degrees, growing 18 per update for a full turn every 20 updates; only
	 * init() resets it, start() does not.
	 */
	private int					mEfctCount;
	private final Vector3D		mPos = getPos();
	
	/* リソース */
	private final Texture		mTexCard;
	private final Texture		mTexCardW;
	private final Texture		mTexEfCross;
	private final Texture		mTexEfShine;
	
	//----------------------------------------------------------------
	/**
	 * コンストラクタ
	 */
	//----------------------------------------------------------------
	protected GLModelEvoCard(final int card_res_id) {
		setPrio(AnimEvoConst.PRIO_ID_CARD);
		setDrawPrio(AnimEvoConst.PRIO_ID_CARD);
		mTexCard = new Texture(card_res_id, 0.01f, 0.01f, 0.99f, 0.99f);
		mTexCardW = new Texture(R.drawable.kuji_card02, 0.01f, 0.01f, 0.99f, 0.99f);
		mTexEfCross = new Texture(R.drawable.en_keisyo_ef_02, 0.01f, 0.01f, 0.99f, 0.99f);
		mTexEfShine = new Texture(R.drawable.en_shinki_01, 0.01f, 0.01f, 0.99f, 0.99f);
		init();
	}
	
	//----------------------------------------------------------------
	/**
	 * カード移動(演算)終了済み判定
	 * @return true 終了
	 */
	//----------------------------------------------------------------
	public boolean isMoveEnd() {
		return mStep == -1;
	}
	
	//----------------------------------------------------------------
	/**
	 * カード画面配置済み判定
	 * @return true 配置済み
	 */
	//----------------------------------------------------------------
	public boolean isCardScreenIn() {
		// True from frame 20 while moving; once mStep is -1 at the end this returns false again.
		return mStep >= 2;
	}
	
	//----------------------------------------------------------------
	/**
	 * カード終了処理開始判定
	 * @return true 開始
	 */
	//----------------------------------------------------------------
	public boolean isCardToFinish() {
		// True from frame 80 while moving, and false again after the end for the same reason.
		return mStep >= 3;
	}
	
	//----------------------------------------------------------------
	/**
	 * 進化演出カード インターフェース:初期化
	 */
	//----------------------------------------------------------------
	@Override
	public void init() {
		setVisible(false);
		setTrigger(0);
		mPos.z = mPos.y = mPos.x = 0.0f;
		mCtrlCount = 0;
		mAngle = 0.0f;
		mLength = 0.0f;
		mEfctCount = 0;
	}
	
	//----------------------------------------------------------------
	/**
	 * 開始
	 */
	//----------------------------------------------------------------
	public void start() {
		setVisible(true);
		mAngle = FIRST_ANGLE_Z;
		mLength = FIRST_LENGTH;
		mCtrlCount = 0;
		// Zero keeps all three status checks false until the first update runs ctrlCard.
		mStep = 0;
		mRn0 = RN0_SCREEN_IN;
	}
	
	//----------------------------------------------------------------
	/**
	 * [Model] 描画
	 */
	//----------------------------------------------------------------
	@Override
	public void draw(final GL10 gl) {
		/* マトリックス保存 */
		gl.glPushMatrix();
		
		/* 全体を適用 */
		gl.glRotatef(mAngle, 0.0f, 0.0f, 1.0f);
		// Rotation comes first, so mPos and the offsets below are measured along axes turned by
		// mAngle.
		gl.glTranslatef(mPos.x, mPos.y, mPos.z);
		GLDrawer.setColor(1.0f, 1.0f, 1.0f);
		
		/* カードを適用＆描画 */
		gl.glPushMatrix();
		{
			gl.glTranslatef(mCardX, mCardY, 0.0f);
			// Undoing the angle after the offset keeps the card upright on screen while it sits
			// mCardX out along the tilted axis.
			gl.glRotatef(-mAngle, 0.0f, 0.0f, 1.0f);
			gl.glScalef(mScale, mScale, 0.0f);
			/* カード表面 */
			gl.glPushMatrix();
			{
				GLDrawer.setAlpha(1.0f);
				gl.glScalef(CARD_W, CARD_H, 0.0f);
				GLDrawer.drawTex(gl, mTexCard);
			}
			gl.glPopMatrix();
			/* カード裏面 */
			if (0.0f < mCa) {
				// This scale stacks on mScale without its own push; the pop below discards it.
				gl.glScalef(CARDW_W, CARDW_H, 0.0f);
				GLDrawer.drawTex(gl, mTexCardW);
			}
		}
		gl.glPopMatrix();
		
		/* 演出エフェクトを適用＆描画 */
		gl.glTranslatef(mEfctX, mEfctY, 0.0f);
		// The effect sits at mEfctX, the mirror of the card's offset, and is counter-rotated the
		// same way.
		gl.glRotatef(-mAngle, 0.0f, 0.0f, 1.0f);
		gl.glScalef(mScale, mScale, 0.0f);
		
		GLDrawer.pushBlendMode();
		// Additive blending brightens what is underneath; popBlendMode after the shine restores
		// the pushed mode.
		GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_ADD);
		/* キラーエフェクト */
		gl.glPushMatrix();
		{
			GLDrawer.setAlpha(1.0f);
			// This tint is not reset before the shine draws below, so they use it too.
			GLDrawer.setColor(0.5f, 0.9f, 1.0f);
			gl.glScalef(CROSS_W, CROSS_H, 0.0f);
			GLDrawer.drawTex(gl, mTexEfCross);
			gl.glRotatef(45.0f, 0.0f, 0.0f, 1.0f);
			GLDrawer.drawTex(gl, mTexEfCross);
		}
		gl.glPopMatrix();
		/* キラーエフェクト */
		gl.glRotatef(mEfctCount, 0.0f, 0.0f, 1.0f);
		gl.glScalef(SHINE_W, SHINE_H, 0.0f);
		GLDrawer.drawTex(gl, mTexEfShine);
		// Three passes at the same transform; under additive blending each pass adds brightness.
		GLDrawer.drawTex(gl, mTexEfShine);
		GLDrawer.drawTex(gl, mTexEfShine);
		GLDrawer.popBlendMode(gl);
		
		/* マトリックス再設定 */
		gl.glPopMatrix();
	}
	
	//----------------------------------------------------------------
	/**
	 * 更新
	 */
	//----------------------------------------------------------------
	@Override
	public void update() {
		// mRn0 stays at RN0_SCREEN_IN after start, so ctrlCard keeps being called after the end;
		// it then only rewrites mStep as -1 and leaves the pose alone.
		switch (mRn0) {
			case 1: updateMoveCard(); break;
		}
	}
	
	//----------------------------------------------------------------
	/**
	 * カード移動更新
	 */
	//----------------------------------------------------------------
	private void updateMoveCard() {
		/* カウントアップ */
		mCtrlCount++;
		mEfctCount += 18;
		ctrlCard(mCtrlCount);
	}
	
	//----------------------------------------------------------------
	/**
	 * カード移動更新(カウント値のアニメ制御)
	 * @param count 制御カウント値
	 */
	//----------------------------------------------------------------
	private void ctrlCard(final int count) {
		// The search starts at row 1, since row 0 is only the starting key; step counts the row
		// being searched.
		int nidx = CTRL_DATA_COLUMN;
		int step = 1;
		while (true) {
			/* 制御終了時のデータがあれば終了 */
			int nowFrame = CTRL_DATA_TBL[nidx];
			if (nowFrame == -1) {
				mStep = -1;
				return;
			}
			/* 今の補間値のインデックスを作成 */
			if (count < nowFrame) {
				/* 補間値インデックスまで調整完了 */
				mStep = step;
				break;
			}
			nidx += CTRL_DATA_COLUMN;
			step++;
		}
		/* 前のインデックスを生成 */
		int idx = nidx - CTRL_DATA_COLUMN;
		/* アニメーション補完率過程を計算 */
		int bframe = CTRL_DATA_TBL[idx];
		int nframe = CTRL_DATA_TBL[nidx];
		// Key frames strictly increase, so the divisor is positive. For count 50 the search stops
		// at row 2 (frame 80) with step 2, giving bframe 20 and rate 30/60 = 0.5; the angle blends
		// 280 to 260 into 270, the length 320 to 300 into 310, and the scale 3.0 to 2.8 into 2.9.
		float rate = (float)(count - bframe) / (nframe - bframe);
		/* 角度補完完過程を計算 */
		int st = CTRL_DATA_TBL[idx + 1];
		int ed = CTRL_DATA_TBL[nidx + 1];
		float npos = ed - st;
		mAngle = st + npos * rate;
		/* 長さ補完完過程を計算 */
		st = CTRL_DATA_TBL[idx + 2];
		ed = CTRL_DATA_TBL[nidx + 2];
		npos = ed - st;
		mLength = st + npos * rate;
		/* 拡大補完完過程を計算 */
		float st_scale = CTRL_SCALE_TBL[step - 1];
		float ed_scale = CTRL_SCALE_TBL[step];
		float nscale = ed_scale - st_scale;
		mScale = st_scale + nscale * rate;
		/* パーツごとの座標補正 */
		mCardX = mLength;
		mCardY = 0.0f;
		mEfctX = -mLength;
		mEfctY = 0.0f;
	}
}
