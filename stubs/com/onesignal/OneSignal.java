// Stand-in for OneSignal push notifications: no push service can be had here; init() logs the chosen options.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public final class OneSignal {
    public enum OSInFocusDisplayOption { Notification }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private OSInFocusDisplayOption displayOption;
        private boolean unsubscribe;

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            this.unsubscribe = unsubscribe;
            return this;
        }

        /**
         * Only logs here; the library registers the device for push, so no notification is ever
         * delivered in this stub.
         */
        public void init() {
            Log.i("OneSignal", "initialised: " + displayOption + ", unsubscribe " + unsubscribe);
        }
    }
}
