package net.velnetro.lndspd.app.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Hashtable;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.adapters.PicturePagerAdapter;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.photopicker.widget.ViewPagerFixed;
import net.velnetro.lndspd.app.utils.DownLoadImageHelperUntils;
import net.velnetro.lndspd.app.widgets.RGBLuminanceSource;

public class PicturePreviewActivity extends BaseActivity implements PicturePagerAdapter.PhotoViewClickListener {

    private ArrayList<String> photoPaths;

    private ViewPagerFixed viewPager;

    private PicturePagerAdapter adapter;

    private int currentIndex = 0;

    private String qrCodeText = ""; //解码后的二位码种的url内容
    private Button qrButton = null; //二维码button

    private TextView titleTextView;

    private Dialog dialog = null;

    /**
     * 解析二维码
     *
     * @param bitmap
     */
    private void decodeQrCode(Bitmap bitmap) {
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            Result result = reader.decode(binaryBitmap, hints);
            qrCodeText = result.getText();
            if (!TextUtils.isEmpty(qrCodeText) && qrButton != null) {
                qrButton.setVisibility(View.VISIBLE);
            }
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        titleTextView = (TextView) findViewById(R.id.title_textview);
        viewPager = (ViewPagerFixed) findViewById(R.id.vp_photos);
    }

    public void updatePageTitle() {
        titleTextView.setText(getString(R.string.image_index, viewPager.getCurrentItem() + 1, photoPaths.size()));
    }

    @Override
    public void onItemTap(View view, float x, float y) {
        finish();
    }

    /**
     * 长按
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemLongPress(View view, final int position) {
        dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.head_upload_select_layout);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.7f;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        TextView title = (TextView) dialog.findViewById(R.id.title_text_view);
        title.setText("图片操作");
        TextView content = (TextView) dialog.findViewById(R.id.content_text_view);
        content.setVisibility(View.GONE);
        Button firstButton = (Button) dialog.findViewById(R.id.first_button);
        firstButton.setText("保存图片");
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**隐藏掉dialog*/
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    qrButton = null;
                }
                if (!TextUtils.isEmpty(photoPaths.get(position))) {
                    DownLoadImageHelperUntils.getInstance().saveImage(PicturePreviewActivity.this,photoPaths.get(position));
                }
            }
        });
        qrButton = (Button) dialog.findViewById(R.id.second_button);
        qrButton.setText("识别二维码");
        qrButton.setVisibility(View.GONE);
        qrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                /**隐藏掉dialog*/
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    qrButton = null;
                }
                if (!TextUtils.isEmpty(qrCodeText) && (qrCodeText.startsWith("http://")
                        || qrCodeText.startsWith("https://"))) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(qrCodeText));
                    startActivity(intent);
                }
            }
        });
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        /**展示dialog*/
        dialog.show();
        /**加载图片*/
        ImageLoader.getInstance().loadImage(photoPaths.get(position), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                decodeQrCode(loadedImage);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);

        initViews();

        photoPaths = new ArrayList<>();
        if (getIntent().getStringArrayListExtra("1") != null && getIntent().getStringArrayListExtra("1").size() > 0) {
            ArrayList<String> imgs = getIntent().getStringArrayListExtra("1");
            if (imgs != null) {
                photoPaths.addAll(imgs);
                currentIndex = getIntent().getIntExtra("extra_current_item", 0);
                titleTextView.setText(getString(R.string.image_index, viewPager.getCurrentItem(), photoPaths.size()));
                adapter = new PicturePagerAdapter(this, photoPaths);
                adapter.setPhotoViewClickListener(this);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(currentIndex);
                viewPager.setOffscreenPageLimit(5);
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (getIntent().getStringArrayListExtra("1") != null && getIntent().getStringArrayListExtra("1").size() > 0) {
                    updatePageTitle();
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (getIntent().getStringArrayListExtra("1") != null && getIntent().getStringArrayListExtra("1").size() > 0) {
            updatePageTitle();
        }
    }
}
