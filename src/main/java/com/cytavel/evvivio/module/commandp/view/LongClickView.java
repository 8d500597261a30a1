/*
 * Image button that tells a tap from a hold by timing its own touch stream, and reports both to a
 * ClickEventListener. ACTION_DOWN schedules a LongPressRunnable for 500 ms. Once that task fires,
 * it calls onLongClick and reposts itself every 100 ms until the gesture ends, is cancelled or
 * moves more than 8 px. Releasing within 500 ms removes the pending task and calls onClick2
 * instead.
 */
package com.cytavel.evvivio.module.commandp.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.Calendar;

/**
 * 长按事件
 */
public class LongClickView extends ImageView {
    private ClickEventListener clickListener;
    private boolean moved=false;
    private Handler handler=new Handler();
    int downX ;
    int downY ;
    private int currentY;
    private int currentX;
    /**
     * Delay in ms between repeated onLongClick calls once the hold has started.
     */
    private final int repeatInterval=100;
    private LongPressRunnable longPressTask;
    private long downTime;
    public LongClickView(Context context) {
        super(context);
    }

    public LongClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Raw screen coordinates are recorded on every event so that checkMoved can compare them
        // with the down position.
        currentX = (int) event.getRawX();
        currentY = (int) event.getRawY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downTime=System.currentTimeMillis();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                longPressTask = new LongPressRunnable();
                handler.postDelayed(longPressTask, 500);
                break;
            case MotionEvent.ACTION_MOVE:
                if (checkMoved()){
                    handler.removeCallbacks(longPressTask);
                }
                break;
            case MotionEvent.ACTION_UP:
                long endTime= Calendar.getInstance().getTimeInMillis();
                // For example, a release at 300 ms gives one onClick2. A hold of 750 ms gives
                // onLongClick at 500, 600 and 700 ms, and no onClick2.
                if (endTime -downTime<=500){
                    handler.removeCallbacks(longPressTask);
                    if (clickListener!=null){
                        clickListener.onClick2(this.getId());
                    }
                }else{
                    handler.removeCallbacks(longPressTask);
                }
                break;
            default:
                // Cancel and any other action stop the repeat without reporting a tap.
                handler.removeCallbacks(longPressTask);
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view, and the
        // inherited click handling never runs.
        return true;
    }
    public interface ClickEventListener{
        public void onClick2(int id);
        public void onLongClick(int id);
    }
    public void setClickEvent(ClickEventListener clickEventListener){
        this.clickListener =clickEventListener;
    }
    class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            if (clickListener!=null){
                clickListener.onLongClick(LongClickView.this.getId());
            }
            handler.postDelayed(this,repeatInterval);
        }
    }
    private  boolean checkMoved() {
        // The threshold of 8 is in raw pixels, not dp, and is checked on each axis separately.
        if (Math.abs(downX - currentX) > 8
                || Math.abs(downY - currentY) > 8)
            moved = true;
        else
            moved = false;
        return moved;
    }
}
