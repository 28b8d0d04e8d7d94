/*
 * Declares an empty class with no fields or methods.
 */
package com.cydaren.makerstar.util;

public class GuideUtils {

}
