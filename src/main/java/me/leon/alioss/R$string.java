/*
 * Holds one integer resource identifier for the app name; the private constructor blocks
 * instances.
 */
package me.leon.alioss;

public final class R$string
{
    public static final int app_name = 2131755053;
    
    private R$string() {
    }
}
