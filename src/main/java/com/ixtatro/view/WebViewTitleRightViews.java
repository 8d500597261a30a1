/*
 * Draws share, comments and favorites buttons in a web view title bar, and each click broadcasts
 * the matching directive. A one-shot ShowReceiver handles a show broadcast: it stores the product
 * id, sets the favorites icon, shows the strip and takes the web view from its grandparent. While
 * visible, the handler checks every 300 ms and shows the strip only while the web view's URL
 * contains that id. LikeStateReceiver keeps the favorites icon in step with like-state broadcasts.
 * It is unregistered on detach and registered again on attach.
 */
package com.ixtatro.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class WebViewTitleRightViews extends LinearLayout implements View.OnClickListener {

	private ShowReceiver showReceiver;
	private LikeStateReceiver likeStateReceiver;
	private String productId;
	private ImageView favoritesView;
	private WebView webView;
	// Polls the web view's URL while visible and shows the bar only on the product page
	private Handler   handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0){
				if(webView!=null&&!TextUtils.isEmpty(webView.getUrl())){
					if(webView.getUrl().contains(productId)){
						setVisibility(View.VISIBLE);
					}else{
						setVisibility(View.GONE);
					}
				}
			}
			
			// Polling continues only while the URL is non-empty. When the handler sets GONE,
			// onVisibilityChanged removes the pending messages first, and this line then queues
			// the next check, so polling goes on.
			if(webView!=null&&!TextUtils.isEmpty(webView.getUrl())){
				handler.sendEmptyMessageDelayed(0,300);
			}
		};
	};
	
	public WebViewTitleRightViews(Context context) {
		super(context);
		setupViews();
	}

	public WebViewTitleRightViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}

	public WebViewTitleRightViews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupViews();
	}

	private void setupViews() {
		// Passing this as the root attaches the layout's children to this view, so the lookups
		// below find them here.
		final View root = inflate(getContext(),R.layout.com_taobao_web_view_title_right_views, this);
		root.findViewById(R.id.share).setOnClickListener(this);
		root.findViewById(R.id.comments).setOnClickListener(this);
		favoritesView = (ImageView) root.findViewById(R.id.favorites);
		favoritesView.setOnClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cytavel.ALIWEB_TITLE_RIGHT_VIEW_SHOW");
		showReceiver = new ShowReceiver();
		getContext().registerReceiver(showReceiver,filter);
		registerLikeStateReceiver();
	}

	/**
	 * This registration carries both actions, so LikeStateReceiver also runs on show broadcasts.
	 */
	private void registerLikeStateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cytavel.ALIWEB_TITLE_RIGHT_VIEW_SHOW");
		filter.addAction("com.cytavel.ALIWEB_TITLE_RIGHT_FAVOURT_CLICK");
		likeStateReceiver = new LikeStateReceiver();
		getContext().registerReceiver(likeStateReceiver, filter);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		inflate(getContext(), R.layout.com_taobao_web_view_title_right_views, null);
	}
	
	

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Hiding stops the polling, and showing starts it at once with no delay.
		if(visibility!=VISIBLE){
			handler.removeMessages(0);
			Log.e("", "robin remove handle");
		}else{
			Log.e("", "robin send handle");
			handler.sendEmptyMessage(0);
		}
		
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// On the first attach the field is already set by setupViews, so this registers only after
		// a detach has cleared it.
		if (likeStateReceiver == null) {
			registerLikeStateReceiver();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (likeStateReceiver != null) {
			getContext().unregisterReceiver(likeStateReceiver);
			likeStateReceiver = null;
		}
		super.onDetachedFromWindow();
	}
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		final Intent intent = new Intent("com.cytavel.AL_TOOLS_BAR_CLICK");
		int id = v.getId();
		if (id == R.id.share) {
			intent.putExtra("directive", "share");
		} else if (id == R.id.comments) {
			intent.putExtra("directive", "comments");
		} else if (id == R.id.favorites) {
			intent.putExtra("directive", "favorites");
		} else {
			// Clicks from any other view send no broadcast.
			return;
		}
		getContext().sendBroadcast(intent);
	}
	
	class ShowReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				if(intent.getBooleanExtra("ali_web_title_right_view_show", false)){
					productId = intent.getStringExtra("productId");
					boolean isLiked = intent.getBooleanExtra("isLiked", false);
					if(isLiked){
						favoritesView.setImageResource(R.drawable.baichuan_btn_favorites_selected);
					}else{
						favoritesView.setImageResource(R.drawable.baichuan_btn_favorites);
					}
					setVisibility(View.VISIBLE);
					// Takes the second child of the grandparent as the web view; the polling
					// handler reads it.
					webView = (WebView) ((ViewGroup)((ViewGroup)getParent()).getParent()).getChildAt(1);
				}else{
					setVisibility(View.GONE);
				}
			}
			
			// The receiver unregisters itself after the first broadcast, whatever it held, and
			// nothing registers it again. Later show broadcasts reach only LikeStateReceiver.
			context.unregisterReceiver(this);
		}
	}
	
	class LikeStateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra defaults to false, so any broadcast without isLiked sets the icon back to
			// unselected.
			boolean isLiked = intent.getBooleanExtra("isLiked", false);
			if(isLiked){
				favoritesView.setImageResource(R.drawable.baichuan_btn_favorites_selected);
			}else{
				favoritesView.setImageResource(R.drawable.baichuan_btn_favorites);
			}
		}
		
	}
}
