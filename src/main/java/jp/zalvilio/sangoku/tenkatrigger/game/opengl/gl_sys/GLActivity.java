/*
 * Base activity for GL screens: it owns one GLGameThread and ties the thread's game loop to the
 * activity lifecycle. onStart, onResume, onPause and onStop start, resume, pause and stop the
 * loop, and onDestroy releases it and drops the reference. Subclasses give the thread its renderer
 * through setRenderer. If onCreate returns early because the activity is finishing, no thread
 * exists, so every method checks for null first.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyActivity;

public class GLActivity extends MyActivity implements View.OnTouchListener {
    
    private final String TAG = this.getClass().getSimpleName();
    private static final boolean IS_LOG = false;

    private GLGameThread mGlThread;

    public void setRenderer(GLRenderer renderer) {
        if(mGlThread != null) {
            mGlThread.setRenderer(renderer);
        }
    }
    
    public void setRenderer(GLRenderer renderer, boolean is_transparent) {
        if(mGlThread != null) {
            mGlThread.setRenderer(renderer, is_transparent);
        }
    }

    public GLSurfaceView getGlView() {
        return mGlThread != null ? mGlThread.getGlView() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaves mGlThread null. The lifecycle methods and setRenderer then do nothing, and
        // getGlView returns null.
        if(isFinishing()) {
            return;
        }

        mGlThread = new GLGameThread(getApplicationContext());
        GLSurfaceView glv = mGlThread.getGlView();
        // タッチを受け取る
        glv.setOnTouchListener(this);
    }

    @Override
    protected void onStart() {
        if(mGlThread != null) {
            // Runs before super.onStart, while in the other lifecycle methods the loop call comes
            // after the super call.
            mGlThread.startGameLoop();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mGlThread != null) {
            mGlThread.resumeGameLoop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        if(mGlThread != null) {
            mGlThread.pauseGameLoop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mGlThread != null) {
            mGlThread.stopGameLoop();
        }
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean is_ret = false;
        GLSurfaceView glv = mGlThread != null ? mGlThread.getGlView() : null;
        // With no thread, 0 is used as the id to compare against.
        int gl_id = glv != null ? glv.getId() : 0;
        // Touches on the GL view are not handled here and return false. Events from any other
        // view, or with a null view, go to the parent handler.
        if( v == null || v.getId() != gl_id) {
            is_ret = super.onTouch(v, event);
        }
        return is_ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mGlThread != null) {
            mGlThread.release();
        }
        // Cleared so that any later lifecycle or touch callback finds no thread.
        mGlThread = null;
    }

}
