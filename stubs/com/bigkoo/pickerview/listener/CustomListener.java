// Stand-in for Android-PickerView 3.2's listener.CustomListener (com.contrarywind / com.bigkoo,
// not served by any registry): handed the caller's own top-bar layout once it is inflated.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
