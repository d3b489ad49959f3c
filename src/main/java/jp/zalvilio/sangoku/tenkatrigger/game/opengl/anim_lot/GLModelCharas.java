/*
 * Animates up to four character tiles that pop in one after another: each appears at five times
 * its size, shrinks to normal size over five frames, plays a drum sound, then bounces three times
 * with shrinking height. The constructor builds one Character per font texture for the rarity.
 * setBorn arms a delay, and update, run each frame, counts that delay down and then drives each
 * Character's own state machine. draw places each visible tile at a fixed corner offset, and
 * isMoveEnd reports when all four have finished.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class GLModelCharas extends GLModel{
	private static final String TAG = "GLModelCharas";

	/** 最大文字数 */
	private static final int MAX_MOJI_NUM = 4;

	// 文字の初期位置
	private static final int[] CHARA_POS_TBL =
	{
		-186, 250,
		 186, 250,
		-186,-250,
		 186,-250
	};

	// 文字のディレイ
	private static final int[] CHARA_DELAY_TBL =
	{
		GraphicsUtil.secToFrame( 0.00f),
		GraphicsUtil.secToFrame( 0.15f),
		GraphicsUtil.secToFrame( 0.30f),
		GraphicsUtil.secToFrame( 0.45f),
	};

	/** 文字のサイズ */
	private static final int MOJI_W = 209;
	private static final int MOJI_H = 209;

	/** 文字の画像サイズ */
	private static final int PUT_W = 209;
	private static final int PUT_H = 209;
	/**
	 * Textures and Character objects are added in pairs by the constructor, so index i of mTexs
	 * belongs to the i-th Character, and Character.init reads mTexs by that same id.
	 */
	private final ArrayList< Texture > mTexs = new ArrayList< Texture >( MAX_MOJI_NUM );	// 文字画像達
	private final ArrayList< Character > mCharas = new ArrayList< Character >( MAX_MOJI_NUM );	// キャラクター情報

	/**
	 * init zeroes this and draw translates the whole group by it before each tile's own offset.
	 */
	private final Vector3D mPos;

	/** 経過時間カウンタ */
	private int mTimeCount;

	// 状態管理
	private int mRn0;
	/**
	 * mRn0 is the outer phase (RN_WAIT idle, RN_BORN active); mRn1 is the sub-phase using
	 * Character.RN_WAIT to wait for mTimeCount and Character.RN_BORN to update the tiles.
	 */
	private int mRn1;

	// 状態種別
	private static final int RN_WAIT        = 0;
	private static final int RN_BORN        = 1;

	// 誕生のスケール
	private static final float BASE_SCALE     = 1.0f;

	/**
	 * Per-tile state machine: RN_WAIT shows the tile once its stagger delay ends, RN_BORN shrinks
	 * it, RN_BOUND bounces it, and after that rn is 3 and update matches no case.
	 */
	class Character{
		// 文字管理
		public int rn;
		public boolean isVisible;	// 見えるフラグ
		public boolean isEnd;	// 終了フラグ
		public int count;
		public int count_base;
		public int waitCount;
		public final Vector3D pos = new Vector3D();		// 現在位置
		public final Vector3D posTg = new Vector3D();	// 移動先位置
		public final Vector3D posAdd = new Vector3D();					// 加算量
		public float scale;			// 文字スケール
		public float scale_add;		// スケール加算量
		public float scaleRate;		// サイズ成長率
		Texture tex;

		// ぴょこぴょこ用
		public int bound;
		public float bound_scale;

		private static final int BORN_TIME = 5;
		// 動くサイズ比率
		private static final float BORN_SCALE     = 5.00f;

		// ぴょこぴょこパラメータ
		private static final int   BOUND_COUNT    = 3;
		private static final int   BOUND_TIME     = 8;
		private static final float BOUND_SCALE    = 0.20f;
		private static final float BASE_SCALE    = 1.00f;
		private static final float BOUND_RATE     = 0.80f;

		// 状態種別
		private static final int RN_WAIT        = 0;
		private static final int RN_BORN        = 1;
		private static final int RN_BOUND       = 2;

		Character(){}

		void init( int id, int x, int y ){
			isVisible   = false;

			// Start and target are both set to (x, y), so posAdd is zero and the tile only scales
			// in place; scale_add is (1.0 - 5.0) / 5 = -0.8, giving 5.0, 4.2, 3.4, 2.6, 1.8, 1.0
			// over the five born frames.
			count       = BORN_TIME;
			scale       = BORN_SCALE;
			scale_add   = ( BASE_SCALE - scale ) / count;

			tex			= mTexs.get( id );

			// 移動先情報作成
			this.posTg.setX( x );
			this.posTg.setY( y );

			// 現在情報
			this.pos.setX( x );
			this.pos.setY( y );

			// 加算情報
			this.posAdd.x	= (this.posTg.x - this.pos.x) / this.count;
			this.posAdd.y	= (this.posTg.y - this.pos.y) / this.count;

			// id indexes the four-entry delay table and mTexs, so it must stay below MAX_MOJI_NUM.
			this.waitCount = CHARA_DELAY_TBL[id];
			this.rn = RN_WAIT;
		}

		void update(){
			if( this.waitCount > 0 ){
				this.waitCount--;
			} else {
				switch( this.rn ){
				case RN_WAIT:
					this.rn++;
					this.isVisible = true;
					break;

				case RN_BORN:
					this.pos.add( this.posAdd );	// 位置
					this.scale	  += this.scale_add;		// スケール拡大
					// When count reaches zero the drum sound plays, the position snaps to its
					// target, the bounce state is armed, and control falls through into RN_BOUND
					// in the same frame.
					if( --count <= 0 ){
						// カウント満ちたらば次へ
						AnimationLotManager.playSe( SoundManager.Se.TAIKO );

						this.pos.set( this.posTg );

						this.bound = BOUND_COUNT;
						this.bound_scale = BOUND_SCALE;
						this.count_base  = BOUND_TIME;
						this.count       = BOUND_TIME;
						this.rn++;
					} else {
						break;
					}
					// 同じフレームでぴょこぴょこ開始

				case RN_BOUND:
					// ぴょこぴょこ
					this.scale  = (float)( 1.0 + this.bound_scale * Math.sin( count * Math.PI / this.count_base ) );

					// The scale above is 1 + amp * sin(count * pi / 8): count 8 gives 1.0 and
					// count 4 gives 1.2 with amp 0.20. Each bounce lasts eight frames and amp
					// shrinks by 0.8 between bounces (0.20, 0.16, 0.128); after the third, the
					// tile is marked ended and its scale is pinned to 1.0.
					if( --count <= 0 ){
						if( -- this.bound > 0 ){
							this.bound_scale *= BOUND_RATE;
							this.count = this.count_base;
						} else {
							// 完了
							isEnd = true;
							this.scale  = BASE_SCALE;
							rn++;
						}
					}
					break;

				default: break;
				}
			}
		}
	};

	/**
	 * Positions and delays are not set here; updateBorn assigns them once the born delay ends.
	 */
	public GLModelCharas( int rarity ){
		mPos = getPos();

		setPrio( AnimLotConst.PRIO_ID_FONTS );
		setDrawPrio( AnimLotConst.PRIO_ID_FONTS );

		// 文字テーブル読み込み
		SceneManager.LoadTextureData[] LTD_TBL = AnimLotUtility.getTexDataFontTable( rarity );
		for( SceneManager.LoadTextureData ltd : LTD_TBL ){ 
			final Texture tex = new Texture( ltd.getResId(), 0.01f, 0.01f, 0.99f, 0.99f );
			this.mTexs.add( tex );
			this.mCharas.add( new Character() );
		}
	}

	/**
	 * Nothing moves until this is called, because init leaves mRn0 at RN_WAIT.
	 */
	public void setBorn( float delayTimeSec ){
		mTimeCount = GraphicsUtil.secToFrame( delayTimeSec );
		this.mRn0 = RN_BORN;
		this.mRn1 = Character.RN_WAIT;
	}

	/**
	 * True only when at least MAX_MOJI_NUM tiles have ended, so with no tiles, or fewer than four,
	 * it stays false.
	 */
	public boolean isMoveEnd(){
		boolean ret = false;
		if( mCharas != null && !mCharas.isEmpty() ){
			int num = 0;
			for( final Character chara : mCharas ){
				num += ( chara.isEnd ? 1 : 0 );
			}
			if( num >= MAX_MOJI_NUM ){
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public void init() {
		this.mPos.z = this.mPos.y = this.mPos.x = 0.0f;

		this.setVisible( false );
		this.mRn0 = RN_WAIT;
	}

	@Override
	public void draw(GL10 gl) {
		gl.glPushMatrix();

		// 自座標移動
		gl.glTranslatef( mPos.x, mPos.y, mPos.z );
		
		if( mCharas != null ){
			for( final Character chara : mCharas ){
				// Each tile is moved to its offset, scaled by its animated factor and then by the
				// 209-pixel image size; the Z scale of 0 flattens it. Tiles not yet visible or
				// without a texture are skipped.
				if( chara.isVisible && chara.tex != null ){
					gl.glPushMatrix();
					float scale = chara.scale;
					gl.glTranslatef( chara.pos.x, chara.pos.y, chara.pos.z );
					gl.glScalef( scale, scale, 0.0f );
					gl.glScalef( PUT_W, PUT_H, 0.0f );

					// 描画
					GLDrawer.setColor( 1.0f, 1.0f, 1.0f );
					GLDrawer.setAlpha( 1.0f );
					GLDrawer.drawTex( gl, chara.tex );

					gl.glPopMatrix();
				}
			}
		}

		gl.glPopMatrix();
	}
	
	@Override
	public void update() {
		switch( this.mRn0 ){
		case RN_BORN: updateBorn(); break;
		default: break;
		}
	}

	/**
	 * When the delay ends, the model becomes visible and each tile gets its corner from
	 * CHARA_POS_TBL (pair id*2, id*2+1, so id 2 gives -186, -250). Control then falls into the
	 * update case, so the tiles start in that same frame.
	 */
	private void updateBorn(){
		switch( this.mRn1 ){
		case Character.RN_WAIT:
			// DELAY待ち
			if( --mTimeCount <= 0 ){
				// 誕生

				this.setVisible( true ); 

				final int[] ofs_tbl = CHARA_POS_TBL;
				if( mCharas != null ){
					// カウンタの初期化
					int id = 0;
					for( final Character chara : mCharas ){
						final int x = ofs_tbl[ id*2 + 0 ];
						final int y = ofs_tbl[ id*2 + 1 ];
						chara.init( id, x, y );
						id++;
					}
				}
				mRn1++;
			} else {
				break;
			}
			// 同じフレームで更新開始

		case Character.RN_BORN:
			if( mCharas != null ){
				for( final Character chara : mCharas ){
					chara.update();
				}
			}
			break;

		default: break;
		}
	}
}
