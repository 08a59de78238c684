/*
 * Shows a list of BidHolder entries as RecyclerView rows, one item_bid row per entry, with the
 * digit and the points each in its own TextView. The adapter keeps the list reference it was
 * given, so a caller that adds or removes bids must notify the adapter for the rows to follow.
 */
package com.mirator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirator.datamodels.BidHolder;
import com.mirator.jdmatkagames.R;

import java.util.ArrayList;

/**
 * Rows of digit and points.
 */
public class BidHolderAdapter extends RecyclerView.Adapter<BidHolderAdapter.BidViewHolder> {
    Context context;
    ArrayList<BidHolder> bids;

    public BidHolderAdapter(Context context, ArrayList<BidHolder> bids) {
        this.context = context;
        this.bids = bids;
    }

    @Override
    public BidViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches the view
        // itself; parent only supplies the layout params.
        return new BidViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bid, parent, false));
    }

    @Override
    public void onBindViewHolder(BidViewHolder holder, int position) {
        // The getters return String, so the CharSequence overload of setText is used, not the one
        // that takes a resource id.
        holder.digit.setText(bids.get(position).getDigit());
        holder.point.setText(bids.get(position).getPoint());
    }

    @Override
    public int getItemCount() {
        return bids.size();
    }

    static class BidViewHolder extends RecyclerView.ViewHolder {
        TextView digit;
        TextView point;

        BidViewHolder(View itemView) {
            super(itemView);
            digit = itemView.findViewById(R.id.digit);
            point = itemView.findViewById(R.id.point);
        }
    }
}
