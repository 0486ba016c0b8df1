package net.velnetro.lndspd.app.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.fragments.WaitPayOrderFragment;
import net.velnetro.lndspd.app.fragments.WaitReceiveOrderFragment;

/**
 * 商城 待付款/待收货订单ACTIVITY
 */
public class OrderListActivity extends BaseActivity {
    private String style;
    private FragmentTransaction transaction;
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_unpay_order);
        style = getIntent().getStringExtra("addStyle");
        initTitleBar();
        /**Fragment管理器*/
        transaction = getSupportFragmentManager().beginTransaction();
        if (style.equals("unpay")) {
            fragment = new WaitPayOrderFragment();
        } else if (style.equals("untakeover")) {
            fragment = new WaitReceiveOrderFragment();
        }
        transaction.add(R.id.unpay_order_layout, fragment);
        transaction.commit();
    }

    private void initTitleBar() {
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.unpay_order_title_layout);
        ImageView backButton = (ImageView) titleLayout.findViewById(R.id.left_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleName = (TextView) titleLayout.findViewById(R.id.title_name);
        if (style.equals("unpay")) {
            titleName.setText("待付款订单");
        } else if (style.equals("untakeover")) {
            titleName.setText("待收货订单");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
