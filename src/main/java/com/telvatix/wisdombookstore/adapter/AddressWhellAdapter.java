/*
 * Exposes a list of strings to a wheel picker, giving its size and returning each entry by
 * position straight from the list passed in.
 */
package com.telvatix.wisdombookstore.adapter;

import com.contrarywind.adapter.WheelAdapter;

import java.util.List;

public class AddressWhellAdapter implements WheelAdapter<String> {

    private List<String> mAddressBeans;

    public AddressWhellAdapter(List<String> list){
        mAddressBeans = list;
    }

    @Override
    public int getItemsCount() {
        return mAddressBeans.size();
    }

    @Override
    public String getItem(int index) {
        // The index must be within 0 to size minus one, or the list throws.
        return mAddressBeans.get(index);
    }

    @Override
    public int indexOf(String o) {
        return 0;
    }
}
