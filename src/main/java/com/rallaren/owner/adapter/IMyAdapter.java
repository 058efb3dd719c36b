/*
 * Declares one callback that takes a boolean named ifDownMove.
 */
package com.rallaren.owner.adapter;

public interface IMyAdapter {
    public void setIfDownMove(boolean ifDownMove);
}
