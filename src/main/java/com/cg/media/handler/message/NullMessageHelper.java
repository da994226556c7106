/*
 * Empty class with no fields or methods, so its instances hold no state.
 */
package com.cg.media.handler.message;

public class NullMessageHelper {

}
