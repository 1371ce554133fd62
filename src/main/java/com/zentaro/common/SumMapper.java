/*
 * Declares a generic interface with no members of its own.
 */
package com.zentaro.common;

public interface SumMapper<T> {
}
