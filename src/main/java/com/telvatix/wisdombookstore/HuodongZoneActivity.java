/*
 * Shows an activity zone screen that gets its title, store id, activity id and image URLs from the
 * launching intent. After a 100 ms delay it fetches the zone's tags in the background. Vertical
 * tags fill a side list headed by an added "全部" entry, and horizontal tags become tabs, each
 * backed by a HuodongFragment in a ViewPager. Tapping a vertical tag highlights it and tells the
 * fragment on the current page to reload its goods for that tag id. The side list adapter and the
 * pager adapter are set up only after the fetch succeeds.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.RecycleViewDivider;
import androidx.appcompat.widget.RecyclerUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.HuodongZoneTagsTask;
import com.telvatix.entity.HuodongTags;
import com.telvatix.util.ActivityUtil;
import com.telvatix.wisdombookstore.adapter.HuodongPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import com.telvatix.common.http.ReturnCode;

/**
 * 活动专区
 */
public class HuodongZoneActivity extends AppCompatActivity {
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private String storeId;
	private String actId;
	private String icoUrl;
	private ImageView zone_iv;

	/**
	 * Starts empty and is replaced by the fetched vertical list. The click listener indexes into
	 * it by adapter position, which works because the adapter is given this same list object.
	 */
	private List<HuodongTags.Tags> v_tags = new ArrayList<HuodongTags.Tags>();
	private RecyclerView vTagsRecyclerView;
	private HuozongZoneTagsAdapter vTagsAdapter;

	/**
	 * The extra keys written here must match the keys read in onCreate. imageUrl is shown as the
	 * header image at once, until the banner from the tag response replaces it.
	 */
	public static void startHuodongZone(Activity act, String title, String storeId, String actId, String icoUrl, String imageUrl) {
		Intent intent = new Intent(act, HuodongZoneActivity.class);
		intent.putExtra("title", title).putExtra("storeId", storeId).putExtra("actId", actId);
		intent.putExtra("icoUrl", icoUrl).putExtra("imageUrl", imageUrl);
		act.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodong_zone);
		Intent intent = getIntent();
		storeId = intent.getStringExtra("storeId");
		actId = intent.getStringExtra("actId");
		icoUrl = intent.getStringExtra("icoUrl");
		String title = intent.getStringExtra("title");
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		TextView title_name = findViewById(R.id.title_name);
		title_name.setText(title);
		zone_iv = findViewById(R.id.huodong_zone_iv);
		// Placeholder header image; onPostExecute loads the server banner into the same view.
		Glide.with(this).asBitmap().load(intent.getStringExtra("imageUrl")).into(zone_iv);

