/*
 * Declares three package-private String fields with no constructor or accessors, so only code in
 * the Model package can set or read them.
 */
package com.fendevik.gquiz.Model;

public class Card {
    String Title,desc,day;
}
