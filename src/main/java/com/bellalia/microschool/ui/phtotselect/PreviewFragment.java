/*
 * Shows a full-screen dialog whose ViewPager builds one ImageView per path on demand and loads it
 * with Glide. The remote flag in the arguments decides whether each path is treated as a URL or a
 * local file. Tapping any page dismisses the dialog.
 */
package com.bellalia.microschool.ui.phtotselect;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/** Shows pictures full screen, one page each; a tap closes it. */
public class PreviewFragment extends DialogFragment {
    /**
     * Argument keys written by newInstance and read back in onCreateView, so the fragment has to
     * be created through newInstance.
     */
    private static final String URLS = "urls";
    private static final String REMOTE = "remote";

    /** @param remote true for URLs, false for local file paths */
    public static PreviewFragment newInstance(ArrayList<String> urls, boolean remote) {
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(URLS, urls);
        args.putBoolean(REMOTE, remote);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen theme with no title replaces the default dialog window, so the pager
        // covers the whole screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ArrayList<String> urls = getArguments().getStringArrayList(URLS);
        final boolean remote = getArguments().getBoolean(REMOTE);
        ViewPager pager = new ViewPager(getContext());
        pager.setBackgroundColor(0xFF000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero pages instead of failing.
                return urls == null ? 0 : urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so identity is enough to match a
                // view to its object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Allowing state loss keeps a tap that comes after the host saved its
                        // state from throwing.
                        dismissAllowingStateLoss();
                    }
                });
                if (remote) {
                    // A Glide request tied to this fragment follows the fragment's lifecycle,
                    // stopping loads when the fragment stops or is destroyed.
                    Glide.with(PreviewFragment.this).load(urls.get(position)).into(image);
                } else {
                    Glide.with(PreviewFragment.this).load(new File(urls.get(position))).into(image);
                }
                // The pager expects instantiateItem to add the page to the container itself;
                // destroyItem removes that same view.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return pager;
    }
}
