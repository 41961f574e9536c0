/*
 * Adapter for the gift list. It keeps its own copy of the gift beans and binds each row's name,
 * text and remaining count. Each row also gets a claim button whose label and background follow
 * the gift's state, and button and row taps are forwarded to a GiftActionCallback through
 * GiftGetClickListener and GiftItemClickListener. After a claim, updateGiftState writes the new
 * state into the stored bean and redraws only that row, and only if it is on screen.
 */
package com.ralvinex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvinex.bean.GiftBean;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.NumberUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public final class GiftAdapter extends BaseAdapter {
    GiftActionCallback callback;
    private List<GiftBean> gifts;
    private Context context;

    public GiftAdapter(Context context, GiftActionCallback callback) {
        this.context = context;
        // Starting with an empty list lets getCount work before setGifts is ever called.
        this.gifts = new ArrayList<GiftBean>();
        this.callback = callback;
    }

    /**
     * A null list is ignored and the current items are kept, while an empty list clears them. The
     * items are copied into the adapter's own list, so later changes to the caller's list do not
     * reach it.
     */
    public final void setGifts(List<GiftBean> list) {
        if (list != null) {
            this.gifts.clear();
            this.gifts.addAll(list);
            notifyDataSetChanged();
        }
    }

    public final int getCount() {
        return gifts.size();
    }

    public final Object getItem(int position) {
        return gifts.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        // Each row is inflated once, and its five views are cached in a GiftViewHolder on the tag,
        // so updateGiftState can rebind a visible row cheaply.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    ResourceUtils.getResourceId(context, "layout", "xy_gift_list_item"), null);
            holder = new GiftViewHolder();
            holder.nameText = (TextView) convertView
                    .findViewById(ResourceUtils.getResourceId(context, "id", "gift_name_tv"));
            holder.txtText = (TextView) convertView
                    .findViewById(ResourceUtils.getResourceId(context, "id", "gift_txt_tv"));
            holder.leftText = (TextView) convertView
                    .findViewById(ResourceUtils.getResourceId(context, "id", "gift_left_tv"));
            holder.actionButton = (TextView) convertView
                    .findViewById(ResourceUtils.getResourceId(context, "id", "ling_gift_tv"));
            holder.itemLayout = (RelativeLayout) convertView
                    .findViewById(ResourceUtils.getResourceId(context, "id", "gift_item_rl"));
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        GiftBean gift = getGift(position);
        holder.nameText.setText(gift.getName());
        holder.leftText.setText("剩余：" + gift.getLeft());
        holder.txtText.setText(gift.getTxt());
        // The button state is chosen in this order. No gifts left wins, so a left value of "0"
        // shows 已领完 even when can_get is "1". Next, can_get "1" means claimable. Any other can_get
        // value shows 已领取.
        if (NumberUtils.toInt(gift.getLeft()) == 0) {
            holder.actionButton.setText("已领完");
            holder.actionButton.setBackgroundResource(ResourceUtils.getResourceId(context,
                    "drawable", "shape_solid_corner_gray_gift"));
        } else if (TextUtils.equals(gift.getCan_get(), "1")) {
            // A claimable gift still shows the gray in-game label when either the stored role id
            // or the stored sid is empty. GiftGetClickListener uses the same check, so a gray
            // button never triggers a claim.
            if (TextUtils.isEmpty(PreferenceUtils.getRole_id(BaseAnchorImpl.sAppContext))
                    || TextUtils.isEmpty(PreferenceUtils.getSid(BaseAnchorImpl.sAppContext))) {
                holder.actionButton.setText("游戏内领取");
                holder.actionButton.setBackgroundResource(ResourceUtils.getResourceId(context,
                        "drawable", "shape_solid_corner_gray_gift"));
            } else {
                holder.actionButton.setText("领取");
                holder.actionButton.setBackgroundResource(ResourceUtils.getResourceId(context,
                        "drawable", "shape_solid_corner_blue_gift"));
            }
        } else {
            holder.actionButton.setText("已领取");
            holder.actionButton.setBackgroundResource(ResourceUtils.getResourceId(context,
                    "drawable", "shape_solid_corner_gray_gift"));
        }

        // Listeners are recreated on each bind so they capture the gift and position the row shows
        // now, which matters for recycled rows.
        holder.actionButton.setOnClickListener(new GiftGetClickListener(this, gift, position));

        holder.itemLayout.setOnClickListener(new GiftItemClickListener(this, gift));

        return convertView;
    }

    /**
     * position is an index into gifts, and the visible child is found as position minus the first
     * visible position. For example, with a first visible position of 4, position 6 maps to child
     * 2. This assumes the list's positions match the adapter's.
     */
    public final void updateGiftState(ListView listView, int position, String canGet,
            String left) {
        int firstVisible = listView.getFirstVisiblePosition();
        int lastVisible = listView.getLastVisiblePosition();

        gifts.get(position).setCan_get(canGet);
        gifts.get(position).setLeft(left);
        // A row out of view is drawn from the data when it scrolls back.
        if (position < firstVisible || position > lastVisible) {
            return;
        }

        View convertView = listView.getChildAt(position - firstVisible);

        // Passing the existing child as convertView rebinds it in place through the holder path,
        // and the same view is returned, so nothing new is added to the list.
        getView(position, convertView, listView);
    }

    private GiftBean getGift(int position) {
        return gifts.get(position);
    }
}
