// Stand-in for the TapTap login SDK, written for this project: the access token handed to
// onLoginSuccess. Getters only, so fastjson serialises it.
package com.taptap.sdk;

public class AccessToken {
    private final String kid;
    private final String accessToken;
    private final String tokenType;
    private final String macKey;
    private final String macAlgorithm;

    public AccessToken(String kid, String accessToken, String tokenType, String macKey, String macAlgorithm) {
        this.kid = kid;
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.macKey = macKey;
        this.macAlgorithm = macAlgorithm;
    }

    public String getKid() {
        return kid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getMacKey() {
        return macKey;
    }

    public String getMacAlgorithm() {
        return macAlgorithm;
    }
}
