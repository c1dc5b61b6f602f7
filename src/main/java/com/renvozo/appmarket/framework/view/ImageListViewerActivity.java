/*
 * Shows a swipeable pager of zoomable images with a "current/total" counter, taking the image
 * sources and the start index from the launching intent. onCreate resolves the sources once into
 * imageSrcArray and hands that array to ImageAdapter, which builds one PhotoView per page, loading
 * it through PicassoUtil when the server flag is set or else by decoding a local file and applying
 * its rotation. onPageSelected keeps the counter in step with the pager.
 */
package com.renvozo.appmarket.framework.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.ui.BaseActivity;
import com.renvozo.appmarket.framework.util.ImageUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.framework.view.photo.PhotoView;
import com.renvozo.appmarket.logic.PicassoUtil;

import java.util.List;

public class ImageListViewerActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    /**
     * Intent keys: callers pass the sources through one of the three path extras, plus the
     * optional start index and server flag.
     */
    public final static String EXTRA_IMAGE_ARRAY_PATH = "image_array_path";
    public final static String EXTRA_IMAGE_LIST_PATH = "image_list_path";
    public final static String EXTRA_IMAGE_STRING_PATH = "image_string_path";
    public final static String EXTRA_IMAGE_CURRENT_INDEX = "image_current_index";
    public final static String EXTRA_IMAGE_FROM_SREVICE = "image_from_server";

    private CustomViewPager viewPager;
    private TextView currentPage;
    /**
     * When true, every entry is passed to PicassoUtil as a remote source; when false, each entry
     * is decoded as a local file path.
     */
    private boolean loadFormServer = false;
    private String imageSrcArray[];
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_list_viewer_layout);
        setTitleLabel(R.string.image_view_title);
        setLButton(null, R.drawable.nav_back_selector);
        viewPager = (CustomViewPager) findViewById(R.id.image_list_viewer_pager);
        currentPage = (TextView) findViewById(R.id.image_list_viewer_currentPage);

        viewPager.setOnPageChangeListener(this);
        loadFormServer = getIntent().getBooleanExtra(EXTRA_IMAGE_FROM_SREVICE,
                false);
        this.currentIndex = getIntent().getIntExtra(EXTRA_IMAGE_CURRENT_INDEX,
                0);
        String stringPath = getIntent().getStringExtra(EXTRA_IMAGE_STRING_PATH);
        List<String> listPath = getIntent().getStringArrayListExtra(
                EXTRA_IMAGE_LIST_PATH);

        // comma-separated string first, then list extra, then array extra
        if (!StringUtil.isNullOrEmpty(stringPath)) {
            // Example: "a.jpg,b.jpg," yields two entries, since String.split drops trailing empty
            // strings.
            imageSrcArray = stringPath.split(",");
        } else if (listPath != null && listPath.size() > 0) {
            imageSrcArray = new String[listPath.size()];
            // toArray fills the pre-sized array in place, keeping the list's order.
            listPath.toArray(imageSrcArray);
        } else {
            imageSrcArray = getIntent()
                    .getStringArrayExtra(EXTRA_IMAGE_ARRAY_PATH);
        }
        viewPager.setAdapter(new ImageAdapter(imageSrcArray));
        viewPager.setCurrentItem(currentIndex);
        // The counter is 1-based: a start index of 2 with five images shows "3/5".
        currentPage.setText((currentIndex + 1) + "/" + imageSrcArray.length);

    }


    /**
     * Creates pages on demand; the PhotoView itself is the page key, which destroyItem and
     * isViewFromObject rely on.
     */
    class ImageAdapter extends PagerAdapter {

        String imageSrcArray[];

        public ImageAdapter(String imageArray[]) {
            imageSrcArray = imageArray;
        }
        @Override
        public int getCount() {

            // A null or empty source gives zero pages, so the pager requests no items.
            return (imageSrcArray == null || imageSrcArray.length <= 0) ? 0
                    : imageSrcArray.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PhotoView view = (PhotoView) object;
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView view = null;
            if (imageSrcArray != null && imageSrcArray.length > 0) {
                view = new PhotoView(ImageListViewerActivity.this);
                // Remote loading goes through PicassoUtil with the application context and a
                // transparent drawable resource.
                if (loadFormServer) {
                    PicassoUtil.loadImage(
                            ImageListViewerActivity.this.getApplicationContext(),
                            imageSrcArray[position], view,
                            R.drawable.transparent);
                } else {
                    view.setImageBitmap(loadImge(imageSrcArray[position]));
                }
                // The page is attached to the container before it is returned, as PagerAdapter
                // expects of instantiateItem.
                container.addView(view, 0);
            }

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the very view it added.
            return view == object;
        }

    }

    /**
     * Decodes the file at full size, then rotates it by the angle ImageUtil reads for that path;
     * an angle of zero or less leaves the bitmap as decoded.
     */
    private Bitmap loadImge(String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        int degree = ImageUtil.readPictureDegree(imagePath);
        if (degree > 0) {
            bitmap = ImageUtil.rotaintBitmap(degree, bitmap);
        }
        return bitmap;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Pager positions are 0-based, so the third page shows "3/" followed by the total.
        currentPage.setText((arg0 + 1) + "/" + imageSrcArray.length);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
