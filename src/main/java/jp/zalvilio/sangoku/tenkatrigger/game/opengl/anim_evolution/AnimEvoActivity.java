/*
 * Hosts the evolution animation. onCreate reads the source character id and the evolved
 * character's uid from the intent, looks that character up through UserManager, and passes both to
 * an AnimationEvoManager that an AnimationRenderer drives on the GL view. Touches are forwarded to
 * the manager, which finishes this activity after the final tap, and onDestroy releases the
 * manager.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_evolution;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.game.opengl.anim_common.AnimationRenderer;
import jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys.GLActivity;
import jp.zalvilio.sangoku.tenkatrigger.model.user.UserManager;
import jp.zalvilio.sangoku.tenkatrigger.model.user.data.UserCharacter;

/**
 * 進化演出Activity.
 */
public class AnimEvoActivity extends GLActivity {
	private static final boolean IS_DEBUG = false;
	private static final String TAG = "AnimEvo";

	// 進化演出制御
	private AnimationEvoManager mAnimEvoManager;

	// ===========================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Skips setup when the base class has already started finishing the activity.
		if (!isFinishing()) {
			int chr_id = 0;
			UserCharacter uc = null;
			Intent i = getIntent();
			if (i != null) {
				chr_id = i.getIntExtra("chr_id", 0);
				i.getIntExtra("next_chr_id", 0);
				// The evolved character is selected by uid rather than by id; 0 is used when the
				// extra is missing.
				long uid = i.getLongExtra("next_chr_uid", 0);

				UserManager userMan = UserManager.getInstance();
				uc = userMan.getUserProperty().getCharacter(uid);
			}


			// The manager receives this activity as its context and later casts it back to
			// Activity in order to finish it.
			mAnimEvoManager = new AnimationEvoManager(this, chr_id, uc);
			AnimationRenderer renderer = new AnimationRenderer(this, mAnimEvoManager);
			setRenderer(renderer);

			setContentView(getGlView());
		}
	}

	// -------------------------------------------------------------------------------
	@Override
	public void onPause() {
		super.onPause();
	}

	// -------------------------------------------------------------------------------
	@Override
	public void onResume() {
		super.onResume();
	}

	// -------------------------------------------------------------------------------
	@Override
	public void onDestroy() {
		super.onDestroy();

		// 演出制御のリリース
		if (mAnimEvoManager != null) {
			mAnimEvoManager.release();
			// Cleared so later touch events are no longer forwarded to a released manager.
			mAnimEvoManager = null;
		}
	}

	// ===========================================================================
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mAnimEvoManager != null) {
			mAnimEvoManager.onTouchEvent(event);
		}
		return super.onTouch(v, event);
	}

}
