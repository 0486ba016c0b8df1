/*
 * Runs a bottom comment bar where the user types text, picks emoji faces from a paged grid, or
 * dictates by voice, then posts the comment. inputMode (1 keyboard, 2 face panel, 3 voice) is
 * shared by switchTab, the handler and onResume: switchTab flips the three tab icons and passes
 * the actual keyboard or panel display to handler messages. onCreate reads intent extras that pick
 * one of two endpoints: a circle topic comment through HttpCircleHelper or an info comment through
 * HttpInfoHelper. It fills faceInfos before initViews, because loadFaces and getPageCount read
 * that list. isSubmitting blocks repeat posts until a callback clears it.
 */
package net.velnetro.lndspd.app.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.http.okhttp.OkHttpUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.FaceGridViewAdapter;
import net.velnetro.lndspd.app.adapters.FaceViewPagerAdapter;
import net.velnetro.lndspd.app.beans.FaceInfo;
import net.velnetro.lndspd.app.beans.UserCommentItemBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.common.UIDefine;
import net.velnetro.lndspd.app.http.HttpCircleHelper;
import net.velnetro.lndspd.app.http.HttpInfoHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.BitmapHelper;
import net.velnetro.lndspd.app.utils.UiUtils;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.utils.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论的具体activity，很多时候回复也会用这个
 */
public class WriteCommentActivity extends BaseActivity {


    // 评论输入框
    private EditText commentEditText;
    // 提交评论按钮
    private Button commitButton;
    // 底部输入框布局
    private LinearLayout bottomWriteLayout;

    // 要回复的评论ID
    private String replyId;

    // 资讯ID
    private String infoId;

    // 圈子话题ID
    private long topicId = -1L;
    // 圈子话题下要回复的评论ID
    private long topicCommentId = -1L;
    /**
     * Read from the intent extra "isFromCricle" in onCreate. When true, submitComment posts with
     * topicId and topicCommentId; otherwise it posts with infoId and replyId.
     */
    private boolean fromCircle = false;

    // 键盘、表情、语音切换图标
    private ImageView keyboardImageView,
            faceImageView,
            voiceImageView;
    // 聊天表情框布局的分隔线
    private View chatFaceDivider;
    // 聊天表情框布局
    private LinearLayout chatFaceContainer;
    // 表情选择面板
    private ViewPager faceViewPager;
    // 表情页指示点容器
    private LinearLayout faceDotsContainer;

    // 输入模式
    private int inputMode = 1;
    // 评论提交的状态，默认为false
    private boolean isSubmitting = false;

    // 每页三行
    private int rowCount = 3;
    // 每行七个，每页最后一格放表情删除按钮
    private int columnCount = 7;

    // 表情数据集合
    private List<FaceInfo> faceInfos;

    // 语音识别结果，按sn排序拼接
    private HashMap<String, String> resultMap = new LinkedHashMap<>();
    // 科大讯飞语音识别器
    private SpeechRecognizer speechRecognizer;
    //语音识别框
    private RecognizerDialog recognizerDialog;
    private final int maxLength = 100;

