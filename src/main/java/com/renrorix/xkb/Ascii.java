package com.renrorix.xkb;

/**
 * Element type of a Gson list token; no part of the program reads its members.
 */
public class Ascii {
}
