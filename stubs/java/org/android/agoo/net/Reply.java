package org.android.agoo.net;

// Stand-in for the Agoo push reply: success, data string, error code.
public class Reply {
    private final boolean success;
    private final String data, errorCode;

    Reply(boolean success, String data, String errorCode) {
        this.success = success;
        this.data = data;
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
