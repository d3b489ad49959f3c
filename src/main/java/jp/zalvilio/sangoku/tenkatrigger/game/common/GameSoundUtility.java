/*
 * Picks and plays background music for game screens through the shared SoundManager singleton.
 * selectGameBgm decides the track from UserManager state: harvest mode gives ADMIN, otherwise
 * BATTLE once the sortie count is above zero, else NORMAL. The play methods stop whatever is
 * playing and start the chosen track looping. switchingGameBgm instead fades out the current
 * track, and the fade callback posts a delayed task on a shared Handler that starts the new track
 * only when the screen is not locked and BGM is not paused. Every decision compares against the
 * singleton's current-BGM value, so results depend on whatever was last recorded there.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.common;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager.Bgm;
import jp.zalvilio.sangoku.tenkatrigger.sound.SoundManager.IFadeCallback;

/**
 * ゲーム内の音楽に関する処理をまとめたクラスです.
 *
 */
public class GameSoundUtility {
	private static final String TAG = "GameSoundUtility";
	
	/**
	 * Built when the class is first initialized, so it is bound to the looper of the thread that
	 * first touches this class; the delayed restart in changeBgm runs there.
	 */
	final static Handler sHandler = new Handler();
	
	/**
	 * ゲームで用いるべきBGMを選択します.<br>
	 * @param context
	 * @return 選択したBGM Enum
	 */
    public static Bgm selectGameBgm(Context context){
        UserManager userMan = UserManager.getInstance();
        userMan.setContext(context);
        boolean is_harvest= userMan.getUserProperty().isHarvestMode();
        Bgm bgm;
        // Harvest mode takes precedence over the sortie count: harvest mode with 3 sorties still
        // yields ADMIN.
        if (!is_harvest) {
            if (userMan.getSortieCount() > 0) {// 出撃済みなら
                bgm = Bgm.BATTLE;
            } else {// 出撃していないなら
                bgm = Bgm.NORMAL;
            }
        } else {
            bgm = Bgm.ADMIN;
        }
        return bgm;
    }


    /**
     * ゲーム内のBGMを変更するかを調べます<br>
     * @param context
     * @return 変更する場合 true
     */
    public static boolean isChangeGameBgm(Context context){
        SoundManager sndMan = SoundManager.getInstance();
        Bgm bgm = selectGameBgm(context);
        // True only when the selected track differs from the one the singleton currently records.
        return (bgm != sndMan.getCurrentBgm());
    }

    /**
     * BGMの交換をします.<br>
     * 出撃するなら戦闘BGM、しないなら通常BGM<br>
     * @param context
     * @return BGMを変更する場合 true
     */
    public static boolean switchingGameBgm(Context context){
        Bgm bgm = GameSoundUtility.selectGameBgm(context);
        // Uses a 2-second fade, which changeBgm also passes as the fade time when the new track
        // starts.
        return changeBgm(context, bgm, true, 2);
    }

    /**
     * ゲームで、適切なBGMをセットします.<br>
     * 出撃するなら戦闘BGM、しないなら通常BGM<br>
     * @param context
     */
    public static void playGameBgm(Context context){
        playCmn(context, selectGameBgm(context));
    }

    /**
     * ゲームで、適切なBGMをセットします.<br>
     * 出撃するなら戦闘BGM、しないなら通常BGM<br>
     * @param context
     */
    public static void playGameBgm(Context context, float fadeTime){
        playCmn(context, selectGameBgm(context), fadeTime);
    }

    /**
     * PvP開始時のBGMをセットします.<br>
     * @param context
     */
    public static void playPvpBgm(Context context){
        playCmn(context, Bgm.PVP);
    }

    /**
     * RvR開始時のBGMをセットします.<br>
     * @param context
     */
    public static void playRvrBgm(Context context){
        playCmn(context, Bgm.RVR);
    }

    /**
     * エンディング開始時のBGMをセットします.<br>
     * @param context
     */
    public static void playEndingBgm(Context context){
        playCmn(context, Bgm.NORMAL);
    }

    /**
     * 共通BGMセットメソッド
     * @param context
     * @param bgm
     */
    private static final void playCmn(Context context, Bgm bgm){
        // A default fade of 0.01 seconds makes the new track start at once.
        playCmn(context, bgm, 0.01f);
    }

    /**
     * 共通BGMセットメソッド
     * @param context
     * @param bgm
     * @param time フェード時間
     */
    private static final void playCmn(Context context, Bgm bgm, float time){
        SoundManager sndMan = SoundManager.getInstance();
        // Stopping first means this path does not wait for a fade-out the way changeBgm does.
        sndMan.stop();
        sndMan.play(context, bgm, true, time);
    }

    /**
     * BGMの動的切り替えを行います.<br>
     * BGMのフェードアウト後に次のBGMを設定し再生します.<br>
     * @param context コンテキスト
     * @param bgm 変更したい新BGM
     * @param isLoop 未使用(常にループ再生します).
     * @param fadeSec BGMが次に切り替わる時間.
     * @return BGMを変更したかを示すフラグ.
     */
    private static boolean changeBgm(final Context context, final Bgm bgm, final boolean isLoop,
    		final float fadeSec) {
        final SoundManager sndMan = SoundManager.getInstance();

        // Returning early without fading means repeated calls with unchanged user state leave the
        // music untouched.
        if (bgm == sndMan.getCurrentBgm()) {
            MyLog.DebugLog(TAG, "changeBgm:BGM変更の必要なし");
            return false;
        }

        MyLog.DebugLog(TAG, "changeBgm:BGM変更の為フェードアウト");

        sndMan.bgmFadeOut(fadeSec, new IFadeCallback() {
            @Override
            public void endSoundFade() {
                // The new track starts 100 ms after the fade ends, on sHandler's thread, long
                // after this method has already returned true.
                sHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        MyLog.DebugLog(TAG, "changeBgm:新たに再生するBGMをセット");


                        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                        boolean isScreenLock = keyguard.inKeyguardRestrictedInputMode();
                        boolean isPausedBgm = sndMan.isPausedBgm();

                        MyLog.DebugLog(TAG, "changeBgm run isScreenLock["+isScreenLock+"]");
                        //スクリーンロック時/中断中は音をキックしないようにする
                        if (isScreenLock == false && isPausedBgm == false) {
                            sndMan.play(context, bgm, true, fadeSec);
                        } else {
                            // When locked or paused, nothing is played; the current BGM is
                            // recorded as whatever selectGameBgm picks now, not necessarily the
                            // bgm argument, and the faded volume is restored so a later resume
                            // plays at normal level.
                            sndMan.setCurrentBgm(selectGameBgm(context));
                            sndMan.restoreBgmVol();
                        }
                    }
                }, 100);
            }
        });

        return true;
    }
}
