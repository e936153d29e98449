/*
 * Turns a school form's page list into ViewPager pages. Each page inflates a list view whose
 * SchoolFormDetailsAdapter shows that page's fields and passes upload taps to the listener given
 * here. Pages are added to and removed from the container when the pager asks, and the inflated
 * view itself serves as the page key. Each time the pager sets the current page, the
 * ViewPagerListener receives its position.
 */
package com.peltavio.admissionEnquiry.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.peltavio.R;
import com.peltavio.admissionEnquiry.listeners.ViewPagerListener;
import com.peltavio.admissionEnquiry.models.response.core.FormPage;
import com.peltavio.admissionEnquiry.models.response.core.SchoolForm;
import com.peltavio.utils.NonScrollListView;

import java.util.List;

/** One pager page per form page, each listing its fields. */
public class AdmissionDetailsViewPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final List<FormPage> pages;
    private final SchoolFormDetailsAdapter.onImageUploadClickListener uploadListener;
    private final ViewPagerListener viewPagerListener;

    public AdmissionDetailsViewPagerAdapter(Activity activity, List<FormPage> pages, SchoolForm schoolForm, int enquiryId,
                                            SchoolFormDetailsAdapter.onImageUploadClickListener uploadListener, ViewPagerListener viewPagerListener) {
        this.activity = activity;
        this.pages = pages;
        this.uploadListener = uploadListener;
        this.viewPagerListener = viewPagerListener;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new view is inflated each time a page is made. Field values live in the PageElement
        // objects, so they survive a page being destroyed and made again.
        View view = activity.getLayoutInflater().inflate(R.layout.admission_viewpager_item, container, false);
        NonScrollListView listView = view.findViewById(R.id.listviewPageElements);
        // The adapter holds the page's own element list, so setImagedata on it changes that page's
        // elements in place.
        listView.setAdapter(new SchoolFormDetailsAdapter(activity, pages.get(position).getPageElements(), uploadListener));
        container.addView(view);
        return view;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls setPrimaryItem on every layout pass, not only after a swipe, so the
        // listener can hear the same position many times.
        viewPagerListener.onpageSwipe(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page's view as its key, so identity is enough to match the
        // two.
        return view == object;
    }
}
