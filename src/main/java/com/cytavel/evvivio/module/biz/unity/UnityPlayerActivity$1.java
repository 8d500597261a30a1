package com.cytavel.evvivio.module.biz.unity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * Click listener bound to one activity; NBSEventTrace records each click before handleClick runs.
 */
class UnityPlayerActivity$1 implements android.view.View.OnClickListener {
	final UnityPlayerActivity activity;
	
	UnityPlayerActivity$1(final UnityPlayerActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		this.activity.handleClick();
	}
}
