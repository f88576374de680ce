package org.android.agoo.b.a;

// Stand-in for the Agoo push reply: success, data string, error code.
public class i {
    private final boolean success;
    private final String data, errorCode;

    i(boolean success, String data, String errorCode) {
        this.success = success;
        this.data = data;
        this.errorCode = errorCode;
    }

    public boolean a() {
        return success;
    }

    public String b() {
        return data;
    }

    public String d() {
        return errorCode;
    }
}
