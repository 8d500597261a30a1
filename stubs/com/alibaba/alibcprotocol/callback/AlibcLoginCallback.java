/*
 * Stand-in for the Alibaba Baichuan protocol library's login callback (com.alibaba.alibcprotocol,
 * served only from Alibaba's own repository, not by any public registry).
 */
package com.alibaba.alibcprotocol.callback;

public interface AlibcLoginCallback {
    void onSuccess(String openId, String nickName);

    void onFailure(int code, String msg);
}
