/*
 * Stand-in for the app's obfuscated HTTP library (not served anywhere): the error handed to a
 * failed request's callback.
 */
package com.a.a.b;

public class b extends Exception {

    public b(String message, Throwable cause) {
        super(message, cause);
    }
}
