/*
 * Holds shared query and parameter names for routing; Router.post, for example, uses
 * QUERY_PROVIDER_TYPE as the key for a non-empty providerType.
 */
package com.cytavel.evvivio.router;

public interface RouterParam {

    /**
     * 处理典藏型文章-流程控制
     */
    String QUERY_PROVIDER_TYPE = "query_providerType";

    String PARAM_POST_LIST_TYPE_CHANNEL = "param_post_list_type_channel";// 单频道
    String PARAM_POST_LIST_TYPE_COLUMN = "param_post_list_type_column";// 专栏
    String PARAM_POST_LIST_TYPE_SIMPLE = "param_post_list_type_simple";// 普通

    /**
     * 跳转后再开启activity，保持被跳转页面不被销毁
     */
    String PARAM_KEEP_WHEN_REDIRECT = "keepWhenRedirect";
}
