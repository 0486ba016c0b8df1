package net.velnetro.lndspd.app.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.velnetro.lndspd.app.adapters.MessageAdapter;
import net.velnetro.lndspd.app.beans.MessageBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.widgets.refleshlistview.RefleshListView;

/**
 * Lists the messages built in loadMessages. No request is made here.
 */
public class MessageActivity extends BaseActivity
{
  private MessageAdapter adapter;
  private RefleshListView listView;
  private List<MessageBean> messages = new ArrayList();

  private void initTitleBar()
  {
    RelativeLayout localRelativeLayout = (RelativeLayout)findViewById(2131427426);
    ((ImageView)localRelativeLayout.findViewById(2131427810)).setOnClickListener(new BackClickListener(this));
    ((TextView)localRelativeLayout.findViewById(2131427811)).setText("消息");
  }

  private void initViews()
  {
    initTitleBar();
    this.listView = ((RefleshListView)findViewById(2131427427));
  }

  /**
   * Appends five entries of type "0" or "1" on each call, so calling it twice would list every
   * entry twice.
   */
  private void loadMessages()
  {
    MessageBean localMessageBean1 = new MessageBean();
    localMessageBean1.setType("0");
    localMessageBean1.setTime("2015-12-28 09:41");
    localMessageBean1.setTitle("剪发卡房间开多少积分卡多少积分卡速度就放开来的");
    this.messages.add(localMessageBean1);
    MessageBean localMessageBean2 = new MessageBean();
    localMessageBean2.setType("0");
    localMessageBean2.setTime("2015-12-27 11:21");
    localMessageBean2.setTitle("看就看就看就看就看就看");
    this.messages.add(localMessageBean2);
    MessageBean localMessageBean3 = new MessageBean();
    localMessageBean3.setType("1");
    localMessageBean3.setTime("2015-12-26 06:35");
    localMessageBean3.setTitle("探讨探讨探讨探讨探讨探讨探讨探讨");
    this.messages.add(localMessageBean3);
    MessageBean localMessageBean4 = new MessageBean();
    localMessageBean4.setType("0");
    localMessageBean4.setTime("2015-12-25 13:29");
    localMessageBean4.setTitle("哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦");
    this.messages.add(localMessageBean4);
    MessageBean localMessageBean5 = new MessageBean();
    localMessageBean5.setType("1");
    localMessageBean5.setTime("2015-12-24 15:33");
    localMessageBean5.setTitle("我去问问吾问无为谓娃娃");
    this.messages.add(localMessageBean5);
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130903052);
    initViews();
    // The list is filled before the adapter is given it and attached.
    loadMessages();
    this.adapter = new MessageAdapter(this, this.messages);
    this.listView.setAdapter(this.adapter);
  }

  /**
   * The title bar's back image closes the screen.
   */
  static class BackClickListener implements View.OnClickListener
  {
    private final Activity activity;

    BackClickListener(Activity paramActivity)
    {
      this.activity = paramActivity;
    }

    public void onClick(View paramView)
    {
      this.activity.finish();
    }
  }
}
