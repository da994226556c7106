/*
 * Empty abstract base class extended by several builder and holder contracts.
 */
package com.cg.media.base.event;

public abstract class BaseModel {
}
