/* Stand-in for the Amazon AWS SDK (Cognito and S3, not to be had here): only what the app calls. */
package com.amazonaws;

/** A request that could not be sent or answered. */
public class AmazonClientException extends RuntimeException
{
    public AmazonClientException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
