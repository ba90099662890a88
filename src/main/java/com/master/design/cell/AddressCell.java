/*
 * Shows one address entry (name, address, phone) from an inflated layout, with a second "null"
 * panel that can replace it when there is no address to show. Each constructor runs initView,
 * which inflates the layout, keeps the child views and adds the inflated tree as this frame's only
 * child. After that, setValue fills the three texts and showErrorLayout picks which of the two
 * panels is visible.
 */
package com.master.design.cell;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.master.design.R;

public class AddressCell extends FrameLayout {

    private TextView name, address, phone;
    private RelativeLayout addressLayout, nullLayout;

    public AddressCell(Context context) {
        super(context);
        initView(context);
    }

    public AddressCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AddressCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AddressCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the layout's own root params are not applied; addView
        // below attaches it with this frame's default params.
        View view = layoutInflater.inflate(R.layout.list_item_address,null);
        addressLayout = (RelativeLayout)view.findViewById(R.id.addressLayout);
        name = (TextView)view.findViewById(R.id.name);
        address = (TextView) view.findViewById(R.id.address);
        phone = (TextView)view.findViewById(R.id.phone);
        nullLayout = (RelativeLayout)view.findViewById(R.id.nullLayout);
        // Hides the empty panel so a new cell shows the address panel until showErrorLayout(true)
        // is called.
        nullLayout.setVisibility(GONE);
        addView(view);
    }

    /**
     * Writes straight into the cached TextViews; it does not change which panel is visible.
     */
    public void setValue(String name,String address,String phone) {
        this.name.setText(name);
        this.address.setText(address);
        this.phone.setText(phone);
    }

    /**
     * The two panels are always set to opposite states: true shows only the empty panel, false
     * shows only the address panel.
     */
    public void showErrorLayout(boolean isNull) {
        if (isNull) {
            nullLayout.setVisibility(VISIBLE);
            addressLayout.setVisibility(GONE);
        } else {
            nullLayout.setVisibility(GONE);
            addressLayout.setVisibility(VISIBLE);
        }
    }
}
