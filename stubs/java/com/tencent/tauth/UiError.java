package com.tencent.tauth;

// Stand-in for Tencent's SDK error.
public class UiError {
    public final String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
