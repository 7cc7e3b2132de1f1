/*
 * Declares an empty public class that has no fields or methods.
 */
package com.fendevik.gquiz;

public class Finish {
}
