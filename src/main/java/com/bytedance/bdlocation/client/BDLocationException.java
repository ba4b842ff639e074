/*
 * Carries the failure message that BDLocationClient passes to onError.
 */
package com.bytedance.bdlocation.client;

public class BDLocationException extends Exception {

    public BDLocationException(String message) {
        super(message);
    }
}
