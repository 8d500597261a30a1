package com.cytavel.evvivio.module.product.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Product;
import com.cytavel.evvivio.module.base.fragment.BaseFragment;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.product.view.InterceptViewPager;
import com.cytavel.evvivio.module.product.view.ProductHeaderSlidingTabLayout;
import com.cytavel.evvivio.module.product.view.ProductImageViewPager;
import com.cytavel.evvivio.module.product.view.ProductSummaryListLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The product tab: the product's images in a square pager, under a list whose header (name, price,
 * featured comments, recommending posts) leaves a square hole over the images, followed by the
 * recommended products. Scrolling the list fades the tab header in.
 */
public class ProductImageFragment extends BaseFragment {

    private Product product;
    private ProductHeaderSlidingTabLayout tabLayout;
    private ProductImageViewPager.OverDragLastPageListener overDragLastPageListener;
    private ProductImageViewPager imagePager;

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setTabLayout(ProductHeaderSlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    public void setOnOverDragLastPageListener(ProductImageViewPager.OverDragLastPageListener listener) {
        this.overDragLastPageListener = listener;
    }

    /**
     * The tab pager takes a drag from this tab only where the images are not under the finger: the
     * images claim their own horizontal drags.
     */
    public InterceptViewPager.TouchInterceptListener getInterceptListener() {
        return new InterceptViewPager.TouchInterceptListener() {
            @Override
            public boolean shouldIntercept(int currentPage, MotionEvent event) {
                return false;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_image, container, false);
        imagePager = (ProductImageViewPager) view.findViewById(R.id.product_image_pager);
        imagePager.setOverDragLastPageListener(overDragLastPageListener);
        List<String> images = product.getImage_urls() != null ? product.getImage_urls() : new ArrayList<String>();
        imagePager.setAdapter(new ImageAdapter(images));

        final ProductSummaryListLayout summaryList = (ProductSummaryListLayout) view.findViewById(R.id.product_summary_list);
        summaryList.setDelegateView(imagePager);
        summaryList.addPositionListener(new ProductSummaryListLayout.PositionListener() {
            @Override
            public void onPositionChanged(int position, int top) {
                // the images scroll away under the list: the header is opaque once they are gone
                float progress = position > 0 || imagePager.getHeight() == 0 ? 1 : Math.min(1, -top / (float) imagePager.getHeight());
                imagePager.setTranslationY(Math.min(0, top));
                if (tabLayout != null) {
                    tabLayout.onScrollProgress(progress);
                }
            }
        });
        summaryList.bindProduct(product);
        return view;
    }

    /**
     * One page per image, then the fake tail page that leads on to the detail tab.
     */
    private static class ImageAdapter extends PagerAdapter {

        private final List<String> images;

        ImageAdapter(List<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size() + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page;
            if (position < images.size()) {
                NetImageView image = new NetImageView(container.getContext());
                image.setImageUrl(images.get(position));
                page = image;
            } else {
                page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_product_image_tail, container, false);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
