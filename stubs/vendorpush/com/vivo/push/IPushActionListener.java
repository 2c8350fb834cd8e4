/*
 * Stand-in for the vivo push SDK's action listener: the state code of a push switch (0 is success).
 */
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
