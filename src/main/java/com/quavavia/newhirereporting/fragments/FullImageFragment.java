/*
 * Shows a list of image URIs in a swipeable pager that opens on a given page, and lets the user
 * delete the photo on screen. The caller must set imageUris, position and imageStore through the
 * setters before the view is created, because initViews builds the pager adapter from them. A
 * delete reports the page index and URI to imageStore, rebuilds the pager, deletes the file at the
 * URI's path, and goes back once imageUris is empty. Creating the fragment also stores the current
 * time through SessionPrefs.
 */
package com.quavavia.newhirereporting.fragments;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.adapters.ImagePagerAdapter;
import com.quavavia.newhirereporting.base.BaseFragment;
import com.quavavia.newhirereporting.callbacks.OnImageReadyListener;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;

import java.io.File;
import java.util.List;

public class FullImageFragment extends BaseFragment {

    private Uri imageUri;
    private ViewPager pager;
    private int position;
    private List<Uri> imageUris;
    private OnImageReadyListener imageStore;
    private ImagePagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_imageview, null);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        SessionPrefs.saveUserTime(getActivity(), System.currentTimeMillis());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.full_image_view_menu, menu);
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        try {
            pager = (ViewPager) view.findViewById(R.id.image_view_pager);
            // Keeps up to 20 pages built on each side of the current one, so nearby images are not
            // recreated while swiping.
            pager.setOffscreenPageLimit(20);
            pagerAdapter = new ImagePagerAdapter(getActivity(), imageUris, position);
            pager.setAdapter(pagerAdapter);
            (new Handler()).post(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(position);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar(false,true,"Image");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.image_delete: {
                confirmDelete();
                handled = true;
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void confirmDelete(){
        showAlertDialog(
                "Alert",
                "Delete picture?",
                "Delete",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // setAdapter below puts the pager back on its first page, so the shown
                        // page is read first and used to move back afterwards.
                        int pos = pager.getCurrentItem();
                        // The photo on the shown page is the one deleted, not the one first opened.
                        imageUri = imageUris.get(pos);
                        // The listener gets the shown page's index and URI before the adapter is
                        // refreshed and attached again.
                        imageStore.onImageReady(pager.getCurrentItem(), imageUri);
                        pagerAdapter.refresh();
                        pager.setAdapter(pagerAdapter);
                        File file = new File(imageUri.getPath());
                        file.delete();
                        // After deleting page 3 the pager shows page 2, and deleting page 0 leaves
                        // it on the new page 0.
                        if(pos != 0){
                            pager.setCurrentItem(pos - 1);
                        }
                        // Checked last, so the screen closes once no images remain.
                        if(imageUris.size()==0){
                            goBack();
                        }
                    }
                }, "Cancel", null
        );
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void setImageUris(List<Uri> imageUris) {
        this.imageUris = imageUris;
    }

    public void setImageStore(OnImageReadyListener imageStore) {
        this.imageStore = imageStore;
    }

    /**
     * The index of the page shown first; initViews reads it, so set it before the view is created.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
