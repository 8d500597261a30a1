/*
 * Holds the registered RouterTable instances and resolves a Uri to the highest-priority item among
 * them. parse never returns null. With no matching item it returns a no-route function, and if
 * lookup throws, a generic parse-failure function. The BaseRouter pipeline then executes that
 * function.
 */
package com.evvivio.android.lib.base.router;

import android.content.Context;
import android.net.Uri;

import com.evvivio.android.lib.base.router.impl.RouterFunctionImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 路由表
 */
public class BaseRouterTable {

    private List<RouterTable> routerTableList = new ArrayList<>();

    protected RouterFunction parse(Context context, Uri uri) {
        RouterFunction function;
        try {
            RouterTableItem routerTableItem = getRouterTableItem(context, uri);
            if (null != routerTableItem) {
                function = routerTableItem;
            } else {
                function = RouterFunctionImpl.EMPTY_FAILURE_PARSE_NO_ROUTE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            function = RouterFunctionImpl.EMPTY_FAILURE_PARSE;
        }
        return function;
    }

    /**
     * 注册路由表
     *
     * @param routerTable 实现路由表的类，多个类或者同一个类中可以实现多个路由表
     */
    public void register(RouterTable routerTable) {
        routerTableList.add(routerTable);
    }

    /**
     * 取消路由表
     *
     * @param routerTable 实现路由表的类，多个类或者同一个类中可以实现多个路由表
     */
    public void unRegister(RouterTable routerTable) {
        // List.remove drops only the first equal entry, and register accepts duplicates, so a
        // table registered twice needs two unRegister calls.
        routerTableList.remove(routerTable);
    }

    /**
     * 是否匹配
     */
    public boolean isMatch(String uriResource) {
        return isMatch(Uri.parse(uriResource));
    }

    /**
     * 是否匹配
     */
    public boolean isMatch(Uri uri) {
        // This asks isMatch, not getTableItem, so it can report a match that parse would not
        // select, for example when the only item's priority is -1 or lower.
        for (RouterTable router : routerTableList) {
            if (router.isMatch(uri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获得匹配的路由
     */
    private RouterTableItem getRouterTableItem(Context context, Uri uri) {
        RouterTableItem resultRouterTableItem = null;
        // -1 is the "nothing found" sentinel, and the strict greater-than keeps the earliest
        // registered table on ties. With priorities 10 then 10, the first wins. An item with
        // priority -1 is never taken, so a lone one resolves to null and no route.
        int maxPriority = -1;
        RouterTableItem routerTableItem;
        for (RouterTable router : routerTableList) {
            routerTableItem = router.getTableItem(context, uri);
            if (null != routerTableItem) {
                if (routerTableItem.getPriority() > maxPriority) {
                    maxPriority = routerTableItem.getPriority();
                    resultRouterTableItem = routerTableItem;
                }
            }
        }
        return -1 == maxPriority ? null : resultRouterTableItem;
    }


}
