/*
 * Pages through a list of image URIs in a ViewPager. Each page is a freshly inflated zoomable
 * image view, loaded with Picasso at 480x720. The page view itself is the key object the pager
 * tracks, so isViewFromObject compares by identity and destroyItem removes that same view. refresh
 * lets the caller tell the pager the shared list has changed.
 */
package com.quavavia.newhirereporting.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.view.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<Uri> images;
    private int startPosition;

    public ImagePagerAdapter(Context context, List<Uri> images, int startPosition) {
        this.context = context;
        this.images = images;
        this.startPosition = startPosition;
    }

    @Override
    public int getCount() {
        // The count follows the list passed in, so removals made elsewhere in that list change the
        // page count once refresh is called.
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View page = inflater.inflate(R.layout.item_image_pager, null);
        TouchImageView image = (TouchImageView)page.findViewById(R.id.pager_item_image);
        // A null or empty list skips loading and leaves the page blank; errors while starting the
        // load are printed rather than thrown.
        if(images != null && images.size() > 0) {
            try {
                Picasso.with(context).load(images.get(position)).resize(480, 720).into(image);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // The view is added to the pager. Any failure is logged, and the view is still
        // returned as the page key.
        try {
            container.addView(page);
        }catch(Exception e) {
            e.printStackTrace();
        }

        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the inflated page view itself as the key.
        return view == ((View) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Redraws the pages after the list changed.
     */
    public void refresh() {
        // After this call the pager re-reads getCount from the current list.
        notifyDataSetChanged();
    }
}
