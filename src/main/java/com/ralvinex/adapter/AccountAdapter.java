/*
 * List adapter for the saved-account dropdown. Each row shows an account name formatted by
 * StringUtils.formatAccount and a delete button that opens a confirmation dialog through
 * DeleteClickListener. Rows read from accounts, while filteredList holds a copy of the last full
 * list; AccountFilter returns that copy and publishes it back into accounts. The filter and the
 * delete listeners read these package-visible fields and the callback directly, and the delete
 * flow reloads the adapter through setAccounts.
 */
package com.ralvinex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class AccountAdapter extends BaseAdapter implements Filterable {
    ArrayList<String> filteredList;
    Context context;
    AccountAdapterCallback callback;
    List<String> accounts;
    private AccountFilter filter;
    private int mode;

    public AccountAdapter(Context context, AccountAdapterCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * accounts keeps a reference to the caller's list, while filteredList gets a copy of its
     * items. The copy list is created on the first call and cleared and refilled on later calls.
     */
    public final void setAccounts(List<String> accounts, int mode) {
        this.accounts = accounts;
        if (filteredList == null) {
            filteredList = new ArrayList<String>(this.accounts);
        } else {
            filteredList.clear();
            filteredList.addAll(this.accounts);
        }
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * accounts is read directly, so setAccounts must be called before the adapter is shown.
     */
    public final int getCount() {
        return accounts.size();
    }

    public final Object getItem(int position) {
        return accounts.get(position);
    }

    /**
     * The row position doubles as the id, so ids change when the list changes.
     */
    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder;
        // Each row is inflated once, and its views are cached in an AccountViewHolder on the tag,
        // so recycled rows skip the resource lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    ResourceUtils.getResourceId(context, "layout", "xy_account_list_item"), null);
            holder = new AccountViewHolder();
            holder.accountText = (TextView) convertView
                    .findViewById(ResourceUtils.getResourceId(context, "id", "xy_account_list_item_account_tv"));
            holder.deleteButton = (Button) convertView
                    .findViewById(ResourceUtils.getResourceId(context, "id", "xy_account_list_item_dell_btn"));
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }

        holder.accountText.setText(StringUtils.formatAccount(accounts.get(position)));

        // A new listener is attached on every bind, so a recycled row's button acts on the
        // position it currently shows, not the one it was first created for.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));

        return convertView;
    }

    /**
     * One AccountFilter is created lazily and reused for all filter calls.
     */
    public final Filter getFilter() {
        if (filter == null) {
            filter = new AccountFilter(this);
        }
        return filter;
    }
}
