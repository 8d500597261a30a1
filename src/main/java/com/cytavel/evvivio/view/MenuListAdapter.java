/*
 * Supplies the navigation menu list: row 0 is a header showing the user's name and avatar or a
 * login hint, and each later row pairs an ICONS entry with the TEXTS entry at the same index.
 * setHeaderItem copies the name and avatar URL into the header item, which getView reads when it
 * draws row 0. Menu rows reuse cells through a tagged holder, while the header is inflated anew on
 * each call.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.data.UserInfoKeeper;
import com.cytavel.evvivio.utils.ImageHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class MenuListAdapter extends BaseAdapter {
    /**
     * ICONS and TEXTS are parallel arrays and must keep the same length, because the count comes
     * from ICONS and rows index both arrays with i - 1.
     */
    public static final int [] ICONS = {
            R.drawable.ic_strategy,
            R.drawable.ic_shop,
            R.drawable.ic_menu_scan,
            R.drawable.ic_more
    };
    public static final int [] TEXTS = {
            R.string.gift_strategy,
            R.string.recommend_gift,
            R.string.scan_talk,
            R.string.more
    };

    private Context context;
    /**
     * Starts with empty strings, so the header shows the login hint until setHeaderItem supplies a
     * name or avatar.
     */
    private UserInfoItem headerItem;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NORMAL = 1;

    public MenuListAdapter(Context context) {
        this.context = context;
        headerItem = new UserInfoItem();
    }

    public void setHeaderItem(UserInfoKeeper.UserInfoBundle item) {
        headerItem.userName = item.getUserName();
        headerItem.avatarUrl = item.getAvatarUrl();
    }

    @Override
    public int getCount() {
        // One extra row for the header, so four icons give five rows.
        return ICONS.length + 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        // Row 0 returns the header item, and row i returns a new item built from index i - 1, so
        // row 2 gives the second icon and text.
        return i == 0 ? headerItem : new MenuListItem(ICONS[i - 1], TEXTS[i - 1]);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View itemView = null;
        if (i == 0) {
            // The header ignores convertView and is inflated on every call, so it reflects the
            // current headerItem.
            itemView = LayoutInflater.from(context).inflate(R.layout.menu_header, null);
            final ImageView avatar = (ImageView) itemView.findViewById(R.id.menu_avatar);
            RelativeLayout loginHintLayout = (RelativeLayout) itemView.findViewById(R.id.login_hint_layout);
            TextView userName = (TextView) itemView.findViewById(R.id.menu_username);

            if (headerItem != null && headerItem.isValid()) {
                loginHintLayout.setVisibility(View.INVISIBLE);
                userName.setVisibility(View.VISIBLE);
                userName.setText(headerItem.userName);

                // A cached avatar is rounded and set at once. Otherwise it is loaded
                // asynchronously and rounded when loading completes. Either way the rounding
                // argument is the bitmap's width.
                if (!MemoryCacheUtil.findCachedBitmapsForImageUri(headerItem.avatarUrl, ImageLoader.getInstance().getMemoryCache()).isEmpty()) {
                    Bitmap bitmap = MemoryCacheUtil.findCachedBitmapsForImageUri(headerItem.avatarUrl, ImageLoader.getInstance().getMemoryCache()).get(0);
                    avatar.setImageBitmap(ImageHelper.getRoundedCornerBitmap(bitmap, bitmap.getWidth()));
                } else {
                    ImageLoader.getInstance().loadImage(headerItem.avatarUrl, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                Bitmap bitmap = ImageHelper.getRoundedCornerBitmap(loadedImage, loadedImage.getWidth());
                                avatar.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            } else {
                // With no name or avatar, it shows a placeholder avatar and the login hint in
                // place of the name.
                avatar.setImageResource(R.drawable.ph_avatar);
                loginHintLayout.setVisibility(View.VISIBLE);
                userName.setVisibility(View.INVISIBLE);
            }
        } else {
            // Only TYPE_NORMAL rows reach this branch, so a recycled convertView's tag is a
            // ViewHolder.
            MenuListItem menuListItem  = new MenuListItem(ICONS[i - 1], TEXTS[i - 1]);
            ViewHolder viewHolder;
            if (convertView == null){
                itemView = LayoutInflater.from(context).inflate(R.layout.menu_item, null);
                ImageView icon = (ImageView) itemView.findViewById(R.id.ic_item);
                TextView text = (TextView) itemView.findViewById(R.id.txt_item);
                viewHolder = new ViewHolder(icon, text);
                itemView.setTag(viewHolder);
            }else{
                itemView = convertView;
                viewHolder = (ViewHolder)itemView.getTag();
            }
            viewHolder.icon.setImageResource(menuListItem.icon);
            viewHolder.text.setText(menuListItem.text);
        }
        return itemView;
    }

    /**
     * Header data that getView reads for row 0, which isValid counts as present when either string
     * is non-empty.
     */
    private class UserInfoItem {
        public String avatarUrl = "";
        public String userName = "";

        public boolean isValid() {
            return !avatarUrl.isEmpty() || !userName.isEmpty();
        }
    }

    private class MenuListItem{

        public int icon;
        public int text;

        public MenuListItem(int icon, int text){
            this.icon = icon;
            this.text = text;
        }
    }

    private class ViewHolder {
        ImageView icon;
        TextView text;

        public ViewHolder(ImageView icon, TextView text){
            this.icon = icon;
            this.text = text;
        }
    }
}
