/*
 * Lets the user switch push delivery on or off and toggle individual push topics. The master
 * switch reads and writes the push flag in LocalConfig, sets the JPush delivery days, and shows or
 * hides the topic list. Topics come from the push-setting service: alias rows are saved through an
 * API call, while tag rows are kept in ActivityHelper.tagStore and the full tag set is sent to
 * JPush after each change.
 */
package com.cytavel.evvivio.module.notification.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.evvivio.android.lib.rxretrofit.BaseSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.notification.Alias;
import com.cytavel.evvivio.bean.notification.PushSetting;
import com.cytavel.evvivio.bean.notification.Tag;
import com.cytavel.evvivio.bean.notification.TagItem;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.helper.ActivityHelper;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.notification.data.PushSettingSubscriber;
import com.cytavel.evvivio.module.notification.view.SimpleSwitchView;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NotificationSettingActivity extends LwsBaseActivity implements View.OnClickListener {

    private SimpleSwitchView defaultLikeSwitch;
    private LinearLayout recyclerWrapper;
    private RecyclerView recyclerView;
    /**
     * Created on the first loaded setting and reused afterwards, so later loads only replace its
     * items.
     */
    private TagItemAdapter tagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_setting);
        getAppActionBar().setTitle(R.string.page_title_notification_setting);

        initViews();
        loadPushSettings();
    }

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected void onInitViews() {

    }

    @Override
    protected void onInitData() {

    }

    protected void initViews() {
        defaultLikeSwitch = (SimpleSwitchView) findViewById(R.id.setting_default_like);
        // The switch starts from the locally stored flag rather than the server, so it shows a
        // state before any network reply arrives.
        defaultLikeSwitch.setSwitchOn(LocalConfig.get(this).isPushEnabled());
        defaultLikeSwitch.setOnClickListener(this);

        recyclerWrapper = (LinearLayout) findViewById(R.id.recyclerView_wrapper);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Shows the topic list only while the master switch is on; it runs after each load and each
     * toggle so the two stay in step.
     */
    private void updateWrapperVisibility() {
        if (defaultLikeSwitch.isSwitchOn()) {
            recyclerWrapper.setVisibility(View.VISIBLE);
        } else {
            recyclerWrapper.setVisibility(View.GONE);
        }
    }

    private void loadPushSettings() {
        // Results arrive through PushSettingSubscriber's onSettingLoaded, and the RecyclerView has
        // no adapter until the first one.
        ApiService.getPushSettingService(this).pushSettings().subscribe(new PushSettingSubscriber(this) {
            @Override
            public void onSettingLoaded(PushSetting pushSetting) {
                if (null == tagAdapter) {
                    tagAdapter = new TagItemAdapter();
                    recyclerView.setAdapter(tagAdapter);
                }
                // Aliases and tags are passed together because updateItems rebuilds the whole list
                // on every call.
                tagAdapter.updateItems(pushSetting.getAlias(), pushSetting.getTag());
                updateWrapperVisibility();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.setting_default_like:
                // The switch flips first, and the stored flag, the JPush days and the list
                // visibility are then all read from its new state.
                defaultLikeSwitch.setSwitchOn(!defaultLikeSwitch.isSwitchOn());
                LocalConfig.get(this).setPushEnabled(defaultLikeSwitch.isSwitchOn());
                setPushTime(defaultLikeSwitch.isSwitchOn());
                updateWrapperVisibility();
                break;
        }
    }

    // An empty set of days turns push delivery off.
    private void setPushTime(boolean enabled) {
        // When enabled, the values 0 through 6 fill all seven days; the two hour arguments are 0
        // in both cases.
        Set<Integer> weekdays = new HashSet<Integer>();
        if (enabled) {
            weekdays.add(0);
            weekdays.add(1);
            weekdays.add(2);
            weekdays.add(3);
            weekdays.add(4);
            weekdays.add(5);
            weekdays.add(6);
        }
        JPushInterface.setPushTime(this, weekdays, 0, 0);
    }

    /**
     * Holds one TagItem per server alias followed by one per tag, and draws each as a
     * SimpleSwitchView row.
     */
    class TagItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<TagItem> tagItems;

        public void updateItems(List<Alias> aliases, List<Tag> tags) {
            // A fresh list on each call drops items from earlier loads instead of merging them; a
            // null alias or tag list just adds nothing.
            tagItems = new ArrayList<TagItem>();
            if (null != aliases) {
                for (Alias alias : aliases) {
                    // Alias state comes from the server and is on only when getEnable() is 1; the
                    // id kept on the item is what onItemToggled sends back.
                    TagItem item = new TagItem(alias.getTitle(), alias.getEnable() == 1);
                    item.setId(alias.getId());
                    tagItems.add(item);
                }
            }
            if (null != tags) {
                for (Tag tag : tags) {
                    // Tag state comes from the local tagStore, keyed by tag name, and the name
                    // stored here is what onItemToggled later saves and sends.
                    TagItem item = new TagItem(tag.getTitle(), ActivityHelper.tagStore.isEnabled(getContext(), tag.getName()));
                    item.setTag(tag.getName());
                    tagItems.add(item);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new SimpleSwitchView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final SimpleSwitchView switchView = (SimpleSwitchView) holder.itemView;
            final TagItem item = tagItems.get(position);
            switchView.setTitleAndSwitch(item.getTitle(), item.isSwitched());
            // Each bind sets a new listener bound to the item now at this position, so a recycled
            // row toggles the right item; the item flips first, and the view and the saved state
            // follow it.
            switchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    item.setSwitched(!item.isSwitched());
                    switchView.setSwitchOn(item.isSwitched());
                    onItemToggled(item);
                }
            });
            // Hides the divider line only on the last row.
            switchView.setLineVisible(position != getItemCount() - 1);
        }

        @Override
        public int getItemCount() {
            return tagItems.size();
        }

        /**
         * Tag rows save the new state in tagStore and then send the whole current tag set to
         * JPush, logging only the result. Alias rows send 1 or 0 for the alias id to the
         * push-setting service; success does nothing more and failure is only logged, so the row
         * keeps its toggled state either way.
         */
        private void onItemToggled(TagItem item) {
            if (item.haveTagName()) {
                ActivityHelper.tagStore.setEnabled(getContext(), item.getTag(), item.isSwitched());
                JPushInterface.setTags(
                        getContext(), ActivityHelper.tagStore.getTags(getContext()),
                        new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {
                        Logger.log("jpush",
                                s+(set == null ?"":set.toString()));
                    }
                });
            } else {
                ApiService.getPushSettingService(getContext()).setNotificationEnabled(item.getId(), item.isSwitched() ? 1 : 0).subscribe(new BaseSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onResult((BaseResult) o);
                    }

                    @Override
                    protected void onFailure(int statusCode, int resCode, String msg) {
                        Logger.log(msg);
                    }

                    public void onResult(BaseResult result) {
                    }
                });
            }
        }

    }

}
