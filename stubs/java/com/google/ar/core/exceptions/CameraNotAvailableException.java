// Stand-in for ARCore's CameraNotAvailableException (com.google.ar:core, not served by any registry): declared by the
// stand-in device's calls so that the app's handlers compile; this device never raises it.
package com.google.ar.core.exceptions;

public class CameraNotAvailableException extends Exception {
}
