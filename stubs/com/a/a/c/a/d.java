/*
 * Stand-in for the app's obfuscated HTTP library (not served anywhere): a request's callback, run
 * on the main looper.
 */
package com.a.a.c.a;

import com.a.a.b.b;
import com.a.a.c.h;

public abstract class d {

    /** Transfer progress; not reported by this stand-in. */
    public void a(long current, long total, boolean isUploading) {
    }

    /** The request is about to start; not reported by this stand-in. */
    public void b() {
    }

    /** The request succeeded: the body is in response.a. */
    public abstract void a(h response);

    /** The request failed, or the server answered with a status outside 2xx. */
    public abstract void a(b error, String message);
}
