/*
 * Fetches the live programme schedule for today and for tomorrow, and works out which programme
 * counts as playing now. Both fetches send the session header and the Basic token, and pass only
 * non-empty responses to an HttpUICallback. markPlayingProgram works on an already parsed
 * InteractionProgramListBean. It turns each item's date and time strings into epoch milliseconds,
 * sets the playing flag and the playing index, and stores in freshProgramTime the moment the
 * current choice ends. It changes the list it is given and returns that list, or null once the
 * schedule has ended and is not dated today.
 */
package net.velnetro.lndspd.app.http;

import android.content.Context;
import android.text.TextUtils;

import com.http.okhttp.OkHttpUtils;
import com.http.okhttp.callback.StringCallback;

import java.util.List;

import net.velnetro.lndspd.app.beans.InteractionProgramInfoBean;
import net.velnetro.lndspd.app.beans.InteractionProgramListBean;
import net.velnetro.lndspd.app.common.APIContacts;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.NumberUtils;

import okhttp3.Call;

/**
 * 互动接口
 */
public class HttpInteractionHelper {
    /**
     * Lazily created shared instance. The class keeps no other state.
     */
    private static HttpInteractionHelper instance = null;

    private HttpInteractionHelper() {

    }

    public static HttpInteractionHelper getInstance() {
        if (instance == null) {
            instance = new HttpInteractionHelper();
        }
        return instance;
    }

    /**
     * 标记播放项；最后一项已结束且不是今天的节目时返回null
     */
    public InteractionProgramListBean markPlayingProgram(InteractionProgramListBean programList) {
        new InteractionProgramListBean();
        // The item list must not be empty. With no items, lastIndex is -1 and the get calls below
        // throw.
        int lastIndex = programList.getItemList().size() - 1;

        long endTime = 0;
        // 以"00"开头的结束时间属于次日
        if (programList.getItemList().get(lastIndex).getEndTime().startsWith("00")) {
            // One day, 86,400,000 ms, is added. A last item dated D with end 00:30 therefore ends
            // at D+1 00:30 rather than at the start of day D.
            endTime = NumberUtils.parseDateTimeMillis(programList.getItemList().get(lastIndex).getDate() + " " + programList.getItemList().get(lastIndex).getEndTime()) + 86400000L;
        } else {
            endTime = NumberUtils.parseDateTimeMillis(programList.getItemList().get(lastIndex).getDate() + " " + programList.getItemList().get(lastIndex).getEndTime());
        }
        // Once the whole schedule has ended, the last item stays flagged as playing. The refresh
        // time is its end, which already lies in the past.
        if (System.currentTimeMillis() > endTime) {
            programList.getItemList().get(lastIndex).setPlaying(true);
            programList.setPlayingProgramIndex(lastIndex);
            programList.setFreshProgramTime(endTime);

            String nowDate = NumberUtils.formatDate(System.currentTimeMillis());
            // If the last item's date is not today's formatted date, null is returned. Callers
            // must check for null before using the result.
            if (!nowDate.equals(programList.getItemList().get(lastIndex).getDate())) {
                programList = null;
            }
        } else {
            List<InteractionProgramInfoBean> beanList = programList.getItemList();
            // Each item gets its parsed start and end stored in milliseconds, and its start string
            // is rewritten through formatTime.
            for (int i = 0; i < beanList.size(); i++) {
                long startTimeLong = NumberUtils.parseDateTimeMillis(programList.getItemList().get(i).getDate() + " " + programList.getItemList().get(i).getStartTime());
                long endTimeLong = NumberUtils.parseDateTimeMillis(programList.getItemList().get(i).getDate() + " " + programList.getItemList().get(i).getEndTime());
                if (programList.getItemList().get(i).getEndTime().startsWith("00")) {
                    endTimeLong += 86400000L;
                }
                programList.getItemList().get(i).setStartTimeMillis(startTimeLong);
                programList.getItemList().get(i).setEndTimeMillis(endTimeLong);
                // The start string is overwritten only after it has been parsed. Item i+1 is read
                // in the gap check below before its own pass rewrites its start.
                programList.getItemList().get(i).setStartTime(NumberUtils.formatTime(startTimeLong));


                // The end bound is exclusive, so at a boundary only the item starting then is marked.
                if (System.currentTimeMillis() >= startTimeLong && System.currentTimeMillis() < endTimeLong) {
                    programList.getItemList().get(i).setPlaying(true);
                    programList.setPlayingProgramIndex(i);
                    programList.setFreshProgramTime(endTimeLong);
                } else {
                    int index = (i + 1);
                    // The last item has no successor, so the gap check is skipped when index
                    // equals the list size.
                    if (index != beanList.size()) {

                        long start = NumberUtils.parseDateTimeMillis(programList.getItemList().get(index).getDate() + " "
                                + programList.getItemList().get(index).getStartTime());
                        long end = NumberUtils.parseDateTimeMillis(programList.getItemList().get(index).getDate() + " "
                                + programList.getItemList().get(index).getEndTime());
                        if (programList.getItemList().get(index).getEndTime().startsWith("00")) end += 86400000L;
                        // In a gap between programmes, the next one is marked as playing early;
                        // its "00:xx" end rolls over to the next day as above.
                        if (System.currentTimeMillis() > endTimeLong && System.currentTimeMillis() < start) {
                            programList.getItemList().get(index).setPlaying(true);
                            programList.setPlayingProgramIndex(index);
                            programList.setFreshProgramTime(end);
                        }
                    }


                }

            }
        }


        return programList;
    }

