/*
 * Draws and animates a pair of hinged doors with a gate on each side and a pulsing touch prompt,
 * all placed at mPos. update runs init once. After that, each frame it applies any shake and
 * updates the prompt alpha. Once outside code sets the trigger, it plays the open sound, pushes
 * the model toward +Z and swings the doors open over 80 frames, then hides the model. hitCheckDoor
 * maps a point to the left or right door for callers that then call setShakeDoor or set the
 * trigger. draw only reads the values update writes.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_lot;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

//====================================================================================
// モデルクラス：ドーム演出用扉
//====================================================================================
public class GLModelLotDoor extends GLModel {
	//定数定義
	private static final short RN0_INIT = 0;
	private static final short RN0_MOVE = 1;
	private static final short RN0_END = 2;

	//--スライドドア
	private static final int DOOR_W = 206;
	private static final int DOOR_H = 752;
	private static final int DOOR_OX = 0;
	private static final int DOOR_OY = -19;
	private static final float DOOR_OPEN_ANGLE = -90;
	private static final int DOOR_START_Z = 80;
	private static final float DOOR_MOVE_SPEED_Z = 10;
	private static final int DOOR_OPEN_COUNT = 80;
	private static final int DOOR_OPEN_SPEED_DOWN_COUNT = 30;
	private static final float DOOR_OPEN_SPEED = 1.125f;
    private static final int GATE_RX = 320;
    private static final int GATE_LX = -320;
    private static final int GATE_Y = 1136;
	//--スライドドアのサイン
    private static final int SIGN_W = 320;
	private static final int SIGN_H = 64;
	private static final int SIGN_OY = -230;
	private static final int SIGN_FREQ_TIME = 60;
    private static final int SIGN_START_TIME = 60;
	//-----------------------
	
	//メンバ変数
	private short mRn0,mRn1,mCount;

	//座標
	private final Vector3D mPos = getPos();

	
    //ドアのアニメーション用変数
    private float mAngleDoor,mAngleDoorSpd,mAngleDoorTheta;
    private short mShakeCount;
    private short mSignCount;
    private float mSignAlpha;
	//テクスチャ
	private final Texture mTexDoor;
	private final Texture mTexGate;
	private final Texture mTexSign;
	//--コンストラクタ
	GLModelLotDoor(int door_res_id,int door_base_res_id) {
		//プライオリティ
		setPrio(AnimLotConst.PRIO_ID_GATE);
		setDrawPrio(AnimLotConst.PRIO_ID_GATE);
		//テクスチャ準備
		mTexDoor = new Texture(door_res_id,0,0,1,1);
		mTexGate = new Texture(door_base_res_id,0.01f,0.0f,1f,1f);
		mTexSign = new Texture(R.drawable.en_kuji_moji,0.01f,0.01f,0.99f,0.99f);

		//初期化
		init();
		
	}

	//--------------------------------------------------
	//--ドアヒットチェック
	//--引き数：スクリーン座標X,Y
	//--戻り値：0は外れ、1〜左側、2〜右側
	public int hitCheckDoor(float x,float y) {
		//二本の矩形だが、判定用
		final float[] DOOR_RECT_TBL = {
			//位置						大きさ   
			mPos.x-DOOR_W/2-DOOR_OX,mPos.y-DOOR_OY,	DOOR_W,	DOOR_H,	//LEFT
			mPos.x+DOOR_W/2+DOOR_OX,mPos.y-DOOR_OY,	DOOR_W,	DOOR_H,	//RIGHT
		};
		//回って判定
		for(int i=0,len=DOOR_RECT_TBL.length,id=0;i<len;++id,i+=4) {
			float tgtx = DOOR_RECT_TBL[i+0];
			float tgty = DOOR_RECT_TBL[i+1];
			float w = DOOR_RECT_TBL[i+2];
			float h = DOOR_RECT_TBL[i+3];
			if(Math.abs(x-tgtx) > 0.5*w || Math.abs(y-tgty) > 0.5*h){
			}else {
				return id+1;
			}
		}
		return 0;
	}
	//--------------------------------------------------
	//--ドアを奥に押し込んだ時の動作設定
	//--第1引数はカウント
	public void setShakeDoor(short count) {
		// Resetting mSignCount hides the prompt again for SIGN_START_TIME frames after each push.
		mShakeCount = count;
		mSignCount = 0;
	}
	//--------------------------------------------------
	//--更新
	@Override
	public void update() {
		//状態で処理を振り分ける
		switch(mRn0) {
		case RN0_INIT:
			//初期化
			init();
			++mRn0;
			break;
		case RN0_MOVE:
			//振動
			move_shake();
			//表示
			move_sign();
			//ドアオープン
			if(move()) {
				mRn0 = RN0_END;
			}
			break;
		}
	}
	//--------------------------------------------------
	//--描画
	@Override
	public void draw(GL10 gl) {
        //描画準備
        GLDrawer.setRGBA(1f,1f,1f,1f);
        GLDrawer.pushBlendMode();
		GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);
		//--構え
        gl.glPushMatrix();
        gl.glTranslatef(mPos.x,mPos.y,mPos.z);
        //ゲート
        if(mTexGate.isValid()) {
        	GLDrawer.drawTex2D(gl, mTexGate,0,0,GATE_LX,GATE_Y,0,0.5f);
        	GLDrawer.drawTex2D(gl, mTexGate,0,0,GATE_RX,GATE_Y,0,0.5f);
        }
        //--ドア様
        if(mTexDoor.isValid()){
            //--左側
            gl.glPushMatrix();
            //--左の杭を回転
            gl.glTranslatef(-DOOR_W-DOOR_OX,DOOR_OY,0);
            gl.glRotatef(mAngleDoor,0,1,0);
            gl.glTranslatef(+DOOR_W,0,0);
            gl.glRotatef(DOOR_OPEN_ANGLE, 0, 1, 0);
			gl.glScalef(DOOR_W,DOOR_H,0);
			GLDrawer.drawRectangle(gl,0,0,0.25f,0.98f,0.1f,0.1f,0.1f,1.0f);
            gl.glPopMatrix();
            //--ドア
            gl.glPushMatrix();
            gl.glTranslatef(-DOOR_W-DOOR_OX,DOOR_OY,0);
            gl.glRotatef(mAngleDoor,0,1,0);
			gl.glTranslatef(DOOR_W/2,0,0);
			gl.glScalef(-DOOR_W,DOOR_H,0);
			GLDrawer.drawTex(gl, mTexDoor);
			gl.glPopMatrix();
			//--右側
			gl.glPushMatrix();
			//--右の杭を回転
			gl.glTranslatef(+DOOR_W+DOOR_OX,DOOR_OY,0);
			gl.glRotatef(-mAngleDoor,0,1,0);
			gl.glTranslatef(-DOOR_W,0,0);
			gl.glRotatef(-DOOR_OPEN_ANGLE, 0, 1, 0);
			gl.glScalef(DOOR_W,DOOR_H,0);
			GLDrawer.drawRectangle(gl,0,0,0.25f,0.98f,0.1f,0.1f,0.1f,1.0f);
			gl.glPopMatrix();
			//--ドア
			gl.glPushMatrix();
			gl.glTranslatef(+DOOR_W+DOOR_OX,DOOR_OY,0);
			gl.glRotatef(-mAngleDoor,0,1,0);
			gl.glTranslatef(-DOOR_W/2,0,0);
			gl.glScalef(DOOR_W,DOOR_H,0);
			GLDrawer.drawTex(gl, mTexDoor);
			gl.glPopMatrix();
        }

        //--サイン
        if(mTexSign.isValid()){
            gl.glPushMatrix();
            // move_sign sets alpha to 0 while the trigger is set or the count is below
            // SIGN_START_TIME.
            if(mSignAlpha > 0){
				GLDrawer.setAlpha(mSignAlpha);
	        	gl.glTranslatef(0,SIGN_OY,0);
	        	gl.glScalef(SIGN_W,SIGN_H,0);
	        	GLDrawer.drawTex(gl, mTexSign);
	        	GLDrawer.setAlpha(1f);
            }
            gl.glPopMatrix();
        }
        gl.glPopMatrix();
        GLDrawer.popBlendMode(gl);
	}
	//--------------------------------------------------
	//--初期化
	@Override
	public void init() {
		// mSignCount, mShakeCount and mSignAlpha keep their values across init.
		mRn0 = mRn1 = mCount = 0;
		//ドア角度
		mAngleDoor = 0;
		//座標
		mPos.z = DOOR_START_Z;
		mPos.x = mPos.y = 0;

		//初期化は無条件で表示
		setVisible(true);
		//トリガOFF
		setTrigger(0);
	}
	//--------------------------------------------------
	//--ドアの振動
	private void move_shake() {
		if(mShakeCount>0) {
			// Bit 1 of the count picks the sign, so the angle flips every two frames while its
			// size drops by one: a count of 5 gives 5, 4, -3, -2, 1. The last value stays in
			// mAngleDoor afterwards.
			boolean IsLowRate  = (mShakeCount & 0x2)>0;
			int val = mShakeCount;
			if(IsLowRate){
				val = -val;
			}
			mAngleDoor = val;
			--mShakeCount;
		}
	}
	//--------------------------------------------------
	//--扉をタッチ促すサイン
	private void move_sign() {
		if(mSignCount >= SIGN_START_TIME && getTrigger()==0){
			// Alpha is |2 sin(count·π/60)| clipped to 1. The count wraps from 120 back to 60, so
			// one pulse lasts 60 frames: 0 at 60, about 0.52 at 65, and 1 from 70 to 110.
			float sin = Math.abs(2*(float)Math.sin(mSignCount*Math.PI/SIGN_FREQ_TIME));
			if(sin>1){ sin = 1;}
			mSignAlpha = sin; 
		}else {
			mSignAlpha = 0;
		}
		++mSignCount;
		if(mSignCount >= SIGN_START_TIME + SIGN_FREQ_TIME){ mSignCount = SIGN_START_TIME; }
	}
	//--------------------------------------------------
	//--全体移動、ドア開閉
	//--戻り値：開閉完了でtrue
	private boolean move() {
		boolean IsFinish = false;
		switch(mRn1) {
		case 0:
			//開け
			if(getTrigger()!=0) {
				//サウンド
				SceneManager.playSe(SoundManager.Se.OPEN_DOOR);
				++mRn1;
				mCount = 0;
				
				mAngleDoorSpd = DOOR_OPEN_SPEED ;
				mAngleDoorTheta = 0;
			}
			break;
		case 1:
			//移動
			mPos.z += DOOR_MOVE_SPEED_Z;
			
			//開閉
			if(mCount<DOOR_OPEN_SPEED_DOWN_COUNT){
				mAngleDoorTheta+=mAngleDoorSpd * 0.3f;
			}else {
				//後半
				mAngleDoorTheta+=mAngleDoorSpd;
			}
			mAngleDoor = (float)(DOOR_OPEN_ANGLE*Math.sin(mAngleDoorTheta*Math.PI/180)); 
			
			// On the 80th frame the model hides and reports completion; z has then gone from 80 to
			// 880.
			if(++mCount >= DOOR_OPEN_COUNT){
				//非表示
				setVisible(false);
				mCount = 0;
				IsFinish = true;
			}
			break;
		}

		
		return IsFinish;
	}
	//--------------------------------------------------
	
	
	
}