    /**
     * 评论输入框文本变更监听器
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // Runs on every edit, including face spans and voice text added by insertText. The check
        // trims the text, so a comment of only spaces or newlines keeps the commit button
        // disabled.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // 如果内容不为空，则将其重置为可用，否则禁用
            if (!TextUtils.isEmpty(s.toString().trim())) {
                commitButton.setEnabled(true);
            } else {
                commitButton.setEnabled(false);
            }
        }
    };

    /**
     * 创建表情SpannableString
     *
     * @param path  表情路径
     * @param value 表情名称
     */
    private SpannableStringBuilder createFaceSpan(String path, String value) {
        // 新建SpannableStringBuilder对象
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // The bracketed name is the real text under the image. The submitted string carries
        // "[name]", and findFaceTagLength uses the same brackets to delete a face as one unit.
        try {
            String faceText = "[" + value + "]";
            spannableString.append(faceText);
            // Decodes the asset at path into a 25dp by 25dp bitmap. The bracketed text was
            // appended on the line before, so if opening or decoding throws, the catch still
            // returns the plain "[name]" text with no image.
            ImageSpan imageSpan = new ImageSpan(this, BitmapHelper.decodeStreamScaled(getAssets().open(path),
                    UiUtils.dipToPx(this, 25), UiUtils.dipToPx(this, 25)));
            // The builder is new and holds only faceText, so the span covers all of it. For value
            // "smile", faceText is "[smile]" with 7 chars and the span runs from 0 to 7.
            spannableString.setSpan(imageSpan, spannableString.length() - faceText.length(),
                    spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    /**
     * 创建表情View
     *
     * @param index   每个页面的索引，第几个主要小点点
     * @param catalog 目录
     * @return 表情GridView，表情数据未初始化时为null
     */
    private View createFacePage(int index, String catalog) {
        // 填充表情面板界面
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the returned GridView is handed to the ViewPager
        // adapter, which attaches it itself.
        View page = layoutInflater.inflate(R.layout.face_gridview, null);
        // 获取表情图标GridView
        GridView faceGridView = (GridView) page.findViewById(R.id.chart_face_gv);
        // 判断表情数据是否初始化
        if (BaseApplication.faceListInfo == null) {
            // A null page is returned for this index when the shared face data is missing.
            faceGridView = null;
        } else {
            // 声明表情数据List
            List<FaceInfo> sublist = new ArrayList<>();
            // 提出一定数量的表情数据列表
            sublist.addAll(faceInfos.subList(index * (columnCount * rowCount - 1),
                    // 因为消息表情最后一个总是删除按钮
                    (columnCount * rowCount - 1) * (index + 1) > faceInfos.size() ? faceInfos.size() : (columnCount * rowCount - 1) * (index + 1)));
            // 获取全部表情数据
            ArrayList<FaceInfo> faceData = BaseApplication.faceListInfo.getCollection();
            // 新建表情实例，并位其设置详情
            FaceInfo faceInfo = new FaceInfo();
            // The delete button gets a code one above the last code in the shared face collection.
            // Page slices are taken from faceInfos, but this code comes from
            // BaseApplication.faceListInfo. Page i shows faces i*20 up to (i+1)*20, capped at the list
            // size, then this button. With 45 faces, page 2 holds faces 40..44 plus delete.
            faceInfo.setCode(faceData.get(faceData.size() - 1).getCode() + 1);
            // The value and path both contain "face_delete_normal". The item click listener tests
            // the path for that text to tell the delete cell from real faces.
            faceInfo.setValue("face_delete_normal");
            faceInfo.setPath("face/qq/face_delete_normal.png");
            // 添加至表情数据列表
            sublist.add(faceInfo);

            // 给表情面板设置表情图标数据适配器
            faceGridView.setAdapter(new FaceGridViewAdapter(sublist, this));
            // 设置列数为7列
            faceGridView.setNumColumns(columnCount);
            // 为表情面板添加点击事件
            faceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int posotion,
                                        long id) {
                    // Reads the path and value from the tags on the first child of the clicked
                    // cell. A failed cast or a missing tag throws, and the catch ignores that tap.
                    try {
                        // 转换为相应的LinearLayout
                        LinearLayout linearLayout = (LinearLayout) view;
                        // 获取图片路径信息
                        String path = linearLayout.getChildAt(0).getTag(R.string.face_path).toString();
                        String faceValue = linearLayout.getChildAt(0).getTag(R.string.face_value).toString();
                        // 判断不是删除按钮的路径后将该图标插入到输入框里
                        if (!path.contains("face_delete_normal")) {
                            // insertText first removes any selected text, so choosing a face
                            // replaces the selection.
                            insertText(createFaceSpan(path, faceValue));
                        } else {
                            // 删除操作
                            deleteBackward();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Returns the GridView, not the inflated root. The ViewPager pages are these grids.
        return faceGridView;
    }

    /**
     * 转换Tab时的UI变化
     *
     * @param index 要转换的Tab的索引
     */
    private void switchTab(int index) {
        // 表情选项输入方式
        switch (index) {
            // Keyboard tab. Coming from face mode, it hides the face panel but keeps the divider.
            // Coming from voice, it only asks for the keyboard. If already in keyboard mode, only
            // the icons change.
            case 1:
                keyboardImageView.setSelected(true);
                faceImageView.setSelected(false);
                voiceImageView.setSelected(false);
                if (inputMode == 2) {
                    if (chatFaceContainer.getVisibility() == View.VISIBLE) {
                        chatFaceContainer.setVisibility(LinearLayout.GONE);
                    }
                    chatFaceDivider.setVisibility(View.VISIBLE);
                    inputMode = 1;
                    try {
                        // The sleep blocks the main thread for 10ms. Sending message 1 makes
                        // showKeyboard run after switchTab returns, not inside this call.
                        Thread.sleep(10);
                        handler.sendEmptyMessage(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (inputMode == 3) {
                    inputMode = 1;
                    handler.sendEmptyMessage(1);
                }
                break;

            // Face tab. Coming from keyboard mode, it hides the soft keyboard, waits 30ms, then
            // posts message 2 to reveal the panel. Coming from voice, it posts at once. Tapping it
            // again in face mode does nothing.
            case 2:
                keyboardImageView.setSelected(false);
                faceImageView.setSelected(true);
                voiceImageView.setSelected(false);
                if (inputMode == 1) {
                    inputMode = 2;
                    hideKeyboard();
                    try {
                        Thread.sleep(30);
                        handler.sendEmptyMessage(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else if (inputMode == 3) {
                    inputMode = 2;
                    handler.sendEmptyMessage(2);
                }
                break;

            // Voice tab. Unlike the other tabs, the recognizer setup and dialog below run on every
            // tap, even when already in voice mode.
            case 3:
                keyboardImageView.setSelected(false);
                faceImageView.setSelected(false);
                voiceImageView.setSelected(true);
                if (inputMode == 1) {
                    inputMode = 3;
                    hideKeyboard();
                } else if (inputMode == 2) {
                    inputMode = 3;
                    if (chatFaceContainer.getVisibility() == View.VISIBLE) {
                        chatFaceContainer.setVisibility(LinearLayout.GONE);
                    }
                    chatFaceDivider.setVisibility(View.GONE);
                }

                // Drops the segments of the last dictation so onRecognizerResult joins only this
                // session's results.
                resultMap.clear();

                // 配置语音听写参数
                configureRecognizer();
                // 显示语音识别对话框
                recognizerDialog.setListener(recognizerListener);
                // The dialog listener gets the partial results. On the last result or on an error,
                // the handler's message 0 closes the dialog and returns to keyboard mode.
                recognizerDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Message 0 ends a voice session: it dismisses the dialog, selects the keyboard icon, sets
     * inputMode to 1 and shows the keyboard 100ms later through message 1. Message 1 only shows
     * the keyboard. Message 2 reveals the face panel and its divider.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                recognizerDialog.dismiss();
                keyboardImageView.setSelected(true);
                faceImageView.setSelected(false);
                voiceImageView.setSelected(false);
                inputMode = 1;
                handler.sendEmptyMessageDelayed(1, 100);
            } else if (msg.what == 1) {
                showKeyboard();
            } else if (msg.what == 2) {
                if (chatFaceContainer.getVisibility() == View.GONE) {
                    chatFaceContainer.setVisibility(LinearLayout.VISIBLE);
                }
                chatFaceDivider.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * All three tab listeners only forward their tab number to switchTab.
     */
    private View.OnClickListener keyboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchTab(1);
        }
    };

    private View.OnClickListener faceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchTab(2);
        }
    };

    private View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchTab(3);
        }
    };

    private View.OnClickListener commitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Checks the trimmed text again, because submitComment can also be reached while the
            // field is empty.
            if (TextUtils.isEmpty(commentEditText.getText().toString().trim())) {
                showToast(getResources().getString(R.string.please_input_comment_content));
            } else {
                submitComment();
            }
        }
    };

    private InitListener initListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Code 0 counts as success. Any other code shows a toast with the number. Both the
            // recognizer and the dialog share this listener.
            if (code != 0) {
                showToast("初始化失败，错误码：" + code);
            }
        }
    };

    private RecognizerDialogListener recognizerListener = new RecognizerDialogListener() {
        // Called for each partial result. isLast marks the final segment, which triggers the
        // insert.
        public void onResult(RecognizerResult results, boolean isLast) {
            onRecognizerResult(results, isLast);
        }

        public void onError(SpeechError error) {
            // On a recognition error, nothing is inserted. The dialog closes the same way as after
            // a successful last result.
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * 创建表情面板上的指示点
     */
    private ImageView createIndicator(int id) {
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View page = layoutInflater.inflate(R.layout.face_circle_indicator_imageview, null);
        ImageView imageView = (ImageView) page.findViewById(R.id.face_circle_indicator_imageview);
        // loadFaces passes the page index as the view id. onPageSelected still finds the dot by
        // child position, not by this id.
        imageView.setId(id);
        return imageView;
    }

    /**
     * 页面切换监听器
     */
    class PageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Clears every dot before selecting one, so exactly one dot stays selected. Dot child
            // i matches page i because loadFaces adds them in the same loop.
            for (int i = 0; i < faceDotsContainer.getChildCount(); i++) {
                faceDotsContainer.getChildAt(i).setSelected(false);
            }
            faceDotsContainer.getChildAt(position).setSelected(true);
        }
    }

    /**
     * 表情页界面集合
     *
     * @param catalog 标签
     */
    private void loadFaces(String catalog) {
        // 清空表情面板各小点点
        if (faceDotsContainer != null && faceDotsContainer.getChildCount() > 0) {
            // Clears old dots and pages so a second call does not add duplicates next to the first
            // set.
            faceDotsContainer.removeAllViews();
        }
        // 清空表情面板面板对象
        if (faceViewPager != null && faceViewPager.getChildCount() > 0) {
            faceViewPager.removeAllViews();
        }

        // 表情页界面集合
        List<View> pageViews = new ArrayList<>();
        // 根据表情(除去删除按钮后的表情)数量以及每页最大显示数计算表情页数
        for (int i = 0; i < getPageCount(); i++) {
            // Adds one page and one 8dp dot with 3dp margins per page. With 45 faces, getPageCount
            // gives 3, so there are 3 pages and 3 dots.
            pageViews.add(createFacePage(i, catalog));
            // 添加一个显示点
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    UiUtils.dipToPx(this, 8), UiUtils.dipToPx(this, 8));
            params.leftMargin = UiUtils.dipToPx(this, 3);
            params.rightMargin = UiUtils.dipToPx(this, 3);
            faceDotsContainer.addView(createIndicator(i), params);
        }

        // The adapter gets the pages in index order, which matches the dot order used by
        // PageChange.
        FaceViewPagerAdapter pagerAdapter = new FaceViewPagerAdapter(pageViews);
        faceViewPager.setAdapter(pagerAdapter);
        // 初始化第一个表情页的指示点为选中状态
        faceDotsContainer.getChildAt(0).setSelected(true);
    }

    /**
     * 初始化控件及变量
     */
    private void initViews() {
        bottomWriteLayout = (LinearLayout) findViewById(R.id.bottom_write_layout);
        // The empty listener makes the bar clickable, so touches on it are used up there. They
        // never reach the activity's onTouchEvent, which would close the screen.
        bottomWriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        keyboardImageView = (ImageView) this.findViewById(R.id.keyboard_imageview);
        // Starts with the keyboard icon selected, matching the starting inputMode of 1.
        keyboardImageView.setSelected(true);
        keyboardImageView.setOnClickListener(keyboardClickListener);
        faceImageView = (ImageView) this.findViewById(R.id.face_imageview);
        faceImageView.setOnClickListener(faceClickListener);
        voiceImageView = (ImageView) this.findViewById(R.id.voice_imageview);
        voiceImageView.setOnClickListener(voiceClickListener);
        commentEditText = (EditText) this.findViewById(R.id.comment_edittext);
        commentEditText.addTextChangedListener(textWatcher);
        // Tapping the text field always returns to keyboard mode and closes an open face panel.
        commentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1);
            }
        });

