/*
 * Builds the comments tab. newInstance puts the product in the arguments as a Parcelable, and
 * onCreateView hands it to the comment list and sends a tap on a comment to startComment.
 * onCommentButtonClick, called by the host, sends the product there instead. startComment is the
 * single gate for both: sign-in check, cache, then the comment screen.
 */
package com.cytavel.evvivio.module.product.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Comment;
import com.cytavel.evvivio.bean.base.Id;
import com.cytavel.evvivio.bean.Product;
import com.cytavel.evvivio.component.adapter.listener.ItemClickListener;
import com.cytavel.evvivio.module.base.fragment.BaseFragment;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.product.view.ProductCommentListLayout;
import com.cytavel.evvivio.router.Router;

/**
 * The comments tab: the product's comments, paged; the comment button writes one, a tap on a
 * comment answers it (signed-in users only).
 */
public class ProductCommentFragment extends BaseFragment {

    private static final String ARG_PRODUCT = "arg_product";

    public static ProductCommentFragment newInstance(Product product) {
        ProductCommentFragment fragment = new ProductCommentFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PRODUCT, product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_comment, container, false);
        ProductCommentListLayout commentList = (ProductCommentListLayout) view.findViewById(R.id.product_comment_list);
        commentList.setItemClickListener(new ItemClickListener<Comment>() {
            @Override
            public void onItemClick(View view, int position, Comment item) {
                startComment(item);
            }
        });
        commentList.setProduct((Product) getArguments().getParcelable(ARG_PRODUCT));
        return view;
    }

    public void onCommentButtonClick() {
        startComment((Product) getArguments().getParcelable(ARG_PRODUCT));
    }

    private void startComment(Id entity) {
        // Without a signed-in user, the login screen opens and nothing is cached or started.
        if (LocalConfig.getInstance(getActivity()).getCurrentUser() == null) {
            Router.login(getActivity());
            return;
        }
        // Product and Comment both arrive as Id; the entity to comment on is put in the router's
        // cache under this key rather than passed with the call.
        Router.setCache("key_comment_entity", entity);
        // A comment gets a hint built from text_reply_to and its author's nickname, while the
        // product gets an empty hint.
        String hint = entity instanceof Comment
                ? getString(R.string.text_reply_to, ((Comment) entity).getUser().getNickname(getResources())) : "";
        Router.comment(getActivity(), hint, null);
    }
}
