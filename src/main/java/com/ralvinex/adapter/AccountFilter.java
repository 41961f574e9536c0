/*
 * Filter for AccountAdapter. performFiltering returns the adapter's whole filteredList, creating
 * it from accounts on first use, and publishResults makes that list the adapter's accounts and
 * refreshes the rows.
 */
package com.ralvinex.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

final class AccountFilter extends Filter {
    final AccountAdapter adapter;

    AccountFilter(AccountAdapter adapter) {
        this.adapter = adapter;
    }

    protected final Filter.FilterResults performFiltering(CharSequence constraint) {
        Filter.FilterResults results = new Filter.FilterResults();
        if (adapter.filteredList == null) {
            adapter.filteredList = new ArrayList<String>(adapter.accounts);
        }
        // Both branches return the whole filteredList. For example, the constraint "ab" still
        // yields every saved account.
        if (constraint == null || constraint.length() == 0) {
            results.values = adapter.filteredList;
            results.count = adapter.filteredList.size();
        } else {
            results.values = adapter.filteredList;
            results.count = adapter.filteredList.size();
        }
        return results;
    }

    protected final void publishResults(CharSequence constraint, Filter.FilterResults results) {
        // After publishing, accounts and filteredList are the same list object.
        adapter.accounts = (List) results.values;
        // A result with zero entries invalidates the adapter instead of only reporting a change.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
