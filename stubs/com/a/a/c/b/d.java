/*
 * Stand-in for the app's obfuscated HTTP library (not served anywhere): the request method.
 */
package com.a.a.c.b;

public enum d {
    GET
}