    /**
     * 获取直播信息，网络异常时重新请求
     *
     * @param from 调用改方法的界面
     * @param tag  请求标记
     */
    public void getTodayPrograms(String tag, final Context from, final HttpUICallback listener) {
        getTodayPrograms(tag, from, listener, true);
    }

    /**
     * Failures reach the listener with an empty message rather than the exception text.
     */
    private void getTodayPrograms(String tag, final Context from, final HttpUICallback listener, final boolean retry) {
        // Live schedule request; on a network exception it re-issues itself once when a
        // listener is given.
        OkHttpUtils.d()
                .a(APIContacts.appApiUrl + "/programs/today")
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a((Object) tag)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int code, String response) {
                        // A null or empty body triggers no callback at all, so the listener may
                        // never hear back for that request.
                        if (listener != null && !TextUtils.isEmpty(response)) {
                            listener.success(response, code);
                        }
                    }

                    @Override
                    public void a(int code, String errors, String response) {
                        HttpResponseParser.getInstance().handleFailure(from, code, response, listener);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (listener != null) {
                            listener.exception("");
                            if (retry) {
                                getTodayPrograms(tag, from, listener, false);
                            }
                        }
                    }
                });
    }

    /**
     * 获取直播预告信息
     *
     * @param from 调用改方法的界面
     * @param tag  请求标记
     */
    public void getTomorrowPrograms(String tag, final Context from, final HttpUICallback listener) {
        // Tomorrow's schedule uses the same headers and success handling as today's, but without
        // the retry overload.
        OkHttpUtils.d()
                .a(APIContacts.appApiUrl + "/programs/tomorrow")
                .a(BaseApplication.sidHeader, BaseApplication.sid)
                .a(BaseApplication.authorizationHeader, BaseApplication.authBasicToken)
                .a((Object) tag)
                .a()
                .b(new StringCallback() {
                    @Override
                    public void a(int code, String response) {
                        if (listener != null && !TextUtils.isEmpty(response)) {
                            listener.success(response, code);
                        }
                    }

                    @Override
                    public void a(int code, String errors, String response) {
                        HttpResponseParser.getInstance().handleFailure(from, code, response, listener);
                    }

                    @Override
                    public void a(Call call, Exception e) {
                        if (listener != null) {
                            // Unlike the today request, this passes the exception's message and
                            // does not retry.
                            listener.exception(e.getMessage());
                        }
                    }
                });
    }

}
