/*
 * Callbacks for the two outcomes of the Iab setup step: success or failure.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

public interface ICompras
{
    void dealWithIabSetupSuccess();

    void dealWithIabSetupFailure();
}
