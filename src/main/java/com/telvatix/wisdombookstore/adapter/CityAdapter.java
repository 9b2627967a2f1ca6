/*
 * Builds a city picker list: a current-city row, a hot-city grid row, then one row per city from a
 * cursor, with a letter separator wherever the index letter changes. The cursor arrives through
 * swapCursor, which also points an AlphabetIndexer at it. The section methods shift between list
 * positions and cursor rows by two, so the two header rows own the first two index sections.
 * Filtering queries the city content provider, and taps in the hot grid report the chosen name
 * through GridItemClick.
 */
package com.telvatix.wisdombookstore.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.telvatix.entity.City;
import com.telvatix.wb.db.CityProviders;
import com.telvatix.wisdombookstore.R;

import java.util.List;

/**
 *         城市列表、GridView、和拼音索引
 */
public class CityAdapter extends CursorAdapter implements SectionIndexer {
	/**
	 * Built on the first swapCursor call and null until then, so the section methods return 0 or
	 * null before any cursor arrives.
	 */
	private AlphabetIndexer alphaIndexer;
	private List<City> hotList;
	private String curcity;
	private static final int ITEM_VIEW_TYPE_NORMAL = 0;
	private static final int ITEM_VIEW_TYPE_LOCATION = 1;
	private static final int ITEM_VIEW_TYPE_HOT = 2;
	private static final int ITEM_VIEW_TYPE_COUNT = 3;

	/**
	 * Optional; grid taps are ignored while this is null.
	 */
	private GridItemClick itemclick;

	public interface GridItemClick {
		void onGridItemClick(String city);
	}

	public CityAdapter(Context context, String curcity, List<City> hotList,
			GridItemClick gridItemClick) {
		// Starts with no cursor and no auto-requery; rows come later through swapCursor, for
		// example from a filter run.
		super(context, null, false);
		this.curcity = curcity;
		this.hotList = hotList;
		this.itemclick = gridItemClick;
	}

	@Override
	public int getCount() {
		// Two fixed rows come before the cursor rows, so a cursor of 10 cities gives 12 list
		// positions.
		return super.getCount() + 2; // add the current city header and hot list
	}

	public AlphabetIndexer getAlphabetIndexer() {
		return alphaIndexer;
	}

