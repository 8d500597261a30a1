/*
 * Posts a comment's text to the server and returns the parsed ApiResponse, or null. The target is
 * picked from the runtime type of the Entity given at construction. An Article posts to the v1
 * posts comments path and a Product to the v2 items comments path. A Comment is treated as a
 * reply: it adds its own id as reply_to_id and posts to the path of the article or product it
 * belongs to.
 */
package com.cytavel.evvivio.net.content;

import com.cytavel.evvivio.model.Article;
import com.cytavel.evvivio.model.Comment;
import com.cytavel.evvivio.model.Product;
import com.cytavel.evvivio.model.container.ApiResponse;
import com.cytavel.evvivio.model.semantic.Entity;
import com.cytavel.evvivio.net.Api;
import com.cytavel.evvivio.net.base.ActionRequest;
import com.cytavel.evvivio.net.base.FormBodyBuilder;

public final class CommentPostRequest extends ActionRequest<Object> {

    private String mContent;
    private Entity mEntity;

    public CommentPostRequest(Entity entity, String content) {
        mContent = content;
        mEntity = entity;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception {
        FormBodyBuilder builder = form();
        builder.append("content", mContent);
        // Only replies carry reply_to_id; for example, a reply to comment 7 on a product sends
        // content plus reply_to_id=7 to that product's items comments path.
        if (mEntity instanceof Comment) {
            builder.append("reply_to_id", mEntity.getId());
        }
        if (mEntity instanceof Article) {
            return getRestTemplate().postForObject(Api.v1().path("posts",
                    mEntity.getId(), "comments").buildURI(), builder.buildEntity(), ApiResponse.class);
        } else if(mEntity instanceof Product) {
            return getRestTemplate().postForObject(Api.v2().path("items",
                    mEntity.getId(), "comments").buildURI(), builder.buildEntity(), ApiResponse.class);
        } else if (mEntity instanceof Comment) {
            // For a reply, the URL uses getEntityId, the id of the article or product the comment
            // sits under, and not the comment's own id.
            switch (((Comment) mEntity).getEntityType()) {
                case ARTICLE:
                    return getRestTemplate().postForObject(Api.v1().path("posts",
                            ((Comment) mEntity).getEntityId(), "comments").buildURI(),
                            builder.buildEntity(), ApiResponse.class);
                case PRODUCT:
                    return getRestTemplate().postForObject(Api.v2().path("items",
                            ((Comment) mEntity).getEntityId(), "comments").buildURI(),
                            builder.buildEntity(), ApiResponse.class);
            }
        }
        // Reached when the entity is of another type, or is a Comment whose entity type is neither
        // ARTICLE nor PRODUCT; no request is sent then.
        return null;
    }
}
