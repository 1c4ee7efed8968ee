/* Stand-in for the Facebook SDK (a sign-in service and the Graph server, not to be had here): only what the app calls. */
package com.facebook;

/** The error that the Graph server answered with. */
public class FacebookRequestError
{
    private final int errorCode;
    private final String category;
    private final String errorMessage;

    FacebookRequestError(int errorCode, String category, String errorMessage)
    {
        this.errorCode = errorCode;
        this.category = category;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getCategory()
    {
        return category;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    @Override
    public String toString()
    {
        return "{FacebookRequestError: errorCode: " + errorCode + ", category: " + category + ", errorMessage: " + errorMessage + "}";
    }
}
