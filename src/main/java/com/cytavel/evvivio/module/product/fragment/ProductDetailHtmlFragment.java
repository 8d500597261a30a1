/*
 * Keeps the HTML in its arguments, so a recreated fragment shows it again, and loads it into a
 * WebView each time the view is made.
 */
package com.cytavel.evvivio.module.product.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.fragment.BaseFragment;

/**
 * The detail tab: the product's HTML description.
 */
public class ProductDetailHtmlFragment extends BaseFragment {

    private static final String ARG_HTML = "arg_html";

    public static ProductDetailHtmlFragment newInstance(String html) {
        ProductDetailHtmlFragment fragment = new ProductDetailHtmlFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HTML, html);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_detail_html, container, false);
        WebView webView = (WebView) view.findViewById(R.id.web_view);
        // The "" default covers a missing or null argument. loadDataWithBaseURL takes the raw HTML
        // as it is, and a null base URL leaves relative links unresolved.
        webView.loadDataWithBaseURL(null, getArguments().getString(ARG_HTML, ""), "text/html", "utf-8", null);
        return view;
    }
}
