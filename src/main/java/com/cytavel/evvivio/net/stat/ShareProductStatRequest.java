/*
 * Sends an empty POST to the v1 items shares_count path for the product id given at construction
 * and returns the parsed ApiResponse.
 */
package com.cytavel.evvivio.net.stat;

import com.cytavel.evvivio.model.container.ApiResponse;
import com.cytavel.evvivio.net.Api;
import com.cytavel.evvivio.net.base.ActionRequest;

public class ShareProductStatRequest extends ActionRequest {

    private String mId;

    public ShareProductStatRequest(String productId) {
        mId = productId;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        // A null body makes the POST carry no content.
        return getRestTemplate().postForObject(Api.v1().path("items", mId,
                "shares_count").buildURI(), null, ApiResponse.class);
    }
}
