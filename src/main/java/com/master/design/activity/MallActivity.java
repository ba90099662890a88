/*
 * Hosts the mall's fragments in R.id.container and keeps fragmentStack in the order that back
 * presses reveal them. A first launch with type "shopcar" adds ShopCarFragment under tag
 * "shopcar". A later intent with type "commitOrder" adds an OrderAccountFragment under tag "order"
 * and hides the cart. Back hides the top fragment and shows the one below it, or finishes once one
 * fragment is left. After recreation the stack is rebuilt from the fragment manager by those two
 * tags.
 */
package com.master.design.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.master.design.R;
import com.master.design.fragment.OrderAccountFragment;
import com.master.design.fragment.ShopCarFragment;

import java.util.Stack;

public class MallActivity extends BaseActivity {

    private String type;
    /**
     * The bottom is the cart; the top is the fragment currently shown and is the one that gets
     * request-code-3 results.
     */
    private Stack<Fragment> fragmentStack;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        type = getIntent().getStringExtra("type");
        fragmentStack = new Stack<>();
        fragmentManager = getSupportFragmentManager();
        // Only a fresh start adds fragments; after recreation the fragment manager already holds
        // them, so only the stack is rebuilt.
        if (savedInstanceState == null) {
            SwitchFragment(type);
        } else {
            // restored: the fragment manager already holds the cart and a shown order
            fragmentStack.push(fragmentManager.findFragmentByTag("shopcar"));
            Fragment order = fragmentManager.findFragmentByTag("order");
            if (order != null && !order.isHidden()) {
                fragmentStack.push(order);
            }
        }
    }

    private void SwitchFragment(String type) {
        int index = 0;
        Fragment currFragment = null;
        // Only the "shopcar" type adds a fragment; for any other type the container and the stack
        // start empty.
        if ("shopcar".equals(type)) {
            currFragment = new ShopCarFragment();
            index = fragmentStack.search(currFragment);
            if (index == -1) {
                fragmentStack.push(currFragment);
            }else {
                currFragment = fragmentStack.get(index);
            }
            // The "shopcar" tag is what onNewIntent hides and what the restore branch looks up.
            fragmentManager.beginTransaction().add(R.id.container, currFragment, "shopcar").commit();
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String type = intent.getStringExtra("type");
        int index = 0;
        Fragment currFragment = null;
        if ("commitOrder".equals(type)){
            // Cart items, card_id and the money and coin sums come from the intent extras; a
            // missing sum becomes 0.
            currFragment = OrderAccountFragment.Intstance(intent.getParcelableArrayListExtra("data"),intent.getStringExtra("card_id")
                    ,intent.getDoubleExtra("sumMoney",0),intent.getDoubleExtra("sumCoin",0));
            index = fragmentStack.search(currFragment);
            if (index == -1) {
                fragmentStack.push(currFragment);
            }else {
                currFragment = fragmentStack.get(index);
            }
            // commitNow applies the add and the hide at once, and the hide needs the fragment
            // tagged "shopcar" to be present.
            fragmentManager.beginTransaction().add(R.id.container,currFragment,"order").hide(fragmentManager.findFragmentByTag("shopcar")).commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        // For example, with a stack of [cart, order], one back press hides the order fragment and
        // shows the cart, and the next one finishes the activity.
        if (fragmentStack.size() == 1) {
            finish();
        }else {
            Fragment currFragment = fragmentStack.pop();
            Fragment showFragment = fragmentStack.get(fragmentStack.size()-1);
            fragmentManager.beginTransaction().hide(currFragment).show(showFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 goes to the top fragment; request 99 with result 98 opens MyOrderActivity
        // at pos 1 and closes the mall.
        if (requestCode == 3) {
            fragmentStack.peek().onActivityResult(requestCode,resultCode,data);
        }else if (requestCode == 99 && resultCode == 98) {
            Intent intent = new Intent(this, MyOrderActivity.class);
            intent.putExtra("pos", 1);
            startActivity(intent);
            finish();
        }
    }
}