        commitButton = (Button) this.findViewById(R.id.commit_comment_button);
        commitButton.setOnClickListener(commitClickListener);
        chatFaceDivider = findViewById(R.id.chat_face_container_divider);
        chatFaceContainer = (LinearLayout) this.findViewById(R.id.chat_face_container);
        faceViewPager = (ViewPager) chatFaceContainer.findViewById(R.id.face_viewpager);
        faceViewPager.setOnPageChangeListener(new PageChange());
        faceDotsContainer = (LinearLayout) chatFaceContainer.findViewById(R.id.face_dots_container);
        // Must run after faceViewPager and faceDotsContainer are found, and after onCreate has set
        // faceInfos.
        loadFaces("qq");
    }

    /**
     * 提交评论
     */
    private void submitComment() {

        // 判断用户是否已登录
        if (BaseApplication.loginInfo == null) {
            // 未登录时隐藏键盘并跳转到登录页面
            hideKeyboard();
            // Hides the keyboard, then blocks the main thread for 100ms before the login screen
            // opens.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Stores this activity's fully qualified class name as the login route before opening
            // UserLoginActivity.
            UIDefine.ComeToLoginClass.setLoginRoute("net.velnetro.lndspd.app.activitys.WriteCommentActivity");
            Intent intent = new Intent(this, UserLoginActivity.class);
            startActivity(intent);
        } else if (!isSubmitting) {
            // Rejects text with characters that isValidXmlChar refuses, such as control characters
            // or lone surrogates. Face tags and supplementary characters pass.
            if (containsInvalidChar(commentEditText.getText().toString())) {
                Toast.makeText(this, "评论内容不能包含特殊符号", Toast.LENGTH_SHORT).show();
            } else {
                // Set before the request starts so a second tap during the network call is
                // ignored.
                isSubmitting = true;
                showNormalProgress(this);
                // 用户处于登录状态，则进行评论内容发到服务器
                // 提交通讯任务，并处理返回回调方案
                if (fromCircle) {
                    // The "WriteCommentActivity" tag string is the same one onDestroy passes to
                    // OkHttpUtils.
                    HttpCircleHelper.getInstance().createForumComment("WriteCommentActivity", this, topicId, commentEditText.getText().toString(), topicCommentId, new HttpUICallback() {
                        @Override
                        public void dataEmpty(int httpCode) {
                            dismissNormalProgress();
                            showToast(getResources().getString(R.string.publish_comment_failed));
                            isSubmitting = false;
                        }

                        @Override
                        public void exception(String exceptionMsg) {
                            dismissNormalProgress();
                            showToast(getResources().getString(R.string.publish_comment_failed));
                            isSubmitting = false;
                        }

                        @Override
                        public void failure(int errorCode, String errorMsg) {
                            dismissNormalProgress();
                            // For 403 the server's own message is shown, and only if it is not
                            // empty. Any other failure code shows the generic failure text.
                            if (errorCode == 403) {
                                //用户没有评论权限
                                if (!TextUtils.isEmpty(errorMsg))
                                    showToast(errorMsg);
                            } else {
                                showToast(getResources().getString(R.string.publish_comment_failed));
                            }
                            isSubmitting = false;
                        }

                        @Override
                        public void success(String responseText, int httpCode) {
                            dismissNormalProgress();
                            hideKeyboard();
                            showToast(getResources().getString(R.string.publish_comment_success));
                            // The detail-screen update goes out only when the caller passed
                            // "TopicDetailActivity" as updateView. The party fragment broadcast
                            // with this topicId goes out after every successful circle post.
                            if ("TopicDetailActivity".equals(getIntent().getStringExtra("updateView"))) {
                                Intent intent = new Intent();
                                intent.setAction("PARTY_DETAIL_UPDATE_DATA_ACTION");
                                sendBroadcast(intent);
                            }
                            Intent intent = new Intent();
                            intent.setAction("PARTY_FRAGMENT_UPDATE_DATA_ACTION");
                            intent.putExtra("updateType", 107);
                            intent.putExtra("topicId", topicId);
                            sendBroadcast(intent);

                            // The circle screen broadcast goes out only when the caller set
                            // fromView to "CircleActivity". It carries the same updateType and
                            // topicId extras.
                            if ("CircleActivity".equals(getIntent().getStringExtra("fromView"))) {
                                Intent intent3 = new Intent();
                                intent3.setAction("CIRCLE_ACTIVITY_UPDATE_DATA_ACTION");
                                intent3.putExtra("updateType", 107);
                                intent3.putExtra("topicId", topicId);
                                sendBroadcast(intent3);
                            }
                            // finish only asks for the activity to close, so the flag reset after
                            // it still runs in this callback.
                            finish();
                            isSubmitting = false;
                        }
                    });
                } else {
                    // Info comment path. replyId comes from the intent and can be null when the
                    // comment is not a reply.
                    HttpInfoHelper.getInstance().postComment("WriteCommentActivity", this, infoId, commentEditText.getText().toString(), replyId, new HttpUICallback() {
                        @Override
                        public void dataEmpty(int httpCode) {
                            dismissNormalProgress();
                            showToast(getResources().getString(R.string.publish_comment_failed));
                            isSubmitting = false;
                        }

                        @Override
                        public void exception(String exceptionMsg) {
                            dismissNormalProgress();
                            showToast(getResources().getString(R.string.publish_comment_failed));
                            isSubmitting = false;
                        }

                        @Override
                        public void failure(int errorCode, String errorMsg) {
                            dismissNormalProgress();
                            if (errorCode == 403) {
                                //用户没有评论权限
                                if (!TextUtils.isEmpty(errorMsg))
                                    showToast(errorMsg);
                            } else {
                                showToast(getResources().getString(R.string.publish_comment_failed));
                            }
                            isSubmitting = false;
                        }

                        @Override
                        public void success(String responseText, int httpCode) {
                            dismissNormalProgress();
                            UserCommentItemBean commentItemBeanResult = null;
                            try {
                                // A null parse result counts as failure. The screen stays open
                                // with isSubmitting cleared, so the user can try again.
                                commentItemBeanResult = JSONConvertHelper.parseJson(responseText, UserCommentItemBean.class);
                                if (commentItemBeanResult == null) {
                                    showToast(getResources().getString(R.string.publish_comment_failed));
                                } else {
                                    hideKeyboard();
                                    showToast(getResources().getString(R.string.publish_comment_success));
                                    Intent intent = new Intent();
                                    intent.putExtra("commentSuccess", true);
                                    // Returns RESULT_OK with commentSuccess=true to the activity
                                    // that started this one for a result.
                                    setResult(Activity.RESULT_OK, intent);//告诉之前的activity变更数据
                                    finish();
                                }
                                isSubmitting = false;
                            } catch (JSONConvertException e) {
                                isSubmitting = false;
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 删除图标执行删除操作
     */
    private void deleteBackward() {
        // With empty text there is nothing to delete. This also keeps findFaceTagLength from being
        // called.
        if (commentEditText.getText().length() == 0)
            return;
        int selectEnd = Selection.getSelectionEnd(commentEditText.getText());
        int selectStart = Selection.getSelectionStart(commentEditText.getText());
        // A cursor at position 0 has nothing before it, so nothing is deleted.
        if (selectEnd > 0) {
            if (selectEnd == selectStart) {
                // With no selection, a known face tag just before the cursor goes as one unit. For
                // "hi[smile]" with the cursor at 9, the tag length is 7 and chars 2 to 9 are
                // deleted. Otherwise only one char is removed.
                int emojiTagLen = findFaceTagLength(selectEnd);
                if (emojiTagLen > 0) {
                    commentEditText.getText().delete(selectEnd - emojiTagLen, selectEnd);
                } else {
                    commentEditText.getText().delete(selectEnd - 1, selectEnd);
                }
            } else {
                // With a selection, the whole range goes regardless of any face tags inside it.
                commentEditText.getText().delete(selectStart, selectEnd);
            }
        }
    }

    /**
     * @Title: getPageCount
     * @Description: 获取表情的总页数
     */
    private int getPageCount() {
        // Rounds up faces divided by 20, the cells per page after the delete button. 40 faces give
        // 2 pages, 41 give 3, and 0 give 0.
        int count = faceInfos.size();
        return count % (columnCount * rowCount - 1) == 0 ?
                count / (columnCount * rowCount - 1) : count / (columnCount * rowCount - 1) + 1;
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's window token. It is called from tab switches, login redirect, success
        // and finish.
        imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
    }

    /**
     * 显示键盘布局
     *
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 requests the keyboard for the field without forcing it. The handler calls this
        // for messages 0 and 1.
        imm.showSoftInput(commentEditText, 0);
    }

    /**
     * Runs on every voice tab tap. Setting "params" to null first clears what the last call set.
     */
    public void configureRecognizer() {
        // 清空参数
        speechRecognizer.setParameter("params", null);
        // 设置听写引擎
        speechRecognizer.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        speechRecognizer.setParameter("result_type", "json");

        // 设置语言
        speechRecognizer.setParameter("language", "zh_cn");
        // 设置语言区域
        speechRecognizer.setParameter("accent", "mandarin");

        //// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter("vad_bos", "4000");

        //// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        speechRecognizer.setParameter("vad_eos", "1000");

        //// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        speechRecognizer.setParameter("asr_ptt", "1");
        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        speechRecognizer.setParameter("audio_format", "wav");
        // Each session's audio is written as WAV to msc/iat.wav under external storage, replacing
        // the file.
        speechRecognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");

        //动态修正
        speechRecognizer.setParameter("asr_dwa", "0");
    }

    /**
     * 科大讯飞语音识别组件返回结果拼接
     *
     * @param result
     * @param isLast
     */
    private void onRecognizerResult(RecognizerResult result, boolean isLast) {
        // JsonParser pulls the spoken words out of this partial result. The raw JSON is parsed
        // again below for its sn field.
        String text = JsonParser.extractWords(result.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(result.getResultString());
            // If the JSON cannot be parsed, sn stays null. LinkedHashMap accepts a null key, so
            // that text is still kept.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A LinkedHashMap keeps the order of first insertion. A repeated sn replaces its text in
        // place, and the joined result follows arrival order.
        resultMap.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : resultMap.keySet()) {
            resultBuffer.append(resultMap.get(key));
        }
        // Only the final segment writes to the field, so partial results never show as text. The
        // cursor then moves to the end and message 0 returns to keyboard mode.
        if (isLast) {
            insertText(resultBuffer.toString());
            commentEditText.setSelection(commentEditText.getText().toString().length());
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 写入文本到对应的输入框
     *
     * @param text
     */
    private void insertText(CharSequence text) {
        // Removes the selected range first, then inserts at the cursor. Typing over a selection
        // with a face or dictation replaces it.
        int index = Selection.getSelectionStart(commentEditText.getText());
        int end = Selection.getSelectionEnd(commentEditText.getText());
        if (index != end) {
            commentEditText.getText().replace(index, end, "");
        }
        // Read again after the replace, because removing the range moves the cursor to the old
        // start.
        int start = Selection.getSelectionEnd(commentEditText.getText());
        commentEditText.getText().insert(start, text);
    }

    /**
     * Accepts NUL, tab, LF, CR, 0x20 to 0xD7FF and 0xE000 to 0xFFFD. Other control chars,
     * surrogate halves and 0xFFFE or 0xFFFF fail.
     */
    private static boolean isValidXmlChar(char c) {
        return c == 0x0
                || c == 0x9
                || c == 0xA
                || c == 0xD
                || c >= 0x20 && c <= 0xD7FF
                || c >= 0xE000 && c <= 0xFFFD
                || c >= 0x10000 && c <= 0x10FFFF;
    }

    public static boolean containsInvalidChar(final String value) {
        int strLen = value.length();
        boolean containsInvalidChar = false;
        for (int i = 0; i < strLen; ) {
            int cp = value.codePointAt(i);
            i += Character.charCount(cp);
            if (cp < 0x10000 && !isValidXmlChar((char) cp)) {
                containsInvalidChar = true;
                break;
            }
        }
        return containsInvalidChar;
    }

    /**
     * 删除图标时找到被删图标locationflag的长度
     *
     * @param endPos
     * @return resultLen
     */
    private int findFaceTagLength(int endPos) {
        // Only the text before the cursor is checked, so a tag counts only if it ends exactly at
        // endPos.
        String str = commentEditText.getText().toString().substring(0, endPos);
        if (str.isEmpty()) {
            return -1;
        } else if (!(str.contains("[") && str.contains("]") && str.endsWith("]"))) {
            return -1;
        }
        // Takes the name between the last '[' and the closing ']'. "a[b]c[smile]" gives "smile".
        str = str.substring(str.lastIndexOf("[") + 1, str.lastIndexOf("]"));
        for (int i = 0; i < faceInfos.size(); i++) {
            if (str.equals(faceInfos.get(i).getValue())) {
                // Adds 2 for the brackets. Only names found in faceInfos count, so a typed "[foo]"
                // with an unknown name returns -1.
                return str.length() + 2;
            }
        }

        return -1;
    }


    /**
     * Every close goes through here, whether after a successful post or a stray touch, so each one
     * plays the slide-out animation and hides the keyboard.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.dialog_push_bottom_in, R.anim.dialog_push_bottom_out);
        hideKeyboard();
        commentEditText.clearFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_comment);
        setStatusBarTintEnabled(false);

        // The extra key is spelled "isFromCricle" here, and callers must use the same spelling.
        // Without it, the info comment path is used.
        fromCircle = getIntent().getBooleanExtra("isFromCricle", false);
        // -1 is the default when no topic or topic comment id is passed. It matches the field
        // defaults.
        topicId = getIntent().getLongExtra("topicId", -1);
        topicCommentId = getIntent().getLongExtra("topicCommentId", -1);

        // 整个Activity布局
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        //初始化infoId
        infoId = getIntent().getStringExtra("infoId");

        //初始化要回复的ID
        replyId = getIntent().getStringExtra("replyId");

        //初始化表情数据
        faceInfos = BaseApplication.faceListInfo.getCollection();

        // 初始化输入框
        initViews();

        //初始化科大讯飞语音识别器
        speechRecognizer = SpeechRecognizer.createRecognizer(this, initListener);
        // 初始化语音识别对话框
        recognizerDialog = new RecognizerDialog(this, initListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the same tag string used for both comment requests to OkHttpUtils.
        OkHttpUtils.a().a("WriteCommentActivity");
        //释放资源
        speechRecognizer.cancel();
        // The recognizer is cancelled, then destroyed, once this activity is destroyed.
        speechRecognizer.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field gets focus back only in keyboard mode. In face or voice mode it stays as the
        // user left it.
        if (commentEditText != null && inputMode == 1) {
            commentEditText.requestFocus();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch no view used up, including the first down event, hides the keyboard and closes
        // the activity.
        hideKeyboard();
        finish();
        return super.onTouchEvent(event);
    }
}
