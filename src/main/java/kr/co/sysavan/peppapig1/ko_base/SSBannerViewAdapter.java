/*
 * Adapter that shows each drawable of a list as an ImageView page in a ViewPager, scaled to fill
 * the page, with every page sharing one click listener. The list is copied at construction, and
 * getItemPosition reports every page as changed, so notifyDataSetChanged rebuilds all of them.
 */
package kr.co.sysavan.peppapig1.ko_base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class SSBannerViewAdapter extends PagerAdapter {

	ArrayList<Drawable> drawables = null;
	ViewPager viewPager = null;
	Context context = null;
	View.OnClickListener itemClickListener = null;
	
	public SSBannerViewAdapter(Context context, ViewPager viewPager, ArrayList<Drawable> drawables) {
		super();
		this.context = context;
		this.viewPager = viewPager;
		// Copying the list means later changes to the caller's list do not change the page count.
		this.drawables = new ArrayList<Drawable>(drawables);
	}
		
	public void setItemClickListener(View.OnClickListener listener) {
		// The listener is read in instantiateItem, so only pages created after this call get it.
		itemClickListener = listener;
	}
	

	@Override
	public void destroyItem(View container, int position, Object object) {
		// Removes the page from the stored ViewPager, not from the container argument.
		viewPager.removeView((View)object);
	}

	@Override
	public int getCount() {
		return drawables.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and recreate every page whenever the data set
		// changes.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(drawables.get(position));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(imageView);
		imageView.setOnClickListener(itemClickListener);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its ImageView, so a view matches only itself.
		return view.equals(object);
	}
	
}
