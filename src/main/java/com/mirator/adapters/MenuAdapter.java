/*
 * Fills the drawer menu grid from a list of MenuData, one item_menu tile per entry showing its
 * icon and label. Taps are not acted on here: each tile's click hands its MenuData to the
 * listener, which decides what happens.
 */
package com.mirator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirator.datamodels.MenuData;
import com.mirator.jdmatkagames.R;
import com.mirator.listeners.MenuItemClickedListener;

import java.util.ArrayList;

/**
 * Icon and label tiles of the drawer menu; a tap hands the item to the listener.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    Context context;
    ArrayList<MenuData> menus;
    MenuItemClickedListener listener;

    public MenuAdapter(Context context, ArrayList<MenuData> menus, MenuItemClickedListener listener) {
        this.context = context;
        this.menus = menus;
        this.listener = listener;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        final MenuData menu = menus.get(position);
        // getIcon is a drawable resource id, so it goes through setImageResource.
        holder.icon.setImageResource(menu.getIcon());
        holder.label.setText(menu.getLabel());
        // A new click listener is set on every bind, replacing the one from the row's previous
        // item, so a recycled tile always reports the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuItemClicked(menu);
            }
        });
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView label;

        MenuViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.menu_icon);
            label = itemView.findViewById(R.id.menu_label);
        }
    }
}
