// Stand-in for Urban Airship's push preferences: the push id is made on the device.
package com.urbanairship.push;

import java.util.UUID;

public class PushPreferences {
    private final String mPushId = UUID.randomUUID().toString();

    public String getPushId() {
        return mPushId;
    }
}
