/*
 * Declares an empty class with no fields or methods.
 */
package com.belrimex.app.module.pdf;

public class PdfUtil {

}
