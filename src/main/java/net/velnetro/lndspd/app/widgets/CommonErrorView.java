/*
 * Swaps a content ViewGroup with an empty-or-error placeholder inside the content's own parent
 * container. The constructor reads the parent from the content view and inflates
 * R.layout.common_error_layout. It adds that layout to the parent with full-size params, but only
 * when the parent is a LinearLayout, RelativeLayout or FrameLayout; for any other parent it keeps
 * the view without attaching it. showByType then toggles visibility between content and
 * placeholder, and the setEmptyOrErrorView overloads swap in a different placeholder. Every later
 * add and remove goes through the parent captured in the constructor.
 */
package net.velnetro.lndspd.app.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.velnetro.lndspd.app.R;

/**
 * 为其他页面提供空数据或拿取数据出错时的统一界面
 *
 */
public class CommonErrorView {

    /** 空数据或正确抓取数据但是没有内容时的界面 */
    public static final int TYPE_EMPTY = 1;

    /** 网络出错或者拿取其他客户端需要的数据错误时的默认界面 */
    public static final int TYPE_ERROR = 2;

    /** 正常内容界面 */
    public static final int TYPE_CONTENT = 3;


    /**
     * Type recorded by setContextView just before it calls showByType with it.
     */
    private int mType = TYPE_EMPTY;

    private Context mContext;

    /**布局加载器*/
    private LayoutInflater mInflater;

    /** 外层容器 */
    private ViewGroup mParentView;

    /**  内容界面 */
    private ViewGroup mContentView;

    /**  空数据提示或者出错界面，该界面为自定义 */
    private ViewGroup mEmptyOrErrorView;


    /** 默认的界面显示控件大小 */
    private ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup
                                                                                      .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    /**
     * Makes sure initViews attaches a placeholder to the parent at most once per instance.
     */
    private boolean mViewsAdded;


    /**
     * 提供统一的控制错误界面类
     *
     * @param context     上下文环境
     * @param contentView 显示在界面内容的View
     */
    public CommonErrorView(Context context, ViewGroup contentView) {
        // Any failure while wiring up is caught and printed, for example a parent that is not a
        // ViewGroup. The object can then be left with a null parent or placeholder, which the null
        // checks in dismissView and showByType tolerate.
        try {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mContentView = contentView;
            // The parent is captured once here; if the content view later moves to another
            // container, this class keeps using the old one.
            mParentView = (ViewGroup) contentView.getParent();
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets every child of the parent to GONE, content and placeholder alike; a null parent or one
     * with no children is left untouched.
     */
    private void hideAllViews(){
        if(mParentView !=null && mParentView.getChildCount()>0){
            for(int i=0;i<mParentView.getChildCount();i++){
                View view = mParentView.getChildAt(i);
                if(view !=null ){
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 初始化添加界面
     */
    @SuppressLint("InflateParams")
    private void initViews() {
        //加载错误界面到控件中
        mEmptyOrErrorView = (ViewGroup) mInflater.inflate(R.layout.common_error_layout, null);
        if(mViewsAdded) return;
        mViewsAdded = true;

        //根据界面控件的不同添加界面控件
        if (mParentView instanceof LinearLayout) {
            // Each supported parent gets its own LayoutParams subclass that fills the parent;
            // FILL_PARENT is the older name for MATCH_PARENT. The placeholder is appended after
            // the existing children, so in a FrameLayout or RelativeLayout it is drawn over the
            // content, and in a LinearLayout it comes after it.
            LinearLayout.LayoutParams paramsLinearperent = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            mParentView.addView(mEmptyOrErrorView, paramsLinearperent);
        } else if (mParentView instanceof RelativeLayout) {
            RelativeLayout.LayoutParams paramsRelativePerent = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            mParentView.addView(mEmptyOrErrorView, paramsRelativePerent);
        } else if (mParentView instanceof FrameLayout) {
            FrameLayout.LayoutParams paramsFrameLayout = new FrameLayout.LayoutParams
                    (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            mParentView.addView(mEmptyOrErrorView, paramsFrameLayout);
        }
    }

    /**
     * 取消errview的显示
     */
    public void dismissView() {
        // Takes the placeholder out of the parent entirely; the field still refers to it, so
        // showByType can change its visibility but it is not on screen until a setEmptyOrErrorView
        // call adds a view again.
        if (mParentView != null && mEmptyOrErrorView != null) {
            mParentView.removeView(mEmptyOrErrorView);
        }
    }

    /**
     * 获取contextview
     */
    public ViewGroup getContextView() {
        return mContentView;
    }



    /**
     * 获取错误界面或者提示界面
     */
    public ViewGroup getEmptyOrErrorView() {
        return mEmptyOrErrorView;
    }

    /**
     * 获取外层界面容器
     */
    public ViewGroup getRootView() {
        return mParentView;
    }

    /**
     * 设置显示的内容空间
     */
    public void setContextView(ViewGroup contextView) {
        // Records TYPE_CONTENT, then shows the content view given to the constructor and hides the
        // placeholder.
        mType = TYPE_CONTENT;
        showByType(mType);
    }

    /**
     * 设置异常时的界面显示
     *
     * @param resource 错误布局文件
     */
    public void setEmptyOrErrorView(int resource) {
        // Inflated with no parent, so the new view is added with the WRAP_CONTENT params in
        // mLayoutParams rather than the full-size params the constructor uses.
        ViewGroup view = (ViewGroup) mInflater.inflate(resource, null);
        // Removing the old placeholder first keeps a single placeholder attached. The parent must
        // be non-null here, unlike in dismissView.
        mParentView.removeView(mEmptyOrErrorView);
        mParentView.addView(view, mLayoutParams);
        mEmptyOrErrorView = view;
    }

    /**
     * 设置异常时的界面显示
     *
     * @param emptyOrErrorView 自定义的异常界面
     */
    public void setEmptyOrErrorView(ViewGroup emptyOrErrorView) {
        // Same swap as the resource overload; the new view keeps whatever visibility it had, so
        // call showByType afterwards to hide the content.
        mParentView.removeView(mEmptyOrErrorView);
        mParentView.addView(emptyOrErrorView, mLayoutParams);
        mEmptyOrErrorView = emptyOrErrorView;
    }

    /**
     * 显示界面
     *
     * @param type 显示的界面类别
     */
    public void showByType(int type) {
        // Without a content view there is nothing to toggle, so every type is ignored.
        if (mContentView == null) return;
        switch (type) {
            // Empty and error show the same view; each case shows its own view and hides the other.
            case TYPE_EMPTY: // 空内容时的提示界面
                if (mEmptyOrErrorView != null) {
                    mEmptyOrErrorView.setVisibility(View.VISIBLE);
                    mContentView.setVisibility(View.GONE);
                }
                break;
            case TYPE_ERROR: // 默认的出错界面
                if (mEmptyOrErrorView != null) {
                    mEmptyOrErrorView.setVisibility(View.VISIBLE);
                    mContentView.setVisibility(View.GONE);
                }
                break;
            case TYPE_CONTENT: // 内容视图界面
                if (mContentView != null) {
                    mContentView.setVisibility(View.VISIBLE);
                }
                if (mEmptyOrErrorView != null) {
                    mEmptyOrErrorView.setVisibility(View.GONE);
                }
                break;
            // Any other value leaves both views as they are.
            default:
                break;
        }
    }


}
