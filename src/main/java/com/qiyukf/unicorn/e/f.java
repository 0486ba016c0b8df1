/*
 * Callback for a message-service request: on result code 200 it calls d.a, makes two b.a calls
 * keyed by the stored string, and sets c.d true; otherwise it calls d.a and sets c.d false. Both
 * paths call d.e_2.a() and update the message status.
 */
package com.qiyukf.unicorn.e;

import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.nimlib.sdk.msg.MsgService;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.a.b;
import com.qiyukf.unicorn.c.c.e;

final class f
  extends RequestCallbackWrapper
{
  final IMMessage b_3;
  final e c;
  final String a;
  final a d;
  
  f(a paramHandler, String paramString, IMMessage paramIMMessage, e paramHolder)
  {
    d = paramHandler;
    a = paramString;
    b_3 = paramIMMessage;
    c = paramHolder;
  }
  
  @Override
  public final void onResult(int paramInt, Object paramObject, Throwable paramThrowable)
  {
    // Only code 200 takes the first branch; any other code, including errors passed with a
    // Throwable, takes the fallback.
    if (paramInt == 200)
    {
      d.a(a, b_3, false);
      b.a(a, true);
      b.a(a, -1);
      d.e_2.a();
      c.d = true;
      NIMClient.getService(MsgService.class).updateIMMessageStatus(b_3, true);
      return;
    }
    d.a(a, b_3, false);
    d.e_2.a();
    c.d = false;
    NIMClient.getService(MsgService.class).updateIMMessageStatus(b_3, true);
  }
}
