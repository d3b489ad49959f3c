/*
 * Animates and draws one lottery card. A state machine in update, started by setRise, lifts the
 * card from edge-on, spins it in quickly, then settles it with an eased tilt while an additive
 * wash fades and a sliding gloss appears. draw reads the pose (mPos, mRot, mScale), the wash alpha
 * mCa and isDispGloss, all of which update writes. init must run before setRise because it zeroes
 * the step index and hides the card. Halfway through the settle, a jingle flag is raised for
 * outside code to poll through getTrigJingle.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;

//====================================================================================
// モデルクラス：カード表示
//====================================================================================
public class GLModelLotCard extends GLModel {
	//定数定義
	private static final int CARD_W = 612;
	private static final int CARD_H = 880;
	private static final int CARD_B_W = 908;
	private static final int CARD_B_H = 1164;
	/**
	 * Equals -9000 degrees, which is 25 full turns below zero; step 2 eases from here toward the
	 * open pose, and that is what makes the card spin fast.
	 */
	private static final int ROLL_ANGLE_START = -90*100;
	private static final int HISPEED_ROLL_TIME = 15;
	private static final float ROLL_ANGLE_RATE = 1/4f;
	private static final float OPEN_FADEIN_SPD = 0.05f;
	private static final float GLOSS_ROT_CENTER_X = 7.5f;
	private static final int OPEN_ROLL_TIME = 60;
	private static final float OPEN_SCALE = 0.75f;
	private static final float OPEN_ROTATE_START_X = -15;
	private static final float OPEN_ROTATE_START_Y = -15;
	private static final float OPEN_ROTATE_START_Z = 7;
	private static final float OPEN_ROTATE_END_X = -5;
	private static final float OPEN_ROTATE_END_Y = 10;
	private static final float OPEN_ROTATE_END_Z = 3;
	private static final int RISE_ANGLE_START = -90;
	private static final int RISE_ANGLE_END = 0;
	private static final float RISE_SCALE_START = 0.25f;
	private static final float RISE_SCALE_END = 0.5f;
	
	//テクスチャ
	private Texture mTexCardB;
	private Texture mTexCardGloss;
	private Texture mTexCard;
	
	//メンバ変数
	private final Vector3D mPos = getPos();
	private final Vector3D mRot = getRotate();
	private final Vector3D mScale = getScale();
	private final Vector3D mRotSpd = new Vector3D();
	/**
	 * Alpha of the additive overlay on the card face; it starts at 1 and drops by 0.05 per frame
	 * in step 3, so the overlay is gone after about 20 frames.
	 */
	private float mCa;
	private short mCount;
	/**
	 * Step index of update: 0 setup, 1 rise, 2 fast spin, 3 settle; at 4 nothing changes, so the
	 * last pose holds.
	 */
	private short mRn0;
	private float mScaleAdd;
	private boolean isTrigJingle,isDispGloss;
	private int mRiseTime;
	//--トリガ状態でのみ表示
	//--立ち上がりの時間、第1引数は秒数
	public void setRise(float time) {
		// Converts seconds to frames at 60 per second, so setRise(0.5) gives 30. The cast
		// truncates, so a time under 1/60 gives 0, and step 1 then snaps to its end values on its
		// first frame.
		mRiseTime = (int)(time * 60.0f);
		setTrigger(1);
	}
	//--------------------------------------------------
    
	//--ファンファーレチェックフラグのセット/取得
	public boolean getTrigJingle() {
		return isTrigJingle;
	}
	public void setTrigJingle(boolean trig) {
		isTrigJingle = trig;
	}
	//--------------------------------------------------
	//--コンストラクタ
	//--第1引数にはカードのリソースID
	GLModelLotCard(int res_id_chara) {
		//プライオリティ設定
		setPrio(AnimLotConst.PRIO_ID_CARD);
		setDrawPrio(AnimLotConst.PRIO_ID_CARD);

		//テクスチャ
		mTexCard = new Texture(res_id_chara,0.0001f,0.0f,1f,1f);
		mTexCardB = new Texture(R.drawable.en_kuji_card,0.0001f,0f,1f,1f);
		mTexCardGloss = new Texture(R.drawable.light_1,0.0f,0f,1f,1f);
	}
	//--------------------------------------------------
	//--初期化
	@Override
	public void init() {
		//変数
        mPos.z = mPos.y = mPos.x = 0;
        mRot.z = mRot.y = mRot.x = 0;
        mScale.z = mScale.y = mScale.x = 1;
        mCa = 1;
        
        isDispGloss = false;
        
        //非表示、非動作状態
        setVisible(false);
        // With the trigger at 0, update returns at once, so the card stays hidden and still until
        // setRise.
        setTrigger(0);
        
        isTrigJingle = false;
        mRn0 = 0;
	}
	//--------------------------------------------------
	//--描画
	@Override
	public void draw(GL10 gl) {
		//テクスチャチェック
        if(!mTexCard.isValid()){
        	 return;
        }
        //座標設定
        gl.glPushMatrix();
        gl.glTranslatef(mPos.x,mPos.y,mPos.z);
        //回転・スケール
        gl.glRotatef(mRot.z,0,0,1);
        gl.glRotatef(mRot.x,1,0,0);
        gl.glRotatef(mRot.y,0,1,0);
        gl.glScalef(mScale.x,mScale.y,mScale.z);
        
        //描画準備
        GLDrawer.setRGBA(1f,1f,1f,1f);
        GLDrawer.pushBlendMode();
        //--裏
        gl.glPushMatrix();
        // The back is drawn first and larger (908x1164 against 612x880) and shifted one unit left,
        // so it shows as a border around the face drawn after it.
        gl.glTranslatef(-1,0,0);
        gl.glScalef(CARD_B_W,CARD_B_H,0);
        GLDrawer.drawTex(gl,mTexCardB);
        gl.glPopMatrix();
        //--表
        gl.glPushMatrix();
        gl.glScalef(CARD_W,CARD_H,0);
        GLDrawer.drawTex(gl, mTexCard);
        // Since mCa falls by float steps, it can end slightly below zero instead of exactly 0;
        // this test hides the overlay in both cases.
        if(mCa > 0) {
        	//フェードアウト
	        GLDrawer.setBlendMode(gl,GLDrawer.BLEND_MODE_ADD);
	        GLDrawer.drawRectangle(gl,0,0,1,1,1,1,1,mCa);
        }

        gl.glPopMatrix();
        //--キラキラ
        if(isDispGloss){
	        //マトリックスモードをテクスチャに
	        gl.glMatrixMode(GL10.GL_TEXTURE);
	        //回転
	        gl.glRotatef(-45f,0,0,1);
	        //スケール
	        gl.glScalef(0.5f, 0.5f, 0.5f);
	        //移動
	        float fMoveY = mRot.x;
	        fMoveY += GLOSS_ROT_CENTER_X;
	        gl.glTranslatef(0.0f, fMoveY , 0);
	        //モードをモデルに
	        gl.glMatrixMode(GL10.GL_MODELVIEW);
	        //スケール
	        gl.glScalef(CARD_W,CARD_H,0);
	        GLDrawer.setBlendMode(gl,GLDrawer.BLEND_MODE_ADD);
	        GLDrawer.setAlpha(0.5f);
	        GLDrawer.drawTex(gl, mTexCardGloss);
	        GLDrawer.setAlpha(1.0f);
	        GLDrawer.setBlendMode(gl,GLDrawer.BLEND_MODE_NORMAL);
	        //マトリックスモードをテクスチャに
	        gl.glMatrixMode(GL10.GL_TEXTURE);
	        // Without this reset, every later textured draw would inherit the gloss rotation and
	        // shift.
	        gl.glLoadIdentity();
	        //モードをモデルに
	        gl.glMatrixMode(GL10.GL_MODELVIEW);
        }
        GLDrawer.popBlendMode(gl);
        gl.glPopMatrix();
	}
	//--------------------------------------------------
	//--更新
	@Override
	public void update() {
		//トリガがセットされていなかったら、してない
		if(getTrigger() == 0){
			return;
		}
		
		//状態で処理を振り分ける
		switch(mRn0) {
		case 0:
			//可視状態
			setVisible(true);
			//回転をセット
			mRot.x = -90;
			mScale.x = mScale.y = RISE_SCALE_START;
			//スケール加速度
			mScaleAdd = (RISE_SCALE_END-RISE_SCALE_START)/mRiseTime;
			mRotSpd.x = (RISE_ANGLE_END - RISE_ANGLE_START)/(float)mRiseTime;
			//経過時間
        	mCount = 0;
        	//不透明度
        	mCa = 1.0f;
        	//ステップ
        	++mRn0;
			break;
		case 1:
			//回転
			mRot.x += mRotSpd.x;
			//スケール
			mScale.x += mScaleAdd;
			mScale.y += mScaleAdd;
        	
        	if(++mCount >= mRiseTime) {
        		//次に...そして回転量とスケールを形にあわせる
        		mRot.z = mRot.y = mRot.x = ROLL_ANGLE_START;
        		mScale.x = mScale.y = RISE_SCALE_END;
        		//標準のスケールに合わせる
				//スケール加速度
				mScaleAdd = (OPEN_SCALE-RISE_SCALE_END)/HISPEED_ROLL_TIME;
        		mCount = HISPEED_ROLL_TIME;
	    		++mRn0;
        	}
			break;
		case 2:
        	//カード開封物がくるくる
			mRot.x += (OPEN_ROTATE_START_X - mRot.x) * ROLL_ANGLE_RATE;
			mRot.y += (OPEN_ROTATE_START_Y - mRot.y) * ROLL_ANGLE_RATE;
			mRot.z += (OPEN_ROTATE_START_Z - mRot.z) * ROLL_ANGLE_RATE;
			//拡大
			mScale.x += mScaleAdd;
			mScale.y += mScaleAdd;
			
        	
        	if(--mCount <= 0) {
        		//次に...そして回転量とスケールを標準にあわせる
        		mScale.x = mScale.y = OPEN_SCALE;
				mRot.x = OPEN_ROTATE_START_X;
				mRot.y = OPEN_ROTATE_START_Y;
				mRot.z = OPEN_ROTATE_START_Z;
				// The gloss starts only once the pose is fixed, because its offset follows mRot.x.
				isDispGloss = true;
        		mCount = 0;
	    		++mRn0;
        	}
			break;
        case 3:
        	//開封の勢いをつけまわす
        	if(mCount == OPEN_ROLL_TIME/2){
        		//ファンファーレに鳴らす
        		setTrigJingle(true);
        	}
        	//不透明度
        	if(mCa > 0) {
        		mCa-= OPEN_FADEIN_SPD;
        	}
        	//角度
        	float rate = (float)(Math.sin(mCount*1.5707963267948966/OPEN_ROLL_TIME));
        	mRot.x = (OPEN_ROTATE_END_X-OPEN_ROTATE_START_X)*rate + OPEN_ROTATE_START_X;
        	mRot.y = (OPEN_ROTATE_END_Y-OPEN_ROTATE_START_Y)*rate + OPEN_ROTATE_START_Y;
        	mRot.z = (OPEN_ROTATE_END_Z-OPEN_ROTATE_START_Z)*rate + OPEN_ROTATE_START_Z;
        	if(++mCount >= OPEN_ROLL_TIME) {
        		
	    		++mRn0;
        	}
        // Step 3 falls through to here with no effect.
        default:
			break;
		}
	}
	//--------------------------------------------------
	
}
