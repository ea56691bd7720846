/*
 * Declares an empty final class with no constants or members.
 */
package at.apa.pdfwlclient.lensing.uiCustomLensing;

public final class LensingTabConstants {

}
