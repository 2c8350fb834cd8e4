/*
 * Callback interface that receives a model of type T once gotten.
 */
package com.quavatro.cyvozo.business.room.ui.callback;

public abstract interface ModelCallback<T>
{
  public abstract void onModelGotten(T paramT);
}
