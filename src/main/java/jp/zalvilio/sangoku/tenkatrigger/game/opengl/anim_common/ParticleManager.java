/*
 * A fixed-size pool of particle objects. All objects are made by createWork during construction
 * and held in mWorkObjs. pullWork moves one from the free list to the active list, and killWork
 * puts one back. updateWorks runs each active object and reclaims those that became inactive.
 * mObjNum counts the active objects and is capped at the pool size, and drawing is left to
 * subclasses.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;

/**
 * パーティクルマネージャークラス
 */
public class ParticleManager<T extends ParticleObject>
{

	//粒子の数
    private int mObjNum;
    //最大の粒子の数
    private final int mObjNumMax;
    //実体のパーティクルリスト
    private ArrayList<T> mWorkObjs;
    //使う可能のパーティクルリスト
    private ArrayList<T> mEmptyWorkObjs;
    //使用中のパーティクルリスト
    private ArrayList<T> mActiveWorks;
    //更新後に、使用が終わるパーティクル　＊パーティクルのupdate()実行中は、mActiveWorksの削除ができないため、一時保管用
    private ArrayList<T> mRemoveWorks;
    
    /**
     * A subclass must override createWork; otherwise the pool stays empty and every pullWork
     * returns null.
     */
    protected ParticleManager(int max_num)
    {
        super();
        mWorkObjs = new ArrayList<T>(max_num);
        mEmptyWorkObjs = new ArrayList<T>(max_num);
        mActiveWorks = new ArrayList<T>(max_num);
        mRemoveWorks = new ArrayList<T>(max_num);
        mObjNumMax = max_num;

        MyLog.DebugLog(TAG, "max_num[" + max_num + "]");
        // init calls createWork from inside this constructor, so a subclass override runs before
        // that subclass's own field initializers and constructor body.
        init();
    }
    
    /**
	 * 実体パーティクルリストをリターンする
     */
	public ArrayList<T> getWorks()
    {
        return mWorkObjs;
    }
    
    /**
	 * 使用中なパーティクルリストをリターンする
     */
	public ArrayList<T> getActiveWorks()
    {
        return mActiveWorks;
    }
    
    /**
	 * 初期化用、サブクラスに継承
	 * サブクラスには、自身のパーティクルの作成を行う
     */
    protected T createWork() {
		// init skips a null result, so a null shrinks the pool instead of failing.
		return null;
    }
    
    //初期化
    private static final String TAG = "ParticleManager";
	private void init()
	{
	    int i;
	    //実体の初期化
	    for (i = 0; i < mObjNumMax; i++) {
			T w = createWork();
			if (w != null) {
		        mWorkObjs.add(w);
		        // Each new object starts out reset, which also marks it inactive.
		        w.reset();
			}
		}
	    MyLog.DebugLog(TAG, "init[" + mWorkObjs.size() + "]");
	    //使う可能のリストを初期化する
        resetWork();
    }
    
    //使う可能のパーティクルリストを初期化、全部の粒子削除
    public void resetWork()
    {
        // Every object goes back to the free list in creation order, active ones are dropped from
        // tracking, and the count returns to zero.
        if(null != mActiveWorks) mActiveWorks.clear();
        if(null != mRemoveWorks) mRemoveWorks.clear();
		mObjNum = 0;
        if (null != mEmptyWorkObjs) {
            mEmptyWorkObjs.clear();
            //使う可能のパーティクルリストの初期化
            //実体リストから一個一個copyする
            int i;
            int num = mWorkObjs.size();
            for (i = 0; i < num; i++) {
                T obj = mWorkObjs.get(i);
                mEmptyWorkObjs.add(obj);
            }
        }
    }
    
    public void release()
    {
        if (null != mWorkObjs) {
            for (T p : mWorkObjs) {
                // Each object is released before the lists are cleared and nulled, so methods that
                // use the lists must not be called after this.
                p.release();
            }
            mWorkObjs.clear();
            mWorkObjs = null;
        }
        if (null != mEmptyWorkObjs) {
            mEmptyWorkObjs.clear();
            mEmptyWorkObjs = null;
        }
        if(null != mActiveWorks) {
            mActiveWorks.clear();
            mActiveWorks = null;
        }
        if(null != mRemoveWorks) {
            mRemoveWorks.clear();
            mRemoveWorks = null;
        }
    }
    
	//現在の粒子数を取得
    public int getObjNum() { return mObjNum; }
	//最大の粒子数を取得
    public int getObjNumMax() { return mObjNumMax; }
	//パーティクルは使用中ですか
	public boolean isActiveWorks()
    {
		return (mObjNum > 0);
    }
    
    /**
	 * パーティクルを登録する（パーティクルリストから引っ張る）
     * @return 取得できたパーティクル、満杯の場合null
     */
	public T pullWork()
    {
        T obj = null;
        if((mObjNum < mObjNumMax) && (!mEmptyWorkObjs.isEmpty())) {
            // Taking from the tail makes removal cheap and hands out the most recently freed
            // object first.
            int tail_id = mEmptyWorkObjs.size() - 1;
            obj = mEmptyWorkObjs.get(tail_id);

            //パーティクルを移動
            mEmptyWorkObjs.remove(tail_id);
            mObjNum++;
            // reset clears rotation, color and flags before the object is marked active, so those
            // values from its last use are gone.
            obj.reset();
            obj.setActive(true);
			mActiveWorks.add(obj);
        }
        return obj;
    }
    
    //登録済のパーティクルを削除する
	protected void killWork(T obj)
    {
        //登録済のみ消せる
        if (mActiveWorks.contains(obj)) {
			// This is reached only for an active object, so killing the same object twice neither
			// frees it twice nor drives the count negative.
			mActiveWorks.remove(obj);
            mObjNum--;
            obj.reset();
            mEmptyWorkObjs.add(obj);
        }
    }
    
	//全パーティクルの更新を行う
	public void updateWorks()
    {
        if (mActiveWorks.isEmpty()) return;

        //更新
        int num = mActiveWorks.size();
        int i;
        // num is taken before the loop, so an object pulled during some update is first updated on
        // the next call.
        for (i = 0; i < num; i++) {
        	T obj = mActiveWorks.get(i);
            obj.update();
			//更新して、使用終了なパーティクルは
			//削除リストに入れる
            if (obj.isActive() == false) {
                // Removal waits until after the loop, because removing from mActiveWorks here
                // would shift the indices being walked.
                mRemoveWorks.add(obj);
            }
        }
		//更新しての削除実行
        num = mRemoveWorks.size();
        for (i = 0; i < num; i++) {
        	T obj = mRemoveWorks.get(i);
            killWork(obj);
        }
        // The list is cleared so the same objects are not killed again on the next call.
        mRemoveWorks.clear();
    }
    
	//全パーティクルの描画を行う（サブクラスで実装）
    public void drawWorks(GL10 gl)
    {
    	// do Nothing
    }
    
}
