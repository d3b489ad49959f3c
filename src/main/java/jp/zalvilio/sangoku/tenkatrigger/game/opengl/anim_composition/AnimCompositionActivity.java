/*
 * Shows the composition animation on a GL view. It reads the success level, the base character's
 * user ID and up to five source character IDs from the launching intent. It hands these to an
 * AnimationCompositionManager and wraps that manager in an AnimationRenderer, which becomes the
 * view's renderer. Touches are forwarded to the manager, the activity finishes itself once the
 * manager reports its sequence done, and destroying the activity releases the manager.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_composition;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import jp.zalvilio.sangoku.tenkatrigger.common.util.MyLog;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.AnimationRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLActivity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

/**
 * 合成アニメーションを表示するActivity.
 *
 */
public class AnimCompositionActivity extends GLActivity {
    private static final String TAG = "AnimComposition";
    private static final boolean IS_LOT_DEBUG = false;

    private AnimationCompositionManager mAnimCompoManager;    // アニメーションCompositionマネージャ

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the superclass set-up, nothing is built and
        // mAnimCompoManager stays null, which the null checks in onDestroy and onTouch rely on.
        if(isFinishing()){
            return;
        }

        int success_id = AnimationCompositionManager.SUCCESS_ID_NORMAL;
        UserCharacter user_chr = null;
        ArrayList<Integer> compo_chr_ids = new ArrayList<Integer>(5);

        Intent i = getIntent();
        if (i != null) {
        	String[] compo_chrs_key_tbl = new String[] {
        			"chr1_id",
        			"chr2_id",
        			"chr3_id",
        			"chr4_id",
        			"chr5_id",
        	};
        	success_id = i.getIntExtra("success_id", AnimationCompositionManager.SUCCESS_ID_NORMAL);
        	i.getIntExtra("chr_id", 0);
        	long u_chr_id = i.getLongExtra("user_chr_id", 0);
        	
        	UserManager userMan = UserManager.getInstance();
        	
        	user_chr = userMan.getUserProperty().getCharacter(u_chr_id);
        	// Absent keys read as 0 and are skipped, so only positive IDs are kept, in key order;
        	// e.g. chr1_id=12, chr2_id missing, chr3_id=7 gives [12, 7].
        	for (String key : compo_chrs_key_tbl) {
        		int id = i.getIntExtra(key, 0);
        		if (id > 0) {
            		compo_chr_ids.add(id);
        		}
        	}
        } else {
        	MyLog.DebugLog(TAG, "intentが取得できず...");
        }
        
        // Without an intent the manager gets the normal success level, a null character (which it
        // replaces with an empty one) and an empty ID list.
        mAnimCompoManager = new AnimationCompositionManager(this, success_id, user_chr, compo_chr_ids);
        AnimationRenderer renderer = new AnimationRenderer(this, mAnimCompoManager);

        // レンダラーをGLViewにセット
        setRenderer(renderer);
        
        // GL ViewをContextViewにセット
        setContentView(getGlView());
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the field after release makes a second onDestroy call a no-op.
		if (mAnimCompoManager != null) {
			mAnimCompoManager.release();
			mAnimCompoManager = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mAnimCompoManager != null) {
			mAnimCompoManager.onTouchEvent(event);
			// isFinish only turns true once the manager's update has reached its final step, so
			// touches before then are forwarded but never close the screen.
			if(mAnimCompoManager.isFinish()){
				finish();
			}
		}
		return super.onTouch(v, event);
	}

}
