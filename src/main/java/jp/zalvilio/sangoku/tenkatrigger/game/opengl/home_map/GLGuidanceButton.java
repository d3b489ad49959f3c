/*
 * Home-map guidance banner that shows a beginner-guide message on a button built from three
 * pieces. setGuidanceId only queues a guide id. The next draw looks up the guide and its message
 * in the master data, renders the text into an alpha-only bitmap and uploads it into the text
 * texture. It then draws the left, centre and right pieces and the text, with brightness following
 * touch. The current id changes only when the guide lookup succeeds.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.R;
import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyDraw;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLDrawer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GraphicsUtil;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.Texture;
import jp.zalvilio.sangoku.tenkatrigger.model.master.MasterManager;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterBeginnerGuide;
import jp.zalvilio.sangoku.tenkatrigger.model.master.data.MasterMessage;

public class GLGuidanceButton extends GLHomeButton {
    private static final String TAG = "GLGuidanceButton";

    public static final int RN0_NONE = 0;


    //描画用
    private final MyDraw mMyDraw;

    //リソース
    private Texture mTexBtnL;
    private Texture mTexBtnC;
    private Texture mTexBtnR;
    private Texture mTexText;

    //テクスチャ用Bitmap
    private Bitmap textBmp;
    private Canvas textCanvas;

    //ボタン情報
    private int mRn0;

    //初心者 現在のID
    private int mCurBeginnerId;

    //初心者 設定要求ID
    private int mReqBeginnerId;


    //サイズ系
    private static final int TEXT_W = 340;
    /**
     * TEXT_W is both the on-screen text width and the part of the bitmap width that mTexText
     * samples.
     */
    private static final int TEXT_H = 18;

    /**
     * Height of the text bitmap and of the quad it is drawn on, larger than the TEXT_H line
     * height.
     */
    private static final int TEX_TEXT_H = 32;

    private static final int HIT_W = 430;
    private static final int HIT_H = 88;
    /**
     * HIT_OFS_X is half of HIT_W; both offsets go to setTextureOffset below.
     */
    private static final int HIT_OFS_X = 215;
    private static final int HIT_OFS_Y = 7;



    /**
     * @コンストラクタ
     */
    public GLGuidanceButton(SceneManager sceMan, int resId, int btn_w, int btn_h){
        super(sceMan, resId, btn_w, btn_h);

        //描画用コンストラクタ
        mMyDraw = new MyDraw();

        //描画優先
        setPrio(MapConst.PRIO_ID_GUIDANCE_BUTTON);
        setDrawPrio(MapConst.PRIO_ID_GUIDANCE_BUTTON);

        //テクスチャ セット
        mTexBtnL = sceMan.createTex(R.drawable.guidance_s01);
        mTexBtnC = sceMan.createTex(R.drawable.guidance_s02);
        mTexBtnR = sceMan.createTex(R.drawable.guidance_s03);
        // The U range ends at TEXT_W divided by the bitmap width, so only the leftmost TEXT_W
        // pixels of each rendered line are sampled.
        mTexText = sceMan.createTex(MapManager.TEX_RESID_GUIDANCE, 0.0f, 0.0f, (float)TEXT_W/MapManager.TEX_GUIDANCE_SIZE_W, 0.9999f);

        //動的生成テクスチャ用ビットマップ　生成
        textBmp = Bitmap.createBitmap(MapManager.TEX_GUIDANCE_SIZE_W, TEX_TEXT_H, Bitmap.Config.ALPHA_8);
        // The canvas is kept so each new message can be cleared and redrawn into the same bitmap.
        textCanvas = new Canvas(textBmp);

        //押下判定ズレ調整
        setTextureOffset(HIT_OFS_X, HIT_OFS_Y);

        //押下判定トリガー定義
        setTexture(R.drawable.guidance_s02, HIT_W, HIT_H);

        setVisualRate(0.0f);

        // 跡をつけない
        setCircle(false, 0);

        setIsDrawTutoNavigationDivide(true);
    }

    /**
     * @初期化
     */
    @Override
    public void init() {

        mRn0 = RN0_NONE;

        // Hidden during the first tutorial; visual rate is reset on every init.
        setVisible(!isFirstTutorial());
        setVisualRate(0.0f);
    }

    /**
     * @取得
     */
    public int getRn() {
        return mRn0;
    }


    //毎フレーム更新処理
    @Override
    public void update(){

        //指定ボタン更新
        super.update();
    }


    //初心者ガイド 設定
    public void setGuidanceId(int guide_id){
        // Only queued here; the lookup and texture upload happen in draw, where the GL context is
        // available.
        mReqBeginnerId = guide_id;
    }

    //初心者ガイド 取得
    public int getGuidanceId(){
        // Returns the last id whose guide was found, not the pending request.
        return mCurBeginnerId;
    }


    //描画　実装
    @Override
    public void draw(GL10 gl) {

        //初心者ガイド 設定
        if(mReqBeginnerId != 0) {

            MasterManager masMan = MasterManager.getInstance();

            //設定要求、消費
            final int reqId = mReqBeginnerId;
            MasterBeginnerGuide mbg = masMan.getBeginnerGuide(reqId);
            // The request is consumed before the null check, so an unknown id is tried once and
            // not on every frame, and mCurBeginnerId keeps its old value.
            mReqBeginnerId = 0;

            if (mbg != null) {

                mCurBeginnerId = reqId;

                final int mes_id = mbg.getMessage_id();

                MasterMessage msg = masMan.getMessage(mes_id);

                if (msg != null) {

                    //一度クリア
                    mMyDraw.drawClear(textCanvas);

                    //描画
                    String str = msg.getMessage();
                    if (str != null) {
                        // The colour is white, but an ALPHA_8 bitmap stores only alpha; the
                        // visible colour comes from the tint set when the texture is drawn.
                        mMyDraw.drawText(textCanvas, str, 1296, 0, 16f, 18f, 0xffffffff);
                        //動的テクスチャ 更新
                        SceneManager sceMan = getSceneManager();
                        if (sceMan != null) {
                            int texId = mTexText.getTextureId();
                            GraphicsUtil.LoadTextureOption opt = new GraphicsUtil.LoadTextureOption();
                            opt.setBmpConfig(Bitmap.Config.ALPHA_8);
                            opt.setWarpRepeatH(false);
                            opt.setWarpRepeatV(false);
                            // Overwrites the existing texture id in place, so mTexText keeps its
                            // UV range without being recreated.
                            GraphicsUtil.updateTexture(gl, textBmp, texId, opt);
                        }
                    }
                }
            } //if (mbg != null) {
        }



        //表示チェック
        if(isAlphaZero()) return;

        //ブレンドモード、透過、カラー保存
        GLDrawer.pushBlendMode();
        // These pushes come after the alpha-zero return and are popped in reverse order at the
        // end, so the GLDrawer stacks stay balanced on both paths.
        GLDrawer.pushAlpha();
        GLDrawer.pushColor();

        //ブレンドモード設定
        GLDrawer.setBlendMode(gl, GLDrawer.BLEND_MODE_NORMAL);

        //現 透過
        GLDrawer.setAlpha(getAlpha());

        //カラー設定:押下強調アリ
        float br = getTouchBright(); // 押下輝度
        // The same brightness on all three channels dims or brightens the button without changing
        // its hue.
        GLDrawer.setColor(br, br, br);

        //ボタンベース 座標取得
        float x = mPos.x;
        float y = mPos.y;

        drawButtonBase(gl, x, y);

        //コンテンツ表示終了

        //カラー復元
        GLDrawer.popColor();

        //透過復元
        GLDrawer.popAlpha();

        //ブレンド復元
        GLDrawer.popBlendMode(gl);
    }


    /**
     * ボタンベース 描画
     * @param px 中心x
     * @param py 中心y
     */
    private void drawButtonBase(GL10 gl, float px, float py){

        //文字の基準位置
        final float textX = px + 36f;

        //サイズ
        float w = 66f;
        float h = 102f;


        //左
        px += 0f;
        // All pieces share height 102 and are centred on their x. The left piece, 66 wide at px,
        // spans px-33 to px+33.
        GLDrawer.drawTex2D(gl, mTexBtnL, px, -py, w, h, 0.5f, 0.5f, 0f, 0f, 0f);

        //中央
        w = 310f;
        px += 188f;
        // The centre piece, 310 wide at px+188, spans px+33 to px+343, butting against the left
        // piece.
        GLDrawer.drawTex2D(gl, mTexBtnC, px, -py, w, h, 0.5f, 0.5f, 0f, 0f, 0f);

        //右
        w = 66f;
        px += 188f;
        // The right piece, 66 wide at px+376, spans px+343 to px+409, closing the banner with no
        // gaps or overlaps.
        GLDrawer.drawTex2D(gl, mTexBtnR, px, -py, w, h, 0.5f, 0.5f, 0f, 0f, 0f);

        //文字
        w = (float)TEXT_W;
        h = (float)TEX_TEXT_H;

        px = textX;
        // The text sits 9 units further along y than the button centre and is anchored at its left
        // edge, at px+36.
        py += 8f + 1f;
        GLDrawer.pushColor();
        // Black tint applied to the white alpha mask makes the message draw as black text.
        GLDrawer.setColor(0,0,0);
        GLDrawer.drawTex2D(gl, mTexText, px, -py, w, h, 0.0f, 0.5f, 0f, 0f, 0f);
        GLDrawer.popColor();
    }



    /**
     * @開放
     */
    @Override
    public void release() {

        //親
        super.release();

        //テクスチャ 開放
        Texture.clean(mTexBtnL);
        mTexBtnL = null;

        Texture.clean(mTexBtnC);
        mTexBtnC = null;

        Texture.clean(mTexBtnR);
        mTexBtnR = null;

        // mTexText is read in draw whenever a request is pending, so release must follow the last
        // draw.
        Texture.clean(mTexText);
        mTexText = null;

        textBmp = null;
        textCanvas = null;
    }

}
