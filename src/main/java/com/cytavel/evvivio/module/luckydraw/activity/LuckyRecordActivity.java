/*
 * Lists the user's lucky draw records in a LuckyRecordListView that refreshes each time the screen
 * starts, and acts on a tapped record by its award type. For type 1 awards it picks a dialog from
 * the address, a 22:00 claim deadline on the record's creation day and the express state, and can
 * hand off to WinningAddressActivity. Types 2 and 3 route to a credit records web page and a
 * coupons screen. The hand-off to the address screen goes through Router's cache under three keys
 * that WinningAddressActivity reads back in its onCreate.
 */
package com.cytavel.evvivio.module.luckydraw.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.lucky.Record;
import com.cytavel.evvivio.bean.shop.Address;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.config.local.UserAgentConfig;
import com.cytavel.evvivio.module.luckydraw.view.LuckyRecordListView;
import com.cytavel.evvivio.router.Router;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LuckyRecordActivity extends LwsBaseActivity {

  private LuckyRecordListView recordList;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_lucky_record);
    getAppActionBar().setTitle("中奖记录");
    bindViews();
    setupListeners();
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

  @Override
  public void onStart() {
    super.onStart();
    // Refreshing here instead of in onCreate reloads the records every time the screen becomes
    // visible again, for example after returning from the address screen.
    recordList.autoRefresh();
  }

  private void bindViews() {
    recordList = (LuckyRecordListView) findViewById(R.id.lucky_record_list);
  }


  private void setupListeners() {


    recordList.setOnItemClickListener(new LuckyRecordListView.OnItemClickListener() {
      @Override
      public void onItemClick(View view, final Record record) {

        //奖励类型：1：实物 2：积分 3：优惠券
        if (record == null) {
          return;
        }
        switch (record.getAward_type()) {
          case 1:
            // Without a complete address, what the user may do depends on a deadline of 22:00 on
            // the day the record was created.
            if (!hasCompleteAddress(record)) {
              // created_at is in seconds, so it is scaled to milliseconds before being formatted
              // as a calendar date in the default time zone.
              String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                      .format(record.getCreated_at() * 1000L);
              try {
                // Example: a record created at 09:15 on some day gets a deadline of 22:00 that
                // same day; a tap at 22:30 shows the time-over dialog, while a tap at 21:00 offers
                // to fill in the address.
                Date dat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).
                        parse(date + " 22:00:00");
                if (System.currentTimeMillis() > dat.getTime()){
                  new AlertDialog.Builder(LuckyRecordActivity.this)
                          .setMessage(R.string.lucky_time_over_message)
                          .setPositiveButton(R.string.lucky_time_over_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                          }).create().show();
                }else {
                  new AlertDialog.Builder(LuckyRecordActivity.this)
                          .setMessage(R.string.no_address)
                          .setPositiveButton(R.string.go_writing, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                              // An empty Address is handed over, so WinningAddressActivity finds
                              // it incomplete and loads one through AddressLoader.
                              Address address = new Address();

                                  openWinningAddress(address, record.getTicket_id(), record.getAward_word());
                            }
                          }).create().show();
                }

              } catch (ParseException e) {
                // The parsed text was just produced with a matching pattern; if parsing still
                // fails, the tap only logs the stack trace and no dialog appears.
                e.printStackTrace();
              }

            } else if (record.getExpress().getState() == 0) {
              new AlertDialog.Builder(LuckyRecordActivity.this)
                      .setMessage(R.string.packing)
                      .setPositiveButton(R.string.change_address, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          Address add = new Address();
                          add.setShip_district(record.getShip_district());
                          add.setShip_name(record.getShip_name());
                          add.setShip_phone(record.getShip_phone());
                          add.setShip_street(record.getShip_street());
                          // This branch runs only after hasCompleteAddress succeeded, so the
                          // district id string is non-empty before it is parsed.
                          add.setShip_district_id(Long.parseLong(record.getShip_district_id()));
                          openWinningAddress(add, record.getTicket_id(), record.getAward_word());
                        }
                      }).setNegativeButton(R.string.haoda, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
              }).create().show();
            } else if (record.getExpress().getState() == 1) {
              new AlertDialog.Builder(LuckyRecordActivity.this)
                      .setMessage(getResources().getString(R.string.logistics_info) +
                              "\n" + record.getExpress().getType() + ":" + record.getExpress().getNo())
                      .setPositiveButton(R.string.copy_order_number, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                          cmb.setPrimaryClip(ClipData.newPlainText("order",
                                  record.getExpress().getNo()));
                          ToastUtil.show(getContext(),"已复制至粘贴板~");
                        }
                      }).setNegativeButton(R.string.haoda, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
              }).create().show();
            }
            break;
          case 2:
            // Point awards open the credit records page in the in-app web view with the given
            // title and callback name.
            Router.url(getContext(), UserAgentConfig.CREDIT_RECORDS_URL, "记录", "lwsApp.goNativeCreditRecords");
            break;
          case 3:
            Router.pageLocal(getContext(), "com.cytavel.evvivio.module.shop.activity.CouponsActivity", true);
            break;
        }
      }
    });
  }

  /**
   * Stores the three values under the keys WinningAddressActivity reads in onCreate, then starts
   * it by class name; the key strings on both sides must match.
   */
  private boolean openWinningAddress(Address address, String ticketId, String awardWord) {
    Router.setCache("key_address", address);
    Router.setCache("key_ticket_id", ticketId);
    Router.setCache("key_award_word", awardWord);
    return Router.pageLocal(getContext(), "com.cytavel.evvivio.module.luckydraw.activity.WinningAddressActivity");
  }


  /**
   * Complete means street, phone, name and district id are all non-empty; the district name is not
   * checked here, while WinningAddressActivity checks the district name and not the id.
   */
  private boolean hasCompleteAddress(Record record) {
    return !(TextUtils.isEmpty(record.getShip_street())
            || TextUtils.isEmpty(record.getShip_phone())
            || TextUtils.isEmpty(record.getShip_name())
            || TextUtils.isEmpty(record.getShip_district_id()));
  }
}
