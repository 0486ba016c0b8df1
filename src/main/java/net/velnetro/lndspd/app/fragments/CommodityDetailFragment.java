/*
 * Hosts a custom web view for commodity details, and loadUrl passes each address to the view's
 * loadUrlWithHeaders.
 */
package net.velnetro.lndspd.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.http.okhttp.OkHttpUtils;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.widgets.MyWebView;

public class CommodityDetailFragment extends Fragment {

    private MyWebView webView;

    public void loadUrl(String url) {
        webView.loadUrlWithHeaders(url);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view is looked up through the activity, not the inflated view, and only at this
        // point. Until onActivityCreated has run, webView is null and loadUrl can't be used.
        webView = (MyWebView) getActivity().findViewById(R.id.fragment_commodity_details_webview);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_commodity_details, null);
        ButterKnife.bind(this, view);
        return view;
    }


    @OnClick(R.id.fragment_commodity_details_webview)
    public void onClick() {
    }

    @Override
    public void onDestroyView() {
        // Passes this fragment's tag string, the same pattern the list fragments use.
        OkHttpUtils.a().a("CommodityDetailFragment");
        super.onDestroyView();
    }
}
