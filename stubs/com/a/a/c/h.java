/*
 * Stand-in for the app's obfuscated HTTP library (not served anywhere): a finished request's
 * response, its body as a String in a.
 */
package com.a.a.c;

public class h {

    public Object a;
}
