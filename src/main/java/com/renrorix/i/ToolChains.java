package com.renrorix.i;

/**
 * Element of a job request list that Gson reads; no part of the program reads its members.
 */
public class ToolChains {
}
