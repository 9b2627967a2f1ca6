/*
 * Checks the cart tab against the member's server cart, which two CartAddItemTask calls fill
 * before the app starts. The test covers item display, the selected total, quantity changes made
 * through the server, the recommendations, and deleting every item in edit mode. cartItem looks a
 * row up again each time it is called, because the list fills and refreshes from requests.
 */
package com.telvatix.wisdombookstore;

import static com.telvatix.wisdombookstore.GoodsBuyTest.find;
import static com.telvatix.wisdombookstore.GoodsBuyTest.itemOf;
import static com.telvatix.wisdombookstore.TestHelper.context;
import static com.telvatix.wisdombookstore.TestHelper.signedInAs;
import static com.telvatix.wisdombookstore.TestHelper.startApp;
import static com.telvatix.wisdombookstore.TestHelper.texts;
import static com.telvatix.wisdombookstore.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.telvatix.common.http.task.CartAddItemTask;
import com.telvatix.customview.SuperRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cart tab (ShoppingCartFragment) on the member's cart kept by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

    /**
     * Waits until some view in the cart list shows the name, then returns the list row that holds
     * it.
     */
    static View cartItem(View cart, String name) {
        View list = cart.findViewById(R.id.shoppingcart_recycler);
        waitFor(() -> find(list, name) != null);
        return itemOf(find(list, name));
    }

    @Test
    public void cartTabShowsChangesTotalsAndEmptiesTheMembersCart() {
        signedInAs("13900090005");
        // Two of goods 1001, so its row shows 2 and its selected total is 2 × 32.00.
        assertEquals(1, new CartAddItemTask(context(), "1001", 2, "47").execute());
        assertEquals(1, new CartAddItemTask(context(), "1002", 1, "47").execute());
        View cart = GoodsBuyTest.cartTab(startApp());
        View item = cartItem(cart, "湘江边的书店");
        TextView num = item.findViewById(R.id.tv_product_num);
        TextView amount = cart.findViewById(R.id.tv_shopping_amount);
        assertTrue(texts(cart), texts(cart).contains("示例书城网上店") && texts(cart).contains("夜读手记"));
        assertEquals("2", num.getText().toString());

        // selecting an item adds it to the total; + and - change it on the server
        item.findViewById(R.id.chk_product_select).performClick();
        // Selecting the row shows 2 × 32.00 = ¥64.00.
        assertEquals("¥64.00", amount.getText().toString());
        item.findViewById(R.id.imgBtn_product_add).performClick();
        // The quantity changes only once the server answers, so the test waits for the number
        // before it reads the total: 3 × 32.00 = ¥96.00.
        waitFor(() -> "3".contentEquals(num.getText()));
        assertEquals("¥96.00", amount.getText().toString());
        item.findViewById(R.id.imgBtn_product_minus).performClick();
        waitFor(() -> "2".contentEquals(num.getText()));
        assertEquals("¥64.00", amount.getText().toString());

        // recommendations leave out what is in the cart
        View recommend = cart.findViewById(R.id.tuijian_recyclerview);
        assertTrue(texts(recommend), find(recommend, "简明中国史") != null && find(recommend, "夜读手记") == null);

        // edit, select both, delete: the cart is empty
        cart.findViewById(R.id.txt_edit_complete).performClick();
        cartItem(cart, "湘江边的书店").findViewById(R.id.chk_product_select).performClick();
        cartItem(cart, "夜读手记").findViewById(R.id.chk_product_select).performClick();
        cart.findViewById(R.id.btn_shopping_account).performClick();
        View empty = ((SuperRecyclerView) cart.findViewById(R.id.shoppingcart_recycler)).getEmptyView();
        // The empty view shows only after the server confirms the deletion.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertFalse(texts(cart).contains("夜读手记"));
        assertTrue(texts(empty).contains("购物车还是空的"));
    }
}
