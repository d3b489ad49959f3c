/*
 * Plays the rebirth animation as an OpenGL activity. onCreate reads the source character id and
 * the next character's uid from the launching intent and looks that character up in the user's
 * property. It hands both to an AnimationRebManager, which an AnimationRenderer drives. Touches
 * are forwarded to that manager, and onDestroy releases it and drops the reference.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_rebirth;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.AnimationRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLActivity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

public class AnimRebActivity extends GLActivity {
	private static final boolean IS_DEBUG = false;
	private static final String TAG = "AnimReb";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup is skipped when the activity is already finishing, which leaves mAnimRebManager
		// null; the null checks in onTouch and onDestroy cover that case.
		if (!isFinishing()) {
			int chr_id = 0;
			long next_uid = 0;
			UserCharacter uc = null;
			
			Intent i = getIntent();
			// With no intent, chr_id stays 0 and uc stays null, and both are still passed to the
			// manager.
			if (i != null) {
				chr_id = i.getIntExtra("chr_id", 0);
				i.getIntExtra("next_chr_id", 0);
				next_uid = i.getLongExtra("next_chr_uid", 0L);
				UserManager userMan = UserManager.getInstance();
				uc = userMan.getUserProperty().getCharacter(next_uid);
			}
			
			mAnimRebManager = new AnimationRebManager(this,
					chr_id,
					uc
					);
			AnimationRenderer renderer = new AnimationRenderer(this, mAnimRebManager);
			setRenderer(renderer);
			setContentView(getGlView());
		}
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
		// Nulling after release keeps a second onDestroy or a later touch from reaching a released
		// manager.
		if (mAnimRebManager != null) {
			mAnimRebManager.release();
			mAnimRebManager = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mAnimRebManager != null) {
			mAnimRebManager.onTouchEvent(event);
		}
		// The event goes to the manager first and then to the base handler, whose result is
		// returned.
		return super.onTouch(v, event);
	}
	/**
	 * Built in onCreate; it is null before that, when setup was skipped, and after onDestroy.
	 */
	private AnimationRebManager mAnimRebManager;
}
