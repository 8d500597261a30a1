/*
 * Pairs a priority with a RouterAction and executes it as a RouterFunction. request runs the
 * action and returns SUCCESS. Any exception instead yields FAILURE_EXEC_ACTION, so an action's
 * result never carries data.
 */
package com.evvivio.android.lib.base.router;

import android.content.Context;
import android.net.Uri;

/**
 * 路由表
 */
public class RouterTableItem implements RouterFunction {
    /**
     * Must exceed -1 to be selected, and on equal priority the earlier registered table wins.
     */
    private int priority;//优先级，用于相同路由匹配时，哪一个路由表优先
    private RouterAction action;//操作

    public RouterTableItem(int priority, RouterAction action) {
        this.priority = priority;
        this.action = action;
    }

    @Override
    public RouterResponse request(Context context, Uri uri) {
        try {
            action.call(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
            return RouterResponse.FAILURE_EXEC_ACTION;
        }
        return RouterResponse.SUCCESS;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public RouterAction getAction() {
        return action;
    }

    public void setAction(RouterAction action) {
        this.action = action;
    }
}
