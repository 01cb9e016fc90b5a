/*
 * Declares an empty final class with no fields or methods.
 */
package com.prirenix.StickmanWallPaper;

public final class Placeholder {

}
