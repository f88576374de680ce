/*
 * Gives each thread its own SimpleDateFormat with the pattern "MM-dd", because one
 * SimpleDateFormat must not be used by several threads at once.
 */
package com.fenrerio.jyj.util;

import java.text.SimpleDateFormat;

final class ThreadLocalDateFormat extends ThreadLocal
{

    ThreadLocalDateFormat()
    {
    }

    protected Object initialValue()
    {
        // Runs once per thread, on that thread's first get.
        return createDateFormat();
    }

    protected SimpleDateFormat createDateFormat()
    {
        return new SimpleDateFormat("MM-dd");
    }
}
