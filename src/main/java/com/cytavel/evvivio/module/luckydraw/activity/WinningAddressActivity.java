/*
 * Lets a winner confirm a shipping address and an optional award message for one ticket, then
 * submits them through the lucky service. onCreate reads the address, ticket id and award word
 * from Router's cache. refreshAddress runs on every onStart and either shows a complete address or
 * asks AddressLoader for one, switching between an add-address row and an edit block. The action
 * bar's right button submits only a complete address; on success it posts EventMessage type 14
 * with the award word and closes after a dialog. Type 13 clears the address so the next onStart
 * reloads it.
 */
package com.cytavel.evvivio.module.luckydraw.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.MessageBean;
import com.cytavel.evvivio.bean.shop.Address;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.data.address.AddressLoader;
import com.cytavel.evvivio.module.address.AddressManagerActivity;
import com.cytavel.evvivio.module.analysis.AnalysisTracker;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.view.SettingActionView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

import retrofit2.Response;

public class WinningAddressActivity extends LwsBaseActivity
        implements View.OnClickListener {

  private SettingActionView addressView;
  private RelativeLayout editAddressLayout;
  private TextView nameText;
  private TextView phoneText;
  private TextView addressText;
  private EditText awardWordEdit;


  /**
   * Address to submit; a null or incomplete value makes refreshAddress ask AddressLoader for one,
   * and event type 13 resets it to null.
   */
  private Address address;

  private String ticketId;
  /**
   * Kept in step with the edit field by the TextWatcher, so a later refreshAddress writes back
   * what the user typed rather than the cached word.
   */
  private String awardWord;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_winning_address);

    getAppActionBar().setTitle("收件地址");
    getAppActionBar().setRightText(R.string.complete, this);
    // If any cached value fails its cast, the screen closes before views are bound or EventBus is
    // registered.
    try {
      address = (Address) Router.getCache("key_address");
      ticketId = (String) Router.getCache("key_ticket_id");
      awardWord = (String) Router.getCache("key_award_word");
    } catch (Exception e) {
      e.printStackTrace();
      finish();
      return;
    }

    bindViews();
    EventBus.getDefault().register(this);
  }

  @Override
  protected int getLayoutId() {
    return 0;
  }

  @Override
  protected void initView() {

  }

  @Override
  protected void initData() {

  }

  private void bindViews() {
    addressView = (SettingActionView) findViewById(R.id.add_address);
    editAddressLayout = (RelativeLayout) findViewById(R.id.edit_address);
    nameText = (TextView) findViewById(R.id.name);
    phoneText = (TextView) findViewById(R.id.phone);
    addressText = (TextView) findViewById(R.id.address);
    awardWordEdit = (EditText) findViewById(R.id.award_word);

    addressView.setOnClickListener(this);
    editAddressLayout.setOnClickListener(this);
    awardWordEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        awardWord = awardWordEdit.getText().toString();
      }
    });
  }

  @Override
  public void onStart() {
    super.onStart();
    // Running on every onStart picks up an address created or edited in the screens opened from
    // onClick.
    refreshAddress();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  private void refreshAddress() {
    if (address == null || isAddressIncomplete(address)) {
      // The callback replaces address with the loaded one and updates the fields and the submit
      // button itself; a null result leaves an empty Address and shows the add-address row.
      new AddressLoader(this).load(new AddressLoader.AddressCallback<Address>() {
        @Override
        public void onLoaded(Address model) {
          if (model != null) {
            address = model;
            getAppActionBar().setRightEnabled(!isAddressIncomplete(address));
            addressView.setVisibility(View.GONE);
            editAddressLayout.setVisibility(View.VISIBLE);
            nameText.setText(String.format(getResources()
                    .getString(R.string.name), address.getShip_name()));
            phoneText.setText(address.getShip_phone());
            addressText.setText(String.format(getResources()
                    .getString(R.string.address), address.getShip_district() + address.getShip_street()));
          } else {
            // An empty Address keeps the field non-null for the isAddressIncomplete calls that
            // follow; it stays incomplete, so submitting stays disabled.
            address = new Address();
            addressView.setVisibility(View.VISIBLE);
            editAddressLayout.setVisibility(View.GONE);
          }
        }
      });
    } else {
      addressView.setVisibility(View.GONE);
      editAddressLayout.setVisibility(View.VISIBLE);
      nameText.setText(String.format(getResources()
              .getString(R.string.name), address.getShip_name()));
      phoneText.setText(address.getShip_phone());
      addressText.setText(String.format(getResources()
              .getString(R.string.address), address.getShip_district() + address.getShip_street()));
    }

    // This check uses address as it stands when the line runs. The AddressLoader callback above
    // sets the enabled state again when it delivers an address.
    if (address == null || isAddressIncomplete(address)) {
      getAppActionBar().setRightEnabled(false);
    } else {
      getAppActionBar().setRightEnabled(true);
    }
    // Only a non-empty word is written back, so an empty cached word leaves whatever the field
    // already holds.
    if(!TextUtils.isEmpty(awardWord)){
      awardWordEdit.setText(awardWord);
    }

  }

  @Override
  public void onClick(View v) {
    NBSEventTrace.onClickEvent(v);
    switch (v.getId()) {
      case R.id.action_bar_right_title:
        // Submission goes ahead only for a complete address; otherwise the tap does nothing.
        if (!isAddressIncomplete(address)) {
          ApiService.getLuckyService(getContext())
                  .commitAddress(ticketId,
                          awardWordEdit.getText().toString(),
                          address.getShip_name(),
                          address.getShip_phone(),
                          address.getShip_street(),
                          address.getShip_district_id() + "")
                  .subscribe(new RxSubscriber<BaseResult<MessageBean>>() {
                    @Override
                    public void onNext(BaseResult<MessageBean> result) {
                      // Type 14 passes the submitted award word to EventBus subscribers before the
                      // dialog shows; the screen closes only when the dialog button is pressed.
                      EventMessage eventMessage = new EventMessage(14);
                      eventMessage.setData(awardWordEdit.getText().toString());
                      EventBus.getDefault().post(eventMessage);

                      new AlertDialog.Builder(WinningAddressActivity.this.getContext())
                              .setTitle(R.string.commit_address_success)
                              .setMessage(R.string.commit_address_success_tips)
                              .setPositiveButton(R.string.haoda, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                  finish();
                                }
                              }).create().show();
                    }

                    @Override
                    protected void onFailure(int resultCode, int code, String message) {
                      // When the failure carries a message, that message is shown; an empty one
                      // falls back to the default error text.
                      Logger.log("error ......... " + message);
                      ToastUtil.show(WinningAddressActivity.this.getContext(),
                              TextUtils.isEmpty(message)
                                      ? getResources().getString(R.string.change_address_error)
                                      : message);
                    }

                    @Override
                    protected void onFailure(Response res, int code, String message) {
                      Logger.log("error ......... " + res.message());
                      // For HTTP 400 the error body is parsed as BaseResult and its text shown,
                      // and no toast appears if parsing returns null; other codes show the default
                      // error text.
                      if (res.code() == 400) {
                        BaseResult baseResult =
                                ApiService.parseErrorBody(BaseResult.class, res.errorBody());
                        if (baseResult != null) {
                          ToastUtil.show(WinningAddressActivity.this.getContext(), baseResult.getText());
                        }
                      } else {
                        ToastUtil.show(WinningAddressActivity.this.getContext(),
                                getResources().getString(R.string.change_address_error));
                      }
                    }
                  });
        }
        break;
      case R.id.add_address:
        // Opens the screen for creating an address and records a tracking event; onStart reloads
        // the address on return.
        Router.pageLocal(getContext(), "com.cytavel.evvivio.module.address.ReceivingAddressActivity");
          AnalysisTracker.getInstance(this).trackEvent("settlement", "create_address", 0);
          break;
      case R.id.edit_address:
        startActivity(new Intent(WinningAddressActivity.this, AddressManagerActivity.class));
        break;
    }
  }

  /**
   * Incomplete when any of street, district name, name or phone is empty; the district id is not
   * checked.
   */
  private boolean isAddressIncomplete(Address model) {
    return TextUtils.isEmpty(model.getShip_street()) ||
            TextUtils.isEmpty(model.getShip_district()) ||
            TextUtils.isEmpty(model.getShip_name()) ||
            TextUtils.isEmpty(model.getShip_phone());
  }

  public void onEventMainThread(EventMessage eventMessage) {
    // Type 13 only clears address; the screen updates at the next onStart, when refreshAddress
    // sees null and loads again.
    if (eventMessage.getType() == 13) {
      address = null;
    }
  }
}
