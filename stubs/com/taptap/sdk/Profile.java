// Stand-in for the TapTap SDK's Profile (host: the TapTap sign-in service): a TapTap account's
// openid, name, avatar and unionid, read from its JSON.
package com.taptap.sdk;

import org.json.JSONObject;

public class Profile {
    private final JSONObject json;

    public Profile(JSONObject json) {
        this.json = json;
    }

    public String getOpenid() {
        return json.optString("openid");
    }

    public String getName() {
        return json.optString("name");
    }

    public String getAvatar() {
        return json.optString("avatar");
    }

    public String getUnionid() {
        return json.optString("unionid");
    }

    public String toJsonString() {
        return json.toString();
    }
}
