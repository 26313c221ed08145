/*
 * An empty class with no fields or methods, holding no state.
 */
package com.renrorix.transfer;

public class Placeholder {
	
	

}
