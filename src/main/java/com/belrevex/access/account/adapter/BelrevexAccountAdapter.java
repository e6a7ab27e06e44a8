/*
 * Shows saved accounts in a RecyclerView, one row per account with its passport and a delete icon.
 * add appends to the adapter's own list and redraws every row. Tapping a row reports its current
 * position to the OnClicked listener as a selection. Tapping delete reports the position first,
 * then removes that row from the adapter's list and redraws. The listener is optional; without
 * one, delete still removes the row.
 */
package com.belrevex.access.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.platform.library.model.Account;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved accounts of the quick-login popup: a row shows the passport and a delete icon.
 */
public class BelrevexAccountAdapter extends RecyclerView.Adapter<BelrevexAccountAdapter.Holder> {

    private final Context mContext;
    // 自己的副本: 弹窗复用, 而 fragment 会从它自己的列表删除
    private final List<Account> mAccounts = new ArrayList<>();
    private OnClicked mOnClicked;

    public BelrevexAccountAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends to the existing entries, so calling it twice with the same list shows every account
     * twice.
     */
    public void add(List<Account> accounts) {
        mAccounts.addAll(accounts);
        notifyDataSetChanged();
    }

    public void setOnClicked(OnClicked onClicked) {
        mOnClicked = onClicked;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(ResUtils.getLayoutId("hl_account_item_account"), parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.name.setText(mAccounts.get(position).getPassport());
        // The position is read when the tap happens, not taken from the bind, because deletions
        // shift the rows below.
        holder.itemView.setOnClickListener(v -> {
            if (mOnClicked != null) {
                mOnClicked.onItemSelect(holder.getBindingAdapterPosition());
            }
        });
        holder.delete.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            // The listener hears the position before the row is removed, so it can match it to the
            // same entry in its own list.
            if (mOnClicked != null) {
                mOnClicked.onItemDelete(pos);
            }
            mAccounts.remove(pos);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return mAccounts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView delete;

        Holder(View view) {
            super(view);
            name = view.findViewById(ResUtils.getViewId("hl_account_item_name"));
            delete = view.findViewById(ResUtils.getViewId("hl_account_item_delete"));
        }
    }

    public interface OnClicked {
        void onItemDelete(int position);

        void onItemSelect(int position);
    }
}
