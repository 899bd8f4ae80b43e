// Stand-in for AndroidAutoLayout 1.4.5's AutoLayoutActivity (com.zhy:autolayout, not served by any
// registry): an AppCompatActivity whose layouts' RelativeLayout and LinearLayout tags are built as
// AutoRelativeLayout / AutoLinearLayout, so px sizes in its XML are scaled to the screen.
package com.zhy.autolayout;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;

public class AutoLayoutActivity extends AppCompatActivity {

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if ("RelativeLayout".equals(name)) {
            return new AutoRelativeLayout(context, attrs);
        }
        if ("LinearLayout".equals(name)) {
            return new AutoLinearLayout(context, attrs);
        }
        return super.onCreateView(name, context, attrs);
    }
}
