/*
 * Pairs a response code with a user-facing message, and every IabHelper listener receives one.
 * isSuccess holds only for code 0, so every nonzero service code and each of IabHelper's negative
 * codes is a failure. toString is what IabHelper's debug log prints.
 */
package com.obvarex.tafsiribnukatsir.util;

/**
 * The outcome of a billing operation: the billing service's response code (0 is success) or one
 * of IabHelper's own negative codes, and a message for the user.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // Gives for example "IabResult: Pembelian dibatalkan. (respons -1005)".
        return "IabResult: " + mMessage + " (respons " + mResponse + ")";
    }
}
