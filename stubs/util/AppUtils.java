// Stand-in for the billing check: nothing can be bought here, so the app is never ad-free.
package util;

import android.content.Context;

public class AppUtils {
	public static boolean isAdFree(Context context) {
		return false;
	}
}
