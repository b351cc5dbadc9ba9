/*
 * Single operation that starts a travelling on a 3D model from parte, olrdistance, olrangleX and
 * olrangleY.
 */
package cysator.jallelia.com.secondcanvaslibrary.interfaces;

public interface IModelo3dOperations
{
    void executeTravelling(Integer parte, float olrdistance, float olrangleX, float olrangleY);
}
