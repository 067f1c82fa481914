package zenlatra.com.logictasks;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import ads.AdBanner;
import zenlatra.com.logictasks.utils.NetworkState;

/**
 * Sets layoutId, which a subclass assigns before super.onCreate, as the content view and then
 * calls initUI(). Ads are shown only while a network is connected.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected int layoutId;
    private AdBanner adBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        initUI();
    }

    protected abstract void initUI();

    protected void showAd() {
        if (NetworkState.isConnected(this)) {
            if (adBanner == null) adBanner = new AdBanner(this);
            adBanner.show();
        }
    }

    protected void hideAd() {
        if (adBanner != null) adBanner.hide();
    }
}
