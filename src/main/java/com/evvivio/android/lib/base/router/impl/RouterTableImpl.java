/*
 * Maps URIs to methods of the runtime subclass that carry RouterAnnotation. On first lookup,
 * initRouterMap collects those methods by reflection and keys each one by a string built from
 * priority, pathLevel, scheme, host and path. getTableItem builds a request key from the Uri and
 * scans every entry, keeping those that match and whose required query parameters are present. The
 * highest-priority entry wins and is wrapped in a RouterMethodAction that invokes the method on
 * this table with (Context, Uri). isMatch is just a lookup that checks for a non-null result.
 */
package com.evvivio.android.lib.base.router.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evvivio.android.lib.base.router.RouterAction;
import com.evvivio.android.lib.base.router.RouterAnnotation;
import com.evvivio.android.lib.base.router.RouterTable;
import com.evvivio.android.lib.base.router.RouterTableItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RouterTableImpl extends RouterTable {

    /**
     * Stands in for a missing host in request keys and an empty scheme in annotation keys.
     */
    public static final String SCHEME_DEFAULT = "";

    private Map<String, Method> routerMap;

    @Override
    public RouterTableItem getTableItem(Context context, Uri uri) {
        return getTableItem(uri);
    }

    protected RouterTableItem getTableItem(Uri uri) {
        // 1. Find matchRouterTableItem
        RouterTableItem matchRouterTableItem = null;
        // A table with no annotated methods leaves the map empty, so it is rebuilt by reflection
        // on every lookup.
        if (routerMap == null || routerMap.size() == 0) initRouterMap();

        String requestRouterKey = getRouterKey(uri);
        // Starting at -1 means an entry with a negative priority can never be chosen.
        int maxPriority = -1;
        Method matchMethod = null;

        Set<Map.Entry<String, Method>> entrySet = routerMap.entrySet();
        for (Map.Entry<String, Method> entry : entrySet) {
            String routeKey = entry.getKey();

            // 1.1 Match available router
            if (!isRouterKeyMatch(requestRouterKey, routeKey)) continue;

            // 1.2 If matched, compare priority
            int priority = getPriority(routeKey);
            // Ties keep the first entry met, and HashMap iteration order is unspecified, so
            // equally ranked matches are picked arbitrarily.
            if (priority <= maxPriority) continue;

            // 1.3 If matched, check param
            Method method = entry.getValue();
            RouterAnnotation routerAnnotation = method.getAnnotation(RouterAnnotation.class);
            // maxPriority rises only when the params pass. Example: a priority-5 entry missing a
            // required param is skipped, and a matching priority-2 entry still wins.
            boolean canSetMethod = isParamValid(routerAnnotation, uri);
            if (canSetMethod) {
                matchMethod = method;
                maxPriority = priority;
            }
        }

        if (matchMethod != null) {
            matchRouterTableItem = generateRouterTableItem(maxPriority, matchMethod);
        }

        return matchRouterTableItem;
    }

    /**
     * Param注解是否满足
     */
    protected boolean isParamValid(RouterAnnotation annotation, Uri uri) {
        // Stays false if a required key is absent or an exception is thrown; only a full pass sets
        // it true.
        boolean isValid = false;
        String[] paramRequired = annotation.paramRequire();
        try {
            for (String param : paramRequired) {
                if (param.contains("")) {
                    String[] keyValue = param.split("");
                    if (!keyValue[1].equals(uri.getQueryParameter(keyValue[0]))) return false;
                    continue;
                }

                String paramValue = uri.getQueryParameter(param);
                if (paramValue == null)
                    return isValid;// paramValue can be empty("") when param(key) is exist
            }

            isValid = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isValid;
    }

    /**
     * 用反射初始化这个RouterMap
     */
    public void initRouterMap() {
        routerMap = new HashMap<>();
        // Only methods declared on the runtime class itself are collected, not inherited ones. Two
        // annotations that produce the same key leave only the one put last.
        Method[] methods = this.getClass().getDeclaredMethods();//找到当前的这个类的成员方法
        for (Method method : methods) {
            RouterAnnotation annotation = method.getAnnotation(RouterAnnotation.class);
            //判断这个方法上有没有这个注解
            if (annotation != null) {
                String key = getRouterKey(annotation);
                routerMap.put(key, method);
            }
        }
    }

    @Override
    public boolean isMatch(String uriString) {
        Uri uri = Uri.parse(uriString);
        return isMatch(uri);
    }

    @Override
    public boolean isMatch(Uri uri) {
        return getTableItem(uri) != null;
    }

    /**
     * The request key holds only scheme, host and path, so isRouterKeyMatch reads it at indices 0
     * to 2. A null scheme or path is appended by StringBuffer as the text "null".
     */
    protected String getRouterKey(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        if (host == null) host = SCHEME_DEFAULT;

        StringBuffer sb = new StringBuffer();
        return sb.append(scheme).append("")
                .append(host).append("")
                .append(path).toString();
    }

    /**
     * Router key 依次拼接 priority、pathLevel、scheme、host、path
     */
    protected String getRouterKey(RouterAnnotation annotation) {
        String scheme = annotation.scheme();
        if (TextUtils.isEmpty(scheme)) scheme = SCHEME_DEFAULT;
        String host = annotation.host();
        String path = annotation.path();
        int priority = annotation.priority();
        int pathLevel = annotation.pathLevel();//**区别于uri**

        // Priority comes first so that getPriority can read it at index 0; pathLevel follows at
        // index 1.
        StringBuffer sb = new StringBuffer(priority + "");
        return sb.append(pathLevel).append("")
                .append(scheme).append("")
                .append(host).append("")
                .append(path).toString();
    }

    /**
     * Get RouterKey priority
     */
    protected int getPriority(String key) {
        // Throws NumberFormatException if the first part of the key is not an integer.
        return Integer.parseInt(key.split("")[0]);
    }

    /**
     * 判断前面获取的内容和routeMap里的内容是否合格
     *
     * @param key       路由表里的项, 用来比较的
     */
    protected boolean isRouterKeyMatch(String routerKey, String key) {
        boolean isMatched = true;
        // 路由表里注解生成的key，切分一下
        String[] keyParts = key.split("", -1);
        // The table-key layout is fixed: index 1 is pathLevel, 2 is scheme, 3 is host and 4 is
        // path. Changing the order in getRouterKey(RouterAnnotation) breaks this.
        int pathLevel = Integer.parseInt(keyParts[1]);
        String scheme = keyParts[2];
        String host = keyParts[3];
        String path = keyParts[4];

        String[] requestParts = routerKey.split("", -1);
        String requestScheme = requestParts[0];
        String requestHost = requestParts[1];
        String requestPath = requestParts[2];

        // 1. Scheme matching is used to locate router
        // 1.1 Scheme should be equals
        if (!scheme.equals(requestScheme)) return false;

        // 1.2 Host match (null to default)
        if (!TextUtils.isEmpty(host) && !(requestHost != null && requestHost.contains(host))) {
            return false;
        }

        // 1.3 Path match
        if (pathLevel == 0) return isMatched;
        try {
            String[] pathHost = path.split("");
            String[] pathRequest = requestPath.split("");
            // Segment counts must be equal, and then only segments 1 through pathLevel are
            // compared. A pathLevel beyond the segment count throws an index error, which is
            // caught below and yields false.
            if (pathHost.length != pathRequest.length) {
                return false;
            } else {
                for (int i = 1; i <= pathLevel; i++) { // i :means PathLevel
                    if (!(pathHost[i].equals(pathRequest[i]) || pathHost[i].matches(""))) {
                        return false;
                    }
                }
            }
            return isMatched;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 得到路由项。这个RouterTableItem是一个路由表映射表项
     */
    private RouterTableItem generateRouterTableItem(int priority, Method method) {
        // A new action bound to this table instance is created on each lookup.
        RouterMethodAction action = new RouterMethodAction(this, method);

        return new RouterTableItem(priority, action);
    }

    private class RouterMethodAction implements RouterAction {

        Object instance;
        Method method;

        public RouterMethodAction(Object instance, Method method) {
            this.instance = instance;
            this.method = method;
        }

        @Override
        public void call(Context context, Uri uri) throws InvocationTargetException, IllegalAccessException {
            // The annotated method must take exactly (Context, Uri); exceptions thrown inside it
            // arrive wrapped in InvocationTargetException.
            method.invoke(instance, context, uri);
        }
    }
}
