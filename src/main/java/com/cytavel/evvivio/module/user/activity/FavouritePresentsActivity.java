/*
 * Shows the items of one favourite list and lets the user rename the list and move, copy or delete
 * selected items in an edit mode, or share or delete the whole list from a menu. The list comes
 * from saved state or the router cache in onCreate, and its id drives loading and every server
 * call made through the favourite API service. isEditMode decides how item clicks and the back key
 * behave. selectedItems holds the same ItemMix objects as the list adapter, and their selected
 * flags are kept in step with it. After each successful server change the activity posts an
 * EventBus message of type 5, which its own onEventMainThread turns into a list refresh.
 */
package com.cytavel.evvivio.module.user.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.MoreActivity;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.FavoriteList;
import com.cytavel.evvivio.bean.ItemMix;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.component.util.PriceFormatter;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.alert.NoteAlertDialog;
import com.cytavel.evvivio.module.base.card.productItemView.ProductItemRouter;
import com.cytavel.evvivio.module.base.dialog.ConfirmDialog;
import com.cytavel.evvivio.module.base.dialog.ActionSheetDialog;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.user.view.FavoritePresentsActionBar;
import com.cytavel.evvivio.module.user.view.FavouritePresentsListView;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.view.AddToCollectionDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FavouritePresentsActivity extends LwsBaseActivity implements TextWatcher, View.OnClickListener, FavoritePresentsActionBar.ActionBarClickListener, FavouritePresentsListView.OnItemClickListener {

    /**
     * List being shown; its id is used for loading and every request, and it is replaced by the
     * server's copy after a successful rename.
     */
    private FavoriteList favoriteList;
    /**
     * Only read by showDefaultListHint to decide whether the hint may appear.
     */
    private boolean isNewList;

    private FavoritePresentsActionBar favoriteActionBar;
    private View editTitleLayout;
    private EditText titleEdit;

    private View bottomEditBar;
    private ImageView checkboxAll;
    private TextView moveButton;
    private TextView copyButton;
    private TextView deleteButton;

    private FavouritePresentsListView presentsListView;

    /**
     * Set by enterEditMode and cleared by saveTitleAndExit; item clicks, the back key and type 60
     * events branch on it.
     */
    private boolean isEditMode;
    /**
     * Created on the first share and kept so onRestart can notify it; stays null until then.
     */
    private ShareHelper shareHelper;

    /**
     * Created lazily by setAllSelected or onItemClick, so it can be null before the first
     * selection.
     */
    private List<ItemMix> selectedItems;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_presents);

        // The keys read here are the ones written in onSaveInstanceState, so a restored activity
        // reopens the same list.
        if (null != savedInstanceState) {
            favoriteList = savedInstanceState.getParcelable("key_out_state_collection");
            isNewList = savedInstanceState.getBoolean("key_out_state_is_new_list");
        } else {
            favoriteList = (FavoriteList) Router.getCache("key_favorite_collection");
            Object isNew = Router.getCache("key_favorite_collection_is_new");
            // The cached value is parsed from its string form, so a Boolean true or the string
            // "true" both give true, and a missing entry gives false.
            isNewList = null != isNew && Boolean.parseBoolean(isNew.toString());
        }

        // With no list, no views are bound and EventBus is not registered before the activity
        // finishes.
        if (null == favoriteList) {
            finish();
        } else {
            initActionBar();
            initBottomEditBar();
            presentsListView = (FavouritePresentsListView) findViewById(R.id.list_content);
            presentsListView.setOnItemClickListener(this);

            showDefaultListHint();
            loadPresents();

            EventBus.getDefault().register(this);

            // Added last, after initActionBar has assigned titleEdit.
            titleEdit.addTextChangedListener(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is written only when a list is present, so a restore without these keys finds a
        // null list and finishes.
        if (null != favoriteList) {
            outState.putParcelable("key_out_state_collection", favoriteList);
            outState.putBoolean("key_out_state_is_new_list", isNewList);
        }
    }

    private void initActionBar() {
        favoriteActionBar = findView(R.id.favorite_app_action_bar);
        favoriteActionBar.setTitle(favoriteList.getName());
        favoriteActionBar.setOnActionBarClickListener(this);
        editTitleLayout = findView(R.id.edit_title_layout);
        titleEdit = (EditText) findViewById(R.id.et_list_name);
    }

    private void initBottomEditBar() {
        bottomEditBar = findView(R.id.bottom_edit_bar);
        checkboxAll = findView(R.id.checkbox_all);
        checkboxAll.setOnClickListener(this);
        moveButton = (TextView) findViewById(R.id.move);
        moveButton.setOnClickListener(this);
        copyButton = (TextView) findViewById(R.id.copy);
        copyButton.setOnClickListener(this);
        deleteButton = (TextView) findViewById(R.id.delete_presents);
        deleteButton.setOnClickListener(this);
    }

    private void showDefaultListHint() {
        // The hint needs a new list, a hint that has not been shown yet, and favourite mode 1 in
        // LocalConfig.
        if (isNewList && !LocalConfig.getInstance(this).isDefaultListHintShown() && LocalConfig.getInstance(this).getFavoriteMode() == 1) {
            new android.app.AlertDialog.Builder(this)
                    .setMessage(R.string.default_list_hint)
                    .setPositiveButton(R.string.iknow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .setNegativeButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FavouritePresentsActivity.this.startActivity(new Intent(FavouritePresentsActivity.this, MoreActivity.class));
                        }
                    })
                    .create()
                    .show();

            // The flag is set as soon as the dialog is shown, whichever button is pressed, so the
            // hint appears at most once.
            LocalConfig.getInstance(this).setDefaultListHintShown(true);
        }
    }

    private void loadPresents() {
        presentsListView.load(favoriteList.getId());
    }

    /**
     * Rebuilds selectedItems from scratch: with true it ends up holding every adapter item, and
     * with false it ends up empty. For example, with 3 items and true, all 3 are flagged and
     * added, and the three action buttons are enabled.
     */
    private void setAllSelected(boolean isAllSelected) {
        if (null == selectedItems) {
            selectedItems = new ArrayList<>();
        }
        selectedItems.clear();

        List<ItemMix> presents = presentsListView.getRealAdapter().getItems();
        for (ItemMix present : presents) {
            if (isAllSelected) {
                present.setSelected(true);
                selectedItems.add(present);
            } else {
                present.setSelected(false);
            }
        }
        presentsListView.getRealAdapter().notifyDataSetChanged();

        moveButton.setEnabled(selectedItems.size() > 0);
        copyButton.setEnabled(selectedItems.size() > 0);
        deleteButton.setEnabled(selectedItems.size() > 0);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.checkbox_all:
                // The checkbox state is read before it is flipped, so setAllSelected receives the
                // new value and the checkbox is then set to match it.
                setAllSelected(!checkboxAll.isSelected());
                checkboxAll.setSelected(!checkboxAll.isSelected());
                break;
            case R.id.move: // 移动到收藏夹
                // Nothing happens with an empty selection, so no target-list dialog opens.
                if (null == selectedItems || selectedItems.size() <= 0) {
                    return;
                }
                AddToCollectionDialog dialog = AddToCollectionDialog.newInstance(this);
                dialog.setFavoriteCallback(new AddToCollectionDialog.FavoriteCallback() {
                    @Override
                    public void onListSelected(FavoriteList list, int position) {
                        // The move request goes from the current list to the list the user picked.
                        moveSelectedTo(list.getId());
                    }
                });
                dialog.setTitle(R.string.move_to_list);
                // The dialog is given the current list as its current list before the lists are
                // shown.
                dialog.setCurrentList(favoriteList);
                dialog.showLists();
                break;
            case R.id.copy:
                if (null == selectedItems || selectedItems.size() <= 0) {
                    return;
                }
                AddToCollectionDialog copyDialog = AddToCollectionDialog.newInstance(this);
                copyDialog.setFavoriteCallback(new AddToCollectionDialog.FavoriteCallback() {
                    @Override
                    public void onListSelected(FavoriteList list, int position) {
                        copySelectedTo(list.getId());
                    }
                });
                copyDialog.setTitle(R.string.copy_to_list);
                copyDialog.setCurrentList(favoriteList);
                copyDialog.showLists();
                break;
            case R.id.delete_presents: // 删除
                if (null == selectedItems || selectedItems.size() <= 0) {
                    return;
                }
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        // Selected ids are sent in two comma-joined groups, split by target type
                        // into "item" and "shop_item".
                        ApiService.getFavoriteService(getContext())
                                .deleteItems(favoriteList.getId(), joinSelectedIds("item"), joinSelectedIds("shop_item"))
                                .subscribe(new RxSubscriber<BaseResult<String>>() {
                                    @Override
                                    public void onNext(BaseResult<String> stringBaseResult) {
                                        ToastUtil.show(getContext(), "");
                                        setAllSelected(false);
                                        checkboxAll.setSelected(false);

                                        // Posting type 5 reaches this activity's
                                        // onEventMainThread, which auto-refreshes the list so the
                                        // deleted rows disappear.
                                        EventMessage message = new EventMessage(5);
                                        EventBus.getDefault().post(message);
                                    }

                                    @Override
                                    protected void onFailure(int code, int identifier, String message) {
                                        Logger.error("movePresentsRequest ========= failure : " + message);
                                    }
                                });
                    }
                });
                // The number of selected items is formatted into the confirmation text.
                confirmDialog.setMessage(String.format(getResources().getString(R.string.delete_fav_item), selectedItems.size()));
                confirmDialog.show();
                break;
        }
    }

    /**
     * Checks the edited title and sends a rename only if it differs from the current name, then
     * leaves edit mode. A failed length or empty check returns early, so edit mode stays on. The
     * rename runs asynchronously, and edit mode is exited without waiting for the reply.
     */
    private void saveTitleAndExit() {
        // Length as counted by PriceFormatter.countLength; any count above 20 is rejected.
        int collectionNameLength = PriceFormatter.countLength(titleEdit.getText().toString());
        if (collectionNameLength > 20) {
            Toast.makeText(this, R.string.error_product_collection_title_length_limit_reached, Toast.LENGTH_SHORT).show();
            return;
        } else if (titleEdit.getText().length() == 0) {
            Toast.makeText(this, R.string.error_product_collection_title_required, Toast.LENGTH_SHORT).show();
            return;
        } else if (!titleEdit.getText().toString().equals(favoriteList.getName())) {

            ApiService.getFavoriteService(getContext())
                    .renameList(favoriteList.getId(), titleEdit.getText().toString())
                    .subscribe(new RxSubscriber<BaseResult<FavoriteList>>() {
                @Override
                public void onNext(BaseResult<FavoriteList> data) {
                    // The title is taken from the edit field as it reads when the reply arrives.
                    favoriteActionBar.setTitle(titleEdit.getText().toString());

                    FavouritePresentsActivity.this.favoriteList = data.getData();
                    EventMessage message = new EventMessage(5);
                    EventBus.getDefault().post(message);
                }

                @Override
                protected void onFailure(int code, int identifier, String message) {
                    // On failure the action bar shows the stored list name again.
                    favoriteActionBar.setTitle(favoriteList.getName());
                }
            });
        }
        presentsListView.setEdit(false);
        // clearSelection receives selectedItems before the list is cleared further down.
        presentsListView.clearSelection(selectedItems);
        isEditMode = false;
        favoriteActionBar.setEditMode(false);
        editTitleLayout.setVisibility(View.GONE);
        titleEdit.clearFocus();
        bottomEditBar.setVisibility(View.GONE);
        moveButton.setEnabled(false);
        copyButton.setEnabled(false);
        deleteButton.setEnabled(false);
        if (null != selectedItems) {
            selectedItems.clear();
        }

        // Hides the keyboard that the title field may have opened.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
    }

    /**
     * Builds a comma-separated id string from the selected items whose target type equals the
     * given type. For example, if the selection holds item 11, shop_item 5 and item 12, "item"
     * gives "11,12" and "shop_item" gives "5". The result is an empty string when nothing is
     * selected or nothing matches.
     */
    private String joinSelectedIds(String type) {
        String ids = "";

        if (null != selectedItems && selectedItems.size() > 0) {
            for (ItemMix model : selectedItems) {
                if (type.equals(model.getTarget_type())) {
                    // The first match is written without a leading comma, and each later match
                    // adds a comma before its id.
                    ids = TextUtils.isEmpty(ids) ? model.getId() + "" : ids + "," + model.getId();
                }
            }
        }

        return ids;
    }

    /**
     * Moves the selection from the current list to listId. On success the selection is cleared,
     * the keyboard is hidden and type 5 is posted. On failure only the selection is cleared.
     */
    private void moveSelectedTo(String listId) {
        ApiService.getFavoriteService(this)
                .moveItems(favoriteList.getId(), listId, joinSelectedIds("item"), joinSelectedIds("shop_item"))
                .subscribe(new RxSubscriber<BaseResult<String>>() {
                    @Override
                    public void onNext(BaseResult<String> data) {
                        ToastUtil.show(getContext(), "");
                        setAllSelected(false);
                        checkboxAll.setSelected(false);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);

                        EventMessage message = new EventMessage(5);
                        EventBus.getDefault().post(message);
                    }

                    @Override
                    protected void onFailure(int code, int identifier, String message) {
                        Logger.error("movePresentsRequest ========= failure : " + message);
                        setAllSelected(false);
                        checkboxAll.setSelected(false);
                    }
                });

    }

    /**
     * Unlike a move, a copy sends only the target list id, and the items stay in the current list.
     */
    private void copySelectedTo(String listId) {
        ApiService.getFavoriteService(this)
                .copyItems(listId, joinSelectedIds("item"), joinSelectedIds("shop_item"))
                .subscribe(new RxSubscriber<BaseResult<String>>() {
                    @Override
                    public void onNext(BaseResult<String> data) {
                        ToastUtil.show(getContext(), "");
                        setAllSelected(false);
                        checkboxAll.setSelected(false);

                        EventMessage message = new EventMessage(5);
                        EventBus.getDefault().post(message);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
                    }

                    @Override
                    protected void onFailure(int code, int identifier, String message) {
                        Logger.error("movePresentsRequest ========= failure : " + message);
                        setAllSelected(false);
                        checkboxAll.setSelected(false);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back saves and leaves edit mode instead of closing the activity. If the
        // title fails validation, the activity stays in edit mode.
        if (isEditMode) {
            saveTitleAndExit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, int position, ItemMix model) {
        // In edit mode a tap toggles selection; otherwise it logs a BI event and opens the
        // product.
        if (isEditMode) {
            if (null == selectedItems) {
                selectedItems = new ArrayList<>();
            }
            // The item is read from the adapter by position, so the flag is set on the object the
            // adapter renders.
            ItemMix present = (ItemMix) presentsListView.getRealAdapter().getItem(position);
            if (present.isSelected()) {
                present.setSelected(false);
                selectedItems.remove(present);
            } else {
                present.setSelected(true);
                selectedItems.add(present);
            }
            // Only the tapped row is rebound.
            presentsListView.getRealAdapter().notifyItemChanged(position);

            moveButton.setEnabled(selectedItems.size() > 0);
            copyButton.setEnabled(selectedItems.size() > 0);
            deleteButton.setEnabled(selectedItems.size() > 0);
            // The select-all checkbox is checked only when the selection size equals the item
            // count. For example, with 4 items and 4 selected it is checked, and with 3 selected
            // it is cleared.
            if (selectedItems.size() == presentsListView.getRealAdapter().getItems().size()) {
                checkboxAll.setSelected(true);
                checkboxAll.setSelected(true);
            } else {
                checkboxAll.setSelected(false);
            }
        } else {
            BiEventBuilder.onProductClick(this);
            ProductItemRouter.open(this, model);
        }
    }

    /**
     * greenrobot EventBus delivers onEventMainThread on the main thread, so views can be touched
     * here. Type 5 refreshes the list, and type 60 re-evaluates the bottom bar only while in edit
     * mode.
     */
    public void onEventMainThread(EventMessage e) {
        switch (e.getType()) {
            case 5:
                presentsListView.autoRefresh();
                break;
            case 60:
                if (isEditMode && null != bottomEditBar) {
                    bottomEditBar.setVisibility(presentsListView.hasData() ? View.VISIBLE : View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only forwarded once a share has created the helper.
        if (null != shareHelper) {
            shareHelper.onHostRestart();
        }
    }

    @Override
    public void onEditClick() {
        enterEditMode();
    }

    @Override
    public void onMenuClick() {
        showMoreMenu();
    }

    @Override
    public void onRightTitleClick() {
        saveTitleAndExit();
    }

    private void showMoreMenu() {
        // The action sheet is told whether the list has data. Index 0 is share and index 1 is
        // delete list.
        final ActionSheetDialog actionSheet = ActionSheetDialog.newInstance(this, presentsListView.hasData());
        actionSheet.setListener(new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onItemSelected(int index) {
                switch (index) {
                    case 0:
                        // With no items, sharing is refused with a toast and the sheet is kept
                        // open.
                        if (presentsListView.getAdapter().getItemCount() == 0) {
                            ToastUtil.show(FavouritePresentsActivity.this, R.string.fav_list_share_empty);
                            actionSheet.setKeepShowing(true);
                        } else {
                            ShareBean shareBean = new ShareBean();
                            shareBean.setTitle(String.format(getResources().getString(R.string.fav_list_share), favoriteList.getName()));
                            shareBean.setDescription(" ");
                            // The app icon URL is used when the list has no cover image.
                            String coverImageUrl = TextUtils.isEmpty(favoriteList.getCover_image_url()) ? getResources().getString(R.string.url_app_icon) : favoriteList.getCover_image_url();
                            shareBean.setIconUrl(coverImageUrl);
                            shareBean.setUrl(favoriteList.getUrl());

                            if (shareHelper == null) {
                                shareHelper = new ShareHelper(getContext());
                            }
                            shareHelper.share(shareBean, shareHelper.getPlatforms(), null);
                        }
                        break;
                    case 1: {
                        // The default list cannot be deleted; only a toast is shown.
                        if (favoriteList.isDefaultFavoriteList()) {
                            ToastUtil.show(FavouritePresentsActivity.this, R.string.default_favourite_list_delete_refuse_tip);
                        } else {
                            NoteAlertDialog dialog = new NoteAlertDialog(FavouritePresentsActivity.this, getResources().getString(R.string.dialog_note_alert_product_collection_delete), new NoteAlertDialog.OnActionListener() {
                                @Override
                                public void onConfirm(NoteAlertDialog dialog) {
                                    ApiService.getFavoriteService(getContext())
                                            .deleteList(favoriteList.getId())
                                            .subscribe(new RxSubscriber<BaseResult<Object>>() {
                                                @Override
                                                public void onNext(BaseResult<Object> objectBaseResult) {
                                                    ToastUtil.show(getContext(), "");
                                                    EventMessage message = new EventMessage(5);
                                                    EventBus.getDefault().post(message);
                                                    // The activity closes after posting type 5, so other
                                                    // receivers can refresh without this screen.
                                                    FavouritePresentsActivity.this.finish();
                                                }

                                                @Override
                                                protected void onFailure(int code, int identifier, String message) {
                                                    Logger.error("deleteFavoriteList ======== onFailure call : " + message);
                                                }
                                            });
                                }

                                @Override
                                public void onCancel(NoteAlertDialog dialog) {

                                }
                            });
                            dialog.show();
                        }
                        break;
                    }
                }
            }
        });
        actionSheet.show();
    }

    /**
     * Prefills the title with the current name and places the cursor at its end. The bottom edit
     * bar is shown only when the list has data, and the select-all checkbox starts cleared.
     */
    private void enterEditMode() {
        favoriteActionBar.setEditMode(true);
        editTitleLayout.setVisibility(View.VISIBLE);
        presentsListView.setEdit(true);
        isEditMode = true;
        titleEdit.setText(favoriteList.getName());
        titleEdit.setSelection(titleEdit.getText().length());
        bottomEditBar.setVisibility(presentsListView.hasData() ? View.VISIBLE : View.GONE);
        checkboxAll.setSelected(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The right title button is enabled only while the title is non-empty.
        favoriteActionBar.setRightTitleEnabled(s.length() > 0);
        // A long toast is shown when the focused field reaches exactly 10 characters.
        if (titleEdit.isFocused() && s.length() == 10) {
            ToastUtil.showLong(getApplicationContext(), R.string.error_product_collection_title_length_limit_reached);
        }
    }
}
