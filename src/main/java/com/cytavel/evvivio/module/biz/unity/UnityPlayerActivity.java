/*
 * Puts a UnityPlayer view into the layout's container, shows a loading view until an event says
 * the scene is up, and lets the close button end the activity. It registers on the default
 * EventBus in onCreate and unregisters in onDestroy, so EventMessages posted while it lives reach
 * onEventMainThread on the main thread. Each lifecycle callback is passed on to the player:
 * resume, pause, window focus and, on destroy, quit.
 */
package com.cytavel.evvivio.module.biz.unity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.activity.BaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.unity3d.player.UnityPlayer;

import de.greenrobot.event.EventBus;

/**
 * AR scan screen: hosts the Unity player, which runs the OCR scene. The scene reads its
 * configuration from Unity2JavaBridge.getConfig and reports back through the bridge's messages:
 * an empty message (type 0) once the scene is running, which hides the loading view, and the
 * recognised text (type 7).
 */
public class UnityPlayerActivity extends BaseActivity {

    protected UnityPlayer mUnityPlayer;
    private UnityLoadingView loadingView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unity_player);

        // Index 0 in the addView that follows places the player behind any other children of the
        // container.
        mUnityPlayer = new UnityPlayer(this);
        ((ViewGroup) findViewById(R.id.container)).addView(mUnityPlayer, 0);
        mUnityPlayer.requestFocus();

        loadingView = (UnityLoadingView) findViewById(R.id.loading);
        loadingView.startLoading();

        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                UnityPlayerActivity.this.handleClick();
            }
        });

        EventBus.getDefault().register(this);
    }

    void handleClick() {
        finish();
    }

    public void onEventMainThread(EventMessage eventMessage) {
        // Types 0 and 7 both hide the loading view, and any other type is ignored.
        switch (eventMessage.getType()) {
            case 0:
                loadingView.setVisibility(View.GONE);
                break;
            case 7:
                loadingView.setVisibility(View.GONE);
                // The data is cast to String, so a type-7 message whose data is not a String
                // throws ClassCastException.
                Toast.makeText(this, (String) eventMessage.getData(), Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override protected void onDestroy() {
        // Unregistering before the player quits means no event handler runs once teardown has
        // begun.
        EventBus.getDefault().unregister(this);
        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }
}
