/*
 * Holder for one grid cell; the constructor looks up the photo and its delete button once, so
 * binding can reuse them.
 */
package com.quavavia.newhirereporting.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.quavavia.newhirereporting.R;

/**
 * One photo of the grid with its delete button.
 */
public class ImageViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public ImageView deleteButton;

    public ImageViewHolder(View itemView) {
        super(itemView);
        // Both ids must exist in the inflated layout; otherwise the fields stay null.
        imageView = (ImageView) itemView.findViewById(R.id.grid_image);
        deleteButton = (ImageView) itemView.findViewById(R.id.grid_image_delete);
    }
}
