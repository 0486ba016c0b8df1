/*
 * Connects CommodityInfoFragment's view fields to the views in its inflated layout, and later
 * breaks that connection. bind looks up each required view by resource id, casts it to the field's
 * declared type and stores it on the fragment. It also routes clicks on the detail button and the
 * more-reviews text to the fragment's onClick. The InnerUnbinder that bind returns keeps the
 * target and those two clickable views, so unbind can detach both listeners and null every bound
 * field. unbind is allowed only once for each bind.
 */
package net.velnetro.lndspd.app.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.ListViewForScrollView;
import net.velnetro.lndspd.app.widgets.MyScrollView;
import net.velnetro.lndspd.app.widgets.MyWebView;
import net.velnetro.lndspd.app.widgets.SlidingDetailsLayout;

/**
 * The type parameter lets a subclass of the fragment use these same bindings unchanged.
 */
public class CommodityInfoFragment$$ViewBinder<T extends CommodityInfoFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created before any lookup so that the two clickable views can be
        // recorded on it as they are found.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // A reusable holder for views that need a field, an unbinder reference and a listener, so
        // each of those views is looked up only once.
        View view;
        // The description string names the field in the error that findRequiredView raises when
        // the layout has no view with this id. castView then checks the found view against the
        // field's declared type.
        target.goodsScrowview = finder.castView(finder.findRequiredView(source, R.id.goods_scrowview, "field 'goodsScrowview'"), R.id.goods_scrowview, "field 'goodsScrowview'");
        target.commodityShowAlllinearlayout = finder.castView(finder.findRequiredView(source, R.id.commodity_show_alllinearlayout, "field 'commodityShowAlllinearlayout'"), R.id.commodity_show_alllinearlayout, "field 'commodityShowAlllinearlayout'");
        target.goodsMarketprice = finder.castView(finder.findRequiredView(source, R.id.goods_marketprice, "field 'goodsMarketprice'"), R.id.goods_marketprice, "field 'goodsMarketprice'");
        target.goodsSaleprice = finder.castView(finder.findRequiredView(source, R.id.goods_saleprice, "field 'goodsSaleprice'"), R.id.goods_saleprice, "field 'goodsSaleprice'");
        target.goodsName = finder.castView(finder.findRequiredView(source, R.id.goods_name, "field 'goodsName'"), R.id.goods_name, "field 'goodsName'");
        target.goodsDescription = finder.castView(finder.findRequiredView(source, R.id.goods_destrible, "field 'goodsDescription'"), R.id.goods_destrible, "field 'goodsDescription'");
        target.commodityOnimageIv = finder.castView(finder.findRequiredView(source, R.id.commodity_onimage_iv, "field 'commodityOnimageIv'"), R.id.commodity_onimage_iv, "field 'commodityOnimageIv'");
        target.commodityOnimageTv = finder.castView(finder.findRequiredView(source, R.id.commodity_onimage_tv, "field 'commodityOnimageTv'"), R.id.commodity_onimage_tv, "field 'commodityOnimageTv'");
        target.commodityOnimageRelayout = finder.castView(finder.findRequiredView(source, R.id.commodity_onimage_relayout, "field 'commodityOnimageRelayout'"), R.id.commodity_onimage_relayout, "field 'commodityOnimageRelayout'");
        target.commodityShowAlllinearTextlayout = finder.castView(finder.findRequiredView(source, R.id.commodity_show_alllinear_textlayout, "field 'commodityShowAlllinearTextlayout'"), R.id.commodity_show_alllinear_textlayout, "field 'commodityShowAlllinearTextlayout'");
        // This description mentions both the field and onClick, because a missing view breaks both
        // of them.
        view = finder.findRequiredView(source, R.id.commodity_detail_button, "field 'commodityDetailButton' and method 'onClick'");
        target.commodityDetailButton = finder.castView(view, R.id.commodity_detail_button, "field 'commodityDetailButton'");
        // Remembered on the unbinder so releaseFragment can still reach this view and remove its
        // listener.
        unbinder.detailButtonView = view;
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession, so
        // a rapid double tap reaches the fragment's onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The field is a plain View, so no cast is needed.
        target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
        target.goodsEvaluationListview = finder.castView(finder.findRequiredView(source, R.id.goods_evaluation_listview, "field 'goodsEvaluationListview'"), R.id.goods_evaluation_listview, "field 'goodsEvaluationListview'");
        target.hotActionListView = finder.castView(finder.findRequiredView(source, R.id.hot_action_listview, "field 'hotActionListView'"), R.id.hot_action_listview, "field 'hotActionListView'");
        // Handled the same way as the detail button: one lookup, then field, unbinder reference
        // and click listener.
        view = finder.findRequiredView(source, R.id.goods_evaluation_more, "field 'goodsEvaluationMore' and method 'onClick'");
        target.goodsEvaluationMore = finder.castView(view, R.id.goods_evaluation_more, "field 'goodsEvaluationMore'");
        unbinder.evaluationMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.promotionLayout = finder.castView(finder.findRequiredView(source, R.id.promotion_layout, "field 'promotionLayout'"), R.id.promotion_layout, "field 'promotionLayout'");
        target.commodityDetailWebView = finder.castView(finder.findRequiredView(source, R.id.commodity_detail_webview, "field 'commodityDetailWebView'"), R.id.commodity_detail_webview, "field 'commodityDetailWebView'");
        target.upOrDownImageView = finder.castView(finder.findRequiredView(source, R.id.up_or_down_image_view, "field 'upOrDownImageView'"), R.id.up_or_down_image_view, "field 'upOrDownImageView'");
        target.showWebViewTextView = finder.castView(finder.findRequiredView(source, R.id.show_webview_textview, "field 'showWebViewTextView'"), R.id.show_webview_textview, "field 'showWebViewTextView'");
        target.pullUpToLoadMore = finder.castView(finder.findRequiredView(source, R.id.pull_up_to_load_more, "field 'pullUpToLoadMore'"), R.id.pull_up_to_load_more, "field 'pullUpToLoadMore'");
        return unbinder;
    }

    /**
     * A protected hook, so a subclass binder can supply its own InnerUnbinder subtype while bind
     * stays the same.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds what unbind needs between bind and unbind: the target and the two views that carry
     * click listeners.
     */
    protected static class InnerUnbinder<T extends CommodityInfoFragment> implements Unbinder {

        /**
         * A null value means the bindings have already been cleared.
         */
        private T target;
        View detailButtonView;
        View evaluationMoreView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind fails fast instead of touching a fragment whose fields are already
            // null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            releaseFragment(target);
            target = null;
        }

        /**
         * Each listener is detached before its field is nulled. Exactly two listeners are removed,
         * matching the two set in bind.
         */
        protected void releaseFragment(T target) {
            target.goodsScrowview = null;
            target.commodityShowAlllinearlayout = null;
            target.goodsMarketprice = null;
            target.goodsSaleprice = null;
            target.goodsName = null;
            target.goodsDescription = null;
            target.commodityOnimageIv = null;
            target.commodityOnimageTv = null;
            target.commodityOnimageRelayout = null;
            target.commodityShowAlllinearTextlayout = null;
            detailButtonView.setOnClickListener(null);
            target.commodityDetailButton = null;
            target.line = null;
            target.goodsEvaluationListview = null;
            target.hotActionListView = null;
            evaluationMoreView.setOnClickListener(null);
            target.goodsEvaluationMore = null;
            target.promotionLayout = null;
            target.commodityDetailWebView = null;
            target.upOrDownImageView = null;
            target.showWebViewTextView = null;
            target.pullUpToLoadMore = null;
        }
    }
}