		viewPager = findViewById(R.id.vp);
		tabLayout = findViewById(R.id.tabLayout);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		vTagsRecyclerView = findViewById(R.id.v_tags_list);
		vTagsRecyclerView.setHasFixedSize(true);
		vTagsRecyclerView.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(this,
				new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// position 0 is the added "全部" row, whose id is the empty string.
						String vtagId = v_tags.get(position).getId();
						// Updates the highlight first, then fetches the fragment for the page now
						// showing through the pager adapter, hands it the tag id and asks it to
						// reload.
						vTagsAdapter.setSelpos(position, true);
						HuodongPagerAdapter pageAdapter = (HuodongPagerAdapter) viewPager.getAdapter();
						HuodongFragment hfragment = (HuodongFragment) pageAdapter.getItem(viewPager.getCurrentItem());
						hfragment.setVtagId(vtagId);
						hfragment.doGetHuodongZoneGoodsTask(true);
					}
				}));
		// The Handler is bound to the main thread's looper, so the task is started from there. Its
		// network call runs in doInBackground, and the UI is built in onPostExecute.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				new getHuodongZoneTagsTask().execute();
			}
		}, 100);
	}

	private class HuozongZoneTagsAdapter extends RecyclerView.Adapter<HuozongZoneTagsAdapter.ViewHolder> {
		private List<HuodongTags.Tags> mDataSet = new ArrayList<HuodongTags.Tags>();
		private int mResourceId;
		private Context mContext;
		/**
		 * -1 means no row is highlighted until setSelpos is called.
		 */
		private int selpos = -1;
		/**
		 * When false, only the text colour marks the selection and row backgrounds are left as
		 * they are.
		 */
		private boolean isChangeBg;

		public HuozongZoneTagsAdapter(Context context, int resourceId, List<HuodongTags.Tags> persons) {
			mContext = context;
			mResourceId = resourceId;
			// Keeps a reference to the caller's list rather than a copy, so this adapter and the
			// activity's v_tags share one list.
			mDataSet = persons;
		}

		@Override
		public HuozongZoneTagsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(mResourceId, parent, false);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(HuozongZoneTagsAdapter.ViewHolder holder, int position) {
			HuodongTags.Tags tag = mDataSet.get(position);
			holder.nameView.setText(tag.getName());
			// The selected row gets the column_select_bg drawable and the stroke colour. Every
			// other row is reset to a transparent background and black text, because recycled
			// holders may still carry an old highlight.
			if (selpos == position) {
				if (isChangeBg) {
					holder.zone_tags_ll.setBackgroundResource(R.drawable.column_select_bg);
				}
				holder.nameView.setTextColor(mContext.getResources().getColor(R.color.stroke_color));
			} else {
				if (isChangeBg) {
					holder.zone_tags_ll.setBackgroundColor(Color.TRANSPARENT);
				}
				holder.nameView.setTextColor(mContext.getResources().getColor(R.color.word_black));
			}

		}

		public void changeValue(List<HuodongTags.Tags> persons) {
			mDataSet.clear();
			mDataSet.addAll(persons);
			notifyDataSetChanged();
		}

		public void addAll(List<HuodongTags.Tags> persons) {
			mDataSet.addAll(persons);
			notifyDataSetChanged();
		}

		public void setSelpos(int pos, boolean isChangeBg) {
			selpos = pos;
			this.isChangeBg = isChangeBg;
			// A full rebind is needed so the previously selected row is repainted as unselected.
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			if (mDataSet == null)
				return 0;
			return mDataSet.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			private TextView nameView;
			private LinearLayout zone_tags_ll;

			public ViewHolder(View v) {
				super(v);
				nameView = v.findViewById(R.id.zone_tags);
				zone_tags_ll = v.findViewById(R.id.zone_tags_ll);
			}
		}
	}

	private class getHuodongZoneTagsTask extends AsyncTask<Void, Void, HttpMsg> {
		private HuodongZoneTagsTask task;

		@Override
		protected HttpMsg doInBackground(Void... voids) {
			// Runs the HTTP request synchronously on the worker thread. The task is kept in a
			// field so onPostExecute can read its parsed result.
			int retcode = (task = new HuodongZoneTagsTask(HuodongZoneActivity.this, actId)).execute();
			HttpMsg msg = new HttpMsg();
			msg.retcode = retcode;
			// On failure the task's result is read as an error message string, which is passed to
			// checkReturnCode.
			if (retcode != 1) {
				msg.msg = (String) task.getResult();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMsg msg) {
			// Skips all view work if the activity is already closing when the response arrives.
			if (isFinishing())
				return;
			if (msg.retcode != ReturnCode.success) {
				ActivityUtil.checkReturnCode(HuodongZoneActivity.this, msg.retcode, msg.msg);
			} else {
				HuodongTags retObj = (HuodongTags) task.getResult();
				v_tags = retObj.getVertical();
				Glide.with(HuodongZoneActivity.this).asBitmap().load(retObj.getBanner()).into(zone_iv);
				final List<HuodongTags.Tags> tags = retObj.getAlign();
				// The "全部" row is added only when the server sent vertical tags. For example, 3
				// tags from the server become 4 rows, and row 0 (id "") starts selected.
				if (v_tags != null && v_tags.size() > 0) {
					//在数据的第一个位置添加一个全部的条目
					v_tags.add(0, new HuodongTags.Tags("", "全部"));
					//设置布局管理器
					LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HuodongZoneActivity.this);
					vTagsRecyclerView.setLayoutManager(linearLayoutManager);
					// A divider is added on each successful load.
					vTagsRecyclerView.addItemDecoration(new RecycleViewDivider(HuodongZoneActivity.this));
					vTagsAdapter = new HuozongZoneTagsAdapter(HuodongZoneActivity.this, R.layout.huodong_zone_tags, v_tags);
					vTagsRecyclerView.setAdapter(vTagsAdapter);
					vTagsAdapter.setSelpos(0, true);
					vTagsRecyclerView.setVisibility(View.VISIBLE);
				} else {
					vTagsRecyclerView.setVisibility(View.GONE);
				}
				if (tags != null && tags.size() > 0) {
					ArrayList<Fragment> fragments = new ArrayList<Fragment>();
					for (HuodongTags.Tags tag : tags) {
						// One fragment is made per horizontal tag, in tag order, so each page
						// lines up with the title that HuodongPagerAdapter takes from the same
						// list.
						HuodongFragment huodongFragment = HuodongFragment.newInstance(storeId, actId, icoUrl, tag.getId());
						fragments.add(huodongFragment);
					}
					// With fewer than 5 tags the tabs share the width equally. For example, 4 tags
					// give fixed tabs, while 5 or more make the bar scroll.
					if (tags.size() < 5) {
						tabLayout.setTabMode(TabLayout.MODE_FIXED);
					} else {
						tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
					}
					FragmentManager fm = getSupportFragmentManager();
					HuodongPagerAdapter adapter = new HuodongPagerAdapter(fm, fragments, tags);
					viewPager.setAdapter(adapter);
					// Keeps the tab indicator in step when the user swipes between pages.
					viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

					tabLayout.setupWithViewPager(viewPager);
					tabLayout.setVisibility(View.VISIBLE);
				} else {
					// With no horizontal tags the tab bar is hidden. The pager still gets one
					// fragment with an empty tag id, plus a matching one-entry tag list, so the
					// fragment and tag lists have the same length.
					tabLayout.setVisibility(View.GONE);
					//若没有横向的tag，默认将一个空tag添加到集合中并展示
					ArrayList<Fragment> fragments = new ArrayList<Fragment>();
					HuodongFragment huodongFragment = HuodongFragment.newInstance(storeId, actId, icoUrl, "");
					fragments.add(huodongFragment);
					List<HuodongTags.Tags> hTags = new ArrayList<HuodongTags.Tags>();
					hTags.add(new HuodongTags.Tags("", ""));
					FragmentManager fm = getSupportFragmentManager();
					HuodongPagerAdapter adapter = new HuodongPagerAdapter(fm, fragments, hTags);
					viewPager.setAdapter(adapter);
				}
			}
		}
	}
}
