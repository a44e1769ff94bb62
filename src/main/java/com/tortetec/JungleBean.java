/*
 * An empty class with no fields or methods.
 */
package com.tortetec;

public class JungleBean {
}
