/*
 * Stand-in for Unity's Android player (com.unity3d.player.UnityPlayer from the Unity engine's
 * unity-classes.jar, served by no registry). It is the view the AR scene would render into; no
 * scene runs here, so it only holds the activity and keeps the player's running state. The scene's
 * calls into the app go through com.cytavel.giftar.util.Unity2JavaBridge.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.ContextWrapper;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    private boolean running;

    public UnityPlayer(ContextWrapper context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public void resume() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    public void quit() {
        running = false;
        currentActivity = null;
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean isRunning() {
        return running;
    }
}
