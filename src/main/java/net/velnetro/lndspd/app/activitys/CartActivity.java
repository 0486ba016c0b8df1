/*
 * Hosts one CartFragment in R.id.cart_fragment_container, added and shown in a single committed
 * transaction. On destroy it passes its tag "CartActivity" to OkHttpUtils before the base
 * teardown.
 */
package net.velnetro.lndspd.app.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.http.okhttp.OkHttpUtils;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.fragments.CartFragment;

/**
 * 购物车页面
 */
public class CartActivity extends BaseActivity {

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		CartFragment cartFragment = new CartFragment();
		fragmentTransaction.add(R.id.cart_fragment_container,
				cartFragment);
		fragmentTransaction.show(cartFragment).commit();

	}

	@Override
	protected void onDestroy() {
		// Called before super.onDestroy(), with the same tag string this activity uses.
		OkHttpUtils.a().a("CartActivity");
		super.onDestroy();
	}

}
