/*
 * Base callback whose three hooks each throw NullPointerException unless a subclass overrides
 * them.
 */
package me.leon.alioss.oss;

public class UploadCallback
{
    public void onSuccess() {
        throw null;
    }

    public void onProgress(int progress) {
        throw null;
    }

    public void onFailure( String err) {
        throw null;
    }

}
