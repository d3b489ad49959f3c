/*
 * Hosts a GLSurfaceView made by a GLGameThread as the fragment's view and ties the game loop to
 * the fragment lifecycle. onStart starts a new loop thread, onResume and onPause resume and pause
 * the view and loop, onStop stops and joins the thread, and onDestroy releases everything.
 * Renderers passed to setRenderer before onCreateView are dropped, because the thread object does
 * not exist yet.
 */
package jp.zalvilio.sangoku.tenkatrigger.game.opengl.gl_sys;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import jp.zalvilio.sangoku.tenkatrigger.framework.app.MyFragment;

public class GLFragment extends MyFragment implements View.OnTouchListener {

    private GLGameThread mGlThread;

    public void setRenderer(GLRenderer renderer) {
        if (mGlThread != null) mGlThread.setRenderer(renderer);
    }

    public void setRenderer(GLRenderer renderer, boolean is_transparent) {
        if (mGlThread != null) mGlThread.setRenderer(renderer, is_transparent);
    }

    public GLSurfaceView getGlView() {
        return (mGlThread != null) ? mGlThread.getGlView() : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createGLThread(inflater.getContext());
    }

    protected GLSurfaceView createGLThread(Context context) {
        mGlThread = new GLGameThread(context);
        final GLSurfaceView glv = mGlThread.getGlView();
        glv.setOnTouchListener(this);// タッチ
        return glv;
    }

    @Override
    public void onStart() {
        if (mGlThread != null) mGlThread.startGameLoop();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mGlThread != null) mGlThread.resumeGameLoop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mGlThread != null) mGlThread.pauseGameLoop();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGlThread != null) mGlThread.stopGameLoop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGlThread != null) mGlThread.release();
        // Clearing the reference turns later lifecycle calls and setRenderer into no-ops.
        mGlThread = null;
    }
}
