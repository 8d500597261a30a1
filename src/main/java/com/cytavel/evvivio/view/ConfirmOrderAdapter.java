/*
 * Fills a three-row order confirmation list: the gift with its image, name and price, a plain
 * two-text row, and a shipping row showing the chosen method. Tapping the gift image toggles
 * playback through ConfirmOrderActivity and swaps the play and pause overlays. The shipping row
 * starts ShippingMethodActivity with PICK_SHIPPING for the activity to receive. setItemModel must
 * be called before the list draws row 0, because getItem reads the model. setShippingName takes
 * effect after the list redraws, because getView rewrites the shipping text on every call.
 */
package com.cytavel.evvivio.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.activity.ConfirmOrderActivity;
import com.cytavel.evvivio.activity.ShippingMethodActivity;
import com.cytavel.evvivio.data.Model.ItemModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ConfirmOrderAdapter extends BaseAdapter {
    private static final int TYPE_GIFT = 0;
    private static final int TYPE_TWO_TEXT = 1;
    private static final int TYPE_TEXT_ARROW = 2;

    /**
     * When true, a newly built gift row starts with the play overlay shown and the pause overlay
     * hidden.
     */
    private boolean isFinished;
    /**
     * Starts empty, so the shipping row shows blank text until a method is set.
     */
    private String shippingName = "";
    private ConfirmOrderActivity activity;
    private ItemModel itemModel;
    /**
     * Snapshot of the three values the gift row displays.
     */
    private class GiftItem {
        public GiftItem(String url, String name, String price) {
            giftUrl = url;
            giftName = name;
            giftPrice = price;
        }

        public String giftUrl;
        public String giftName;
        public String giftPrice;
    }

    public ConfirmOrderAdapter(ConfirmOrderActivity activity) {
        this.activity = activity;
    }



    public void setItemModel(ItemModel itemModel) {
        this.itemModel = itemModel;
    }


    public void setPlayingFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are built only when convertView is null; a recycled view only gets its shipping text refreshed.
        // Later changes to isFinished show only on a newly inflated row.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);

            switch (getItemViewType(position)) {
                case TYPE_GIFT:
                    // A fresh GiftItem built from itemModel at this moment.
                    final GiftItem giftItem = (GiftItem)getItem(position);
                    convertView = inflater.inflate(R.layout.gift_item, null);
                    ImageView giftPic = (ImageView)convertView.findViewById(R.id.gift_pic);
                    final ImageView alphaPlay = (ImageView)convertView.findViewById(R.id.alpha_play);
                    final ImageView alphaPause = (ImageView)convertView.findViewById(R.id.alpha_pause);
                    giftPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    giftPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The playback state comes from the activity on each click, so the
                            // overlays follow it. When stopped, a click starts playback and shows
                            // pause. When playing, a click pauses and shows play.
                            boolean isPlaying = activity.isPlaying();
                            if (!isPlaying) {
                                activity.startPlay();
                                alphaPlay.setVisibility(View.INVISIBLE);
                                alphaPause.setVisibility(View.VISIBLE);
                            }
                            else {
                                activity.pausePlay();
                                alphaPlay.setVisibility(View.VISIBLE);
                                alphaPause.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    if (isFinished) {
                        alphaPlay.setVisibility(View.VISIBLE);
                        alphaPause.setVisibility(View.INVISIBLE);
                    }

                    TextView giftName = (TextView)convertView.findViewById(R.id.gift_name);
                    TextView giftPrice = (TextView)convertView.findViewById(R.id.gift_price);
                    ImageLoader.getInstance().displayImage(giftItem.giftUrl, giftPic);


                    giftName.setText(giftItem.giftName);
                    // The price string is shown after a yuan sign, so "99" displays as "¥99".
                    giftPrice.setText("¥" + giftItem.giftPrice);
                    break;

                case TYPE_TWO_TEXT:
                    // Nothing is bound to this row here.
                    convertView = inflater.inflate(R.layout.two_text_item, null);
                    break;

                case TYPE_TEXT_ARROW:
                    convertView = inflater.inflate(R.layout.two_text_arrow, null);
                    TextView rightText = (TextView)convertView.findViewById(R.id.right_text);
                    rightText.setText(shippingName);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, ShippingMethodActivity.class);
                            // The chosen method returns to the activity under PICK_SHIPPING. This
                            // row shows it only once setShippingName is called and the list
                            // redraws.
                            activity.startActivityForResult(intent, ConfirmOrderActivity.PICK_SHIPPING);
                        }
                    });
                    break;
            }
        }

        if (getItemViewType(position) == TYPE_TEXT_ARROW) {
            ((TextView)convertView.findViewById(R.id.right_text)).setText(shippingName);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        switch (position) {
            case 0:
                // Uses the first image URL, so getImageURLs must hold at least one entry when row
                // 0 is drawn.
                GiftItem giftItem = new GiftItem(itemModel.getImageURLs().get(0),
                                                 itemModel.getName(),
                                                 itemModel.getPrice());
                return giftItem;
        }

        // Rows 1 and 2 have no data item.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return TYPE_GIFT;
            case 1:
                return TYPE_TWO_TEXT;
            case 2:
                return TYPE_TEXT_ARROW;
            default:
                return -1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three type values 0 to 2 that getItemViewType returns for valid positions.
        return 3;
    }


}
