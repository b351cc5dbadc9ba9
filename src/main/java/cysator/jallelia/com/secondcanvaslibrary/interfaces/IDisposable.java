/*
 * Single-method contract, dispose, which takes no arguments and returns nothing.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

public interface IDisposable
{
    void dispose();
}
