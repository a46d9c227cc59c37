// Stand-in for the vivo push SDK (not served; no vivo push service here): told the outcome of a push action.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
