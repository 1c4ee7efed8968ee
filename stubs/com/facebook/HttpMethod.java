/* Stand-in for the Facebook SDK (a sign-in service and the Graph server, not to be had here): only what the app calls. */
package com.facebook;

public enum HttpMethod
{
    GET,
    POST
}
