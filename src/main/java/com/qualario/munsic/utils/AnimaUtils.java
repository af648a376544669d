/*
 * Declares an empty utility class with no fields or methods.
 */
package com.qualario.munsic.utils;

public class AnimaUtils {
}
