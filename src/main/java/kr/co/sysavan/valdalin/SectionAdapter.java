/*
 * Merges several BaseAdapters into one list in which each section is preceded by a header row. The
 * headers come from a separate ArrayAdapter, where header i belongs to section i. A flat position
 * is mapped by walking the sections and subtracting each section's count plus one for its header.
 * setHeaderAdapter must be called before addSection, because addSection adds to the header
 * adapter.
 */
package kr.co.sysavan.valdalin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class SectionAdapter extends BaseAdapter {

	
	public final static int TYPE_HEADER=0;
	public final static int TYPE_ITEM=1;
	
	ArrayList<BaseAdapter> sections = new ArrayList<BaseAdapter>();
	/**
	 * This stays null until setHeaderAdapter is called.
	 */
	ArrayAdapter<Object> header = null;
	
	public SectionAdapter(Context ctx) {
	}
	
	public boolean hasHeaders() {
		return false ;
	}
	
	public void addSection(int headerStringResource, BaseAdapter adapter) {
		header.add(header.getContext().getString(headerStringResource));
		sections.add(adapter);
	}
	
	public void setHeaderAdapter(ArrayAdapter<Object> headerAdapter) {
		this.header = headerAdapter;
	}
	
	public void addSection(Object header, BaseAdapter adapter) {
		this.header.add(header);
		sections.add(adapter);
	}
	
	@Override
	public int getCount() {
		int count = 0;
		for(int i=0; i  < sections.size(); i++) {
			BaseAdapter section = sections.get(i);
			// Each section adds one header row. For example, sections of 3 and 2 items give 4 + 3
			// = 7 rows.
			count += section.getCount() +1;
		}
		return count;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		// 여기는 위치 값이 id가 리턴되는것으로 한다.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The result stays -1 when the position lies past the last section.
		int viewType = -1;
		for(int i=0; i < sections.size(); i++) {
			BaseAdapter section = sections.get(i);
			int cnt = section.getCount()+1;
			// With sections of 3 and 2, position 5 first becomes 5 − 4 = 1 and then falls inside
			// the second section, so it is an item.
			if(position == 0) {
				viewType=TYPE_HEADER;
				break;
			}
			else if (position < cnt) {
				viewType=TYPE_ITEM;
				break;
			}
			else {
				position = position - cnt;
			}
		}
		return viewType;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v= null ;
		for(int i=0; i < sections.size(); i++) {
			BaseAdapter section  = sections.get(i);
			int cnt= section.getCount()+1;
			if(position == 0) {
				// The header is fetched by section index i, not by list position.
				v = header.getView(i, convertView, parent);
				break;
			}
			else if(position < cnt) {
				// The offset is reduced by one to skip the header, so the first item after a
				// header is index 0 of its section.
				v = section.getView(position-1, convertView, parent);
				break;
			}
			else
			{
				position = position - cnt;
			}
		}
		return v;
	}
	
	public int getViewTypeCount() {
		return 2;
	};
	
	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be selected. Item rows ask their own section whether they are
		// enabled, using the index within that section.
		if(getItemViewType(position) == TYPE_HEADER) 
			return false;
		for(int i=0; i < sections.size(); i++) {
			BaseAdapter section = sections.get(i);
			int cnt = section.getCount()+1;
			if(position < cnt)
				return section.isEnabled(position-1);
			position = position - cnt;
		}
		return true;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Each section and the header adapter are notified before the combined list, so the
		// recomputed counts are current.
		for(int i=0; i < sections.size(); i++) {
			BaseAdapter ad = sections.get(i);
			ad.notifyDataSetChanged();
		}
		header.notifyDataSetChanged();
		super.notifyDataSetChanged();
	}
}
