/*
 * Shows a scrolling country list with dialing codes, built when the view is constructed and then
 * not changed. init sets a vertical LinearLayoutManager and builds the rows: map entries are
 * turned into CountryInfo items, sorted by a letter group taken from each name's first character
 * and marked so that the first item of each group carries a header. A fixed block of four common
 * regions is placed at the top. Then setupAdapter attaches a CountryAdapter and a
 * StickyHeaderDecoration built on it. setOnItemClickedListener forwards clicks to that adapter,
 * which already exists by the time any caller can use the setter.
 */
package com.cytavel.evvivio.module.account.login.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.cytavel.evvivio.bean.login.CountryInfo;
import com.cytavel.evvivio.module.account.login.CountryLetterHelper;
import com.cytavel.evvivio.view.decoration.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StickyHeaderCountryView extends RecyclerView {

    /**
     * This is still null when setupAdapter passes it to the adapter, because init runs inside the
     * constructor. Callers therefore need setOnItemClickedListener to reach the adapter.
     */
    private StickyHeaderCountryView.OnItemClickedListener itemClickedListener;

    private CountryAdapter countryAdapter;

    public StickyHeaderCountryView(Context context) {
        super(context);
        init();
    }

    public StickyHeaderCountryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickyHeaderCountryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Tells RecyclerView that changes to the list contents do not change the view's own size.
        setHasFixedSize(true);
        setLayoutManager(new LinearLayoutManager(getContext()));
        loadCountries();
    }

    private void loadCountries() {
        List<CountryInfo> countryInfoList = getCountryInfoList();
        setupAdapter(countryInfoList);
    }

    private void setupAdapter(List<CountryInfo> countryInfoList) {
        countryAdapter = new CountryAdapter(getContext(), countryInfoList);
        countryAdapter.setOnItemClickedListener(itemClickedListener);
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(countryAdapter);
        setAdapter(countryAdapter);
        addItemDecoration(decoration);
    }

    private List<CountryInfo> getCountryInfoList() {
        List<CountryInfo> countryInfoList = new ArrayList<>();
        // HashMap iteration order is unspecified, so the order within each group below is not
        // fixed.
        for (Iterator<Map.Entry<String, String>> iterator = getCountryCodeMap().entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> next = iterator.next();
            String country = next.getKey();
            // Uses only the first character of the name. Every key in getCountryCodeMap is
            // non-empty, so charAt(0) is safe here.
            String type = CountryLetterHelper.getLetterGroup(country.charAt(0));

            String countryCode = next.getValue();

            CountryInfo item = new CountryInfo(country, countryCode, "", type, false);
            countryInfoList.add(item);
        }

        // Collections.sort is stable, so this orders only whole groups by their type string.
        // Countries inside a group keep the map's iteration order.
        Collections.sort(countryInfoList, new Comparator<CountryInfo>() {
            @Override
            public int compare(CountryInfo lhs, CountryInfo rhs) {
                return lhs.getType().compareTo(rhs.getType());
            }
        });

        // the first entry of each group carries the section header
        List<String> typeList = new ArrayList<>();
        // After the sort each group is contiguous, so the first time a type appears marks the
        // start of a group. For example, types [A, A, B] give title flags true, false, true.
        for (int i = 0; i < countryInfoList.size(); i++) {
            CountryInfo current = countryInfoList.get(i);
            if (!typeList.contains(current.getType())) {
                typeList.add(current.getType());
                current.setHasTitle(true);
            } else {
                current.setHasTitle(false);
            }
        }

        // The common block is inserted after the title marking, so it does not affect the group
        // flags. Its four regions also remain in the sorted part, so they appear twice in the
        // list.
        countryInfoList.addAll(0, getCommonCountries());

        return countryInfoList;
    }

    /**
     * Keys are display names and so unique, but codes can repeat; the entries for Canada and the
     * US (加拿大 and 美国) both use "1". A new map is built on each call.
     */
    private Map<String, String> getCountryCodeMap() {
        Map<String, String> CountryCodeMap = new HashMap<>();

        CountryCodeMap.put("澳门地区", "853");
        CountryCodeMap.put("澳大利亚", "61");
        CountryCodeMap.put("巴西", "55");
        CountryCodeMap.put("德国", "49");
        CountryCodeMap.put("俄罗斯", "7");
        CountryCodeMap.put("法国", "33");
        CountryCodeMap.put("西班牙", "34");
        CountryCodeMap.put("韩国", "82");
        CountryCodeMap.put("加拿大", "1");
        CountryCodeMap.put("马来西亚", "60");
        CountryCodeMap.put("美国", "1");
        CountryCodeMap.put("日本", "81");
        CountryCodeMap.put("台湾地区", "886");
        CountryCodeMap.put("泰国", "66");
        CountryCodeMap.put("香港地区", "852");
        CountryCodeMap.put("新加坡", "65");
        CountryCodeMap.put("英国", "44");
        CountryCodeMap.put("印度", "91");
        CountryCodeMap.put("中国", "86");

        return CountryCodeMap;
    }

    private List<CountryInfo> getCommonCountries() {
        List<CountryInfo> commonCountries = new ArrayList<>();

        CountryInfo chinaInfo = new CountryInfo("中国", "86", "", "常用国家", true);
        commonCountries.add(chinaInfo);

        CountryInfo hongkongInfo = new CountryInfo("香港地区", "852", "", "常用国家", false);
        commonCountries.add(hongkongInfo);

        CountryInfo taiwanInfo = new CountryInfo("台湾地区", "886", "", "常用国家", false);
        commonCountries.add(taiwanInfo);

        CountryInfo macauInfo = new CountryInfo("澳门地区", "853", "", "常用国家", false);
        commonCountries.add(macauInfo);

        return commonCountries;
    }

    /**
     * The listener is stored and also pushed to the adapter, so a later call replaces the previous
     * listener. Passing null is forwarded as null.
     */
    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.itemClickedListener = listener;
        if (countryAdapter != null) {
            countryAdapter.setOnItemClickedListener(listener);
        }
    }

    public interface OnItemClickedListener {
        void onItemClicked(View view, CountryInfo data);
    }
}
