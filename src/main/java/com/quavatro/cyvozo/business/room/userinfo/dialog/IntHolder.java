/*
 * A mutable int box whose public value callers read and change directly.
 */
package com.quavatro.cyvozo.business.room.userinfo.dialog;

/**
 * 整型值引用
 * <p>
 * 将基础类型包装成一个对象，则可传递其引用值
 */
public class IntHolder {
   public int value = 0;

   public IntHolder(int value) {
      this.value = value;
   }
}
