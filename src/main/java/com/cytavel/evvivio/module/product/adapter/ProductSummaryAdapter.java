/*
 * A RecyclerView.ViewHolder for the list header. create inflates the header layout and finds its
 * parts; the host then fills it piece by piece with setProduct, setFeaturedComments and
 * setRecommendPosts, and passes the image pager in through setDelegateView. getContentHeight reads
 * the laid-out sizes, so it only has meaning after layout.
 */
package com.cytavel.evvivio.module.product.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.FeaturedComment;
import com.cytavel.evvivio.bean.Product;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.module.mall.view.FeaturedCommentView;
import com.cytavel.evvivio.module.product.view.ProductSquareHolderView;
import com.cytavel.evvivio.router.Router;

import java.util.List;

/**
 * Header of the product tab's list: a square hole over the product images (touches go on to the
 * images), then name and price, the featured comments and the posts that recommend the product.
 */
public class ProductSummaryAdapter extends RecyclerView.ViewHolder {

    private final ProductSquareHolderView imageHolder;
    private final TextView nameText;
    private final TextView priceText;
    private final FeaturedCommentView featuredCommentView;
    private final LinearLayout recommendPostsLayout;
    private final View recommendItemsTitle;

    private ProductSummaryAdapter(View itemView) {
        super(itemView);
        imageHolder = (ProductSquareHolderView) itemView.findViewById(R.id.product_image_holder);
        nameText = (TextView) itemView.findViewById(R.id.product_name);
        priceText = (TextView) itemView.findViewById(R.id.product_price);
        featuredCommentView = (FeaturedCommentView) itemView.findViewById(R.id.featured_comment_view);
        recommendPostsLayout = (LinearLayout) itemView.findViewById(R.id.recommend_posts);
        recommendItemsTitle = itemView.findViewById(R.id.recommend_items_title);
    }

    public static ProductSummaryAdapter create(Context context) {
        // With a null parent, the root's layout_* attributes in the XML are not applied to the
        // returned view.
        return new ProductSummaryAdapter(LayoutInflater.from(context).inflate(R.layout.item_product_summary_header, null));
    }

    public void setDelegateView(View view) {
        imageHolder.setDelegateView(view);
    }

    public void setProduct(Product product) {
        nameText.setText(product.getName());
        // The price goes into the product_price string as its format argument.
        priceText.setText(itemView.getContext().getString(R.string.product_price, product.getPrice()));
        featuredCommentView.setProduct(product);
    }

    public void setFeaturedComments(List<FeaturedComment> comments) {
        featuredCommentView.setData(comments);
    }

    /**
     * Lists the posts' titles, each opening its post; the title over the recommended items shows
     * when there are any.
     */
    public void setRecommendPosts(List<Post> posts, boolean hasItems) {
        // Old titles are removed first, so calling again replaces the list rather than adding to
        // it. The loop needs a non-null list, and an empty one leaves the section empty.
        recommendPostsLayout.removeAllViews();
        for (final Post post : posts) {
            TextView title = (TextView) LayoutInflater.from(itemView.getContext())
                    .inflate(R.layout.item_product_recommend_post, recommendPostsLayout, false);
            title.setText(post.getTitle());
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.post(v.getContext(), post.getId());
                }
            });
            recommendPostsLayout.addView(title);
        }
        // The title over the recommended items depends only on hasItems, not on how many posts
        // there are.
        recommendItemsTitle.setVisibility(hasItems ? View.VISIBLE : View.GONE);
    }

    /**
     * Height of the header below the images.
     */
    public int getContentHeight() {
        // For example, a 900px header with a 600px image hole gives 300; before layout both
        // heights are 0 and the result is 0.
        return itemView.getHeight() - imageHolder.getHeight();
    }
}
