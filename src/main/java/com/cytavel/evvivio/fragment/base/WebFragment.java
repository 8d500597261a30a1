/*
 * A tab page that renders an HTML string in a WebView built in code, with relative links resolved
 * against a base URL; both values come from the arguments set in newInstance.
 */
package com.cytavel.evvivio.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cytavel.evvivio.module.base.tab.TabPageFragment;

/**
 * A tab page showing a piece of HTML, its links resolved against a base URL.
 */
public class WebFragment extends TabPageFragment {

    /**
     * Generic so that subclasses get an instance of their own type; fragmentClass needs a public
     * no-argument constructor, and any reflection failure is rethrown as an unchecked exception.
     */
    public static <T extends WebFragment> T newInstance(Class<T> fragmentClass, String baseUrl, String html) {
        T fragment;
        try {
            fragment = fragmentClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Bundle bundle = new Bundle();
        bundle.putString("base_url", baseUrl);
        bundle.putString("html", html);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        // The history URL is null.
        webView.loadDataWithBaseURL(getArguments().getString("base_url"), getArguments().getString("html"), "text/html", "utf-8", null);
        return webView;
    }
}
