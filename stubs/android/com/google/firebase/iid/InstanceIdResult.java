/*
 * Stand-in for the outside push service's instance id result (com.google.firebase.iid): holds the
 * token that FirebaseInstanceId made on this device.
 */
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
