/*
 * Shows the user's gift card balance and a one-tab pager that lists either their cards or
 * recommendations. onCreate wires up the buttons and starts getDataTask once; the task fetches the
 * card list and total amount, shows the balance, and builds a CardPagerAdapter from matching lists
 * of fragments and tab titles. With no cards it shows a recommendation tab and the empty view;
 * otherwise it shows one CardFragment seeded with the fetched cards and hides the empty view.
 */
package com.telvatix.wisdombookstore;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvatix.common.http.HttpMsg;
import com.telvatix.common.http.task.CardGetListTask;
import com.telvatix.entity.Card;
import com.telvatix.util.ActivityUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import com.telvatix.common.http.ReturnCode;

public class CardHolderActivity extends AppCompatActivity {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View emptyView;
    private TextView totalAmountView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_holder);
        totalAmountView = findViewById(R.id.card_balance);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.bind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Binding a card replaces this screen rather than stacking on top of it, so coming
                // back does not show a stale balance.
                startActivity(new Intent(CardHolderActivity.this, BindCardActivity.class));
                finish();
            }
        });

        findViewById(R.id.buy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(CardHolderActivity.this, CardBuyActivity.class));
            }
        });
        viewPager = findViewById(R.id.vp);
        emptyView = findViewById(R.id.card_emptyview);
        tabLayout = findViewById(R.id.tabLayout);
        // The tab fill gravity is set before any tabs exist; setupWithViewPager adds the tabs
        // later.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);



        new getDataTask().execute();
    }


    /**
     * fragments and taglist are parallel lists indexed by page position. Only the three-argument
     * constructor sets them, and the one-argument constructor leaves both null.
     */
    public class CardPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;
        private ArrayList<String> taglist;

        public CardPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> taglist) {
            super(fm);
            this.fragments = fragments;
            this.taglist = taglist;

        }

        public CardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        //ViewPager与TabLayout绑定后，这里获取到PageTitle就是Tab的Text
        @Override
        public CharSequence getPageTitle(int position) {
            // taglist must be at least as long as fragments, or this lookup goes out of range.
            return taglist.get(position);
        }
    }


    private class getDataTask extends AsyncTask<Void, Void, HttpMsg> {
        private CardGetListTask task;

        @Override
        protected HttpMsg doInBackground(Void... voids) {
            // The initial 0 is always overwritten by task.execute().
            int retcode = 0;
            task = new CardGetListTask(CardHolderActivity.this);
            retcode = task.execute();
            HttpMsg httpMsg = new HttpMsg();
            httpMsg.retcode = retcode;
            if (retcode != ReturnCode.success) {
                String msg = (String) task.getResult();
                httpMsg.msg = msg;
            }

            return httpMsg;
        }

        @Override
        protected void onPostExecute(HttpMsg httpMsg) {
            if (httpMsg.retcode != ReturnCode.success) {
                ActivityUtil.checkReturnCode(CardHolderActivity.this, httpMsg.retcode, httpMsg.msg);
            } else {
                // The total amount is read from the task only on success and shown with a yuan
                // sign prefix.
                String totalAmount = task.getTotalAmount();
                totalAmountView.setText("￥" + totalAmount);
                ArrayList<Card> result = (ArrayList<Card>) task.getResult();

                ArrayList<String> taglist = new ArrayList<>();
                ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
                // A null list and an empty list are treated the same way and lead to the
                // recommendation page.
                if (result == null || result.size() <= 0) {

                    // The loop runs exactly once, producing a single tab.
                    for (int i = 0; i < 1; i++) {
                        Fragment fragment = CardRecommendFragment.newInstance();
                        fragmentList.add(fragment);
                        taglist.add("为您推荐");
                    }
                    CardPagerAdapter mViewPagerAdapter = new CardPagerAdapter(getSupportFragmentManager(), fragmentList, taglist);

                    viewPager.setAdapter(mViewPagerAdapter);

                    // The page-change listener and setupWithViewPager together keep the tab
                    // selection and the pager position in step.
                    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                    tabLayout.setupWithViewPager(viewPager);
                    tabLayout.setVisibility(View.VISIBLE);

                    // The empty view is shown alongside the recommendation tab, not instead of it.
                    emptyView.setVisibility(View.VISIBLE);

                } else {

                    for (int i = 0; i < 1; i++) {
                        // The fetched list becomes the fragment's arguments and its first page of
                        // items.
                        Fragment fragment = CardFragment.newInstance(result);
                        fragmentList.add(fragment);
                        taglist.add("我的礼品卡");
                    }
                    // Fixed tab mode is set only in this branch, so the recommendation branch
                    // keeps the layout's default mode.
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);

                    CardPagerAdapter mViewPagerAdapter = new CardPagerAdapter(getSupportFragmentManager(), fragmentList, taglist);
                    viewPager.setAdapter(mViewPagerAdapter);

                    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                    tabLayout.setupWithViewPager(viewPager);
                    tabLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }


            }
        }
    }

}
