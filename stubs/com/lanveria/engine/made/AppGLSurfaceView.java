// Stand-in for the native engine's GL view: it renders nothing. Events queued for the GL thread
// run on the activity's Lua thread, where the engine runs Lua.
package com.lanveria.engine.made;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

public class AppGLSurfaceView extends GLSurfaceView {
    private final AppActivity mActivity;

    public AppGLSurfaceView(AppActivity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public void queueEvent(Runnable r) {
        mActivity.runOnLuaThread(r);
    }

    // No renderer and no GL thread: nothing to resume, pause or draw on.
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Surface events reach no GL thread, unlike GLSurfaceView's.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