	@Override
	public Object getItem(int position) {
		// Treats position as a cursor row index and returns that row's column 1, or null when the
		// cursor is absent, invalid or has no such row.
		if (mDataValid && mCursor != null && mCursor.moveToPosition(position)) {
			return mCursor.getString(1);
		}
		return null;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Rows are inflated fresh on each call and the passed-in view is not reused; the type
		// depends only on the position.
		int itemType = getItemViewType(position);
		if (itemType == ITEM_VIEW_TYPE_LOCATION) {
			view = View.inflate(mContext, R.layout.city_list_item, null);
			view.findViewById(R.id.city_separator).setVisibility(View.GONE);
			TextView titileView = view.findViewById(R.id.city_name);
			// With no current city the name text is hidden, leaving an empty row.
			if (TextUtils.isEmpty(curcity)) {
				titileView.setVisibility(View.GONE);
			} else {
				titileView.setText("当前城市：" + curcity);
			}
		} else if (itemType == ITEM_VIEW_TYPE_HOT) {
			view = View.inflate(mContext, R.layout.hot_city, null);
			GridView hotGridView = view.findViewById(R.id.hot_city);
			TextView titileView = (TextView) view
					.findViewById(R.id.hot_separator);
			titileView.setText("★热门城市");
			hotGridView.setAdapter(new HotCityAdapter(mContext, hotList));
			hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The grid position indexes hotList directly because HotCityAdapter shows
					// hotList in order.
					if (itemclick != null) {
						itemclick.onGridItemClick(hotList.get(position)
								.getName());
					}
				}
			});
		} else {
			view = View.inflate(mContext, R.layout.city_list_item, null);
			TextView separatorView = view.findViewById(R.id.city_separator);
			TextView cityNameTextView = view.findViewById(R.id.city_name);
			// Converts the list position to a cursor row: list position 2 is cursor row 0.
			position -= 2;

			// getSectionForPosition shifts back again, so this asks the indexer about cursor row
			// position itself.
			int section = getSectionForPosition(position + 2);
			String mark = getSections()[section].toString();

			// Compares with the previous list position's section. For cursor row 0 that is
			// position 1, the fixed section 1 (★), so the first city gets a separator unless it
			// also indexes to ★. For cursor row 3 it compares with row 2's letter.
			if (!getSections()[getSectionForPosition(position + 2 - 1)]
					.toString().equals(mark)) {
				separatorView.setVisibility(View.VISIBLE);
				separatorView.setText(mark);
			} else {
				separatorView.setVisibility(View.GONE);
			}
			if (mCursor.moveToPosition(position)) {
				cityNameTextView.setText(mCursor.getString(1));
			}

		}

		return view;
	}

	/**
	 * getView builds every row itself, so it does not use bindView or newView.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}

	// get filtered data

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// Matches rows whose name or pinyin contains the constraint anywhere, ordered by pinyin.
		// CursorAdapter's filter hands this cursor to changeCursor, which reaches swapCursor
		// below.
		Cursor cursor = mContext.getContentResolver().query(
				CityProviders.CITY_CONTENT_URI, null,
				"name like ? or pinyin like ?",
				new String[] { "%" + constraint + "%", "%" + constraint + "%" },
				"pinyin ASC");

		return cursor;
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		// The indexer reads first letters from column 2 and expects rows sorted on it. Sections 0
		// (⊙) and 1 (★) stand for the header rows, and A to Z stand for cursor rows. It is updated
		// before super.swapCursor.
		if (alphaIndexer == null) {
			alphaIndexer = new AlphabetIndexer(newCursor, 2,
					"⊙★ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		} else {
			alphaIndexer.setCursor(newCursor);
		}
		return super.swapCursor(newCursor);
	}

	@Override
	public int getPositionForSection(int section) {
		if (alphaIndexer != null) {
			// Sections 0 and 1 are the header rows. For a letter section the cursor row is shifted
			// by two: if the first B city is cursor row 4, the list position is 6.
			if (section < 2) {
				return section;
			}
			try {
				return alphaIndexer.getPositionForSection(section) + 2 + 1 - 1;
			} catch (CursorIndexOutOfBoundsException e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		if (alphaIndexer != null) {
			// Positions 0 and 1 map to their own sections. Other positions shift down by two, so
			// list position 5 asks about cursor row 3.
			if (position < 2) {
				return position;
			}
			try {
				return alphaIndexer.getSectionForPosition(position + 1 - 2 - 1);
			} catch (CursorIndexOutOfBoundsException e) {
				// An unreadable cursor falls back to section 0.
				return 0;
			}
		} else {
			return 0;
		}
	}

	@Override
	public Object[] getSections() {
		if (alphaIndexer != null) {
			return alphaIndexer.getSections();
		} else {
			return null;
		}
	}

	/**
	 * Feeds the hot-city grid from the list in its order; getItem returns only the position.
	 */
	class HotCityAdapter extends BaseAdapter {
		private Context context;
		private List<City> hotCitys;

		public HotCityAdapter(Context context, List<City> hotCitys) {
			this.context = context;
			this.hotCitys = hotCitys;
		}

		@Override
		public int getCount() {
			return hotCitys.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_city, null);
			}
			TextView city = convertView.findViewById(R.id.city);
			city.setText(hotCitys.get(position).getName());
			return convertView;
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return ITEM_VIEW_TYPE_LOCATION;
		} else if (position == 1) {
			return ITEM_VIEW_TYPE_HOT;
		} else {
			return ITEM_VIEW_TYPE_NORMAL;
		}
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_VIEW_TYPE_COUNT;
	}
}
