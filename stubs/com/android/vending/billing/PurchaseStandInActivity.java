// Stand-in for the Play Store's purchase screen, which the buy intent of InAppBillingStandIn
// opens. It shows nothing: it returns at once what the stand-in answers (cancelled, or the
// purchase a test has set) to the activity that started the flow.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

public class PurchaseStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instrumentation.ActivityResult result = InAppBillingStandIn.answerPurchase(getIntent());
        setResult(result.getResultCode(), result.getResultData());
        finish();
    }
}
