/*
 * Shows a list of image URIs in a RecyclerView with one extra footer row after them. Image rows
 * load a 200x200 thumbnail with Picasso. Tapping a thumbnail opens a FullImageFragment through the
 * hosting context, and the delete button confirms through a host dialog before removing the image.
 * Both deletion paths remove the URI from the same list object, refresh the whole list, report the
 * removed index to the progress listener and delete the file behind the URI. The adapter hands
 * itself to the fragment as OnImageReadyListener, so onImageReady is that second path. Tapping the
 * footer asks the reset listener, if any, to start over.
 */
package com.quavavia.newhirereporting.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.base.DialogHost;
import com.quavavia.newhirereporting.callbacks.OnImageReadyListener;
import com.quavavia.newhirereporting.callbacks.OnProgressListener;
import com.quavavia.newhirereporting.callbacks.OnResetListener;
import com.quavavia.newhirereporting.fragments.FullImageFragment;
import com.quavavia.newhirereporting.view.FooterViewHolder;
import com.quavavia.newhirereporting.view.ImageViewHolder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
implements OnImageReadyListener {

    private Context context;
    private List<Uri> images;
    private DialogHost host;
    private OnResetListener listener;
    private OnProgressListener removeListener;

    public ImageListAdapter(Context context, List<Uri> images, OnResetListener listener, OnProgressListener removeListener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
        this.removeListener = removeListener;
        // The context must implement DialogHost, otherwise this cast throws ClassCastException and
        // the adapter cannot be built.
        host = (DialogHost) context;
    }

    // One extra row for the footer.
    @Override
    public int getItemCount() {
        // With 3 images the count is 4: positions 0 to 2 are images and position 3 is the footer.
        return images.size()+1;
    }

    private boolean isFooterPosition(int position) {
        // The footer always sits at the index just past the last image, so it moves as images are
        // removed.
        return position == images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 0 and 1 come from getItemViewType; any other type would leave the holder null.
        if(viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_image, null);
            holder = new ImageViewHolder(itemView);
        }else
        if(viewType == 1) {
            View footerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footer_item, null);
            holder = new FooterViewHolder(footerView);
        }

        return holder;
    }

    @Override
    public void onImageReady(int pos, Uri uri) {
        // pos must be a valid index into images. The list entry is removed before the file is
        // deleted, and the return value of delete is ignored, so the row disappears even if the
        // file remains.
        images.remove(pos);
        notifyDataSetChanged();
        removeListener.onProgress(pos);
        // uri.getPath is used directly as a filesystem path, so this only reaches a real file for
        // file-style URIs.
        File file = new File(uri.getPath());
        file.delete();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ImageViewHolder) {
            final Uri uri = images.get(position);
            ImageViewHolder imageViewHolder = (ImageViewHolder)holder;
            // Resizing to 200x200 keeps thumbnails small in memory regardless of the source image
            // size.
            Picasso.with(context).load(uri).resize(200, 200).into(imageViewHolder.imageView);
            imageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FullImageFragment fullImageFragment = new FullImageFragment();
                    fullImageFragment.setImageUris(images);
                    fullImageFragment.setImageUri(uri);
                    fullImageFragment.setImageStore(ImageListAdapter.this);
                    // position is captured when the row is bound; the full notifyDataSetChanged
                    // after each removal rebinds every row, so the captured indexes are refreshed
                    // to match the shortened list.
                    fullImageFragment.setPosition(position);
                    host.addFragment(fullImageFragment);
                }
            });
            imageViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.showAlertDialog("Alert", "Delete picture?", "Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the position captured at bind time, which matches uri only
                            // while no other removal has happened since this row was last bound.
                            images.remove(position);
                            notifyDataSetChanged();
                            removeListener.onProgress(position);
                            File file = new File(uri.getPath());
                            file.delete();
                        }
                    }, "Cancel", null);
                }
            });
        }else
        if(holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder)holder;
            footerHolder.getFooterView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reset listener is optional; with null, tapping the footer does nothing.
                    if(listener != null) {
                        listener.onReset();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the index equal to images.size() is the footer; every lower index is an image row.
        return isFooterPosition(position) ? 1 : 0;
    }
}
