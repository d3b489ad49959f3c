/*
 * Home-map gift button that shows the number of unreceived presents as a badge and spins when that
 * number grows. setPresentNum records the count and compares it with the last value it saw. update
 * copies the count to the badge every frame and decides visibility; during a tutorial, visibility
 * depends on whether any presents are waiting. draw skips fully transparent frames and otherwise
 * wraps the parent draw in a matrix push and pop.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.home_map;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.SceneManager;
import jp.zalvilio.sangoku.tenkatrigger.game.tutorial.TutorialManager;

/**
 * @class GIFTボタン
 */
public class GLGiftButton extends GLHomeButton {

    /** タグ */
    public static final String TAG = GLGiftButton.class.getSimpleName();

    /** 未受領プレゼント数 */
    private int mPresentNum = 0;

    /** 直前の未受領プレゼント数 */
    private int mPresentNumOld = 0;

    /** debug */
    private static final boolean DEBUG_ROTATE = false;

    /**
     * @コンストラクタ
     */
    public GLGiftButton(SceneManager sceMan, int resId, int btn_w, int btn_h){
        super(sceMan, resId, btn_w, btn_h);
    }

    /**
     * @更新
     */
    @Override
    public void update(){

        // 既定処理
        super.update();

        setBadgeCount(mPresentNum);

        //チュートリアル処理
        if (TutorialManager.getInstance().isTutorial()) {

            boolean is_visible = (0 < mPresentNum ? true : false);
            if(is_visible != isVisible()) {

                if(is_visible) {
                    // A button that should appear becomes visible only while isPosInSide() holds;
                    // otherwise it stays hidden and the check repeats on the next update.
                    if(isPosInSide()) {
                        setVisible(is_visible);
                    }
                }
                else {
                    setVisible(false);
                }
            }
        }
        else {
            // Outside a tutorial the button is shown even when the count is zero.
            setVisible(true);
        }
    }

    /**
     * @描画
     */
    @Override
    public void draw(GL10 gl){

        // 描画
        if(!isAlphaZero()) {

            // 座標系保存
            gl.glPushMatrix();

            // 既定描画
            super.draw(gl);

            // 座標系復元
            gl.glPopMatrix();
        }
    }

    /**
     * @プレゼント件数設定
     * @param presentNum
     */
    public void setPresentNum(int presentNum) {

        mPresentNum = presentNum;

        if(mPresentNumOld != mPresentNum) {
            // Only a rise triggers the spin: going from 2 to 3 rotates, while going from 3 to 1
            // just records the new value.
            if(mPresentNumOld < presentNum) {
                setRotateAction();
            }
            mPresentNumOld = mPresentNum;
        }
    }
}
