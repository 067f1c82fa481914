/*
 * Stand-in for the ad network, which is not rebuilt here. It puts a plain "Ad" placeholder on
 * the screen and takes it off again; nothing is fetched.
 */
package ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdBanner {
    private final Activity activity;
    private TextView banner;

    public AdBanner(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (banner != null) return;
        banner = new TextView(activity);
        banner.setText("Ad");
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.YELLOW);
        banner.setPadding(16, 8, 16, 8);
        activity.addContentView(banner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
    }

    public void hide() {
        if (banner == null) return;
        ((ViewGroup) banner.getParent()).removeView(banner);
        banner = null;
    }
}
