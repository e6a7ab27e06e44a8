/*
 * Shows the sub-accounts of the signed-in account in a RecyclerView, one row per sub-account with
 * its passport and an enter button. add appends to the adapter's own list and redraws every row.
 * The method OnRightClicked stores the listener, and a tap on enter passes that row's uid to it.
 * Rows are never removed here, so the list only grows.
 */
package com.belrevex.access.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.platform.library.model.ChildAccount;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-accounts of the signed-in account: a row shows the passport and an enter button.
 */
public class BelrevexSubAccountAdapter extends RecyclerView.Adapter<BelrevexSubAccountAdapter.Holder> {

    private final Context mContext;
    private final List<ChildAccount> mAccounts = new ArrayList<>();
    private OnRightClicked mOnRightClicked;

    public BelrevexSubAccountAdapter(Context context) {
        mContext = context;
    }

    public void add(List<ChildAccount> accounts) {
        mAccounts.addAll(accounts);
        notifyDataSetChanged();
    }

    /**
     * Stores the listener and replaces any earlier one; passing null makes enter taps do nothing.
     */
    public void OnRightClicked(OnRightClicked onRightClicked) {
        mOnRightClicked = onRightClicked;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(ResUtils.getLayoutId("hl_account_item_sub"), parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The account is captured at bind time. Each redraw binds rows again, so the uid passed on
        // a tap belongs to the row that is shown.
        final ChildAccount account = mAccounts.get(position);
        holder.name.setText(account.getPassport());
        holder.enter.setOnClickListener(v -> {
            if (mOnRightClicked != null) {
                mOnRightClicked.onItemEnter(account.getUid());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAccounts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final Button enter;

        Holder(View view) {
            super(view);
            name = view.findViewById(ResUtils.getViewId("hl_account_item_sub_name"));
            enter = view.findViewById(ResUtils.getViewId("hl_account_item_sub_enter"));
        }
    }

    public interface OnRightClicked {
        void onItemEnter(long uid);
    }
}
