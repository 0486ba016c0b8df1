/*
 * Screen for writing a review of one product from an order. onCreate reads the product id, order
 * id, name and image URL from the launching intent, shows the image and name, and caps the review
 * text at 140 characters. The star bar updates the rating field, and the title bar's publish
 * button sends order id, product id, text and rating through HttpIndentHelper, closing the screen
 * on success. Requests are tagged with the class name, and onDestroy passes that same tag to
 * OkHttpUtils.
 */
package net.velnetro.lndspd.app.activitys;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.http.okhttp.OkHttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.http.HttpIndentHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.widgets.ContainsEmojiEditText;
import net.velnetro.lndspd.app.widgets.MyRatingBar;
import net.velnetro.lndspd.app.widgets.roundedimageview.RoundedImageView;

public class CreateCommodityCommentActivity extends BaseActivity {

    /**
     * 商品图片
     */
    @BindView(R.id.activiy_comment_commodity_shopiv)
    RoundedImageView activiyCommentCommodityShopiv;
    /**
     * 评论输入框
     */
    @BindView(R.id.activiy_comment_commodity_commentet)
    ContainsEmojiEditText activiyCommentCommodityCommentet;

    /**
     * 星评分
     */
    @BindView(R.id.activiy_comment_commodity_star1ratingbar)
    MyRatingBar activiyCommentCommodityStar1ratingbar;
    /**
     * 产品名称
     */
    @BindView(R.id.activiy_comment_commodity_nametv)
    TextView activiyCommentCommodityNametv;

    /**
     * Filled from intent extras in onCreate; any of them is null if the caller did not supply it.
     */
    private String productId, orderId, productName, productImage;
    private DisplayImageOptions imageOptions;
    /**
     * Sent unchanged when the user never touches the star bar; otherwise it holds the first
     * character of the chosen rating.
     */
    private String rating = "5";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_commodity);
        // Must run after setContentView, since it looks up the views in that layout, and before
        // any of the bound fields are used below.
        ButterKnife.bind(this);
        productId = getIntent().getStringExtra("productId");
        orderId = getIntent().getStringExtra("orderId");
        productName = getIntent().getStringExtra("productName");
        productImage = getIntent().getStringExtra("productImage");
        ImageLoader.getInstance().displayImage(productImage, activiyCommentCommodityShopiv, imageOptions);
        initTitleBar();
        //限制最大输入长度
        activiyCommentCommodityCommentet.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        initViews();
    }

    /**
     * 标题栏
     */
    private void initTitleBar() {
        RelativeLayout title = (RelativeLayout) findViewById(R.id.comment_commodity_title_layout);
        //左边按钮
        ImageView leftBtn = (ImageView) title.findViewById(R.id.left_button);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //标题
        TextView titleName = (TextView) title.findViewById(R.id.title_name);
        titleName.setText("撰写评价");
        // 右边按钮点击
        TextView rightBtn = (TextView) title.findViewById(R.id.right_textview);
        rightBtn.setText("发布");
        rightBtn.setTextColor(getResources().getColor(R.color.white));
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked, so a comment of only spaces is accepted; a missing
                // order or product id shows the same prompt as empty text.
                if (orderId == null || productId == null || activiyCommentCommodityCommentet.getText().toString().length() <= 0)
                    showToast("请填写评论内容");
                else {
                    // The progress dialog is shown before the request and every callback below
                    // dismisses it.
                    showNormalProgress(CreateCommodityCommentActivity.this);
                    // The tag string is the same one passed to OkHttpUtils in onDestroy.
                    HttpIndentHelper.getInstance().commitProductComment("CreateCommodityCommentActivity", CreateCommodityCommentActivity.this, orderId, productId, activiyCommentCommodityCommentet.getText().toString(), rating, new HttpUICallback() {
                        @Override
                        public void success(String obj, int totalCount) {
                            dismissNormalProgress();
                            showToast("评价已提交");
                            finish();
                        }

                        @Override
                        public void dataEmpty(int code) {
                            // No message is shown and the screen stays open.
                            dismissNormalProgress();

                        }

                        @Override
                        public void failure(int code, String message) {
                            dismissNormalProgress();
                            // An empty or null server message leaves the user with no toast.
                            if (!TextUtils.isEmpty(message))
                                showToast(message);
                        }

                        @Override
                        public void exception(String message) {
                            dismissNormalProgress();
                            showToast(message);
                        }
                    });
                }
            }
        });
    }

    private void initViews() {
        imageOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.plane);
        // Makes the bar respond to touches so the user can change the rating.
        activiyCommentCommodityStar1ratingbar.setIsIndicator(false);
        activiyCommentCommodityStar1ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                activiyCommentCommodityStar1ratingbar.setRating(v);
                String valueStr = String.valueOf(v);
                // Keeps only the leading digit of the float's text: 4.0 gives "4.0" and then "4",
                // and 3.5 gives "3".
                rating = valueStr.substring(0, 1);
            }
        });
        // Without the extra the layout's own text stays in place.
        if (productName != null) {
            activiyCommentCommodityNametv.setText(productName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same tag string as the comment request.
        OkHttpUtils.a().a("CreateCommodityCommentActivity");
    }
}
