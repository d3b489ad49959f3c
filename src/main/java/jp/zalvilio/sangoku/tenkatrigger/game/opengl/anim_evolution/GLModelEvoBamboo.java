/*
 * Animates five textured bamboo stalks that slide in alternately from above and below, land on a
 * shared baseline and bounce to a stop. All five are drawn as one group tilted by -45 degrees. The
 * constructor builds one Bamboo and one Texture per entry of the resource table, then calls init,
 * which places each stalk at its start, aims it at y 0 and staggers its start delay. After
 * startBamboo sets the trigger, each update steps every stalk through its own wait, slide, bounce
 * and finish stages. Each stalk that finishes adds one to the shared end count that isMoveEnd
 * compares with the stalk count.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLModel;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Vector3D;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;

public class GLModelEvoBamboo extends GLModel {

    /**
     * The three tables are read together by index: stalk i starts at x posx[i] and y posy[i] and
     * uses texture res[i]. The resource table's length sets the stalk count, so the other two
     * tables must be at least as long.
     */
    protected static final short[] bamboo_posx_tbl = {
        -224, -112, 0, 112, 224
    };
    protected static final short[] bamboo_posy_tbl = {
        1000, -1000, 1000, -1000, 1000
    };
    protected static final int[] bamboo_res_id_tbl = {
        R.drawable.en_sinka_bamboo_04, R.drawable.en_sinka_bamboo_03, R.drawable.en_sinka_bamboo_01, R.drawable.en_sinka_bamboo_02, R.drawable.en_sinka_bamboo_05
    };
    
    /**
     * Each stalk's texture quad is scaled to this width and height in draw; the width equals the
     * 112 step between the x positions in the table.
     */
    protected static final int BAMBOO_W = 112;
    protected static final int BAMBOO_H = 666;

    /**
     * 移動終了カウント
     */
    protected int mMoveEndCount ;

    /** 竹 */
    protected ArrayList<Bamboo> mBamboos;

    /** テクスチャ */
    protected ArrayList<Texture> mTexs;



    /**
     * init sets z to -45, and draw rotates the whole group about the z axis by this angle.
     */
    protected Vector3D mRot = getRotate();
    
    public GLModelEvoBamboo() {
        setPrio(AnimEvoConst.PRIO_ID_BAMBOO);
        setDrawPrio(AnimEvoConst.PRIO_ID_BAMBOO);

        int num = bamboo_res_id_tbl.length;
        mBamboos = new ArrayList<Bamboo>(num);
        mTexs = new ArrayList<Texture>(num);

        for (int i = 0; i < num; i++) {
            //竹を生成
            mBamboos.add(new Bamboo(i));

            //テクスチャを生成
            Texture tex = new Texture(bamboo_res_id_tbl[i], 0.01f, 0.01f, 1f - 0.01f, 1f - 0.01f);
            mTexs.add(tex);
        }

        // init runs here so a new model is already hidden, untriggered and laid out before
        // startBamboo is called.
        init();
    }

    /**
     * 移動が終わったかチェック
     * @return 移動終了してればtrue
     */
    public boolean isMoveEnd(){
        // Each stalk adds one to mMoveEndCount exactly once, in its finish stage, so equality with
        // the stalk count means all of them have stopped bouncing.
        return (mBamboos != null && mMoveEndCount == mBamboos.size());
    }
    
    /**
     * 登場開始
     */
    public void startBamboo(){
        // Positions and stages are not reset here; those come from init, so replaying the
        // animation needs init first.
        setTrigger(1);
        setVisible(true);
        mMoveEndCount = 0;
    }

    /**
     * 初期化
     */
    @Override
    public void init(){
        setTrigger(0);
        setVisible(false);
        
        mRot.z = -45;

        int num = mBamboos.size();
        for (int i = 0; i < num; i++) {
            int x, y;
            x = bamboo_posx_tbl[i];
            y = bamboo_posy_tbl[i];

            Bamboo bamboo = mBamboos.get(i);
            bamboo.pos.setX(x);
            bamboo.pos.setY(y);
            bamboo.posTarget.setX(x);
            // Every stalk aims at y 0 and keeps its x, so stalks starting at 1000 move down and
            // those at -1000 move up.
            bamboo.posTarget.setY(0);
            bamboo.posTarget.setZ(0);
            bamboo.tex = mTexs.get(i);
            // The delay is i*0.05 s, which setTargetMove turns into 0, 3, 6, 9 and 12 frames, so
            // the stalks start one after another from left to right.
            bamboo.setTargetMove(i*0.05f);
        }
    }

    /**
     * 描画
     */
    @Override
    public void draw(GL10 gl){
        gl.glPushMatrix();
        // The group position is applied before the rotation, so the tilt pivots about that
        // position.
        gl.glTranslatef(mPos.x, mPos.y, mPos.z);
        gl.glRotatef(mRot.z, 0, 0, 1);
        
        GLDrawer.setRGBA(1, 1, 1, 1);

        //全ての竹を表示
        for(Bamboo bamboo : mBamboos){
            gl.glPushMatrix();
                // Each stalk is placed by its own pos inside the rotated frame, then scaled to
                // BAMBOO_W by BAMBOO_H.
                gl.glTranslatef(bamboo.pos.x, bamboo.pos.y, bamboo.pos.z);
                gl.glScalef(BAMBOO_W, BAMBOO_H, 0);

                GLDrawer.drawTex(gl, bamboo.tex);
                gl.glPopMatrix();
        }

        gl.glPopMatrix();
    }

    /**
     * 更新
     */
    @Override
    public void update(){
        // Stalks stay frozen until startBamboo sets the trigger; init clears it again.
        if(getTrigger() > 0){            
            for(Bamboo bamboo : mBamboos){
                bamboo.update();
            }
        }
    }

    /**
     * 竹単体クラス
     */
    public class Bamboo{
        /** 位置 */
        public Vector3D pos = new Vector3D();

        /** 移動量 */
        public Vector3D spd = new Vector3D();

        /** 移動先座標 */
        public Vector3D posTarget = new Vector3D();

        /** テクスチャ */
        public Texture tex;

        /** 移動の方向（true　下移動、false　上移動） */
        public boolean mDirection;

        /** バウンドの残り回数 */
        public int mBoundCount;
        
        /** バウンドのサイズ */
        public float mBoundSize;

        /** バウンドの倍率 */
        public float mBoundRate;
        
        /** バウンドの時間 */
        public int mBoundTime;

        /** 待ち時間カウント */
        public int mWaitCount;
        
        /** 移動時間 */
        private final int FIRST_MOVE_TIME = GraphicsUtil.secToFrame(0.3f);

        /** カウント */
        public int mCount;

        /** シーケンス */
        public int mRn;

        /** 自身のＩＤ */
        public int mId;

        /**
         * コンストラクタ
         * @param id 自身のＩＤ
         */
        public Bamboo(int id) {
            super();
            mId = id;
        }

        /**
         * 移動開始までの待ち時間を設定
         * @param delayTimeSec 待ち時間（秒）
         */
        public void setTargetMove (float delayTimeSec){
            // The delay is counted at a fixed 60 frames per second. The stage and count are reset,
            // so the stalk restarts from stage 0.
            mWaitCount = (int)(60 * delayTimeSec);
            mCount = 0;
            mRn = 0;
        }

        /**
         * 更新
         */
        void update(){

            //ディレィ設定中ならディレィのみ実行
            if(mWaitCount > 0){
                // During the delay an update only counts down, so stage 0 runs on the first update
                // after the count reaches 0.
                mWaitCount--;
                return;
            }

            // When stages 0 and 1 finish they fall through into the next case, so the new stage
            // runs on the same update. Once stage 3 has run, mRn is 4 and no case matches, so a
            // finished stalk does nothing.
            switch(mRn){
                case 0:
                    //初速を設定
                    spd.x = 0;
                    // This is a constant speed that covers the distance in FIRST_MOVE_TIME frames:
                    // for N frames, a start at 1000 moves -1000/N per frame.
                    spd.y = (posTarget.y - pos.y)/FIRST_MOVE_TIME;
                    spd.z = 0;

                    //方向を設定
                    mDirection = spd.y < 0;

                    //残りカウント設定
                    mCount = FIRST_MOVE_TIME;
                    
                    //偶数IDのタケにだけ効果音を鳴らす
                    if((mId & 1) == 0)
                    SceneManager.playSe(SoundManager.Se.BAMBOO_MOVE);
                    
                    mRn++;
                    
                case 1:
                    // The stalk moves one step per frame. When the count reaches 0 it is at the
                    // target, up to float rounding, and falls through to set up the bounce.
                    pos.add(spd);
                    mCount--;
                    if(mCount > 0) break;
                    
                    //バウンド設定
                    mBoundSize = 80;
                    // This gives five bounces of 10 frames each, each 0.4 times as high as the one
                    // before: 80, 32, 12.8, 5.12 and 2.048.
                    mBoundRate = 0.4f;
                    mBoundTime = 10;
                    mBoundCount = 5;
                    mCount = 0;
                    
                    mRn++;
                    
                case 2:
                    if(true){
                        // The position is rebuilt from the target each frame and offset by a half
                        // sine wave: 0 at count 0, the peak mBoundSize at count 5, and back near 0
                        // by count 9.
                        pos.set(posTarget);

                        float ofsy = mBoundSize * (float) Math.sin((mCount * Math.PI) / mBoundTime);

                        // A stalk moving down first overshoots further down and one moving up
                        // further up. mDirection flips after each bounce, so the next arc goes the
                        // other way.
                        pos.y += mDirection ? - ofsy : ofsy;

                        mCount++;
                        // After the fifth arc, mBoundCount reaches 0 and the stalk moves on to
                        // stage 3 instead of starting another arc.
                        if(mCount >= mBoundTime){
                            mBoundCount--;
                            if(mBoundCount > 0){
                                mCount = 0;
                                mDirection = mDirection ? false : true;
                                mBoundSize *= mBoundRate;
                            }
                            else
                                mRn++;
                        }
                    }
                    break;
                    
                case 3:
                    // This runs once per stalk because mRn moves past 3 right after.
                    mMoveEndCount++;
                    mRn++;
                    break;
            }
        }
    }
    
}
