package com.mirator.adapters;

import android.content.Context;

import com.mirator.datamodels.BidHolder;

import java.util.ArrayList;

/**
 * The bid rows as the confirmation dialog lists them.
 */
public class BidShowerAdapter extends BidHolderAdapter {

    public BidShowerAdapter(Context context, ArrayList<BidHolder> bids) {
        super(context, bids);
    }
}
