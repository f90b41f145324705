/*
 * Holder for the cell at the end of the grid; it gives access to the whole cell view so the
 * adapter can attach the take-photo click.
 */
package com.quavavia.newhirereporting.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The grid's last cell, which takes more photos.
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {

    public FooterViewHolder(View itemView) {
        super(itemView);
    }

    public View getFooterView() {
        return itemView;
    }
}
