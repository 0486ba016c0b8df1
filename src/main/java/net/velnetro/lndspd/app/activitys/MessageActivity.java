/*
 * Shows a titled screen with a RefleshListView of messages. onCreate sets the layout, wires the
 * title bar, fills the message list in code and hands it to a MessageAdapter on the list view.
 * Nothing in this class reloads the list afterwards. The back image in the title bar finishes the
 * screen.
 */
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

public class MessageActivity extends BaseActivity
{
  private MessageAdapter adapter;
  private RefleshListView listView;
  /**
   * Shared with the adapter created in onCreate, so it must be filled before setAdapter is called.
   */
  private List<MessageBean> messages = new ArrayList();

  private void initTitleBar()
  {
    RelativeLayout titleBar = (RelativeLayout)findViewById(2131427426);
    ((ImageView)titleBar.findViewById(2131427810)).setOnClickListener(new BackClickListener(this));
    ((TextView)titleBar.findViewById(2131427811)).setText("消息");
  }

  private void initViews()
  {
    initTitleBar();
    this.listView = ((RefleshListView)findViewById(2131427427));
  }

  /**
   * Builds five MessageBean entries, each with a type of "0" or "1", a time string and a title.
   * They are appended in descending time order.
   */
  private void loadMessages()
  {
    MessageBean dec28Message = new MessageBean();
    dec28Message.setType("0");
    dec28Message.setTime("2015-12-28 09:41");
    dec28Message.setTitle("剪发卡房间开多少积分卡多少积分卡速度就放开来的");
    this.messages.add(dec28Message);
    MessageBean dec27Message = new MessageBean();
    dec27Message.setType("0");
    dec27Message.setTime("2015-12-27 11:21");
    dec27Message.setTitle("看就看就看就看就看就看");
    this.messages.add(dec27Message);
    MessageBean dec26Message = new MessageBean();
    dec26Message.setType("1");
    dec26Message.setTime("2015-12-26 06:35");
    dec26Message.setTitle("探讨探讨探讨探讨探讨探讨探讨探讨");
    this.messages.add(dec26Message);
    MessageBean dec25Message = new MessageBean();
    dec25Message.setType("0");
    dec25Message.setTime("2015-12-25 13:29");
    dec25Message.setTitle("哦哦哦哦哦哦哦哦哦哦哦哦哦哦哦");
    this.messages.add(dec25Message);
    MessageBean dec24Message = new MessageBean();
    dec24Message.setType("1");
    dec24Message.setTime("2015-12-24 15:33");
    dec24Message.setTitle("我去问问吾问无为谓娃娃");
    this.messages.add(dec24Message);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2130903052);
    initViews();
    // Runs after initViews and before the adapter is built, so the adapter receives the list
    // already holding all five messages.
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

    BackClickListener(Activity hostActivity)
    {
      this.activity = hostActivity;
    }

    public void onClick(View v)
    {
      this.activity.finish();
    }
  }
}
