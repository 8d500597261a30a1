/*
 * Shows the server's shipping methods in a list and returns the one the user taps to the activity
 * that started it. onCreate sets up a custom action bar, binds the list to an inner adapter, then
 * starts loading; the adapter requests methods through the shared ShippingManager, hides the list
 * behind a progress bar until the request succeeds or fails, and copies the results into its own
 * list. A tap puts the method's code and name into the result intent with RESULT_OK and closes.
 * Leaving by the back text closes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.cytavel.evvivio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.application.MyApplication;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Manager.ShippingManager;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.data.Model.ShippingMethodModel;
import com.cytavel.evvivio.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Meant to be started for a result; the caller reads the "Shipping" extra.
 */
public class ShippingMethodActivity extends Activity {

    private ShippingMethodAdapter shippingAdapter;
    /**
     * Both views are swapped by the adapter's showLoading, so they must be assigned before loading
     * starts.
     */
    private ListView shippingList;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_method);

        // Setup action bar
        getActionBar().setDisplayHomeAsUpEnabled(false);
        // With home and title hidden, only the custom actionbar_other view shows in the bar.
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setCustomView(R.layout.actionbar_other);

        TextView title = (TextView)findViewById(R.id.title);
        title.setText(R.string.shipping_method);

        // Setup back action
        TextView backText = (TextView) findViewById(R.id.txt_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No setResult here, so the caller sees a cancelled result.
                finish();
            }
        });

        // Setup shipping methods list
        shippingList = (ListView) findViewById(R.id.shipping_list);
        // The activity is passed as context for inflating rows and for failure toasts.
        shippingAdapter = new ShippingMethodAdapter(this);
        shippingList.setAdapter(shippingAdapter);

        // Handle shipping method selection
        shippingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Return shipping method back to the previous activity
                ShippingMethodModel shippingModel = shippingAdapter.getItem(i);

                Intent intent = new Intent();
                // Index 0 holds the method code and index 1 its display name, and the caller has
                // to read the array in that order.
                intent.putExtra("Shipping", new String[] {shippingModel.getCode(), shippingModel.getName()});
                // The result is set before finish() so that it is delivered when the activity
                // closes.
                setResult(RESULT_OK, intent);

                finish();
            }
        });

        // Shown while shipping methods are loading
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        // Load shipping methods
        shippingAdapter.loadShippingMethods();

        // Collect statistics
        Tracker t = ((MyApplication) getApplication()).getTracker(
                MyApplication.TrackerName.APP_TRACKER);
        t.setScreenName("ItemAddOrderSelectShipping");
        // Sends one screen-view hit on each onCreate, so a recreated activity sends another.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume to let the Umeng agent time this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Keeps its own copy of the loaded methods; a row's position is both its index into that list
     * and its item id.
     */
    private class ShippingMethodAdapter extends BaseAdapter {

        private Context context;
        private ShippingManager shippingManager;
        private List<ShippingMethodModel> shippingMethodModels;

        public ShippingMethodAdapter(Context context) {
            this.context = context;

            shippingMethodModels = new ArrayList<ShippingMethodModel>();
            // The manager comes from the DataManager singleton, and its method list is read only
            // after a successful request.
            shippingManager= DataManager.sharedManager().getShippingManager();
        }

        /**
         * showLoading uses progressBar and shippingList, which onCreate assigns before calling
         * this. Results are appended to what the adapter already holds, so each successful call
         * adds the whole server list again; onCreate calls it once.
         */
        public void loadShippingMethods() {
            showLoading(true);

            shippingManager.requestShippingMethod(new RequestHandler() {
                @Override
                public void onSuccess() {

                    // Copy the loaded methods into the adapter
                    List<ShippingMethodModel> items = shippingManager.getShippingMethods();

                    // Copies item by item into the adapter's own list, so the list view never
                    // reads the manager's list directly.
                    for (int i = 0, size = items.size(); i < size; i++) {
                        ShippingMethodModel itemModel = items.get(i);
                        shippingMethodModels.add(itemModel);
                    }
                    // The list is refreshed before it fades back in, so it reappears already
                    // filled.
                    notifyDataSetChanged();
                    showLoading(false);
                }

                @Override
                public void onFailure(ServerError error) {
                    // On failure the server's message is toasted and the list shows again, empty
                    // unless an earlier load filled it.
                    Utils.makeToast(ShippingMethodAdapter.this.context, error.getErrorMessage());
                    showLoading(false);
                }
            });
        }

        @Override
        public int getCount() {
            return shippingMethodModels.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShippingMethodModel shippingModel = getItem(position);
            View view = convertView;
            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder tag, so inflation and the view lookup
            // only happen for new rows.
            if (convertView == null) {
                // Reuses the address row layout; its txt_address view shows the method name.
                view = LayoutInflater.from(context).inflate(R.layout.address_list_item, null);
                TextView text = (TextView) view.findViewById(R.id.txt_address);
                viewHolder = new ViewHolder(text);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textView.setText(shippingModel.getName());
            return view;
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, since the models are kept in list order.
            return position;
        }

        @Override
        public ShippingMethodModel getItem(int position) {
            // Positions come from the list view and stay within 0 to getCount() - 1.
            return shippingMethodModels.get(position);
        }

        private void showLoading(boolean isShow) {
            // Each call fades one view out and the other in, then sets the final visibility to
            // match.
            if (isShow) {
                shippingList.startAnimation(AnimationUtils.loadAnimation(ShippingMethodActivity.this, android.R.anim.fade_out));
                progressBar.startAnimation(AnimationUtils.loadAnimation(ShippingMethodActivity.this, android.R.anim.fade_in));

                // INVISIBLE rather than GONE keeps both views' space in the layout, so nothing
                // shifts when they swap.
                shippingList.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                shippingList.startAnimation(AnimationUtils.loadAnimation(ShippingMethodActivity.this, android.R.anim.fade_in));
                progressBar.startAnimation(AnimationUtils.loadAnimation(ShippingMethodActivity.this, android.R.anim.fade_out));

                progressBar.setVisibility(View.INVISIBLE);
                shippingList.setVisibility(View.VISIBLE);
            }
        }


        /**
         * Caches the row's text view so getView can skip findViewById on recycled rows.
         */
        public class ViewHolder {
            TextView textView;
            public ViewHolder(TextView textView) {
                this.textView = textView;
            }
        }
    }
}
