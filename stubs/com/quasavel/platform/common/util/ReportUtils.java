package com.quasavel.platform.common.util;

import android.os.Bundle;

/**
 * Stand-in for the platform's common library reports: a click report is a Bundle that the host
 * reads off EventBus.
 */
public class ReportUtils {
    public static Bundle getClickReportBundle(int clickId, String watchName, String item) {
        Bundle bundle = new Bundle();
        bundle.putInt("click_id", clickId);
        bundle.putString("watch_name", watchName);
        bundle.putString("item", item);
        return bundle;
    }
}
